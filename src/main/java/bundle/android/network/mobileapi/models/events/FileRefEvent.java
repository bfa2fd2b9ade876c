/*
 * Carries the FileRef of a call; null until setModel runs.
 */
package bundle.android.network.mobileapi.models.events;

import bundle.android.network.mobileapi.models.FileRef;

public class FileRefEvent extends AbstractEvent<FileRef> {

    public FileRef getModel() {
        return model;
    }
}

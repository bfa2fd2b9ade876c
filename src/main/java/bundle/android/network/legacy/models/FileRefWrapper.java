/*
 * Wraps one attachment reference. The FileRef must itself be Serializable for a Bundle to hold the
 * wrapper.
 */
package bundle.android.network.legacy.models;

import bundle.android.network.mobileapi.models.FileRef;

import java.io.Serializable;

/**
 * Serializable, because comments that hold it travel in a Bundle.
 */
public class FileRefWrapper implements Serializable {
    public FileRef attachment;
}

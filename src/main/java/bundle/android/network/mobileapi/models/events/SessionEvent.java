/*
 * Carries the Session of one call, null before setModel.
 */
package bundle.android.network.mobileapi.models.events;

import bundle.android.network.mobileapi.models.Session;

public class SessionEvent extends AbstractEvent<Session> {

    public Session getModel() {
        return model;
    }
}

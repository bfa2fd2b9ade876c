/*
 * Carries one ClientIONView; getModel returns null until CustomObserver sets it.
 */
package bundle.android.network.mobileapi.models.events;

import bundle.android.network.mobileapi.models.ion.ClientIONView;

public class ClientIONViewEvent extends AbstractEvent<ClientIONView> {

    public ClientIONView getModel() {
        return model;
    }
}

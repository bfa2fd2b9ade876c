/*
 * Carries one UserIONView; getModel returns null until CustomObserver sets it.
 */
package bundle.android.network.mobileapi.models.events;

import bundle.android.network.mobileapi.models.ion.UserIONView;

public class UserIONViewEvent extends AbstractEvent<UserIONView> {

    public UserIONView getModel() {
        return model;
    }
}

/*
 * Reports only success, since BasicResponse carries no data and no getter is added.
 */
package bundle.android.network.mobileapi.models.events;

import bundle.android.network.mobileapi.models.BasicResponse;

public class UserIONSaveEvent extends AbstractEvent<BasicResponse> {
}

/*
 * Adapts a request list item to ClusterItem, so the cluster manager can group requests by
 * position.
 */
package bundle.android.utils.map;

import bundle.android.network.legacy.models.RequestsListItem;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A request placed on the clustered map at its own coordinates.
 */
public class RequestClusterItem implements ClusterItem {
    public final RequestsListItem request;

    public RequestClusterItem(RequestsListItem request) {
        this.request = request;
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng is built from the request on every call, so it follows any change to the
        // item's coordinates.
        return new LatLng(request.getLat(), request.getLon());
    }
}

// Stand-in for maps-utils' ClusterItem: one item a ClusterManager places and groups on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}

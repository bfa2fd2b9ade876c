// Stand-in for maps-utils' ClusterManager: keeps the items, groups nearby ones on a grid that follows the zoom, and has its renderer draw them; tells the app of cluster clicks.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        /** True when the click is handled. */
        boolean onClusterClick(Cluster<T> cluster);
    }

    /** Items closer than this many screen pixels (at 256 pixels per world tile) share a cluster. */
    private static final double GRID_PIXELS = 100;

    private final GoogleMap map;
    private final MarkerManager markerManager;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.markerManager = new MarkerManager(map);
        this.markers = markerManager.newCollection();
        this.clusterMarkers = markerManager.newCollection();
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    /** The collection holding the markers of single items. */
    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    /** The collection holding the markers of clusters. */
    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /** Groups the items for the camera's zoom and redraws them. */
    public void cluster() {
        // Items are grouped on a fixed grid of cells this many degrees wide, not by maps-utils'
        // distance-based grouping, so two close items on either side of a cell line stay apart. At
        // zoom 10 a cell is 360 / (256 · 1024) · 100 ≈ 0.137°.
        double cellDegrees = 360.0 / (256.0 * Math.pow(2, map.getCameraPosition().zoom)) * GRID_PIXELS;
        Map<String, List<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            LatLng position = item.getPosition();
            String cell = (long) Math.floor(position.latitude / cellDegrees) + ":" + (long) Math.floor(position.longitude / cellDegrees);
            List<T> cellItems = cells.get(cell);
            if (cellItems == null) {
                cellItems = new ArrayList<>();
                cells.put(cell, cellItems);
            }
            cellItems.add(item);
        }
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        for (List<T> cellItems : cells.values()) {
            clusters.add(new GridCluster<>(cellItems));
        }
        // Clustering and rendering run at once on the calling thread; maps-utils clusters in a
        // background task.
        renderer.onClustersChanged(clusters);
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    /** A click on a cluster's marker goes to the cluster click listener. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Clicks on single-item markers go nowhere; maps-utils also offers a cluster-item click
        // listener.
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null && onClusterClickListener != null) {
            return onClusterClickListener.onClusterClick(cluster);
        }
        return false;
    }

    private static final class GridCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items;
        private final LatLng position;

        GridCluster(List<T> items) {
            this.items = items;
            double latitude = 0, longitude = 0;
            for (T item : items) {
                latitude += item.getPosition().latitude;
                longitude += item.getPosition().longitude;
            }
            this.position = new LatLng(latitude / items.size(), longitude / items.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }
    }
}

// Stand-in for Google Maps' Marker: a marker on a GoogleMap stand-in, with its info window.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private boolean infoWindowShown;
    private boolean rendering;
    private View infoWindowView;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        hideInfoWindow();
        map.getMarkers().remove(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /**
     * Shows this marker's info window (hiding any other) and draws it through the map's
     * InfoWindowAdapter: getInfoWindow first, getInfoContents when that gives null. A call made
     * while the window is being drawn only marks it shown.
     */
    public void showInfoWindow() {
        for (Marker other : map.getMarkers()) {
            if (other != this) other.hideInfoWindow();
        }
        infoWindowShown = true;
        if (rendering) return;
        rendering = true;
        try {
            GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
            View view = null;
            if (adapter != null) {
                view = adapter.getInfoWindow(this);
                if (view == null) view = adapter.getInfoContents(this);
            }
            infoWindowView = view;
        } finally {
            rendering = false;
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    /** Stand-in: the image the marker was added with, or null (the default pin). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Stand-in: the view last drawn for this marker's info window, or null. */
    public View getInfoWindowView() {
        return infoWindowShown ? infoWindowView : null;
    }
}

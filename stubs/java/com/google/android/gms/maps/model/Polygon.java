// Stand-in for Google Maps' Polygon: a polygon on the map, with its outline, holes and colours.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final PolygonOptions options;
    private final List<List<LatLng>> holes = new ArrayList<>();

    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public void setHoles(List<? extends List<LatLng>> holes) {
        this.holes.clear();
        for (List<LatLng> hole : holes) {
            this.holes.add(new ArrayList<>(hole));
        }
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public List<List<LatLng>> getHoles() {
        return holes;
    }
}

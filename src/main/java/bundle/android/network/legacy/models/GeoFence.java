/*
 * Holds a fence's id and its GeoJSON text together with the answer's status. The id and geojson
 * fields have getters only, so they are read-only here.
 */
package bundle.android.network.legacy.models;

import java.io.Serializable;

/**
 * Serializable, so it can be stored in a file. geojson holds a MultiPolygon as a GeoJSON string.
 */
public class GeoFence implements Serializable {
    public Status status;
    private int id;
    private String geojson;

    public int getId() {
        return id;
    }

    public String getGeojson() {
        return geojson;
    }
}

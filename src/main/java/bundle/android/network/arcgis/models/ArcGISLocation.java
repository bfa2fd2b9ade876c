/*
 * Models an ArcGIS point; x and y are boxed, so missing values stay null.
 */
package bundle.android.network.arcgis.models;

/**
 * A point: x is longitude and y is latitude.
 */
public class ArcGISLocation {
    public Double x;
    public Double y;

    /**
     * The point as the JSON ArcGIS takes for its location parameter, in spatial reference wkid.
     */
    public static String getLocation(double latitude, double longitude, int wkid) {
        // Latitude comes first in the call but second in the JSON. For example, (38.5, -104.9,
        // 4326) gives {"x":-104.9,"y":38.5,"spatialReference":{"wkid":4326}}.
        return "{\"x\":" + longitude + ",\"y\":" + latitude + ",\"spatialReference\":{\"wkid\":" + wkid + "}}";
    }
}

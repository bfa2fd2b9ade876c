/*
 * Wraps the single address a reverse geocode returns, which is null when ArcGIS sent none.
 */
package bundle.android.network.arcgis.models;

/**
 * Answer of reverseGeocode.
 */
public class ArcGISReverseGeocodeResponse {
    public ArcGISAddress address;
}

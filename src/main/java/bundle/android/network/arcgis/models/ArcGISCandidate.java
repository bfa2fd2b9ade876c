/*
 * One geocoding match: its address text and its point.
 */
package bundle.android.network.arcgis.models;

public class ArcGISCandidate {
    public String address;
    public ArcGISLocation location;
}

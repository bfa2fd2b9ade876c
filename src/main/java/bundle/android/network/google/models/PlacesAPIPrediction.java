/*
 * One Places prediction, reduced to its human-readable description.
 */
package bundle.android.network.google.models;

public class PlacesAPIPrediction {
    public String description;
}

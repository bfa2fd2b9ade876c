/*
 * Holds the matches ArcGIS found; the list is null when the key is missing.
 */
package bundle.android.network.arcgis.models;

import java.util.List;

/**
 * Answer of findAddressCandidates.
 */
public class ArcGISGeocodeResponse {
    public List<ArcGISCandidate> candidates;
}

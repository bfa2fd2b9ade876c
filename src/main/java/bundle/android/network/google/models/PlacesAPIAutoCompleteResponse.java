/*
 * Holds the predictions of a Google Places autocomplete answer; only each one's description is
 * modelled.
 */
package bundle.android.network.google.models;

import java.util.List;

public class PlacesAPIAutoCompleteResponse {
    public List<PlacesAPIPrediction> predictions;
}

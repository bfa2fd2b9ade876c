/*
 * Holds the suggestion list; each entry pairs display text with a magicKey.
 */
package bundle.android.network.arcgis.models;

import java.util.List;

/**
 * Answer of suggest.
 */
public class ArcGISSuggestResponse {
    public List<ArcGISSuggestion> suggestions;
}

/*
 * One ArcGIS suggestion: its display text and the magicKey ArcGIS issued with it.
 */
package bundle.android.network.arcgis.models;

import com.google.gson.annotations.SerializedName;

public class ArcGISSuggestion {
    public String text;
    // The naming policy would read "magic_key"; ArcGIS writes "magicKey".
    @SerializedName("magicKey")
    public String magicKey;
}

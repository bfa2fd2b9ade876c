/*
 * Holds the parts of an ArcGIS reverse-geocode address: the full matched address, the street and
 * the postal code, each null when absent.
 */
package bundle.android.network.arcgis.models;

import com.google.gson.annotations.SerializedName;

/**
 * ArcGIS writes these keys capitalised, which the naming policy would not match.
 */
public class ArcGISAddress {
    @SerializedName("Match_addr")
    public String match_addr;
    @SerializedName("Street")
    public String street;
    @SerializedName("Postal")
    public String postal;
}

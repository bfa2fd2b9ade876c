/*
 * Pairs the geocoder's class name with its settings; config stays null when none were given.
 */
package bundle.android.model.vo;

import java.io.Serializable;

/**
 * The geocoder a request type uses. className "Esri" selects ArcGIS; any other or none selects the
 * platform lookup with Google Places suggestions. Serializable because the request type carries it.
 */
public class GeocoderVO implements Serializable {
    public String className;
    public GeocoderConfigVO config;
}

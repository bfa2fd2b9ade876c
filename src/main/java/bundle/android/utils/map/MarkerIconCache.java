/*
 * Hands out one marker icon per status string, creating it through BitmapDescriptorFactory the
 * first time a status is seen and returning the same descriptor afterwards. The cache lives per
 * instance, so icons are shared only among callers using the same MarkerIconCache.
 */
package bundle.android.utils.map;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Marker icons by request status, each made once: orange for submitted, yellow for received, blue
 * for in progress, green for completed and the default red for anything else.
 */
public class MarkerIconCache {
    private final Map<String, BitmapDescriptor> icons = new HashMap<>();

    public BitmapDescriptor getMarkerIcon(String status) {
        // Statuses outside the known four each get their own cache entry, all holding red icons.
        BitmapDescriptor icon = icons.get(status);
        if (icon == null) {
            icon = BitmapDescriptorFactory.defaultMarker(getHue(status));
            icons.put(status, icon);
        }
        return icon;
    }

    private static float getHue(String status) {
        // Uses the same status strings and colours as MapUrlBuilder, so live map markers match the
        // static map images.
        switch (status) {
            case "submitted":
                return BitmapDescriptorFactory.HUE_ORANGE;
            case "received":
                return BitmapDescriptorFactory.HUE_YELLOW;
            case "in progress":
                return BitmapDescriptorFactory.HUE_BLUE;
            case "completed":
                return BitmapDescriptorFactory.HUE_GREEN;
            default:
                return BitmapDescriptorFactory.HUE_RED;
        }
    }
}

// Stand-in for Play services' LocationServices: the location API and a fused location provider whose last location is the setting stub.last.location ("lat,lon"; unset: none).
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
    public static final Api<?> API = new Api<Void>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            // The client is ignored, so this works before connect finishes, unlike Play services,
            // which throws IllegalStateException for a client that is not connected.
            String setting = System.getProperty("stub.last.location");
            if (setting == null || setting.trim().isEmpty()) return null;
            String[] parts = setting.split(",");
            Location location = new Location("fused");
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            return location;
        }
    };

    private LocationServices() {
    }
}

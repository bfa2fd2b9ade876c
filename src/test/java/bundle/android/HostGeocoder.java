// The host's geocoder, a device service: a Robolectric shadow of android.location.Geocoder that answers from the stand-in server's address table through its ArcGIS endpoints.
package bundle.android;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class HostGeocoder {
    /** Lookups under way, which the host waits for as for the app's network calls. */
    static final AtomicInteger running = new AtomicInteger();

    /** The addresses a query names, each as the reverse lookup of its point gives it. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<Address> found = new ArrayList<>();
        // The name is URL-encoded, and maxResults is sent as maxLocations so the server caps the
        // candidates.
        JsonObject answer = call("findAddressCandidates?singleLine=" + URLEncoder.encode(locationName, "UTF-8") + "&maxLocations=" + maxResults);
        for (JsonElement candidate : answer.getAsJsonArray("candidates")) {
            JsonObject point = candidate.getAsJsonObject().getAsJsonObject("location");
            // Each candidate's point is reverse-looked-up with room for one address, so the
            // results carry the reverse lookup's fields; y is read as latitude and x as longitude.
            found.addAll(getFromLocation(point.get("y").getAsDouble(), point.get("x").getAsDouble(), 1));
        }
        return found;
    }

    /** The address nearest to a point; none when the server knows none. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        List<Address> found = new ArrayList<>();
        // The location parameter puts longitude first, e.g. (38.36, -104.74) is sent as
        // location=-104.74,38.36.
        JsonObject answer = call("reverseGeocode?location=" + longitude + "," + latitude);
        // An answer without an address, or a maxResults of 0, gives an empty list rather than an
        // error.
        if (answer.has("address") && maxResults > 0) {
            JsonObject fields = answer.getAsJsonObject("address"), point = answer.getAsJsonObject("location");
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, fields.get("Match_addr").getAsString());
            address.setLocality(fields.get("City").getAsString());
            address.setPostalCode(fields.get("Postal").getAsString());
            address.setLatitude(point.get("y").getAsDouble());
            address.setLongitude(point.get("x").getAsDouble());
            found.add(address);
        }
        return found;
    }

    private static JsonObject call(String query) throws IOException {
        // The count goes up before the connection opens and down in finally, so a failing call
        // never leaves it raised.
        running.incrementAndGet();
        // Every query already holds a '?', so the JSON format is appended with '&'.
        try (Reader in = new InputStreamReader(new URL(AppHost.server().baseUrl() + "/arcgis/" + query + "&f=json").openStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        } finally {
            running.decrementAndGet();
        }
    }
}

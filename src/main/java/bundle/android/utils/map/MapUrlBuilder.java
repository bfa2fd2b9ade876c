/*
 * buildStaticMapUrl writes a fixed-zoom static map URL whose single marker has a status colour and
 * a "lat,lon" position after an encoded bar. getLatitude and getLongitude parse that same layout
 * back. The two halves depend on each other: the marker parameter must stay the only "markers="
 * value, and its position must follow the last separator, or the parsers return 0.
 */
package bundle.android.utils.map;

/**
 * Builds Google Static Maps image URLs with one marker, coloured by the request status, and reads
 * the marker's position back out of such a URL.
 */
public class MapUrlBuilder {

    private static final String BASE_URL = "https://maps.googleapis.com/maps/api/staticmap?";
    private static final String MARKER_PREFIX = "markers=";
    /**
     * The encoded "|" between the marker's style and its position.
     */
    private static final String SEPARATOR = "%7C";

    /**
     * For example (300, 200, 40.1, -104.5, "received", key) gives
     * ".../staticmap?size=300x200&zoom=16&markers=color:yellow%7C40.1,-104.5&key=...".
     */
    public static String buildStaticMapUrl(int width, int height, double latitude, double longitude,
                                           String status, String key) {
        // Parameters are joined in a fixed order of size, zoom, markers and key; getCoordinate
        // relies only on the marker value ending at the next '&'.
        return BASE_URL
                + "size=" + width + "x" + height
                + "&zoom=16"
                + "&" + MARKER_PREFIX + "color:" + getMarkerColor(status) + SEPARATOR + latitude + "," + longitude
                + "&key=" + key;
    }

    /**
     * The marker's latitude in a URL made by buildStaticMapUrl, or 0 when it has none.
     */
    public static double getLatitude(String url) {
        return getCoordinate(url, 0);
    }

    /**
     * The marker's longitude in a URL made by buildStaticMapUrl, or 0 when it has none.
     */
    public static double getLongitude(String url) {
        return getCoordinate(url, 1);
    }

    private static double getCoordinate(String url, int index) {
        if (url == null) {
            return 0;
        }
        int start = url.indexOf(MARKER_PREFIX);
        if (start < 0) {
            return 0;
        }
        // The marker value ends at the next '&' or at the end of the URL, e.g.
        // "markers=color:yellow%7C40.1,-104.5&key=k" gives "markers=color:yellow%7C40.1,-104.5".
        int end = url.indexOf('&', start);
        String marker = end < 0 ? url.substring(start) : url.substring(start, end);
        // Takes the text after the last separator, "40.1,-104.5" in the example, so a style
        // containing more bars still leaves only the position.
        String position = marker.substring(marker.lastIndexOf(SEPARATOR) + SEPARATOR.length());
        // Index 0 picks the latitude and index 1 the longitude; a missing or unparsable part gives
        // 0.
        String[] parts = position.split(",");
        try {
            return Double.parseDouble(parts[index]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return 0;
        }
    }

    /**
     * The colours of the list's status labels; other statuses get the default red.
     */
    private static String getMarkerColor(String status) {
        // A null status gets red, like any unlisted one; the match is exact and case-sensitive, so
        // "Completed" also gets red.
        if (status == null) {
            return "red";
        }
        switch (status) {
            case "submitted":
                return "orange";
            case "received":
                return "yellow";
            case "in progress":
                return "blue";
            case "completed":
                return "green";
            default:
                return "red";
        }
    }
}

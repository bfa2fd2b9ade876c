package bundle.android.utils.geocoding;

/**
 * Looks addresses up. Results go out as GeocodeEvent and ReverseGeocodeEvent posts, never as
 * return values.
 */
public interface AddressLookup
{
    void geocode2(final String query, final boolean isPremiumAccount, final String outFields);

    void reverseGeocode2(final Double latitude, final Double longitude);
}

/*
 * Declares forward and reverse geocoding as calls that return at once, so callers can switch
 * implementations behind this one type.
 */
package bundle.android.utils.geocoding;

/**
 * Looks addresses up. Results go out as GeocodeEvent and ReverseGeocodeEvent posts, never as
 * return values.
 */
public interface AddressLookup
{
    void geocode(final String query, final boolean intersection, final String magicKey);

    void reverseGeocode(final Double latitude, final Double longitude);
}

/*
 * Runs each lookup on a new background thread that asks the platform Geocoder for one result and
 * posts one event, success or failure. Callers subscribe for GeocodeEvent or ReverseGeocodeEvent
 * before calling, and the post is made from that background thread. Overlapping calls each post
 * their own event; GeocodeEvent carries its query so a subscriber can tell which lookup answered.
 */
package bundle.android.utils.geocoding;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import bundle.android.model.events.GeocodeEvent;
import bundle.android.model.events.ReverseGeocodeEvent;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Resolves addresses through the platform Geocoder, off the main thread. Used when the request
 * type names no ArcGIS geocoder. Results go out only as GeocodeEvent and ReverseGeocodeEvent
 * posts; the intersection flag and magic key of geocode mean nothing here.
 */
public class DefaultAddressLookup implements AddressLookup
{
    /**
     * Used only to build a new Geocoder for each call.
     */
    private final Context context;

    public DefaultAddressLookup(final Context context)
    {
        this.context = context;
    }

    @Override
    public final void geocode(final String query, final boolean intersection, final String magicKey)
    {
        // A new thread for each call, because Geocoder blocks on network I/O and must not run on
        // the main thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Address address = null;
                try
                {
                    // Asks for at most one match, so only the first result the geocoder returns is
                    // considered.
                    final List<Address> addresses = new Geocoder(context).getFromLocationName(query, 1);
                    if (addresses != null && !addresses.isEmpty())
                        address = addresses.get(0);
                }
                catch (IOException e)
                {
                    // no service or no network: reported as FAILED below
                }

                // A match lacking either coordinate counts as FAILED, so a SUCCESS event always
                // carries a position.
                if (address != null && address.hasLatitude() && address.hasLongitude())
                    EventBus.getDefault().post(new GeocodeEvent(GeocodeEvent.GeocodeStatus.SUCCESS, address, query));
                else
                    EventBus.getDefault().post(new GeocodeEvent(GeocodeEvent.GeocodeStatus.FAILED, null, query));
            }
        }).start();
    }

    @Override
    public final void reverseGeocode(final Double latitude, final Double longitude)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Address address = null;
                try
                {
                    // latitude and longitude are unboxed here, so both must be non-null.
                    final List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
                    if (addresses != null && !addresses.isEmpty())
                        address = addresses.get(0);
                }
                catch (IOException e)
                {
                    // no service or no network: reported as FAILED below
                }

                // SUCCESS needs a non-empty first address line, so a result with no address text
                // counts as FAILED.
                if (address != null && !TextUtils.isEmpty(address.getAddressLine(0)))
                    EventBus.getDefault().post(new ReverseGeocodeEvent(ReverseGeocodeEvent.ReverseGeocodeStatus.SUCCESS, address));
                else
                    EventBus.getDefault().post(new ReverseGeocodeEvent(ReverseGeocodeEvent.ReverseGeocodeStatus.FAILED, null));
            }
        }).start();
    }
}

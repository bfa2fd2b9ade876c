/*
 * Looks up addresses through an ArcGIS geocoding web service and reports each outcome on the
 * default EventBus instead of returning it. geocode turns a search string into an Address with
 * coordinates and posts a GeocodeEvent. reverseGeocode turns a latitude and longitude into an
 * Address with a street line and posts a ReverseGeocodeEvent. Both build a fresh
 * ArcGISGeocodingService for the chosen URL, run the request on the io scheduler and handle the
 * reply on the Android main thread, so subscribers receive the events on that thread. No request
 * state is kept between calls.
 */
package bundle.android.utils.geocoding;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.GeocodeEvent;
import bundle.android.model.events.ReverseGeocodeEvent;
import bundle.android.network.arcgis.models.ArcGISCandidate;
import bundle.android.network.arcgis.models.ArcGISGeocodeResponse;
import bundle.android.network.arcgis.models.ArcGISLocation;
import bundle.android.network.arcgis.models.ArcGISReverseGeocodeResponse;
import bundle.android.network.arcgis.services.ArcGISGeocodingService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArcGisGeocoder implements AddressLookup
{
    /**
     * Supplies the locale for every Address built from a response.
     */
    private final Context                 context;
    private final PublicStuffApplication  application;
    /**
     * Default endpoint, used by every reverseGeocode call and by geocode whenever the intersection
     * endpoint is not chosen.
     */
    private final String                  serviceUrl;
    private final String                  intersectionUrl;
    private final double                  radius;
    private final List<String>            categories;

    /**
     * categories is fixed to null here, so geocode never sends a category filter.
     */
    public ArcGisGeocoder(final Context context, final String serviceUrl, final String intersectionUrl, final double radius)
    {
        this.context = context;
        // The application context must be a PublicStuffApplication, or this cast throws
        // ClassCastException during construction.
        this.application = (PublicStuffApplication)context.getApplicationContext();
        this.serviceUrl = serviceUrl;
        this.intersectionUrl = intersectionUrl;
        this.radius = radius;
        this.categories = null;
    }

    @Override
    public final void geocode(final String query, final boolean intersection, final String magicKey)
    {
        final String url;
        // The intersection URL is used only when it is non-empty and the query is an intersection. Otherwise
        // the request goes to serviceUrl.
        if(!TextUtils.isEmpty(intersectionUrl) && intersection)
            url = intersectionUrl;
        else
            url = serviceUrl;

        final ArcGISGeocodingService service = new ArcGISGeocodingService(url);
        // A category list such as [a, b] would be sent as "a,b", and a null or empty list sends
        // null.
        final String catgQueryValue;
        if(categories!=null && !categories.isEmpty())
            catgQueryValue = TextUtils.join(",",categories);
        else
            catgQueryValue = null;

        // The same query string is passed as both of the first two arguments.
        service.getApi().geocode(query, query, catgQueryValue, 1, 4326, magicKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArcGISGeocodeResponse>()
                {
                    @Override
                    public final void onCompleted() {

                    }

                    @Override
                    public final void onError(Throwable e) {
                        // A failed request ends the lookup like an answer with no candidate.
                        EventBus.getDefault().post(new GeocodeEvent(GeocodeEvent.GeocodeStatus.FAILED,null,query));
                    }

                    @Override
                    public final void onNext(ArcGISGeocodeResponse geocodeResponse) {

                        // Only the first candidate is considered. A null response or a null or
                        // empty candidate list posts FAILED together with the query, so listeners
                        // can match the reply to their search.
                        if(geocodeResponse!=null && geocodeResponse.candidates!=null && !geocodeResponse.candidates.isEmpty())
                        {
                                ArcGISCandidate candidate = geocodeResponse.candidates.get(0);
                                // The candidate needs both coordinates, with x used as longitude
                                // and y as latitude; for example x=-104.6, y=38.3 gives latitude
                                // 38.3 and longitude -104.6.
                                if(candidate!=null && candidate.location!=null && candidate.location.x!=null && candidate.location.y!=null)
                                {
                                    final Address address = new Address(context.getResources().getConfiguration().locale);
                                    if (!TextUtils.isEmpty(candidate.address))
                                        address.setAddressLine(0, candidate.address);
                                    else
                                        address.setAddressLine(0, query); // if there is no address line, set it as the searched query
                                    address.setLatitude(candidate.location.y);
                                    address.setLongitude(candidate.location.x);
                                    EventBus.getDefault().post(new GeocodeEvent(GeocodeEvent.GeocodeStatus.SUCCESS,address,query));
                                }
                                else
                                    EventBus.getDefault().post(new GeocodeEvent(GeocodeEvent.GeocodeStatus.FAILED,null,query));
                        }
                        else
                            EventBus.getDefault().post(new GeocodeEvent(GeocodeEvent.GeocodeStatus.FAILED,null,query));
                    }
                });
    }

    @Override
    public final void reverseGeocode(final Double latitude, final Double longitude)
    {
        // Reverse lookups go to serviceUrl even when an intersection endpoint is configured.
        final ArcGISGeocodingService service = new ArcGISGeocodingService(serviceUrl);
        service.getApi().reverseGeocode(ArcGISLocation.getLocation(latitude,longitude,4326),4326)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArcGISReverseGeocodeResponse>() {
                    @Override public final void onCompleted() { }

                    @Override
                    public final void onError(Throwable e)
                        {
                            EventBus.getDefault().post(new ReverseGeocodeEvent(ReverseGeocodeEvent.ReverseGeocodeStatus.FAILED,null));
                        }

                    @Override
                    public final void onNext(ArcGISReverseGeocodeResponse geocodeResponse)
                        {
                            // A null response, or one without an address block, posts FAILED just
                            // like a network error.
                            if (geocodeResponse != null && geocodeResponse.address != null)
                                {
                                    final Address address = new Address(context.getResources().getConfiguration().locale);
                                    final String addressLine;
                                    // match_addr is preferred over street. When both are empty the
                                    // reply counts as a failure, even if a postal code is present.
                                    if (!TextUtils.isEmpty(geocodeResponse.address.match_addr))
                                        addressLine = geocodeResponse.address.match_addr;
                                    else if (!TextUtils.isEmpty(geocodeResponse.address.street))
                                        addressLine = geocodeResponse.address.street;
                                    else
                                        addressLine = null;

                                    if (!TextUtils.isEmpty(addressLine))
                                        {
                                            address.setAddressLine(0, addressLine);

                                            // The postal code is optional and is set only when the
                                            // response has one.
                                            if(!TextUtils.isEmpty(geocodeResponse.address.postal))
                                                address.setPostalCode(geocodeResponse.address.postal);

                                            // The Address keeps the coordinates that were asked
                                            // for, not a position from the response; both values
                                            // are unboxed here, so they must be non-null.
                                            address.setLatitude(latitude);
                                            address.setLongitude(longitude);
                                            EventBus.getDefault().post(new ReverseGeocodeEvent(ReverseGeocodeEvent.ReverseGeocodeStatus.SUCCESS,address));
                                        }
                                    else
                                        EventBus.getDefault().post(new ReverseGeocodeEvent(ReverseGeocodeEvent.ReverseGeocodeStatus.FAILED,null));
                            }
                            else
                                EventBus.getDefault().post(new ReverseGeocodeEvent(ReverseGeocodeEvent.ReverseGeocodeStatus.FAILED,null));
                        }
                    });
     }
}

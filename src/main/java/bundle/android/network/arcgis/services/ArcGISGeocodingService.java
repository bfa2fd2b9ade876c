/*
 * Declares the ArcGIS geocoding endpoints as a Retrofit interface and builds it on the adapter
 * that ArcGISRestClient caches for the given base URL. geocode and reverseGeocode return
 * Observables that send the request when subscribed. suggest runs the request on the calling
 * thread and returns the parsed body.
 */
package bundle.android.network.arcgis.services;

import bundle.android.network.arcgis.models.ArcGISGeocodeResponse;
import bundle.android.network.arcgis.models.ArcGISReverseGeocodeResponse;
import bundle.android.network.arcgis.models.ArcGISSuggestResponse;
import bundle.android.network.arcgis.services.utils.ArcGISRestClient;

import rx.Observable;

import retrofit.http.GET;
import retrofit.http.Query;

public class ArcGISGeocodingService {
    private ArcGISGeocodingApi mArcGISGeocodingApi;

    /**
     * Creating a service with a different base URL replaces the adapter cached in
     * ArcGISRestClient.
     */
    public ArcGISGeocodingService(final String baseUrl) {
        mArcGISGeocodingApi = ArcGISRestClient.getRestAdapter(baseUrl).create(ArcGISGeocodingApi.class);
    }

    public ArcGISGeocodingApi getApi() {
        return mArcGISGeocodingApi;
    }

    public interface ArcGISGeocodingApi {
        /**
         * Keeps the fixed f=json from the path and appends the annotated parameters after it;
         * encodeName makes Retrofit URL-encode the spaces in the "Single Line Input" name.
         */
        @GET("/findAddressCandidates?f=json")
        public Observable<ArcGISGeocodeResponse> geocode(
                @Query("singleLine") final String singleline,
                @Query(value = "Single Line Input", encodeName = true) final String singlelineencoded,
                @Query("category") final String category,
                @Query("maxLocations") final int maxLocations,
                @Query("outSR") final int outSR,
                @Query("magicKey") final String magicKey);

        @GET("/reverseGeocode?f=json")
        public Observable<ArcGISReverseGeocodeResponse> reverseGeocode(
                @Query("location") final String location,
                @Query("outSR") final int outSR);

        @GET("/suggest?f=json")
        public ArcGISSuggestResponse suggest(
                @Query("text") final String text,
                @Query("location") final String location,
                @Query("distance") final double distance,
                @Query("category") final String category,
                @Query("maxSuggestions") final int maxSuggestions,
                @Query("outSR") final int outSR);
    }
}

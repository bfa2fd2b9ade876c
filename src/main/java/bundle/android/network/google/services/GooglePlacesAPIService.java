/*
 * Declares Places autocomplete as a Retrofit interface on the single adapter
 * GooglePlacesAPIRestClient keeps, so every service instance shares one endpoint.
 */
package bundle.android.network.google.services;

import bundle.android.network.google.models.PlacesAPIAutoCompleteResponse;
import bundle.android.network.google.services.utils.GooglePlacesAPIRestClient;

import retrofit.http.GET;
import retrofit.http.Query;

public class GooglePlacesAPIService {
    private GooglePlacesApi mGooglePlacesApi;

    public GooglePlacesAPIService() {
        mGooglePlacesApi = GooglePlacesAPIRestClient.getRestAdapter().create(GooglePlacesApi.class);
    }

    public GooglePlacesApi getApi() {
        return mGooglePlacesApi;
    }

    public interface GooglePlacesApi {
        /**
         * The path is relative to that adapter's endpoint; the call is synchronous, blocking the
         * calling thread and returning the parsed response.
         */
        @GET("/autocomplete/json")
        public PlacesAPIAutoCompleteResponse autocomplete(
                @Query("key") final String apiKey,
                @Query("input") final String input,
                @Query("location") final String location,
                @Query("radius") final int radius,
                @Query("types") final String types);
    }
}

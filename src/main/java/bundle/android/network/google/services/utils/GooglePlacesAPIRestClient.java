/*
 * Lazily builds one process-wide Retrofit adapter for the Places API, with snake_case Gson field
 * mapping and logging turned off.
 */
package bundle.android.network.google.services.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit.Ok3Client;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class GooglePlacesAPIRestClient {
	private static GooglePlacesAPIRestClient mInstance;
    // The setting names the autocomplete URL; the service adds "/autocomplete/json" itself.
    private static final String PLACES_API_BASE_URL = System.getProperty("places.api.url", "https://maps.googleapis.com/maps/api/place/autocomplete/json").replaceFirst("/autocomplete/json$", "");
	private RestAdapter restAdapter;

	private GooglePlacesAPIRestClient() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        Gson gson = gsonBuilder.create();

        // The endpoint comes from PLACES_API_BASE_URL, which is read once when the class loads, so
        // later changes to the property have no effect; a URL without the suffix is used as it is.
        this.restAdapter = new RestAdapter.Builder().setClient(new Ok3Client())
				.setEndpoint(PLACES_API_BASE_URL).setLogLevel(RestAdapter.LogLevel.NONE)
				.setConverter(new GsonConverter(gson)).build();
	}

	public static synchronized RestAdapter getRestAdapter() {
        // synchronized so that two first callers cannot each build an adapter.
        if(mInstance == null)
            mInstance = new GooglePlacesAPIRestClient();
		return mInstance.restAdapter;
	}
}

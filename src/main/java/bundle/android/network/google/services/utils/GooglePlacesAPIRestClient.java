package bundle.android.network.google.services.utils;

import com.b.b.a_2;
import com.google.a.FieldNamingPolicy;
import com.google.a.Gson;
import com.google.a.GsonBuilder;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Lazily built singleton. The endpoint is constant, so one adapter serves the whole process.
 */
public class GooglePlacesAPIRestClient {
	private static GooglePlacesAPIRestClient mInstance;
    private static final String PLACES_API_BASE_URL = "https://maps.googleapis.com/maps/api/place";
	private RestAdapter restAdapter;

	private GooglePlacesAPIRestClient() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Maps camelCase model fields to snake_case JSON keys.
        gsonBuilder.fieldNamingPolicy = FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES;
        Gson gson = gsonBuilder.create();

        this.restAdapter = new RestAdapter.Builder().setClient(new a_2())
				.setEndpoint(PLACES_API_BASE_URL).setLogLevel(RestAdapter.LogLevel.NONE)
				.setConverter(new GsonConverter(gson)).build();
	}

	/**
	 * Synchronized so concurrent first calls build only one instance.
	 */
	public static synchronized RestAdapter getRestAdapter() {
        if(mInstance == null)
            mInstance = new GooglePlacesAPIRestClient();
		return mInstance.restAdapter;
	}
}

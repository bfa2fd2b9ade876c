/*
 * Caches a single Retrofit adapter that uses OkHttp, Gson conversion and no logging, keyed on the
 * last base URL requested.
 */
package bundle.android.network.arcgis.services.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit.Ok3Client;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class ArcGISRestClient {
	private static ArcGISRestClient mInstance;
    private String baseUrl;
	private RestAdapter restAdapter;

	private ArcGISRestClient(final String baseUrl) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Maps camelCase Java fields to snake_case JSON keys, so a field fooBar reads the key
        // foo_bar.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        Gson gson = gsonBuilder.create();

        this.restAdapter = new RestAdapter.Builder().setClient(new Ok3Client())
				.setEndpoint(baseUrl).setLogLevel(RestAdapter.LogLevel.NONE)
				.setConverter(new GsonConverter(gson)).build();
        this.baseUrl = baseUrl;
	}

	public static synchronized RestAdapter getRestAdapter(final String baseUrl) {
        // Only one adapter is kept, so asking for URL A, then B, then A again builds three
        // adapters; synchronized stops concurrent callers from racing on mInstance.
        if(mInstance == null || !mInstance.baseUrl.equals(baseUrl))
            mInstance = new ArcGISRestClient(baseUrl);
		return mInstance.restAdapter;
	}
}

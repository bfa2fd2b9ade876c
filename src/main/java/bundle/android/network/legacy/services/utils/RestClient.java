/*
 * Builds and caches one Retrofit RestAdapter for the legacy API. It maps JSON in snake_case
 * through Gson, uses an OkHttp 3 client with 30-second timeouts, and adds shared query parameters
 * to every request through an interceptor. Callers go through the synchronized static
 * getRestAdapter methods. These rebuild the cached instance whenever the requested includeClientId
 * flag differs from the cached one, so calls that alternate the flag rebuild the adapter each
 * time.
 */
package bundle.android.network.legacy.services.utils;

import bundle.android.PublicStuffApplication;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit.Ok3Client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class RestClient {

    private static RestClient mInstance;

    private RestAdapter restAdapter;
    /**
     * Kept only so getRestAdapter can tell whether the cached adapter was built with the flag a
     * caller now asks for.
     */
    private boolean includeClientId;

    private RestClient(final PublicStuffApplication app, final boolean includeClientId) {
        // Json (de)serialization
        GsonBuilder jsonBuilder = new GsonBuilder();
        // Maps camelCase Java fields to snake_case JSON keys, so a field clientId reads and writes
        // client_id.
        jsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        jsonBuilder.registerTypeAdapterFactory(new ItemTypeAdapterFactory());

        final Gson gson = jsonBuilder.create();

        // Add some generic params to each request
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addQueryParam("bundle_id", app.getPackageName());
                request.addQueryParam("version", "3.9.4");
                request.addQueryParam("device", "android");
                request.addQueryParam("locale", app.getLocale());
                // client_id is added only when the flag is set and the id is positive; an id of 0
                // or less is left out even when the flag asks for it.
                if (app.getClientId() > 0 && includeClientId) {
                    request.addQueryParam("client_id", String.valueOf(app.getClientId()));
                }
                request.addQueryParam("api_key", app.getApiKey());
            }
        };

        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        restAdapter = new RestAdapter.Builder()
                .setClient(new Ok3Client(client))
                .setEndpoint(System.getProperty("legacy.api.url", "https://api.civicapp.example/api/2.1/"))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(requestInterceptor)
                .build();

        this.includeClientId = includeClientId;
    }

    public synchronized static RestAdapter getRestAdapter(PublicStuffApplication application) {
        return getRestAdapter(application, true);
    }

    public synchronized static RestAdapter getRestAdapter(PublicStuffApplication application, boolean includeClientId) {
        // After the first build the cache ignores which application is passed; only a change of
        // the flag replaces it.
        if (mInstance == null || mInstance.includeClientId != includeClientId) {
            mInstance = new RestClient(application, includeClientId);
        }
        return mInstance.restAdapter;
    }

}

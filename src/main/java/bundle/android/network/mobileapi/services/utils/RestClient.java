/*
 * Builds, once, the RestAdapter all mobile API services share: Gson with snake_case field names,
 * an OkHttp client with 30-second timeouts, and an interceptor that adds the app's identity and
 * key to every request.
 */
package bundle.android.network.mobileapi.services.utils;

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

/**
 * Keeps one shared RestAdapter for the mobile API. Answers come wrapped in Result.
 */
public class RestClient {

    private static RestClient mInstance;

    private RestAdapter restAdapter;

    private RestClient(final PublicStuffApplication app) {
        // Json (de)serialization
        GsonBuilder jsonBuilder = new GsonBuilder();
        // Maps Java field names to JSON keys, e.g. urlSmall to url_small, for requests and answers
        // alike.
        jsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);

        final Gson gson = jsonBuilder.create();

        // Add some generic params to each request
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addQueryParam("bundle_id", app.getPackageName());
                request.addQueryParam("version", "3.9.4");
                request.addQueryParam("device", "android");
                request.addQueryParam("locale", app.getLocale());
                // A client id of 0 or below is treated as none and the parameter is left off.
                if (app.getClientId() > 0) {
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
                .setEndpoint(System.getProperty("mobile.api.url", "https://mobile.civicapp.example/api/v1/"))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(requestInterceptor)
                .build();
    }

    /**
     * Synchronized so only one instance is built; the application passed to the first call is
     * kept, and later arguments are ignored.
     */
    public synchronized static RestAdapter getRestAdapter(PublicStuffApplication application) {
        if (mInstance == null) {
            mInstance = new RestClient(application);
        }
        return mInstance.restAdapter;
    }

}

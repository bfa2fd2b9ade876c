/*
 * Wraps the clients endpoint as a Retrofit interface built from the shared RestClient adapter. The
 * static helper fires one lookup by bundle id and, instead of returning the outcome, passes it to
 * a CustomObserver with a new ClientEvent.
 */
package bundle.android.network.mobileapi.services;

import android.content.Context;

import bundle.android.PublicStuffApplication;
import bundle.android.network.mobileapi.models.Client;
import bundle.android.network.mobileapi.models.Result;
import bundle.android.network.mobileapi.models.events.ClientEvent;
import bundle.android.network.mobileapi.services.utils.CustomObserver;
import bundle.android.network.mobileapi.services.utils.RestClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

public class ClientService extends AbstractService {
    private static final String TAG = ClientService.class.getSimpleName();

    private static final String PATH = "/clients";

    private ClientApi mClientApi;

    public ClientService(PublicStuffApplication app) {
        mClientApi = RestClient.getRestAdapter(app).create(ClientApi.class);
    }

    public ClientApi getApi() {
        return mClientApi;
    }

    public static void getClientsByBundleId(Context context, String bundleId) {

        // The cast throws ClassCastException unless the application context is a
        // PublicStuffApplication.
        PublicStuffApplication ps = (PublicStuffApplication)context.getApplicationContext();

        // Each call builds a new service and API proxy. The request starts on subscribe, runs on
        // the IO scheduler and is delivered on the Android main thread.
        new ClientService(ps).getApi().index(bundleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver(ps, new ClientEvent()));
    }

    public interface ClientApi {

        @GET(PATH)
        Observable<Result<List<Client>>> index(@Query("bundle_id") String bundleId);
    }
}

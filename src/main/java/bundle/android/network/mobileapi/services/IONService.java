/*
 * Wraps the interest endpoints: fetching a client's interest view by id, fetching the current
 * user's view, and patching the user's choices. Each static helper builds a fresh service from the
 * shared RestClient adapter, subscribes on the IO scheduler and observes on the main thread. The
 * result goes to a CustomObserver paired with a matching event type, so callers get results only
 * through that observer. The user GET and PATCH share one fixed path that carries no id.
 */
package bundle.android.network.mobileapi.services;

import android.content.Context;

import bundle.android.PublicStuffApplication;
import bundle.android.network.mobileapi.models.BasicResponse;
import bundle.android.network.mobileapi.models.Result;
import bundle.android.network.mobileapi.models.events.ClientIONViewEvent;
import bundle.android.network.mobileapi.models.events.UserIONSaveEvent;
import bundle.android.network.mobileapi.models.events.UserIONViewEvent;
import bundle.android.network.mobileapi.models.ion.ClientIONView;
import bundle.android.network.mobileapi.models.ion.UserIONView;
import bundle.android.network.mobileapi.services.utils.CustomObserver;
import bundle.android.network.mobileapi.services.utils.RestClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.Path;

public class IONService extends AbstractService {
    private static final String TAG = IONService.class.getSimpleName();

    private static final String PATH_CLIENT_VIEW = "/client_ion_view";
    private static final String PATH_USER_VIEW = "/user_ion_view/me";

    private IONApi mIONApi;

    public IONService(PublicStuffApplication app) {
        mIONApi = RestClient.getRestAdapter(app).create(IONApi.class);
    }

    public IONApi getApi() {
        return mIONApi;
    }

    /**
     * id is placed into the URL path, so 12 requests /client_ion_view/12.
     */
    public static void getClientIONView(Context context, int id) {
        PublicStuffApplication ps = (PublicStuffApplication)context.getApplicationContext();

        new IONService(ps).getApi().getClientIONView(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver(ps, new ClientIONViewEvent()));
    }

    public static void getUserIONView(Context context) {
        PublicStuffApplication ps = (PublicStuffApplication)context.getApplicationContext();

        new IONService(ps).getApi().getUserIONView()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver(ps, new UserIONViewEvent()));
    }

    /**
     * interestMap maps interest ids to whether each is selected. It is sent as given, so only the
     * ids it contains appear in the body.
     */
    public static void patchUserIONSave(Context context, Map<Integer, Boolean> interestMap) {
        PublicStuffApplication ps = (PublicStuffApplication)context.getApplicationContext();

        // The map is nested under a single key, so {3=true, 7=false} goes out as the value of
        // user_ion_view in the request body.
        Map<String, Map<Integer, Boolean>> data = new HashMap<>();
        data.put("user_ion_view", interestMap);

        new IONService(ps).getApi().patchUserIONSave(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver(ps, new UserIONSaveEvent()));
    }


    public interface IONApi {

        @GET(PATH_CLIENT_VIEW + "/{id}")
        Observable<Result<ClientIONView>> getClientIONView(@Path("id") int id);

        @GET(PATH_USER_VIEW)
        Observable<Result<UserIONView>> getUserIONView();

        /**
         * Unlike the two GETs, this call sends a body: the wrapped map, serialized by the
         * adapter's converter.
         */
        @PATCH(PATH_USER_VIEW)
        Observable<Result<BasicResponse>> patchUserIONSave(@Body Map<String, Map<Integer, Boolean>> data);

    }
}

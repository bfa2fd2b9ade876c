/*
 * Wraps the session endpoints as form-encoded POSTs built on the shared RestClient adapter.
 * fbLogin exchanges an access token in the background and posts the Session result to a
 * CustomObserver with a new SessionEvent. Login by email and password has no static helper and is
 * reached through getApi.
 */
package bundle.android.network.mobileapi.services;

import android.content.Context;

import bundle.android.PublicStuffApplication;
import bundle.android.network.mobileapi.models.Result;
import bundle.android.network.mobileapi.models.Session;
import bundle.android.network.mobileapi.models.events.SessionEvent;
import bundle.android.network.mobileapi.services.utils.CustomObserver;
import bundle.android.network.mobileapi.services.utils.RestClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class SessionService extends AbstractService {
    private static final String TAG = SessionService.class.getSimpleName();

    private static final String PATH = "/sessions";

    private SessionApi mSessionApi;

    public SessionService(PublicStuffApplication app) {
        mSessionApi = RestClient.getRestAdapter(app).create(SessionApi.class);
    }

    public SessionApi getApi() {
        return mSessionApi;
    }

    /**
     * The token is sent as the access_token form field. A new service is built on each call, and
     * the result arrives on the main thread.
     */
    public static void fbLogin(Context context, String accessToken) {
        PublicStuffApplication ps = (PublicStuffApplication)context.getApplicationContext();

        new SessionService(ps).getApi().fbLogin(accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver(ps, new SessionEvent()));
    }


    public interface SessionApi {

        /**
         * FormUrlEncoded makes the Field values travel in the request body as key=value pairs
         * instead of in the URL.
         */
        @FormUrlEncoded
        @POST(PATH + "/login")
        Observable<Result<Session>> login(@Field("email") String email, @Field("password") String password);

        @FormUrlEncoded
        @POST(PATH + "/fb_login")
        Observable<Result<Session>> fbLogin(@Field("access_token") String accessToken);

    }
}

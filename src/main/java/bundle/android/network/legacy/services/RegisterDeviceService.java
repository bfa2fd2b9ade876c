/*
 * Registers the device's push token with the server and stores it in appStorage under GCM_KEY once
 * the server reports success. The call runs on the io scheduler and the reply comes back on the
 * Android main thread. Errors and unsuccessful replies post no event and leave the stored key
 * unchanged.
 */
package bundle.android.network.legacy.services;

import android.text.TextUtils;

import bundle.android.PublicStuffApplication;
import bundle.android.network.legacy.models.BasicResponse;
import bundle.android.network.legacy.services.utils.RestClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterDeviceService extends AbstractService {
  private static final String TAG = RegisterDeviceService.class.getSimpleName();

  public interface RegisterDeviceApi {
    @FormUrlEncoded
    @POST("/register_device") Observable<BasicResponse> registerDevice(
        @Field("push_system") String pushSystem,
        @Field("device_token") String deviceToken,
        @Field("old_device_token") String oldDeviceToken);
  }

  private RegisterDeviceApi mRegisterDeviceApi;

  public RegisterDeviceService(PublicStuffApplication app) {
    mRegisterDeviceApi = RestClient.getRestAdapter(app).create(RegisterDeviceApi.class);
  }

  public RegisterDeviceApi getApi() {
    return mRegisterDeviceApi;
  }

  public static void registerDevice(final PublicStuffApplication app, final String deviceToken,
      String oldDeviceToken) {
    // A null or empty token sends nothing.
    if (!TextUtils.isEmpty(deviceToken)) {
      RegisterDeviceService registerDeviceService = new RegisterDeviceService(app);
      // push_system is always "android", and the old token is forwarded as given, with no check of
      // its own.
      registerDeviceService.getApi()
          .registerDevice("android", deviceToken, oldDeviceToken)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<BasicResponse>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(BasicResponse basicResponse) {
              if (basicResponse != null
                  && basicResponse.status != null
                  && basicResponse.status.isSuccessful()) {
                // The stored token is the one that was sent, captured through the final parameter.
                app.appStorage.put("GCM_KEY", deviceToken);
              }
            }
          });
    }
  }
}

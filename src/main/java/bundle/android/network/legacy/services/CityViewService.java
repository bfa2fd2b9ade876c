/*
 * Fetches one city's settings from the city_view endpoint and copies them into the application's
 * stored settings, reporting the outcome on the EventBus. getCityView builds a fresh service, runs
 * the call on the io scheduler and handles the reply on the Android main thread, so the storage
 * writes and event posts happen there. A reply is used only when its status is successful and it
 * names the requested client. In that case populateCityView writes every field before the success
 * event is posted, so listeners already see the new values.
 */
package bundle.android.network.legacy.services;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.CityViewEvent;
import bundle.android.network.legacy.models.CityView;
import bundle.android.network.legacy.services.utils.RestClient;
import bundle.android.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CityViewService extends AbstractService {
  private static final String TAG = CityViewService.class.getSimpleName();

  public interface CityViewApi {
    @GET("/city_view") Observable<CityView> getCityView(@Query("client_id") int clientId);
  }

  /**
   * Retrofit proxy for CityViewApi, built once in the constructor and returned as is by getApi.
   */
  private CityViewApi mCityViewApi;

  public CityViewService(PublicStuffApplication app, boolean includeClientId) {
    mCityViewApi = RestClient.getRestAdapter(app, includeClientId).create(CityViewApi.class);
  }

  public CityViewApi getApi() {
    return mCityViewApi;
  }

  /**
   * Always builds the service without client_id. Each response or error ends in exactly one
   * CITY_VIEW_SUCCESS or CITY_VIEW_FAILED event.
   */
  public static void getCityView(final PublicStuffApplication app, final int clientId) {
    CityViewService cityViewService = new CityViewService(app, false);
    cityViewService.getApi()
        .getCityView(clientId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<CityView>() {

          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            EventBus.getDefault()
                .post(
                    new CityViewEvent(CityViewEvent.Status.CITY_VIEW_FAILED));
          }

          @Override public void onNext(CityView cityView) {
            // A response for another client counts as a failure
            if (cityView == null
                || cityView.status == null
                || !cityView.status.isSuccessful()
                || clientId != cityView.client_id) {
              EventBus.getDefault()
                  .post(
                      new CityViewEvent(CityViewEvent.Status.CITY_VIEW_FAILED));
              return;
            }
            populateCityView(app, cityView);
            EventBus.getDefault()
                .post(
                    new CityViewEvent(CityViewEvent.Status.CITY_VIEW_SUCCESS));
          }
        });
  }

  private static void populateCityView(PublicStuffApplication app, CityView cityView) {
    // After the check in onNext, this id always equals the clientId that was requested.
    app.setClientId(cityView.client_id);
    app.appStorage.put("CITY_NAME", cityView.name);
    app.appStorage.put("CITY_APP_NAME", cityView.app_name);
    if (!app.hasCustomColor()) {
      // The server colour gets a leading hash, e.g. 1A2B3C becomes #1A2B3C; when the app has a
      // custom colour, the stored base colour is left as it was.
      app.appStorage.put("CITY_BASE_COLOR", "#" + cityView.color);
    }
    // Derived from getPrimaryColor, and written after the base colour step above.
    app.appStorage.put("CITY_SECONDARY_COLOR",
        AppUtils.darkenColor(app.getPrimaryColor()));
    // Coordinates are narrowed to float before storing, which keeps about seven significant
    // digits.
    app.appStorage.put("CITY_LAT", (float) (double) cityView.latitude);
    app.appStorage.put("CITY_LON", (float) (double) cityView.longitude);
    app.appStorage.put("GEO_FENCE_ID", cityView.geo_fence_id);
    app.appStorage.put("ALLOW_ANONYMOUS", cityView.allow_anonymous);
    app.appStorage.put("CITY_ABOUT", cityView.about_text);
    app.appStorage.put("CITY_URL", cityView.website);
    app.appStorage.put("ION_ACTIVE", cityView.is_ion_active);
    // A null flag skips the write, so any AUTH_ENABLED value already stored stays.
    if (cityView.is_user_auth_enabled != null) {
      app.appStorage.put("AUTH_ENABLED", cityView.is_user_auth_enabled);
    }
  }
}

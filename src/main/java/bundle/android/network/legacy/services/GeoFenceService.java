/*
 * Supplies a geo fence by id, taking it from appStorage when one is found there and otherwise from
 * the geo_fence_view endpoint, and reports a GeoFenceEvent either way. A stored hit posts SUCCESS
 * at once on the calling thread and makes no request. A fetched fence that reports success is
 * written to a file in the app's external files directory and then posted with SUCCESS. Every
 * failure posts FAILED with a null fence.
 */
package bundle.android.network.legacy.services;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.GeoFenceEvent;
import bundle.android.network.legacy.models.GeoFence;
import bundle.android.network.legacy.services.utils.RestClient;
import bundle.android.utils.ListFileWriter;

import org.greenrobot.eventbus.EventBus;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GeoFenceService extends AbstractService {
  private static final String TAG = GeoFenceService.class.getSimpleName();

  public interface GeoFenceApi {
    @GET("/geo_fence_view") Observable<GeoFence> getGeoFenceView(
        @Query("geo_fence_id") int geoFenceId);
  }

  private GeoFenceApi mGeoFenceApi;

  public GeoFenceService(PublicStuffApplication app) {
    mGeoFenceApi = RestClient.getRestAdapter(app).create(GeoFenceApi.class);
  }

  public GeoFenceApi getApi() {
    return mGeoFenceApi;
  }

  public static void getGeoFenceView(final PublicStuffApplication app, int geoFenceId) {
    // A stored geo fence is used without asking the server
    GeoFence geoFence = app.appStorage.getGeoFence(geoFenceId);
    if (geoFence != null) {
      EventBus.getDefault().post(new GeoFenceEvent(GeoFenceEvent.Status.SUCCESS, geoFence));
      return;
    }
    GeoFenceService geoFenceService = new GeoFenceService(app);
    // The network call runs on the io scheduler and its callbacks on the Android main thread, so
    // this event arrives later, unlike the stored path above.
    geoFenceService.getApi().getGeoFenceView(geoFenceId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<GeoFence>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            EventBus.getDefault().post(
                new GeoFenceEvent(GeoFenceEvent.Status.FAILED, null));
          }

          @Override public void onNext(GeoFence geoFence) {
            if (geoFence != null
                && geoFence.status != null
                && geoFence.status.isSuccessful()) {
              // The file name uses the id from the reply, e.g. id 12 gives geo_fence_12, and the
              // write happens before listeners are told.
              ListFileWriter.writeToFile(app.appStorage.context.getExternalFilesDir(null),
                  "geo_fence_" + geoFence.getId(), geoFence, true);
              EventBus.getDefault().post(
                  new GeoFenceEvent(GeoFenceEvent.Status.SUCCESS, geoFence));
            } else {
              EventBus.getDefault().post(new GeoFenceEvent(GeoFenceEvent.Status.FAILED, null));
            }
          }
        });
  }
}

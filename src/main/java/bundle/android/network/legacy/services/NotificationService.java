/*
 * Reads the user's notifications from user_sync_notifications and sends their read and archived
 * flags back to the same path, reporting each outcome as a NotificationEvent on the EventBus. Both
 * static entry points build a new NotificationService, run the call on the io scheduler and
 * receive the reply on the Android main thread. Sync first encodes the list into one JSON string
 * and makes the POST only if that encoding succeeds. A reply counts as success only when it is
 * non-null and its status is successful.
 */
package bundle.android.network.legacy.services;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.NotificationEvent;
import bundle.android.network.legacy.models.BasicResponse;
import bundle.android.network.legacy.models.Notification;
import bundle.android.network.legacy.models.NotificationList;
import bundle.android.network.legacy.services.utils.RestClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationService extends AbstractService {
  private static final String TAG = NotificationService.class.getSimpleName();

  public interface NotificationApi {
    /**
     * This GET and the POST below share one path and differ only by HTTP method.
     */
    @GET("/user_sync_notifications") Observable<NotificationList> getUserNotifications();

    @FormUrlEncoded
    @POST("/user_sync_notifications") Observable<BasicResponse> syncUserNotifications(
        @Field("jsonData") String jsonData);
  }

  private NotificationApi mNotificationApi;

  public NotificationService(PublicStuffApplication app) {
    mNotificationApi = RestClient.getRestAdapter(app).create(NotificationApi.class);
  }

  public NotificationApi getApi() {
    return mNotificationApi;
  }

  public static void getUserNotifications(final PublicStuffApplication app) {
    NotificationService notificationService = new NotificationService(app);
    notificationService.getApi().getUserNotifications()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<NotificationList>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            EventBus.getDefault().post(
                new NotificationEvent(NotificationEvent.NotificationStatus.NOTIFICATION_LIST_FAILED));
          }

          @Override public void onNext(NotificationList notificationList) {
            if (notificationList != null
                && notificationList.status != null
                && notificationList.status.isSuccessful()) {
              // The list goes to listeners inside the success event; failure events carry none.
              EventBus.getDefault().post(
                  new NotificationEvent(NotificationEvent.NotificationStatus.NOTIFICATION_LIST_SUCCESS,
                      notificationList));
            } else {
              EventBus.getDefault().post(
                  new NotificationEvent(NotificationEvent.NotificationStatus.NOTIFICATION_LIST_FAILED));
            }
          }
        });
  }

  /**
   * Builds a body such as {"notifications":{"7":{"is_read":"1","archived":"0"}}} for a read,
   * unarchived notification with id 7, keyed by the id as a string.
   */
  public static void syncUserNotifications(final PublicStuffApplication app,
      List<Notification> notifications) {
    JSONObject jsonObject = new JSONObject();
    JSONObject notificationsObject = new JSONObject();
    try {
      // notifications must be non-null; an empty list sends an empty notifications object.
      for (Notification notification : notifications) {
        JSONObject notificationObject = new JSONObject();
        notificationObject.put("is_read", notification.isRead() ? "1" : "0");
        notificationObject.put("archived", notification.isArchived() ? "1" : "0");
        // Two notifications with the same id share one key, so the later one's flags replace the
        // earlier one's.
        notificationsObject.put(String.valueOf(notification.getId()), notificationObject);
      }
      jsonObject.put("notifications", notificationsObject);
    } catch (JSONException e) {
      EventBus.getDefault()
          .post(new NotificationEvent(NotificationEvent.NotificationStatus.NOTIFICATION_SYNC_FAILED));
      return;
    }
    NotificationService notificationService = new NotificationService(app);

    // The whole JSON text is sent as a single form field named jsonData.
    notificationService.getApi().syncUserNotifications(jsonObject.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<BasicResponse>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            EventBus.getDefault()
                .post(new NotificationEvent(NotificationEvent.NotificationStatus.NOTIFICATION_SYNC_FAILED));
          }

          // A success event carries no data; only the outcome is reported.
          @Override public void onNext(BasicResponse basicResponse) {
            if (basicResponse != null
                && basicResponse.status != null
                && basicResponse.status.isSuccessful()) {
              EventBus.getDefault()
                  .post(new NotificationEvent(NotificationEvent.NotificationStatus.NOTIFICATION_SYNC_SUCCESS));
            } else {
              EventBus.getDefault()
                  .post(new NotificationEvent(NotificationEvent.NotificationStatus.NOTIFICATION_SYNC_FAILED));
            }
          }
        });
  }
}

/*
 * Wraps the request endpoints: paged request lists, a single request's details, following a
 * request, and flagging it as inappropriate, private or completed. Each static method builds a new
 * RequestService, with client_id either chosen by the caller or left out, runs the Retrofit call
 * on the io scheduler and handles the reply on the Android main thread. Results go out on the
 * EventBus, and the list call also fills the caller's list in place before it posts its UserEvent.
 * The follow and flag calls share flag(), which maps a successful reply to the given status and
 * anything else to a single failure status.
 */
package bundle.android.network.legacy.services;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.RequestFlagEvent;
import bundle.android.model.events.RequestViewEvent;
import bundle.android.model.events.UserEvent;
import bundle.android.network.legacy.models.BasicResponse;
import bundle.android.network.legacy.models.RequestSubmitResponse;
import bundle.android.network.legacy.models.RequestsList;
import bundle.android.network.legacy.models.RequestsListItem;
import bundle.android.network.legacy.models.RequestsListItemWrapper;
import bundle.android.network.legacy.models.request_view.RequestView;
import bundle.android.network.legacy.services.utils.RestClient;
import bundle.android.utils.AppUtils;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("unused") public class RequestService extends AbstractService {
  private static final String TAG = RequestService.class.getSimpleName();

  /**
   * Public filter keys that callers can put into the map given to getRequestsList; getRequestsList
   * itself sets only the private page and limit keys below.
   */
  public static final String COMMENTED_FILTER_KEY = "commented_requests", VOTED_FILTER_KEY =
      "voted_requests",
      NEARBY_FILTER_KEY = "nearby", FOLLOWED_FILTER_KEY = "followed_requests", STATUS_FILTER_KEY =
      "status",
      REQUEST_TYPE_FILTER_KEY = "request_type_id", USER_FILTER_KEY = "user_requests",
      LON_FILTER_KEY = "lon", LAT_FILTER_KEY = "lat", BEFORE_FILTER_KEY = "before_timestamp",
      AFTER_FILTER_KEY = "after_timestamp";
  /**
   * Every list call asks for 30 items per page.
   */
  private static final String LIMIT_FILTER_KEY = "limit", LIMIT_FILTER_VALUE = "30",
      PAGE_FILTER_KEY = "page";

  public interface RequestApi {
    /**
     * Each map entry becomes one query parameter, so the page and limit added by getRequestsList
     * travel alongside the caller's filters.
     */
    @GET("/requests_list") Observable<RequestsList> getRequestsList(
        @QueryMap Map<String, String> filters);

    /**
     * The is_private, used_location and is_survey flags are sent as ints, and each map entry adds
     * one more form field.
     */
    @FormUrlEncoded @POST("/request_submit") Observable<RequestSubmitResponse> postRequest(
        @Field("request_type_id") int requestTypeId,
        @Field("address") String address,
        @Field("zipcode") String zipcode,
        @Field("latitude") Double latitude,
        @Field("longitude") Double longitude,
        @Field("title") String title,
        @Field("description") String description,
        @Field("is_private") int isPrivate,
        @Field("used_location") int usedLocation,
        @Field("is_survey") int isSurvey,
        @Field("file_ref_ids[]") List<Integer> fileRefIds,
        @FieldMap Map<String, String> extraInfoFieldsMap
    );

    @FormUrlEncoded @POST("/request_follow") Observable<BasicResponse> requestFollow(
        @Field("request_id") int requestId);

    @GET("/request_view") Observable<RequestView> getRequestView(
        @Query("request_id") int requestId);

    @FormUrlEncoded @POST("/request_flag") Observable<BasicResponse> flagInappropriate(
        @Field("request_id") int requestId);

    @FormUrlEncoded @POST("/request_private") Observable<BasicResponse> flagPrivate(
        @Field("request_id") int requestId);

    @FormUrlEncoded @POST("/request_close") Observable<BasicResponse> flagCompleted(
        @Field("request_id") int requestId, @Field("reason") String reason);
  }

  /**
   * Retrofit proxy for RequestApi, set by whichever constructor ran.
   */
  private RequestApi mRequestApi;

  public RequestService(PublicStuffApplication app) {
    mRequestApi = RestClient.getRestAdapter(app).create(RequestApi.class);
  }

  /**
   * includeClientId is passed on to RestClient; the one-argument constructor includes client_id.
   */
  public RequestService(PublicStuffApplication app, boolean includeClientId) {
    mRequestApi = RestClient.getRestAdapter(app, includeClientId).create(RequestApi.class);
  }

  public RequestApi getApi() {
    return mRequestApi;
  }

  /**
   * filters must be non-null and mutable, since page and limit entries are written into it and
   * stay there after the call. requests is filled in place on the main thread, and status is
   * echoed back in the UserEvent.
   */
  public static void getRequestsList(final PublicStuffApplication app,
      Map<String, String> filters, final List<RequestsListItem> requests,
      final UserEvent.UserStatus status, final int currentPage, final boolean firstPage,
      boolean includeClientId) {
    RequestService requestService = new RequestService(app, includeClientId);
    // A page of 0 or below sends no page key; e.g. currentPage 3 sends page=3 together with
    // limit=30.
    if (currentPage > 0) {
      filters.put(PAGE_FILTER_KEY, String.valueOf(currentPage));
    }
    filters.put(LIMIT_FILTER_KEY, LIMIT_FILTER_VALUE);
    requestService.getApi().getRequestsList(filters)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<RequestsList>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
          }

          @Override public void onNext(RequestsList requestsList) {
            // Only a successful reply touches requests or posts an event.
            if (requestsList != null
                    && requestsList.status != null
                    && requestsList.status.isSuccessful()) {
              boolean isRequestListEmpty = false;
              if (requestsList.requests != null && !requestsList.requests.isEmpty()) {
                // The list is cleared only once fresh items have arrived, so a first-page reload
                // replaces the old items and later pages append to them.
                if (firstPage) {
                  requests.clear();
                }
                for (RequestsListItemWrapper wrapper : requestsList.requests) {
                  // Null wrappers, and wrappers without a request, are skipped, so fewer items
                  // than the reply holds may be added.
                  if (wrapper != null && wrapper.request != null) {
                    RequestsListItem item = wrapper.request;
                    // Address, location and zipcode are joined into one display string, with the
                    // noLocationProvided string passed as the fallback.
                    item.setFormattedAddress(
                        AppUtils.joinAddress(item.getAddress(), item.getLocation(),
                            item.getZipcode(),
                            app.getString(R.string.noLocationProvided)));
                    requests.add(item);
                  }
                }
              } else {
                isRequestListEmpty = true;
                // An empty first page leaves no items to show
                if (firstPage) {
                  requests.clear();
                }
              }
              // isRequestListEmpty is true only when the reply held no requests, e.g. an empty
              // reply with firstPage false posts true and leaves requests unchanged.
              EventBus.getDefault().post(new UserEvent(status, isRequestListEmpty));
            }
          }
        });
  }

  public static void getRequestView(final PublicStuffApplication app, int requestId) {
    RequestService requestService = new RequestService(app, false);
    requestService.getApi().getRequestView(requestId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<RequestView>() {
          @Override public void onCompleted() {
          }

          // Failure events carry a null view.
          @Override public void onError(Throwable e) {
            EventBus.getDefault().post(
                new RequestViewEvent(RequestViewEvent.RequestViewStatus.REQUEST_VIEW_FAILED, null));
          }

          @Override public void onNext(RequestView requestView) {
            if (requestView != null
                && requestView.status != null
                && requestView.status.isSuccessful()) {
              EventBus.getDefault().post(
                  new RequestViewEvent(RequestViewEvent.RequestViewStatus.REQUEST_VIEW_SUCCESS, requestView));
            } else {
              EventBus.getDefault().post(
                  new RequestViewEvent(RequestViewEvent.RequestViewStatus.REQUEST_VIEW_FAILED, null));
            }
          }
        });
  }

  /**
   * Follow and the three flag calls share flag(), and each builds its own service without
   * client_id.
   */
  public static void requestFollow(final PublicStuffApplication app, int requestId) {
    RequestService requestService = new RequestService(app, false);
    // flag subscribes right away, and this method returns before the reply arrives.
    flag(requestService.getApi().requestFollow(requestId),
        RequestFlagEvent.Status.REQUEST_FOLLOW);
  }

  public static void flagInappropriate(final PublicStuffApplication app, int requestId) {
    RequestService requestService = new RequestService(app, false);
    flag(requestService.getApi().flagInappropriate(requestId),
        RequestFlagEvent.Status.REQUEST_FLAG_INAPPROPRIATE);
  }

  public static void flagPrivate(final PublicStuffApplication app, int requestId) {
    RequestService requestService = new RequestService(app, false);
    flag(requestService.getApi().flagPrivate(requestId),
        RequestFlagEvent.Status.REQUEST_FLAG_PRIVATE);
  }

  public static void flagCompleted(final PublicStuffApplication app, int requestId, String reason) {
    RequestService requestService = new RequestService(app, false);
    flag(requestService.getApi().flagCompleted(requestId, reason),
        RequestFlagEvent.Status.REQUEST_FLAG_COMPLETED);
  }

  private static void flag(Observable<BasicResponse> basicResponseObservable,
      final RequestFlagEvent.Status status) {
    basicResponseObservable
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<BasicResponse>() {
          @Override public void onCompleted() {
          }

          // Every failure posts the same REQUEST_FLAG_FAILED status, so the event does not say
          // which action failed.
          @Override public void onError(Throwable e) {
            EventBus.getDefault().post(
                new RequestFlagEvent(RequestFlagEvent.Status.REQUEST_FLAG_FAILED));
          }

          @Override public void onNext(BasicResponse basicResponse) {
            if (basicResponse != null
                && basicResponse.status != null
                && basicResponse.status.isSuccessful()) {
              // Success echoes the caller's status, e.g. REQUEST_FOLLOW after a follow.
              EventBus.getDefault().post(
                  new RequestFlagEvent(status));
            } else {
              EventBus.getDefault().post(
                  new RequestFlagEvent(RequestFlagEvent.Status.REQUEST_FLAG_FAILED));
            }
          }
        });
  }
}

/*
 * Posts comments on a request and fetches a request's comment list through two Retrofit calls,
 * turning each result into a CommentEvent on the EventBus. Each static entry point builds its own
 * CommentService, runs the call on the io scheduler and delivers the reply on the Android main
 * thread. A reply counts as success only when it is non-null and its status reports success. A
 * null reply, a missing or unsuccessful status, or a transport error posts the matching failure
 * event instead. No state is kept between calls.
 */
package bundle.android.network.legacy.services;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.CommentEvent;
import bundle.android.network.legacy.models.BasicResponse;
import bundle.android.network.legacy.models.CommentsList;
import bundle.android.network.legacy.services.utils.RestClient;
import bundle.android.network.mobileapi.models.FileRef;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentService extends AbstractService {
  private static final String TAG = CommentService.class.getSimpleName();

  public interface CommentApi {
    @GET("/comments_list") Observable<CommentsList> getCommentsList(
        @Query("request_id") int requestId);

    /**
     * Form-encoded POST, so request_id, the comment text and the file ref ids travel as form
     * fields in the body.
     */
    @FormUrlEncoded @POST("/comment_submit") Observable<BasicResponse> postComment(
        @Field("request_id") int requestId,
        @Field("comment") String comment,
        @Field("file_ref_ids[]") List<Integer> fileRefIds
    );
  }

  private CommentApi mCommentApi;

  public CommentService(PublicStuffApplication app) {
    mCommentApi = RestClient.getRestAdapter(app).create(CommentApi.class);
  }

  public CommentApi getApi() {
    return mCommentApi;
  }

  public static void postComment(PublicStuffApplication app, int requestId, String text,
      List<FileRef> fileRefs) {
    // This stays null when fileRefs is null or empty, so the list argument is null and no file
    // refs are added. Each id is sent as its own file_ref_ids[] field.
    List<Integer> fileRefIds = null;
    if (fileRefs != null && !fileRefs.isEmpty()) {
      fileRefIds = new ArrayList<Integer>();
      // Ids keep the order of fileRefs, e.g. refs with ids 4 and 9 give [4, 9].
      for (FileRef fileRef : fileRefs) {
        fileRefIds.add(fileRef.getId());
      }
    }
    CommentService commentService = new CommentService(app);
    // fileRefIds is non-null only after the loop added at least one id, so this check passes the
    // list on as built.
    commentService.getApi().postComment(requestId, text,
        (fileRefIds != null && !fileRefIds.isEmpty()) ? fileRefIds : null)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<BasicResponse>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            EventBus.getDefault().post(new CommentEvent(CommentEvent.CommentStatus.COMMENT_POST_FAILED));
          }

          // A success event carries no data; the caller learns only whether the comment was
          // accepted.
          @Override public void onNext(BasicResponse basicResponse) {
            if (basicResponse != null
                && basicResponse.status != null
                && basicResponse.status.isSuccessful()) {
              EventBus.getDefault().post(new CommentEvent(CommentEvent.CommentStatus.COMMENT_POST_SUCCESS));
            } else {
              EventBus.getDefault().post(new CommentEvent(CommentEvent.CommentStatus.COMMENT_POST_FAILED));
            }
          }
        });
  }

  public static void getCommentsList(final PublicStuffApplication app, int requestId) {
    CommentService commentService = new CommentService(app);
    commentService.getApi().getCommentsList(requestId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<CommentsList>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            EventBus.getDefault().post(new CommentEvent(CommentEvent.CommentStatus.COMMENT_LIST_FAILED));
          }

          @Override public void onNext(CommentsList commentsList) {
            if (commentsList != null
                && commentsList.status != null
                && commentsList.status.isSuccessful()) {
              // The whole CommentsList, status included, goes to listeners in the success event;
              // failure events carry no list.
              EventBus.getDefault().post(
                  new CommentEvent(CommentEvent.CommentStatus.COMMENT_LIST_SUCCESS, commentsList));
            } else {
              EventBus.getDefault().post(new CommentEvent(CommentEvent.CommentStatus.COMMENT_LIST_FAILED));
            }
          }
        });
  }
}

/*
 * Wraps the user account endpoints (profile fetch and update, password change and reset, login and
 * registration) as Retrofit calls that return RxJava observables. Each static method builds a
 * fresh UserService, makes its request on the IO scheduler and handles the reply on the main
 * thread. It reports the outcome as a UserEvent on the default EventBus. Success needs a non-null
 * response whose status is present and successful; anything else, including a transport error,
 * posts the paired failure status. getUserView also copies the profile into Model's shared user
 * objects and toggles Model.gotProfile, while login and register store the returned API key
 * through the application before posting success.
 */
package bundle.android.network.legacy.services;

import android.text.TextUtils;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.UserEvent;
import bundle.android.model.vo.Model;
import bundle.android.network.legacy.models.BasicResponse;
import bundle.android.network.legacy.models.UserLoginResponse;
import bundle.android.network.legacy.models.UserView;
import bundle.android.network.legacy.services.utils.RestClient;

import org.greenrobot.eventbus.EventBus;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserService extends AbstractService {

    private static final String TAG = UserService.class.getSimpleName();

    public interface UserApi {

        @FormUrlEncoded
        @POST("/user_update")
        Observable<BasicResponse> userUpdate(@Field("username") String username,
                                                @Field("firstname") String firstname,
                                                @Field("lastname") String lastname,
                                                @Field("email") String email,
                                                @Field("phone") String phone,
                                                @Field("timezone") String timezone,
                                                @Field("jsonData") String jsonData);

        /**
         * All three values are sent as given; nothing here checks that the new password and its
         * confirmation match.
         */
        @FormUrlEncoded
        @POST("/user_password_update")
        Observable<BasicResponse> userPasswordUpdate(@Field("old_password") String oldPassword,
                                                        @Field("new_password") String newPassword,
                                                        @Field("new_password_confirm") String newPasswordConfirm);

        @FormUrlEncoded
        @POST("/user_password_reset")
        Observable<BasicResponse> userPasswordReset(@Field("email") String email);

        @GET("/user_view")
        Observable<UserView> getUserView();

        /**
         * Register and login both return UserLoginResponse, whose api_key is read on success.
         */
        @FormUrlEncoded
        @POST("/user_register")
        Observable<UserLoginResponse> userRegister(@Field("username") String username,
                                            @Field("email") String email,
                                            @Field("password") String password);

        @FormUrlEncoded
        @POST("/user_login")
        Observable<UserLoginResponse> userLogin(@Field("email") String email,
                                            @Field("password") String password);
    }

    private UserApi mUserApi;

    /**
     * Uses the single-argument getRestAdapter, unlike the request type and widget services, which
     * pass an includeClientId flag.
     */
    public UserService(final PublicStuffApplication application)
    {
        mUserApi = RestClient.getRestAdapter(application).create(UserApi.class);
    }

    public UserApi getApi()
    {
        return mUserApi;
    }

    /**
     * Clears Model.gotProfile before sending, so the flag reads false while the request is in
     * flight and stays false after any failure.
     */
    public static void getUserView(final PublicStuffApplication application)
    {
        Model.gotProfile = false;

        final UserService userService = new UserService(application);
        final Observable<UserView> observable = userService.getApi().getUserView();

        // The request runs on the IO scheduler; the callbacks below run on the main thread, where
        // the shared Model objects are written.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserView>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_PROFILE_FAILED));
            }

            @Override
            public void onNext(UserView userView) {
                if (userView != null && userView.status != null) {

                    // The success branch returns early, so the failure post below runs only for a
                    // null response, a null status or an unsuccessful status. Each reply yields
                    // exactly one event.
                    if (userView.status.isSuccessful()) {
                        // The model is filled and the flag set before the event is posted, so
                        // USER_PROFILE_SUCCESS subscribers already see the new profile.
                        populateUserView(userView);

                        Model.gotProfile = true;

                        EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_PROFILE_SUCCESS));
                        return;
                    }
                }

                EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_PROFILE_FAILED));
            }
        });
    }

    /**
     * Copies the reply into the shared Model objects, passing each profile value as received with
     * no null check.
     */
    private static void populateUserView(UserView userView)
    {
        Model.userInfo.setEmail(userView.email);
        Model.userInfo.setUserName(userView.username);
        Model.userInfo.setImage(userView.image);
        Model.userInfo.setFirstName(userView.firstname);
        Model.userInfo.setLastName(userView.lastname);
        Model.userInfo.setHomeAddress(userView.home_address);
        Model.userInfo.setWorkAddress(userView.work_address);
        Model.userInfo.setPhone(userView.phone);
        Model.userInfo.setTimezone(userView.timezone);

        Model.userInfo.setSubmittedCount(userView.request_count);
        Model.userInfo.setCommentedCount(userView.request_commented_on_public_count);
        Model.userInfo.setFollowedCount(userView.follow_count);

        // Settings flags arrive as ints, and only exactly 1 becomes true; 0, 2 or any other value
        // gives false. When a settings block is absent, the previous settings are kept.
        if (userView.emailSettings != null) {
            Model.userEmailSettings.setRequestsAllChanges(userView.emailSettings.requests_all_changes == 1);
            Model.userEmailSettings.setRequestsOnlyCompleted(userView.emailSettings.requests_only_completed == 1);
            Model.userEmailSettings.setRequestsComments(userView.emailSettings.requests_comments == 1);
        }

        if (userView.pushSettings != null) {
            Model.userPushSettings.setRequestsAllChanges(userView.pushSettings.requests_all_changes == 1);
            Model.userPushSettings.setRequestsOnlyCompleted(userView.pushSettings.requests_only_completed == 1);
            Model.userPushSettings.setRequestsComments(userView.pushSettings.requests_comments == 1);
        }
    }

    /**
     * Sends all seven profile fields and posts USER_UPDATE_SUCCESS or USER_UPDATE_FAILED;
     * Model.userInfo is left unchanged here.
     */
    public static void userUpdate(final PublicStuffApplication application,
                                  final String username, final String firstname, final String lastname,
                                  final String email, final String phone, final String timezone,
                                  final String jsonData)
    {
        final UserService userService = new UserService(application);
        final Observable<BasicResponse> observable = userService.getApi().userUpdate(username, firstname, lastname, email, phone, timezone, jsonData);

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BasicResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_UPDATE_FAILED));
            }

            @Override
            public void onNext(BasicResponse basicResponse) {
                if (basicResponse != null && basicResponse.status != null) {

                    if (basicResponse.status.isSuccessful()) {
                        EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_UPDATE_SUCCESS));
                        return;
                    }
                }

                EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_UPDATE_FAILED));
            }
        });
    }

    /**
     * Posts USER_UPDATE_PW_SUCCESS or USER_UPDATE_PW_FAILED under the same success rule as the
     * other calls.
     */
    public static void userPasswordUpdate(final PublicStuffApplication application,
                                          final String oldPassword, final String newPassword,
                                          final String newPasswordConfirm)
    {
        final UserService userService = new UserService(application);
        final Observable<BasicResponse> observable = userService.getApi().userPasswordUpdate(oldPassword, newPassword, newPasswordConfirm);

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BasicResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_UPDATE_PW_FAILED));
            }

            @Override
            public void onNext(BasicResponse basicResponse) {
                if (basicResponse != null && basicResponse.status != null) {

                    if (basicResponse.status.isSuccessful()) {
                        EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_UPDATE_PW_SUCCESS));
                        return;
                    }
                }

                EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_UPDATE_PW_FAILED));
            }
        });
    }

    /**
     * Posts USER_RESET_PW_SUCCESS or USER_RESET_PW_FAILED; only the email is sent.
     */
    public static void userPasswordReset(final PublicStuffApplication application,
                                         final String email)
    {
        final UserService userService = new UserService(application);
        final Observable<BasicResponse> observable = userService.getApi().userPasswordReset(email);

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BasicResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_RESET_PW_FAILED));
            }

            @Override
            public void onNext(BasicResponse basicResponse) {
                if (basicResponse != null && basicResponse.status != null) {

                    if (basicResponse.status.isSuccessful()) {
                        EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_RESET_PW_SUCCESS));
                        return;
                    }
                }

                EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_RESET_PW_FAILED));
            }
        });
    }

    /**
     * Login counts as successful only when the status is successful and api_key is non-empty. A
     * successful status with an empty key posts USER_LOGIN_FAILED.
     */
    public static void userLogin(final PublicStuffApplication application,
                                    final String email, final String password)
    {
        final UserService userService = new UserService(application);
        final Observable<UserLoginResponse> observable = userService.getApi().userLogin(email, password);

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserLoginResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_LOGIN_FAILED));
            }

            @Override
            public void onNext(UserLoginResponse userLoginResponse) {
                if (userLoginResponse != null && userLoginResponse.status != null) {

                    if (userLoginResponse.status.isSuccessful() && !TextUtils.isEmpty(userLoginResponse.api_key)) {
                        // The key is stored before the success event, so listeners reacting to
                        // USER_LOGIN_SUCCESS can already use it.
                        application.setApiKey(userLoginResponse.api_key);
                        EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_LOGIN_SUCCESS));
                        return;
                    }
                }

                EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_LOGIN_FAILED));
            }
        });
    }

    /**
     * Follows the same rule as login: it needs both a successful status and a non-empty api_key,
     * then stores the key before posting USER_REGISTER_SUCCESS.
     */
    public static void userRegister(final PublicStuffApplication application,
                                    final String username, final String email, final String password)
    {
        final UserService userService = new UserService(application);
        final Observable<UserLoginResponse> observable = userService.getApi().userRegister(username, email, password);

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserLoginResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_REGISTER_FAILED));
            }

            @Override
            public void onNext(UserLoginResponse userLoginResponse) {
                if (userLoginResponse != null && userLoginResponse.status != null) {

                    if (userLoginResponse.status.isSuccessful() && !TextUtils.isEmpty(userLoginResponse.api_key)) {
                        application.setApiKey(userLoginResponse.api_key);
                        EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_REGISTER_SUCCESS));
                        return;
                    }
                }

                EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_REGISTER_FAILED));
            }
        });
    }
}

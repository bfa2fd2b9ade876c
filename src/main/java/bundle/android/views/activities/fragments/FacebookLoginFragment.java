/*
 * Runs a Facebook login from inside the registration flow and turns its result into an app
 * session. onCreate sets up the SDK, the callback manager and the progress dialog, and
 * onViewCreated configures the login button and registers the callback with it. Activity results
 * reach the callback through onActivityResult; a usable token is sent to SessionService.fbLogin,
 * and the answer comes back as a SessionEvent on the main thread through the EventBus registration
 * made in the base class. That handler dismisses the dialog and either stores the auth token and
 * tells the parent fragment to finish registration, or shows the sign-up error.
 */
package bundle.android.views.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bundle.android.PublicStuffApplication;
import bundle.android.network.mobileapi.models.Session;
import bundle.android.network.mobileapi.models.events.SessionEvent;
import bundle.android.network.mobileapi.services.SessionService;
import bundle.android.utils.AppUtils;
import bundle.android.views.dialogs.CustomProgressDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.publicstuff.pueblo_west_metro_co.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FacebookLoginFragment extends EventBusFragment {
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private CustomProgressDialog progressDialog;

    private PublicStuffApplication app;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so onEventMainThread can store the returned auth token on the application.
        app = (PublicStuffApplication) getActivity().getApplication();

        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

        // This must come from the Factory, because registerCallback in onViewCreated rejects any
        // other implementation with an exception.
        callbackManager = CallbackManager.Factory.create();

        // Created once and reused for every attempt: shown in onSuccess and dismissed in
        // onEventMainThread.
        progressDialog = new CustomProgressDialog(getActivity(), getString(R.string.loggingIn));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_facebook_login, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loginButton = (LoginButton) view.findViewById(R.id.fbLoginButton);
        // Asks Facebook for the email read permission along with the login.
        loginButton.setReadPermissions("email");

        // If you are using in a fragment, call loginButton.setFragment(this);
        loginButton.setFragment(this);
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public final void onSuccess(LoginResult loginResult) {
                // A null result or a null access token is ignored without any message.
                if (loginResult != null && loginResult.getAccessToken() != null) {
                    String token = loginResult.getAccessToken().getToken();
                    // Results with an empty token, or arriving when getActivity() is null or
                    // finishing, are dropped without feedback.
                    if (!TextUtils.isEmpty(token) && getActivity() != null && !getActivity().isFinishing()) {
                        // The isShowing check keeps a second success from showing the dialog
                        // twice.
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        // The outcome arrives later as a SessionEvent handled by
                        // onEventMainThread, not as a return value.
                        SessionService.fbLogin(getActivity(), token);
                    }
                }
            }

            @Override
            public final void onCancel() {
                // Cancel and error lead to the same message; no progress dialog has been shown
                // yet, so there is nothing to dismiss.
                AppUtils.showSignUpError(getActivity());
            }

            @Override
            public final void onError(FacebookException error) {
                AppUtils.showSignUpError(getActivity());
            }
        };
        // register the callback with the button's login manager for the login request code, so a
        // login result with that code reaches the callback above
        loginButton.registerCallback(callbackManager, callback);
    }

    /**
     * Does nothing if called before onViewCreated has found the button.
     */
    public final void setButtonText(String text) {
        if (loginButton != null) {
            loginButton.setText(text);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded; the callback manager passes a login result on to the callback
        // registered in onViewCreated.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(SessionEvent event) {
        // When detached or finishing, the event is dropped and the dialog is left as it is.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A failed event, a missing model or an empty token all fall through to the sign-up error
        // at the end.
        if (event != null && event.isSuccessful()) {
            Session model = event.getModel();
            if (model != null && !TextUtils.isEmpty(model.getToken())) {
                // save new auth token
                app.setAuthToken(model.getToken());

                ((FragmentRegistrationAndLogin) getParentFragment()).finishRegistration();
                // Returning here skips the error shown below.
                return;
            }
        }

        AppUtils.showSignUpError(getActivity());
    }
}

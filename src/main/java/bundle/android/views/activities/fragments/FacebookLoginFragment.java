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

import com.facebook.f;
import com.facebook.internal.ah;
import com.facebook.j;
import com.facebook.login.m;
import com.facebook.login.m$1;
import com.facebook.login.o;
import com.facebook.login.widget.LoginButton;
import com.facebook.q;
import com.publicstuff.pueblo_west_metro_co.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the Facebook login button. A login result with a non-empty token is sent to
 * SessionService.fbLogin, and the SessionEvent reply stores the auth token and finishes
 * registration.
 */
public final class FacebookLoginFragment extends EventBusFragment {
    private f callbackManager;
    private LoginButton loginButton;
    private CustomProgressDialog progressDialog;

    private PublicStuffApplication app;

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        app = (PublicStuffApplication) h().getApplication();

        q.a(h().getApplicationContext());

        // This must stay com.facebook.internal.f, because onViewCreated rejects any other
        // implementation with an exception.
        callbackManager = new com.facebook.internal.f();

        progressDialog = new CustomProgressDialog(h(), a(R.string.loggingIn));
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
        // Only the "email" read permission is requested.
        loginButton.setReadPermissions("email");

        // If you are using in a fragment, call loginButton.setFragment(this);
        loginButton.setFragment(FacebookLoginFragment.this);
        LoginButton button = loginButton;
        f manager = callbackManager;
        j callback = new j() {
            @Override
            public final void a(Object result) {
                o loginResult = (o) result;
                if (loginResult != null && loginResult.a != null) {
                    String token = loginResult.a.d;
                    // Results with an empty token, or arriving when h() is null or finishing, are
                    // dropped without feedback.
                    if (!TextUtils.isEmpty(token) && h() != null && !h().isFinishing()) {
                        // The dialog is shown only if it is not already showing, so repeated
                        // results don't stack it.
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        SessionService.fbLogin(h(), token);
                    }
                }
            }

            @Override
            public final void a() {
                AppUtils.showSignUpError(h());
            }
        };
        // register the callback with the button's login manager for the login request code
        m loginManager = button.getLoginManager();
        // The cast below needs this exact implementation class. Anything else throws.
        if (!(manager instanceof com.facebook.internal.f)) {
            throw new com.facebook.m("Unexpected CallbackManager, please use the provided Factory.");
        }
        com.facebook.internal.f managerImpl = (com.facebook.internal.f) manager;
        int requestCode = com.facebook.internal.f.b_2.Login.a();
        m$1 wrappedCallback = new m$1(loginManager, callback);
        ah.a(wrappedCallback, "callback");
        // Stores the wrapped callback under the login request code, so a login result with that
        // code reaches the callback above.
        managerImpl.a.put(requestCode, wrappedCallback);
    }

    public final void setButtonText(String text) {
        if (loginButton != null) {
            loginButton.setText(text);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is handed on, whatever its request code.
        callbackManager.a(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(SessionEvent event) {
        // Events that arrive after the activity is gone are dropped, and the progress dialog is
        // not dismissed.
        if (h() == null || h().isFinishing()) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Anything other than a successful event with a non-empty token falls through to the
        // sign-up error.
        if (event != null && event.isSuccessful()) {
            Session model = event.getModel();
            if (model != null && !TextUtils.isEmpty(model.getToken())) {
                new StringBuilder("fb login successful, token = ").append(model.getToken());
                // save new auth token
                app.setAuthToken(model.getToken());

                ((FragmentRegistrationAndLogin) D).finishRegistration();
                // Skips the error below once the login has succeeded.
                return;
            }
        }

        AppUtils.showSignUpError(h());
    }
}

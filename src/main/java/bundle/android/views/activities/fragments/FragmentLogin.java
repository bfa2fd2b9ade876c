package bundle.android.views.activities.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.UserEvent;
import bundle.android.network.legacy.services.UserService;
import bundle.android.utils.AppUtils;
import bundle.android.views.activity.base.RegistrationLauncherV3;
import bundle.android.views.dialogs.CustomProgressDialog;
import bundle.android.views.dialogs.CustomScrollDialog;
import bundle.android.views.elements.extendedviews.ForgotPasswordView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.j;

/**
 * Login form with password reset and an optional skip, reporting results through UserEvent.
 */
public final class FragmentLogin extends EventBusFragment implements View.OnClickListener
{
    private ViewHolder views;
    private long lastClickTime;
    CustomProgressDialog progressDialog;
    PublicStuffApplication app;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
		return inflater.inflate(R.layout.v3login, container, false);
	}

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        app = (PublicStuffApplication) h().getApplication();

        views=new ViewHolder(view);
        // Sets the password field's typeface to SANS_SERIF explicitly.
        views.mMyViewEditpassword.setTypeface(Typeface.SANS_SERIF);

        views.mMyViewLinearlogin.setOnClickListener(this);
        AppUtils.hideKeyboard(app,views.mMyViewLinearlogin);

        views.mMyViewTextforgotpwd.setOnClickListener(this);
        boolean isLaunchedFromRequestConfirmation = ((FragmentRegistrationAndLogin) D).isLaunchedFromRequestConfirmation(); // in the normal flow
        // no skip button is offered
        if(isLaunchedFromRequestConfirmation)
        {
            views.mMyViewTextskip.setOnClickListener(this);
            views.mMyViewTextskip.setVisibility(View.VISIBLE);
        }
	}

    @Override
    public final void onClick(final View v) {
        final long now = SystemClock.elapsedRealtime();
        // Taps less than 1000 ms after the previous tap are ignored. lastClickTime is updated even
        // for ignored taps, so taps at 0, 600 and 1200 ms act only on the first.
        if(now-lastClickTime> 1000L) {
            switch (v.getId()) {
                case R.id.my_view_linearlogin:
                    final String emailAddress = views.mMyViewEditemailaddress.getText().toString();
                    final String password = views.mMyViewEditpassword.getText().toString();

                    String errorList = "";

                    // The email check only requires some "@" and some "." anywhere. The password
                    // must be at least 6 characters.
                    if (TextUtils.isEmpty(emailAddress) || !emailAddress.contains("@") || !emailAddress.contains(".")) {
                        errorList += a(R.string.emailErrorMessage);
                    }

                    if (TextUtils.isEmpty(password) || password.length() < 6) {
                        // When both checks fail, the two messages are separated by a blank line.
                        errorList += ((!TextUtils.isEmpty(errorList)) ? "\n\n" : "") + a(R.string.passwordErrorMessage);
                    }

                    if(!TextUtils.isEmpty(errorList))
                        AppUtils.showAlertDialog(h(),a(R.string.errorSignUp),errorList);
                    else
                    {
                        if(h() != null && !h().isFinishing())
                        {
                            // The progress dialog is shown before the request goes out. It is
                            // closed only in onEventMainThread.
                            progressDialog = new CustomProgressDialog(h(),a(R.string.loggingIn));
                            progressDialog.show();
                            UserService.userLogin(app, emailAddress, password);
                        }
                    }
                    break;
                case R.id.my_view_textforgotpwd:
                    if(h() != null && !h().isFinishing())
                    {
                        final ForgotPasswordView forgotPasswordView = new ForgotPasswordView(h());

                        final CustomScrollDialog dialog = new CustomScrollDialog(h(), a(R.string.forgotPassword), i().getString(R.string.btnsubmit), i().getString(R.string.cancel));
                        dialog.setOnButtonClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.alertConfirm: {
                                        // The reset dialog closes before validation, so an invalid
                                        // email shows the error alert without the form.
                                        dialog.dismiss();

                                        final String emailAddress = forgotPasswordView.getEmail();

                                        String errorList = "";

                                        if (TextUtils.isEmpty(emailAddress) || !emailAddress.contains("@") || !emailAddress.contains(".")) {
                                            errorList += a(R.string.emailErrorMessage);
                                        }

                                        if(!TextUtils.isEmpty(errorList))
                                            AppUtils.showAlertDialog(h(),a(R.string.errorSignUp),errorList);
                                        else
                                        {
                                            if(h() != null && !h().isFinishing())
                                            {
                                                progressDialog = new CustomProgressDialog(h(),a(R.string.passReset));
                                                progressDialog.show();
                                                UserService.userPasswordReset(app, emailAddress);
                                            }
                                        }
                                        break;
                                    } case R.id.alertCancel:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });

                        final FrameLayout customView = (FrameLayout) dialog.findViewById(R.id.alertInsideScrollLayout);
                        customView.addView(forgotPasswordView);
                        dialog.findViewById(R.id.alertScrollView).setVisibility(View.VISIBLE);
                        dialog.show();
                    }
                    break;
                case R.id.my_view_textskip:
                    // The skip result is returned only when the hosting activity is a
                    // RegistrationLauncherV3; otherwise the tap does nothing.
                    if(h() instanceof RegistrationLauncherV3 ) /*make sure that the activity is indeed an instance of RegistrationLauncherV3*/
                        ((RegistrationLauncherV3) h()).returnResultToCaller();
                    break;
            }
        }
        lastClickTime = now;
    }


    /**
     * Runs on the main thread. An event arriving while the activity is finishing is dropped
     * entirely and leaves the progress dialog untouched.
     */
    @j(a = ThreadMode.MAIN)
    public final void onEventMainThread(final UserEvent userEvent)
    {
            if (h() != null && !h().isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // Any other status only dismisses the progress dialog.
                if (userEvent.status == UserEvent.UserStatus.USER_LOGIN_SUCCESS)
                    ((FragmentRegistrationAndLogin) D).finishRegistration();
                else if(userEvent.status == UserEvent.UserStatus.USER_LOGIN_FAILED)
                    AppUtils.showSignUpError(h());
                else if(userEvent.status == UserEvent.UserStatus.USER_RESET_PW_SUCCESS)
                    AppUtils.showAlertDialog(h(),null,a(R.string.thankyou));
                else if(userEvent.status == UserEvent.UserStatus.USER_RESET_PW_FAILED)
                    AppUtils.showSignUpError(h());
            }
    }

    static class ViewHolder {
        @BindView
        EditText mMyViewEditemailaddress;

        @BindView
        EditText mMyViewEditpassword;

        @BindView
        LinearLayout mMyViewLinearlogin;

        @BindView
        TextView mMyViewTextforgotpwd;

        @BindView
        TextView mMyViewTextskip;

        ViewHolder(final View view){
            ButterKnife.a(this, view);

        }
    }
}

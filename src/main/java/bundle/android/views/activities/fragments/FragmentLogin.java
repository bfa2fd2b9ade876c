/*
 * Runs the sign-in screen inside a parent FragmentRegistrationAndLogin. onViewCreated binds the
 * views and wires up click handling. onClick checks the email and password locally, shows a
 * progress dialog and starts a login through UserService, or opens a dialog that asks for an email
 * and starts a password reset. Results arrive later as UserEvents on the main thread, where
 * onEventMainThread closes the progress dialog and then tells the parent to finish, shows an error
 * or thanks the user. The optional skip link hands control back to the calling activity.
 */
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FragmentLogin extends EventBusFragment implements View.OnClickListener
{
    private ViewHolder views;
    /**
     * Time of the previous click on any handled view, in elapsedRealtime milliseconds; it starts
     * at 0, so the first click passes.
     */
    private long lastClickTime;
    /**
     * Shared by the login and password-reset requests; whichever dialog is showing is closed when
     * the next UserEvent arrives.
     */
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
        // Application object passed to UserService and used when hiding the keyboard.
        app = (PublicStuffApplication) getActivity().getApplication();

        views=new ViewHolder(view);
        views.mMyViewEditpassword.setTypeface(Typeface.SANS_SERIF);

        views.mMyViewLinearlogin.setOnClickListener(this);
        AppUtils.hideKeyboard(app,views.mMyViewLinearlogin);

        views.mMyViewTextforgotpwd.setOnClickListener(this);
        // The parent fragment must be a FragmentRegistrationAndLogin, or this cast fails; the same
        // parent is told to finish after a successful login.
        boolean isLaunchedFromRequestConfirmation = ((FragmentRegistrationAndLogin) getParentFragment()).isLaunchedFromRequestConfirmation(); // in the normal flow
        // no skip button is offered
        if(isLaunchedFromRequestConfirmation)
        {
            views.mMyViewTextskip.setOnClickListener(this);
            // Only here does the skip link get a listener and become visible; otherwise it keeps
            // whatever visibility the layout gives it and taps on it do nothing.
            views.mMyViewTextskip.setVisibility(View.VISIBLE);
        }
	}

    @Override
    public final void onClick(final View v) {
        final long now = SystemClock.elapsedRealtime();
        // Clicks less than 1000 ms after the previous click are ignored. lastClickTime is updated
        // below even for ignored clicks, so taps at t, t+600 and t+1200 ms after a pause handle
        // only the first, because each later tap falls within 1000 ms of the one before it.
        if(now-lastClickTime> 1000L) {
            switch (v.getId()) {
                case R.id.my_view_linearlogin:
                    final String emailAddress = views.mMyViewEditemailaddress.getText().toString();
                    final String password = views.mMyViewEditpassword.getText().toString();

                    String errorList = "";

                    // An email passes only if it is non-empty and contains both '@' and '.', in
                    // any position or order; "a.b@c" passes.
                    if (TextUtils.isEmpty(emailAddress) || !emailAddress.contains("@") || !emailAddress.contains(".")) {
                        errorList += getString(R.string.emailErrorMessage);
                    }

                    // Passwords need at least 6 characters, so a 5-character password fails.
                    if (TextUtils.isEmpty(password) || password.length() < 6) {
                        // When both messages are present, they are separated by a blank line.
                        errorList += ((!TextUtils.isEmpty(errorList)) ? "\n\n" : "") + getString(R.string.passwordErrorMessage);
                    }

                    if(!TextUtils.isEmpty(errorList))
                        AppUtils.showAlertDialog(getActivity(),getString(R.string.errorSignUp),errorList);
                    else
                    {
                        // No request starts if the activity is gone or finishing; otherwise the
                        // progress dialog stays up until onEventMainThread receives the login
                        // result.
                        if(getActivity() != null && !getActivity().isFinishing())
                        {
                            progressDialog = new CustomProgressDialog(getActivity(),getString(R.string.loggingIn));
                            progressDialog.show();
                            UserService.userLogin(app, emailAddress, password);
                        }
                    }
                    break;
                case R.id.my_view_textforgotpwd:
                    if(getActivity() != null && !getActivity().isFinishing())
                    {
                        final ForgotPasswordView forgotPasswordView = new ForgotPasswordView(getActivity());

                        final CustomScrollDialog dialog = new CustomScrollDialog(getActivity(), getString(R.string.forgotPassword), getResources().getString(R.string.btnsubmit), getResources().getString(R.string.cancel));
                        dialog.setOnButtonClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.alertConfirm: {
                                        // The dialog closes before the email is checked, so an
                                        // invalid email shows the error alert and the user must
                                        // open the forgot-password dialog again.
                                        dialog.dismiss();

                                        final String emailAddress = forgotPasswordView.getEmail();

                                        String errorList = "";

                                        if (TextUtils.isEmpty(emailAddress) || !emailAddress.contains("@") || !emailAddress.contains(".")) {
                                            errorList += getString(R.string.emailErrorMessage);
                                        }

                                        if(!TextUtils.isEmpty(errorList))
                                            AppUtils.showAlertDialog(getActivity(),getString(R.string.errorSignUp),errorList);
                                        else
                                        {
                                            if(getActivity() != null && !getActivity().isFinishing())
                                            {
                                                progressDialog = new CustomProgressDialog(getActivity(),getString(R.string.passReset));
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

                        // The form is placed inside the dialog's frame, and the scroll view
                        // holding it is made visible before the dialog is shown.
                        final FrameLayout customView = (FrameLayout) dialog.findViewById(R.id.alertInsideScrollLayout);
                        customView.addView(forgotPasswordView);
                        dialog.findViewById(R.id.alertScrollView).setVisibility(View.VISIBLE);
                        dialog.show();
                    }
                    break;
                case R.id.my_view_textskip:
                    if(getActivity() instanceof RegistrationLauncherV3 ) /*make sure that the activity is indeed an instance of RegistrationLauncherV3*/
                        ((RegistrationLauncherV3) getActivity()).returnResultToCaller();
                    break;
            }
        }
        lastClickTime = now;
    }


    /**
     * Handles login and password-reset outcomes posted as UserEvents. Nothing happens, not even
     * closing the dialog, if the activity is gone or finishing. Any other status only closes the
     * progress dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(final UserEvent userEvent)
    {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // A successful login hands control to the parent fragment, which must be a
                // FragmentRegistrationAndLogin.
                if (userEvent.status == UserEvent.UserStatus.USER_LOGIN_SUCCESS)
                    ((FragmentRegistrationAndLogin) getParentFragment()).finishRegistration();
                else if(userEvent.status == UserEvent.UserStatus.USER_LOGIN_FAILED)
                    AppUtils.showSignUpError(getActivity());
                else if(userEvent.status == UserEvent.UserStatus.USER_RESET_PW_SUCCESS)
                    AppUtils.showAlertDialog(getActivity(),null,getString(R.string.thankyou));
                else if(userEvent.status == UserEvent.UserStatus.USER_RESET_PW_FAILED)
                    AppUtils.showSignUpError(getActivity());
            }
    }

    /**
     * Holds the five views of the login layout, found by id when the holder is constructed.
     */
    static class ViewHolder {
        @BindView(R.id.my_view_editemailaddress)
        EditText mMyViewEditemailaddress;

        @BindView(R.id.my_view_editpassword)
        EditText mMyViewEditpassword;

        @BindView(R.id.my_view_linearlogin)
        LinearLayout mMyViewLinearlogin;

        @BindView(R.id.my_view_textforgotpwd)
        TextView mMyViewTextforgotpwd;

        @BindView(R.id.my_view_textskip)
        TextView mMyViewTextskip;

        ViewHolder(final View view){
            ButterKnife.bind(this, view);

        }
    }
}

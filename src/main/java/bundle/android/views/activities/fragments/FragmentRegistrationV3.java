/*
 * Runs the sign-up form that lives inside FragmentRegistrationAndLogin. Clicks are debounced, and
 * then one of three things happens: the three inputs are validated and a registration request
 * starts behind a progress dialog, the parent's container swaps to the login form, or, when the
 * parent allows it, sign-up is skipped by returning to the calling activity. The registration
 * outcome comes back as a UserEvent on the main thread; the handler closes the dialog and passes
 * success to the parent's finishRegistration. The parent is cast to FragmentRegistrationAndLogin
 * without any check.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.UserEvent;
import bundle.android.network.legacy.services.UserService;
import bundle.android.utils.AppUtils;
import bundle.android.views.activity.base.RegistrationLauncherV3;
import bundle.android.views.dialogs.CustomProgressDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FragmentRegistrationV3 extends EventBusFragment implements View.OnClickListener {

	/**
	 * Shown while a registration request is pending and dismissed by the UserEvent handler.
	 */
	private CustomProgressDialog progressDialog;
	/**
	 * Elapsed realtime of the most recent click, used to drop clicks that come within one second
	 * of it.
	 */
	private long lastClickTime;
	private PublicStuffApplication application;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.v3registration, container, false);
	}

	/**
	 * Holds the form views, which ButterKnife fills from the view passed to the constructor.
	 */
	static class ViewHolder {
		@BindView(R.id.my_view_editusername)
		EditText mMyViewEditusername;
		@BindView(R.id.my_view_editemail)
		EditText mMyViewEditemail;
		@BindView(R.id.my_view_editpassword)
		EditText mMyViewEditpassword;
		@BindView(R.id.registerButton)
		LinearLayout mRegisterButton;
		@BindView(R.id.my_view_textaccountexists)
		TextView mMyViewTextaccountexists;
		@BindView(R.id.my_view_textskip)
		TextView mMyViewTextskip;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	private ViewHolder viewHolder;

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.application = (PublicStuffApplication) getActivity().getApplication();

		this.viewHolder = new ViewHolder(view);

		this.viewHolder.mMyViewEditpassword.setTypeface(Typeface.SANS_SERIF);
		this.viewHolder.mRegisterButton.setOnClickListener(this);
		AppUtils.applyButtonColor(this.application, this.viewHolder.mRegisterButton);
		this.viewHolder.mMyViewTextaccountexists.setOnClickListener(this);

		// The skip link stays hidden and has no listener unless the parent reports it was launched
		// from request confirmation with anonymous use allowed.
		if (((FragmentRegistrationAndLogin) getParentFragment()).isLaunchedFromRequestConfirmation()) {
			this.viewHolder.mMyViewTextskip.setOnClickListener(this);
			this.viewHolder.mMyViewTextskip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(final View view) {
		// elapsedRealtime is monotonic, so wall-clock changes do not affect the one-second window.
		// lastClickTime is overwritten on every click, including dropped ones. For example, clicks
		// at t, t+1500 and t+2100 ms run, run, and are dropped, because the last gap is only 600
		// ms.
		final long actualTime = SystemClock.elapsedRealtime();
		if (actualTime - this.lastClickTime > 1000) {
			switch (view.getId()) {
				case R.id.my_view_textskip:
					if (getActivity() instanceof RegistrationLauncherV3) {
						((RegistrationLauncherV3) getActivity()).returnResultToCaller();
					}
					break;
				case R.id.registerButton:
					String username = this.viewHolder.mMyViewEditusername.getText().toString();
					String email = this.viewHolder.mMyViewEditemail.getText().toString();
					String password = this.viewHolder.mMyViewEditpassword.getText().toString();

					// Errors collect into one message, and each later error is preceded by a blank
					// line only when text is already there. For example, a bad username plus a bad
					// password gives two messages separated by one blank line.
					String errorMessage = "";

					// TextUtils.isEmpty also treats null as empty. A username needs at least 4
					// characters.
					if (TextUtils.isEmpty(username) || username.length() < 4) {
						// username doesn't exist or is < 4 chars
						errorMessage = errorMessage + getString(R.string.usernameErrorMessage);
					}

					// The email passes if it contains both an '@' and a '.' anywhere in the
					// string.
					if (TextUtils.isEmpty(email) || !email.contains("@") || !email.contains(".")) {
						// missing or invalid email
						errorMessage = errorMessage + (TextUtils.isEmpty(errorMessage) ? "" : "\n\n");
						errorMessage = errorMessage + getString(R.string.emailErrorMessage);
					}

					// A password needs at least 6 characters.
					if (TextUtils.isEmpty(password) || password.length() < 6) {
						// missing or short password
						errorMessage = errorMessage + (TextUtils.isEmpty(errorMessage) ? "" : "\n\n");
						errorMessage = errorMessage + getString(R.string.passwordErrorMessage);
					}

					if (!TextUtils.isEmpty(errorMessage)) {
						AppUtils.showAlertDialog(getActivity(), getString(R.string.errorSignUp), errorMessage);
					} else {
						// register user
						if (getActivity() != null && !getActivity().isFinishing()) {
							// The dialog is created before the request so the UserEvent handler
							// has something to dismiss. The result arrives through the event bus,
							// not as a return value.
							this.progressDialog = new CustomProgressDialog(getActivity(), getString(R.string.creatingAccount));
							this.progressDialog.show();
							UserService.userRegister(this.application, username, email, password);
						}
					}
					break;
				case R.id.my_view_textaccountexists:
					// The login form replaces this fragment in the parent's container, and the
					// transaction goes on the parent's child back stack, so the parent's
					// BackToRegistrationEvent handler can pop it and bring this form back.
					FragmentRegistrationAndLogin parent = (FragmentRegistrationAndLogin) getParentFragment();
					if (parent.loginFragment == null) {
						parent.loginFragment = new FragmentLogin();
					}
					parent.getChildFragmentManager().beginTransaction()
							.setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out, R.anim.abc_fade_in,
									R.anim.abc_slide_out_bottom)
							.replace(R.id.registration_login_fragment_layout, parent.loginFragment)
							.addToBackStack(null)
							.commit();
					// These three parent changes are the ones the parent's BackToRegistrationEvent
					// handler reverses.
					parent.mCreateAccountDesc.setVisibility(View.GONE);
					if (parent.facebookFragment != null) {
						parent.facebookFragment.setButtonText(parent.getString(R.string.loginFacebook));
					}
					parent.loginShown = true;
					break;
			}
		}
		this.lastClickTime = actualTime;
	}

	/**
	 * Delivered on the main thread because it touches the dialog and the activity. The dialog is
	 * dismissed for any status, but only the register success and register failure statuses lead
	 * to further action; other statuses are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final UserEvent userEvent) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}

			if (userEvent.status == UserEvent.UserStatus.USER_REGISTER_SUCCESS) {
				((FragmentRegistrationAndLogin) getParentFragment()).finishRegistration();
			} else if (userEvent.status == UserEvent.UserStatus.USER_REGISTER_FAILED) {
				AppUtils.showSignUpError(getActivity());
			}
		}
	}
}

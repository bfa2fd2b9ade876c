/*
 * Shows the signed-in user's profile fields, timezone and push and email notification switches,
 * and offers password change, city and interests screens and sign-out. onCreate either fills the
 * form at once from the shared Model or hides it and requests the profile, filling it when the
 * matching UserEvent arrives. Edits only raise the userEdited flag; nothing is sent until back is
 * pressed, when onBackPressed validates, copies the views into Model and saveSettings sends Model
 * through UserService. Server replies come back as UserEvents on the main thread, which close the
 * shared progress dialog and report the outcome.
 */
package bundle.android.views.activity.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bundle.android.model.events.UserEvent;
import bundle.android.model.vo.Model;
import bundle.android.model.vo.RequestDraftVO;
import bundle.android.model.vo.UserNotificationsVO;
import bundle.android.model.vo.UserVO;
import bundle.android.network.legacy.services.RegisterDeviceService;
import bundle.android.network.legacy.services.UserService;
import bundle.android.service.CityServiceV3;
import bundle.android.utils.AppUtils;
import bundle.android.views.dialogs.CustomAlertDialog;
import bundle.android.views.dialogs.CustomProgressDialog;
import bundle.android.views.dialogs.CustomScrollDialog;
import bundle.android.views.elements.extendedviews.ChangePasswordView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives User option to change his/her profile settings.
 */
public class SettingsActivityV3 extends BaseActivity {

    /**
     * Bound once in onCreate; every method reaches the form's views through this holder.
     */
    private ViewHolder viewHolder;
    /**
     * Dirty flag read by onBackPressed to choose between saving and simply finishing. Text
     * watchers, switch listeners and a missing stored timezone set it, and nothing here resets it.
     */
    private boolean userEdited = false;
    /**
     * Shared by the profile load, the settings save and the password update; each replaces it with
     * a new dialog, and onEventMainThread dismisses whichever one is current when any UserEvent
     * arrives.
     */
    CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the ViewHolder is built, because binding looks the
        // annotated views up in the decor view.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.v3settings);
        viewHolder = new ViewHolder(this.getWindow().getDecorView());
        getSupportActionBar().setTitle(getString(R.string.action_settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Built up front so the profile-load branch below can show it; saves and password changes
        // build their own.
        progressDialog = new CustomProgressDialog(context, getString(R.string.loadingDialog));
        // Without a loaded profile the form stays invisible while the profile is requested. It is
        // filled and shown only when USER_PROFILE_SUCCESS arrives in onEventMainThread, which also
        // dismisses this progress dialog.
        if (!Model.gotProfile) {
            viewHolder.mUserSettings.setVisibility(View.INVISIBLE);
            progressDialog.show();
            UserService.getUserView(app);
        } else {
            populateFields();
        }
    }

    /**
     * Fills the form from Model.userInfo and the two notification settings objects, and wires
     * every listener. It expects Model.gotProfile to be true, so it is only called once the
     * profile is loaded.
     */
    private void populateFields() {
        viewHolder.mTitleProfileInfo.setTextColor(Color.parseColor(app.getPrimaryColor()));
        viewHolder.mTitleInterestsNotif.setTextColor(Color.parseColor(app.getPrimaryColor()));
        viewHolder.mTitleMobileNotif.setTextColor(Color.parseColor(app.getPrimaryColor()));
        viewHolder.mTitleEmailNotif.setTextColor(Color.parseColor(app.getPrimaryColor()));

        // Empty or null values leave the field as the layout defines it instead of writing an
        // empty string.
        if (!TextUtils.isEmpty(Model.userInfo.getUserName())) {
            viewHolder.mMyViewEdituname.setText(Model.userInfo.getUserName());
        }
        // Each watcher is added after its setText, so filling the form from Model does not count
        // as a user edit.
        viewHolder.mMyViewEdituname.addTextChangedListener(new ChangeWatcher());
        if (!TextUtils.isEmpty(Model.userInfo.getFirstName())) {
            viewHolder.mMyViewEditfname.setText(Model.userInfo.getFirstName());
        }
        viewHolder.mMyViewEditfname.addTextChangedListener(new ChangeWatcher());
        if (!TextUtils.isEmpty(Model.userInfo.getLastName())) {
            viewHolder.mMyViewEditlname.setText(Model.userInfo.getLastName());
        }
        viewHolder.mMyViewEditlname.addTextChangedListener(new ChangeWatcher());
        if (!TextUtils.isEmpty(Model.userInfo.getEmail())) {
            viewHolder.mMyViewEditemail.setText(Model.userInfo.getEmail());
        }
        viewHolder.mMyViewEditemail.addTextChangedListener(new ChangeWatcher());
        if (!TextUtils.isEmpty(Model.userInfo.getPhone())) {
            viewHolder.mMyViewEditphone.setText(Model.userInfo.getPhone());
        }
        viewHolder.mMyViewEditphone.addTextChangedListener(new ChangeWatcher());
        // A stored timezone is shown as is. Otherwise the device's default zone ID is shown and
        // the form is marked edited, so pressing back saves that zone even if the user touches
        // nothing else.
        if (!TextUtils.isEmpty(Model.userInfo.getTimezone())) {
            viewHolder.mMyViewTimezone.setText(Model.userInfo.getTimezone());

        } else {
            viewHolder.mMyViewTimezone.setText(TimeZone.getDefault().getID());
            userEdited = true;
        }
        viewHolder.mMyViewTimezone.addTextChangedListener(new ChangeWatcher());

        // The dropdown lists every ID known to the Java TimeZone database, so a picked value is
        // always a valid zone ID.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, TimeZone.getAvailableIDs());
        viewHolder.mMyViewTimezone.setAdapter(adapter);
        // With no key listener the field cannot be typed into; the timezone can only be changed by
        // choosing from the dropdown.
        viewHolder.mMyViewTimezone.setKeyListener(null);
        viewHolder.mMyViewTimezone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the full list on finger-up, since without typing the auto-complete would
                // never show suggestions on its own.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    ((AutoCompleteTextView) v).showDropDown();
                }
                // Returning false lets the view also handle the touch normally, such as taking
                // focus.
                return false;
            }
        });
        viewHolder.mMyViewChangePw.setOnClickListener(SettingsActivityV3.this);

        // When the app does not allow a city change, the row and its divider line are both removed
        // from the layout.
        if (app.canChangeCity()) {
            viewHolder.mMyViewChangeCityLayout.setOnClickListener(this);
            viewHolder.mMyViewChangeCity.setText(getString(R.string.municipality, app.getCityName()));
        } else {
            viewHolder.mMyViewChangeCityLayout.setVisibility(View.GONE);
            viewHolder.mMyViewChangeCityStroke.setVisibility(View.GONE);

        }

        // Without interests, the section title, the row and its divider are all hidden.
        if (app.hasInterests()) {
            viewHolder.mMyViewInterestsLayout.setOnClickListener(this);
            viewHolder.mMyViewInterests.setText(getString(R.string.interests));
        } else {
            viewHolder.mTitleInterestsNotif.setVisibility(View.GONE);
            viewHolder.mMyViewInterestsLayout.setVisibility(View.GONE);
            viewHolder.mMyViewInterestsStroke.setVisibility(View.GONE);
        }
        // The same three-switch rules are applied once for push notifications and once for email.
        setupNotificationSwitches(Model.userPushSettings,
                viewHolder.mMyViewSwitchmoballnotif, viewHolder.mMyViewSwitchmobclosurenotif,
                viewHolder.mMyViewSwitchcommentnotif);
        setupNotificationSwitches(Model.userEmailSettings,
                viewHolder.mMyViewSwitchemailallnotif, viewHolder.mMyViewSwitchemailclosurenotif,
                viewHolder.mMyViewSwitchemailcommentnotif);

        viewHolder.mLogOut.setOnClickListener(SettingsActivityV3.this);
    }

    /**
     * Sets three switches from one settings object and keeps the rule that "only closed" is
     * unchecked and disabled while "all changes" is on. For example, stored all=true and
     * onlyCompleted=true shows all on, only-closed off and greyed out.
     */
    private void setupNotificationSwitches(final UserNotificationsVO settings,
                                           final SwitchCompat allChangesSwitch,
                                           final SwitchCompat onlyClosedSwitch,
                                           final SwitchCompat commentsSwitch) {
        if (settings.getRequestsAllChanges()) {
            allChangesSwitch.setChecked(true);
            onlyClosedSwitch.setChecked(false);
            onlyClosedSwitch.setEnabled(false);
        } else {
            allChangesSwitch.setChecked(false);
        }
        // Turning "all changes" on clears and disables "only closed"; turning it off re-enables it
        // but leaves it unchecked. Clearing "only closed" here also fires that switch's own
        // listener, which only sets the same flag.
        allChangesSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        userEdited = true;
                        if (isChecked) {
                            onlyClosedSwitch.setChecked(false);
                            onlyClosedSwitch.setEnabled(false);
                        } else {
                            onlyClosedSwitch.setEnabled(true);
                        }

                    }
                });
        // Each switch gets its stored value before its listener is set, so the initial state does
        // not mark the form edited. "Only closed" stays unchecked while "all changes" is on.
        onlyClosedSwitch.setChecked(!settings.getRequestsAllChanges() && settings.getRequestsOnlyCompleted());
        onlyClosedSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        userEdited = true;
                    }
                });

        // The comments switch is independent of the other two and mirrors the stored value
        // directly.
        commentsSwitch.setChecked(settings.getRequestsComments());
        commentsSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        userEdited = true;
                    }
                });
    }

    /**
     * Signs the user out: clears the Facebook login, the stored token and user data, and every
     * per-user list and object in Model, then starts CityServiceV3 and returns to
     * BaseFragmentActivity, finishing this screen.
     */
    final void logOut() {
        // The SDK is initialised before LoginManager is used, as the Facebook SDK expects.
        FacebookSdk.sdkInitialize(getApplicationContext());

        if (LoginManager.getInstance() != null) {
            LoginManager.getInstance().logOut();
        }

        app.setUserToken("");
        app.clearUserData();

        Model.userRequestsList.clear();
        Model.commentedRequestsList.clear();
        Model.followedRequestsList.clear();
        // Resetting gotProfile makes the next visit to this screen fetch the profile again instead
        // of filling the form from emptied Model objects.
        Model.gotProfile = false;

        // Fresh objects replace the old ones, so later readers get default values rather than
        // null.
        Model.userInfo = new UserVO();
        Model.userPushSettings = new UserNotificationsVO();
        Model.userEmailSettings = new UserNotificationsVO();
        Model.requestTypes.clear();
        Model.widgets.clear();

        String deviceToken = app.getDeviceToken();
        // The device token is passed for both token arguments when re-registering the device
        // without a user.
        RegisterDeviceService.registerDevice(app, deviceToken, deviceToken);

        Intent service = new Intent(this, CityServiceV3.class);
        startService(service);

        Intent regularIntent = new Intent(SettingsActivityV3.this, BaseFragmentActivity.class);
        // CLEAR_TOP removes activities stacked above an existing BaseFragmentActivity, and
        // REORDER_TO_FRONT brings an existing instance forward.
        regularIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        SettingsActivityV3.this.startActivity(regularIntent);
        SettingsActivityV3.this.finish();
    }

    /**
     * Sends the profile and notification settings held in Model, not in the views, so callers must
     * copy the form into Model first; onBackPressed does that. A retry after a failed save
     * therefore resends the same Model values.
     */
    private void saveSettings() {
        // Skipped while the activity is closing, when showing a dialog on it would fail.
        if (this.isFinishing()) {
            return;
        }
        progressDialog = new CustomProgressDialog(SettingsActivityV3.this, getString(R.string.savingSettings));
        progressDialog.show();

        try {
            // emailSettings
            JSONObject emailSettings = new JSONObject();
            emailSettings.put("requests_all_changes", Model.userEmailSettings.getRequestsAllChanges());
            emailSettings.put("requests_only_completed", Model.userEmailSettings.getRequestsOnlyCompleted());
            emailSettings.put("requests_comments", Model.userEmailSettings.getRequestsComments());
            // pushSettings
            JSONObject pushSettings = new JSONObject();
            pushSettings.put("requests_all_changes", Model.userPushSettings.getRequestsAllChanges());
            pushSettings.put("requests_only_completed", Model.userPushSettings.getRequestsOnlyCompleted());
            pushSettings.put("requests_comments", Model.userPushSettings.getRequestsComments());
            // all notification settings
            JSONObject notificationSettings = new JSONObject();
            // The body nests the two channels as {"emailSettings":{...},"pushSettings":{...}},
            // each with requests_all_changes, requests_only_completed and requests_comments, and
            // is sent as one string.
            notificationSettings.put("emailSettings", emailSettings);
            notificationSettings.put("pushSettings", pushSettings);

            // The reply arrives later as USER_UPDATE_SUCCESS or USER_UPDATE_FAILED in
            // onEventMainThread, which closes the dialog shown above.
            UserService.userUpdate(app,
                    Model.userInfo.getUserName(),
                    Model.userInfo.getFirstName(),
                    Model.userInfo.getLastName(),
                    Model.userInfo.getEmail(),
                    Model.userInfo.getPhone(),
                    Model.userInfo.getTimezone(),
                    notificationSettings.toString()
            );

        } catch (JSONException e) {
            // Not thrown here: every key is a non-null literal.
        }
    }

    @Override
    public void onClicked(View v) {
        // Handles the rows that populateFields registered with this activity as click listener:
        // password, city, interests and log out.
        switch (v.getId()) {
            case R.id.my_view_change_pw:
                // The password form is put inside a scroll dialog; its confirm button validates
                // the three fields before any network call is made.
                ChangePasswordView passwordView = new ChangePasswordView(this);
                final CustomScrollDialog passwordDialog = new CustomScrollDialog(context,
                        getString(R.string.changepassword), getString(R.string.btnsubmit),
                        getString(R.string.cancel));
                passwordDialog.setOnButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.alertConfirm:
                                passwordDialog.dismiss();

                                // Get input data
                                String previousPassword = passwordView.getOldPassword();
                                String newPassword = passwordView.getNewPassword();
                                String newPasswordConfirmation = passwordView.getNewPasswordConfirmation();

                                // Check for errors
                                String errors = "";
                                // Errors are collected and joined with blank lines. For example,
                                // an empty old password, new "abc" and confirmation "abd" gives
                                // the match, length and old-password messages, three paragraphs in
                                // that order.
                                if (!newPasswordConfirmation.equals(newPassword)) {
                                    errors += getString(R.string.passwordMatch);
                                }
                                // New passwords shorter than 6 characters are rejected; exactly 6
                                // passes.
                                if (newPassword.length() < 6) {
                                    errors += ((!TextUtils.isEmpty(errors)) ? "\n\n" : "") +
                                            getString(R.string.passwordErrorMessage);
                                }
                                if (TextUtils.isEmpty(previousPassword)) {
                                    errors += ((!TextUtils.isEmpty(errors)) ? "\n\n" : "") +
                                            getString(R.string.passwordSecurity);
                                }

                                // Any error only shows an alert; the dialog is already dismissed,
                                // so the user must open it again to retry.
                                if (!TextUtils.isEmpty(errors)) {
                                    // Show error
                                    AppUtils.showAlertDialog(SettingsActivityV3.this,
                                            getString(R.string.ErrorPastTense), errors);
                                } else {
                                    // Make web call
                                    if (SettingsActivityV3.this.isFinishing()) {
                                        // Nothing is sent while the activity is finishing, since
                                        // the progress dialog could not be shown on it.
                                        return;
                                    }
                                    progressDialog = new CustomProgressDialog(SettingsActivityV3.this, getString(R.string.savingSettings));
                                    progressDialog.show();
                                    // The reply arrives as USER_UPDATE_PW_SUCCESS or
                                    // USER_UPDATE_PW_FAILED in onEventMainThread.
                                    UserService.userPasswordUpdate(app, previousPassword, newPassword, newPasswordConfirmation);
                                }
                                break;
                            case R.id.alertCancel:
                                passwordDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                ((FrameLayout) passwordDialog.findViewById(R.id.alertInsideScrollLayout)).addView(passwordView);
                passwordDialog.findViewById(R.id.alertScrollView).setVisibility(View.VISIBLE);
                passwordDialog.show();
                break;
            case R.id.my_view_change_city_layout:
                Intent cityIntent = new Intent(SettingsActivityV3.this, CitiesListActivity.class);
                SettingsActivityV3.this.startActivity(cityIntent);
                break;
            case R.id.my_view_interests_layout:
                Intent ionInterestsIntent = new Intent(SettingsActivityV3.this, IONActivity.class);
                SettingsActivityV3.this.startActivity(ionInterestsIntent);
                break;
            case R.id.logOut:
                // Saved request drafts get a warning before sign-out; with none, or a null list,
                // sign-out happens at once.
                List<RequestDraftVO> savedRequestDrafts = app.getRequestDrafts();
                if (savedRequestDrafts != null && !savedRequestDrafts.isEmpty()) {
                    final CustomAlertDialog alertDialog = new CustomAlertDialog(this,
                            getString(R.string.logOut), getString(R.string.logOutWarning),
                            getString(R.string.logOut), getString(R.string.cancel));
                    alertDialog.setOnButtonClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                // With no break, confirm falls through to the dismiss below, so
                                // the dialog is closed after logOut runs.
                                case R.id.alertConfirm:
                                    logOut();
                                case R.id.alertCancel:
                                    alertDialog.dismiss();
                                    break;
                            }
                        }
                    });
                    alertDialog.show();
                } else {
                    logOut();
                }
                break;
            default:
                break;
        }
    }

    /**
     * EventBus calls this on the main thread, so views can be touched directly.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UserEvent event) {
        // Replies that arrive after the screen started closing are ignored.
        if (this.isFinishing()) {
            return;
        }
        // Whatever the status, the current progress dialog is closed first; statuses not handled
        // below only do this.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (event.status == UserEvent.UserStatus.USER_PROFILE_SUCCESS) {
            // The form hidden in onCreate is revealed here, and populateFields fills it.
            viewHolder.mUserSettings.setVisibility(View.VISIBLE);
            populateFields();

        } else if (event.status == UserEvent.UserStatus.USER_UPDATE_SUCCESS) {
            // Notify the user that the saving was successful.
            final CustomAlertDialog alertDialog = new CustomAlertDialog(this,
                    getString(R.string.thankyou), getString(R.string.settingsSaved),
                    getString(R.string.OkButton), null);
            alertDialog.setOnButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.alertConfirm:
                            // The profile is fetched again so Model holds the server's copy, then
                            // the screen closes on OK.
                            UserService.getUserView(app);
                            alertDialog.dismiss();
                            finish();
                            break;
                    }
                }
            });
            alertDialog.show();

        } else if (event.status == UserEvent.UserStatus.USER_UPDATE_FAILED) {
            // Retry saving
            AppUtils.showRetryDialog(this, null,
                    new Runnable() {
                        public void run() {
                            // Retry resends the Model values already written by onBackPressed.
                            saveSettings();
                        }
                    },
                    new Runnable() {
                        public void run() {
                            // Declining the retry closes the screen; the edited values stay in
                            // Model.
                            finish();
                        }
                    });

        } else if (event.status == UserEvent.UserStatus.USER_UPDATE_PW_SUCCESS) {
            // Notify the user that the saving was successful.
            AppUtils.showAlertDialog(this, getString(R.string.thankyou),
                    getString(R.string.passwordUpdated));

        } else if (event.status == UserEvent.UserStatus.USER_UPDATE_PW_FAILED) {
            // Notify the user that the old password was wrong.
            AppUtils.showAlertDialog(this, getString(R.string.ErrorPastTense), getString(R.string.oldpasswordbad));
        }
    }

    /**
     * With edits, back validates and saves instead of leaving; the screen then closes only after
     * the save-success dialog, or when a retry is declined. Without edits it simply finishes.
     */
    @Override
    public void onBackPressed() {
        // Handle going back with unsaved data
        if (userEdited) {
            // Validate the required fields first
            String errors = "";
            // Only user name and email are required. With both empty the message is the user-name
            // warning, a blank line, then the email warning, and the screen stays open.
            if (TextUtils.isEmpty(viewHolder.mMyViewEdituname.getText().toString())) {
                errors += getString(R.string.usernameWarning);

            }
            if (TextUtils.isEmpty(viewHolder.mMyViewEditemail.getText().toString())) {
                errors += (!TextUtils.isEmpty(errors)) ? "\n\n" : "";
                errors += getString(R.string.emailWarning);
            }
            if (!TextUtils.isEmpty(errors)) {
                AppUtils.showAlertDialog(this,
                        getString(R.string.errorRequest), errors);
            } else {
                // Save any updated information
                Model.userInfo.setUserName(viewHolder.mMyViewEdituname.getText().toString());
                // Every field is copied, not just the changed ones, because saveSettings sends the
                // full profile from Model.
                Model.userInfo.setFirstName(viewHolder.mMyViewEditfname.getText().toString());
                Model.userInfo.setLastName(viewHolder.mMyViewEditlname.getText().toString());
                Model.userInfo.setEmail(viewHolder.mMyViewEditemail.getText().toString());
                Model.userInfo.setPhone(viewHolder.mMyViewEditphone.getText().toString());
                Model.userInfo.setTimezone(viewHolder.mMyViewTimezone.getText().toString());

                // Switch states are stored as shown, so the "only closed" value is false whenever
                // "all changes" is on.
                Model.userEmailSettings.setRequestsAllChanges(viewHolder.mMyViewSwitchemailallnotif.isChecked());
                Model.userEmailSettings.setRequestsOnlyCompleted(viewHolder.mMyViewSwitchemailclosurenotif.isChecked());
                Model.userEmailSettings.setRequestsComments(viewHolder.mMyViewSwitchemailcommentnotif.isChecked());

                Model.userPushSettings.setRequestsAllChanges(viewHolder.mMyViewSwitchmoballnotif.isChecked());
                Model.userPushSettings.setRequestsOnlyCompleted(viewHolder.mMyViewSwitchmobclosurenotif.isChecked());
                Model.userPushSettings.setRequestsComments(viewHolder.mMyViewSwitchcommentnotif.isChecked());

                // The actual send happens in saveSettings; its result comes back through
                // onEventMainThread.
                saveSettings();
            }
        } else {
            // Nothing edited, just quit
            finish();
        }
    }

    /**
     * Marks the form edited after any change to a field it watches; it ignores what the text
     * became, so typing and then restoring the original text still counts as an edit.
     */
    private final class ChangeWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            userEdited = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Empty
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty
        }
    }

    /**
     * Static class holder for the view that displays logged in user's profile.
     */
    static class ViewHolder {
        @BindView(R.id.userSettings)
        RelativeLayout mUserSettings;
        @BindView(R.id.title_profile_info)
        TextView mTitleProfileInfo;
        @BindView(R.id.title_interests_notif)
        TextView mTitleInterestsNotif;
        @BindView(R.id.title_mobile_notif)
        TextView mTitleMobileNotif;
        @BindView(R.id.title_email_notif)
        TextView mTitleEmailNotif;
        @BindView(R.id.my_view_edituname)
        EditText mMyViewEdituname;
        @BindView(R.id.my_view_editfname)
        EditText mMyViewEditfname;
        @BindView(R.id.my_view_editlname)
        EditText mMyViewEditlname;
        @BindView(R.id.my_view_editemail)
        EditText mMyViewEditemail;
        @BindView(R.id.my_view_editphone)
        EditText mMyViewEditphone;
        @BindView(R.id.my_view_timezone)
        AutoCompleteTextView mMyViewTimezone;
        @BindView(R.id.my_view_change_pw)
        LinearLayout mMyViewChangePw;
        @BindView(R.id.my_view_change_city_layout)
        LinearLayout mMyViewChangeCityLayout;
        @BindView(R.id.my_view_change_city)
        TextView mMyViewChangeCity;
        @BindView(R.id.my_view_change_city_stroke)
        View mMyViewChangeCityStroke;
        @BindView(R.id.my_view_interests_layout)
        LinearLayout mMyViewInterestsLayout;
        @BindView(R.id.my_view_interests)
        TextView mMyViewInterests;
        @BindView(R.id.my_view_interests_stroke)
        View mMyViewInterestsStroke;
        @BindView(R.id.my_view_switchmoballnotif)
        SwitchCompat mMyViewSwitchmoballnotif;
        @BindView(R.id.my_view_switchmobclosurenotif)
        SwitchCompat mMyViewSwitchmobclosurenotif;
        @BindView(R.id.my_view_switchcommentnotif)
        SwitchCompat mMyViewSwitchcommentnotif;
        @BindView(R.id.my_view_switchemailallnotif)
        SwitchCompat mMyViewSwitchemailallnotif;
        @BindView(R.id.my_view_switchemailclosurenotif)
        SwitchCompat mMyViewSwitchemailclosurenotif;
        @BindView(R.id.my_view_switchemailcommentnotif)
        SwitchCompat mMyViewSwitchemailcommentnotif;
        @BindView(R.id.logOut)
        TextView mLogOut;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}

/*
 * Binds a settings-screen holder to its views: the constructor looks up twenty-five child views of
 * the given root by resource id and stores each in the matching field of
 * SettingsActivityV3.ViewHolder. unbind clears every one of those fields again. The two calls are
 * a pair on one holder: the constructor runs first, and unbind may run only once, because the
 * first call drops the holder reference. That reference is the only state the class keeps.
 */
package bundle.android.views.activity.base;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

/**
 * Fills every ViewHolder field from the root view by resource id. The string argument names the
 * field being bound.
 */
public class SettingsActivityV3$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It is non-null from construction until unbind, which sets it to null
   * and uses that null to detect a second call.
   */
  private SettingsActivityV3.ViewHolder target;

  /**
   * Each lookup fails at once if source has no view with that id or the view is not of the
   * requested class, and the message is built from the quoted field description. A layout change
   * that drops or retypes one of these ids therefore shows up here rather than as a null field
   * later.
   */
  public SettingsActivityV3$ViewHolder_ViewBinding(SettingsActivityV3.ViewHolder target, View source) {
    this.target = target;

    target.mUserSettings = Utils.findRequiredViewAsType(source, R.id.userSettings, "field 'mUserSettings'", RelativeLayout.class);
    target.mTitleProfileInfo = Utils.findRequiredViewAsType(source, R.id.title_profile_info, "field 'mTitleProfileInfo'", TextView.class);
    target.mTitleInterestsNotif = Utils.findRequiredViewAsType(source, R.id.title_interests_notif, "field 'mTitleInterestsNotif'", TextView.class);
    target.mTitleMobileNotif = Utils.findRequiredViewAsType(source, R.id.title_mobile_notif, "field 'mTitleMobileNotif'", TextView.class);
    target.mTitleEmailNotif = Utils.findRequiredViewAsType(source, R.id.title_email_notif, "field 'mTitleEmailNotif'", TextView.class);
    target.mMyViewEdituname = Utils.findRequiredViewAsType(source, R.id.my_view_edituname, "field 'mMyViewEdituname'", EditText.class);
    target.mMyViewEditfname = Utils.findRequiredViewAsType(source, R.id.my_view_editfname, "field 'mMyViewEditfname'", EditText.class);
    target.mMyViewEditlname = Utils.findRequiredViewAsType(source, R.id.my_view_editlname, "field 'mMyViewEditlname'", EditText.class);
    target.mMyViewEditemail = Utils.findRequiredViewAsType(source, R.id.my_view_editemail, "field 'mMyViewEditemail'", EditText.class);
    target.mMyViewEditphone = Utils.findRequiredViewAsType(source, R.id.my_view_editphone, "field 'mMyViewEditphone'", EditText.class);
    target.mMyViewTimezone = Utils.findRequiredViewAsType(source, R.id.my_view_timezone, "field 'mMyViewTimezone'", AutoCompleteTextView.class);
    target.mMyViewChangePw = Utils.findRequiredViewAsType(source, R.id.my_view_change_pw, "field 'mMyViewChangePw'", LinearLayout.class);
    target.mMyViewChangeCityLayout = Utils.findRequiredViewAsType(source, R.id.my_view_change_city_layout, "field 'mMyViewChangeCityLayout'", LinearLayout.class);
    target.mMyViewChangeCity = Utils.findRequiredViewAsType(source, R.id.my_view_change_city, "field 'mMyViewChangeCity'", TextView.class);
    // The two stroke fields use findRequiredView with no type check, so they accept any View
    // subclass.
    target.mMyViewChangeCityStroke = Utils.findRequiredView(source, R.id.my_view_change_city_stroke, "field 'mMyViewChangeCityStroke'");
    target.mMyViewInterestsLayout = Utils.findRequiredViewAsType(source, R.id.my_view_interests_layout, "field 'mMyViewInterestsLayout'", LinearLayout.class);
    target.mMyViewInterests = Utils.findRequiredViewAsType(source, R.id.my_view_interests, "field 'mMyViewInterests'", TextView.class);
    target.mMyViewInterestsStroke = Utils.findRequiredView(source, R.id.my_view_interests_stroke, "field 'mMyViewInterestsStroke'");
    // Six switches, three with mob and three with email in their names, listed in the same order
    // in which unbind clears them.
    target.mMyViewSwitchmoballnotif = Utils.findRequiredViewAsType(source, R.id.my_view_switchmoballnotif, "field 'mMyViewSwitchmoballnotif'", SwitchCompat.class);
    target.mMyViewSwitchmobclosurenotif = Utils.findRequiredViewAsType(source, R.id.my_view_switchmobclosurenotif, "field 'mMyViewSwitchmobclosurenotif'", SwitchCompat.class);
    target.mMyViewSwitchcommentnotif = Utils.findRequiredViewAsType(source, R.id.my_view_switchcommentnotif, "field 'mMyViewSwitchcommentnotif'", SwitchCompat.class);
    target.mMyViewSwitchemailallnotif = Utils.findRequiredViewAsType(source, R.id.my_view_switchemailallnotif, "field 'mMyViewSwitchemailallnotif'", SwitchCompat.class);
    target.mMyViewSwitchemailclosurenotif = Utils.findRequiredViewAsType(source, R.id.my_view_switchemailclosurenotif, "field 'mMyViewSwitchemailclosurenotif'", SwitchCompat.class);
    target.mMyViewSwitchemailcommentnotif = Utils.findRequiredViewAsType(source, R.id.my_view_switchemailcommentnotif, "field 'mMyViewSwitchemailcommentnotif'", SwitchCompat.class);
    target.mLogOut = Utils.findRequiredViewAsType(source, R.id.logOut, "field 'mLogOut'", TextView.class);
  }

  @Override
  public void unbind() {
    // At most one call per binding: the first call reads the holder, clears the reference, then
    // nulls every field; a second call finds the reference null and throws.
    SettingsActivityV3.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above rejects any later call even though the holder
    // object still exists.
    this.target = null;

    // Dropping every view reference lets the view tree be collected while the holder lives on. A
    // field added to the constructor must be added here too, or it keeps its view.
    target.mUserSettings = null;
    target.mTitleProfileInfo = null;
    target.mTitleInterestsNotif = null;
    target.mTitleMobileNotif = null;
    target.mTitleEmailNotif = null;
    target.mMyViewEdituname = null;
    target.mMyViewEditfname = null;
    target.mMyViewEditlname = null;
    target.mMyViewEditemail = null;
    target.mMyViewEditphone = null;
    target.mMyViewTimezone = null;
    target.mMyViewChangePw = null;
    target.mMyViewChangeCityLayout = null;
    target.mMyViewChangeCity = null;
    target.mMyViewChangeCityStroke = null;
    target.mMyViewInterestsLayout = null;
    target.mMyViewInterests = null;
    target.mMyViewInterestsStroke = null;
    target.mMyViewSwitchmoballnotif = null;
    target.mMyViewSwitchmobclosurenotif = null;
    target.mMyViewSwitchcommentnotif = null;
    target.mMyViewSwitchemailallnotif = null;
    target.mMyViewSwitchemailclosurenotif = null;
    target.mMyViewSwitchemailcommentnotif = null;
    target.mLogOut = null;
  }
}

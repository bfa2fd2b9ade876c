/*
 * Wires a FragmentNewRequestCustomFields.ViewHolder to the views of one inflated cell, and later
 * releases them. The constructor looks up each of the twelve views by resource id inside the given
 * source view. It assigns each one to the matching holder field, cast to that field's type. unbind
 * reverses this by nulling the same fields. The holder's own constructor creates this binding
 * through ButterKnife.bind.
 */
package bundle.android.views.activities.fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentNewRequestCustomFields$ViewHolder_ViewBinding implements Unbinder {
  private FragmentNewRequestCustomFields.ViewHolder target;

  /**
   * Every lookup is required. The quoted string names the field in the error raised when its id is
   * missing, so the cell layout must contain all twelve views. mSingleSelectTextStroke stays a
   * plain View, so its lookup takes no type.
   */
  public FragmentNewRequestCustomFields$ViewHolder_ViewBinding(
      FragmentNewRequestCustomFields.ViewHolder target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'mTitleText'", TextView.class);
    target.mTitleTextRequired = Utils.findRequiredViewAsType(source, R.id.titleTextRequired, "field 'mTitleTextRequired'", TextView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'mTitleLayout'", LinearLayout.class);
    target.mEditSelect = Utils.findRequiredViewAsType(source, R.id.editSelect, "field 'mEditSelect'", EditText.class);
    target.mSingleSelectText = Utils.findRequiredViewAsType(source, R.id.singleSelectText, "field 'mSingleSelectText'", TextView.class);
    target.mSingleSelectTextStroke = Utils.findRequiredView(source, R.id.singleSelectTextStroke, "field 'mSingleSelectTextStroke'");
    target.mMultiSelectCaret = Utils.findRequiredViewAsType(source, R.id.multiSelectCaret, "field 'mMultiSelectCaret'", ImageView.class);
    target.mCustomFieldCheckbox = Utils.findRequiredViewAsType(source, R.id.customFieldCheckbox, "field 'mCustomFieldCheckbox'", CheckBox.class);
    target.mCustomFieldSwitch = Utils.findRequiredViewAsType(source, R.id.customFieldSwitch, "field 'mCustomFieldSwitch'", SwitchCompat.class);
    target.mRightElementHolder = Utils.findRequiredViewAsType(source, R.id.rightElementHolder, "field 'mRightElementHolder'", FrameLayout.class);
    target.mMiddleLayout = Utils.findRequiredViewAsType(source, R.id.middleLayout, "field 'mMiddleLayout'", RelativeLayout.class);
    target.mPublicRequestDescription = Utils.findRequiredViewAsType(source, R.id.publicRequestDescription, "field 'mPublicRequestDescription'", TextView.class);
  }

  @Override
  public final void unbind() {
    FragmentNewRequestCustomFields.ViewHolder target = this.target;
    // unbind works only once. target is cleared before the fields are, so a second call fails here
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mTitleTextRequired = null;
    target.mTitleLayout = null;
    target.mEditSelect = null;
    target.mSingleSelectText = null;
    target.mSingleSelectTextStroke = null;
    target.mMultiSelectCaret = null;
    target.mCustomFieldCheckbox = null;
    target.mCustomFieldSwitch = null;
    target.mRightElementHolder = null;
    target.mMiddleLayout = null;
    target.mPublicRequestDescription = null;
  }
}

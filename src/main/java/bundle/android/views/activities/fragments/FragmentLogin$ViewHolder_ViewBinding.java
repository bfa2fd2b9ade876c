/*
 * Connects FragmentLogin.ViewHolder to its five views. The constructor looks up each view by id in
 * the source view and casts it to its field's type, failing if a view is missing or of another
 * type. unbind sets every field back to null and drops the holder, which releases the references
 * to the views.
 */
package bundle.android.views.activities.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentLogin$ViewHolder_ViewBinding implements Unbinder {
  private FragmentLogin.ViewHolder target;

  public FragmentLogin$ViewHolder_ViewBinding(FragmentLogin.ViewHolder target, View source) {
    this.target = target;

    target.mMyViewEditemailaddress = Utils.findRequiredViewAsType(source, R.id.my_view_editemailaddress, "field 'mMyViewEditemailaddress'", EditText.class);
    target.mMyViewEditpassword = Utils.findRequiredViewAsType(source, R.id.my_view_editpassword, "field 'mMyViewEditpassword'", EditText.class);
    target.mMyViewLinearlogin = Utils.findRequiredViewAsType(source, R.id.my_view_linearlogin, "field 'mMyViewLinearlogin'", LinearLayout.class);
    target.mMyViewTextforgotpwd = Utils.findRequiredViewAsType(source, R.id.my_view_textforgotpwd, "field 'mMyViewTextforgotpwd'", TextView.class);
    target.mMyViewTextskip = Utils.findRequiredViewAsType(source, R.id.my_view_textskip, "field 'mMyViewTextskip'", TextView.class);
  }

  @Override
  public final void unbind() {
    FragmentLogin.ViewHolder target = this.target;
    // Unbinding twice throws IllegalStateException, since the holder has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyViewEditemailaddress = null;
    target.mMyViewEditpassword = null;
    target.mMyViewLinearlogin = null;
    target.mMyViewTextforgotpwd = null;
    target.mMyViewTextskip = null;
  }
}

/*
 * Fills the six form views of FragmentRegistrationV3.ViewHolder from the registration layout when
 * the holder calls ButterKnife.bind, and unbind sets them back to null. The three text inputs, the
 * register button container and the two text links must all be present in the layout with the
 * given types, or construction fails.
 */
package bundle.android.views.activities.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentRegistrationV3$ViewHolder_ViewBinding implements Unbinder {
  private FragmentRegistrationV3.ViewHolder target;

  public FragmentRegistrationV3$ViewHolder_ViewBinding(FragmentRegistrationV3.ViewHolder target,
      View source) {
    this.target = target;

    // The view found under each id is checked against the class passed in. For example, the
    // register button must be a LinearLayout and the skip link a TextView, or binding throws with
    // the quoted field name.
    target.mMyViewEditusername = Utils.findRequiredViewAsType(source, R.id.my_view_editusername, "field 'mMyViewEditusername'", EditText.class);
    target.mMyViewEditemail = Utils.findRequiredViewAsType(source, R.id.my_view_editemail, "field 'mMyViewEditemail'", EditText.class);
    target.mMyViewEditpassword = Utils.findRequiredViewAsType(source, R.id.my_view_editpassword, "field 'mMyViewEditpassword'", EditText.class);
    target.mRegisterButton = Utils.findRequiredViewAsType(source, R.id.registerButton, "field 'mRegisterButton'", LinearLayout.class);
    target.mMyViewTextaccountexists = Utils.findRequiredViewAsType(source, R.id.my_view_textaccountexists, "field 'mMyViewTextaccountexists'", TextView.class);
    target.mMyViewTextskip = Utils.findRequiredViewAsType(source, R.id.my_view_textskip, "field 'mMyViewTextskip'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentRegistrationV3.ViewHolder target = this.target;
    // The target reference is dropped before the fields are cleared, so a repeated unbind throws
    // rather than touching the holder a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyViewEditusername = null;
    target.mMyViewEditemail = null;
    target.mMyViewEditpassword = null;
    target.mRegisterButton = null;
    target.mMyViewTextaccountexists = null;
    target.mMyViewTextskip = null;
  }
}

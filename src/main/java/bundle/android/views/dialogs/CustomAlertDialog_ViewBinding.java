/*
 * Connects CustomAlertDialog's five view fields to views found by id under a source View, and
 * clears them again on unbind. Each lookup is required and type-checked. A layout that lacks one
 * of these ids, or holds a different view type there, fails here in the constructor. The target is
 * kept only so it can be cleared later.
 */
package bundle.android.views.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class CustomAlertDialog_ViewBinding implements Unbinder {
  private CustomAlertDialog target;

  public CustomAlertDialog_ViewBinding(CustomAlertDialog target, View source) {
    this.target = target;

    target.mAlertTitle = Utils.findRequiredViewAsType(source, R.id.alertTitle, "field 'mAlertTitle'", TextView.class);
    target.mAlertMessage = Utils.findRequiredViewAsType(source, R.id.alertMessage, "field 'mAlertMessage'", TextView.class);
    target.mAlertCancel = Utils.findRequiredViewAsType(source, R.id.alertCancel, "field 'mAlertCancel'", Button.class);
    target.mAlertConfirm = Utils.findRequiredViewAsType(source, R.id.alertConfirm, "field 'mAlertConfirm'", Button.class);
    target.mAlertButtonsLayout = Utils.findRequiredViewAsType(source, R.id.alertButtonsLayout, "field 'mAlertButtonsLayout'", LinearLayout.class);
  }

  @Override
  public final void unbind() {
    CustomAlertDialog target = this.target;
    // unbind works only once. The target was set to null by the first call, so a second call
    // throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlertTitle = null;
    target.mAlertMessage = null;
    target.mAlertCancel = null;
    target.mAlertConfirm = null;
    target.mAlertButtonsLayout = null;
  }
}

/*
 * Looks up the scroll dialog's title and its two buttons by id under source, and clears the three
 * fields on unbind. Each lookup is required and type-checked. Since these are the same ids
 * CustomAlertDialog uses, both layouts must define alertTitle, alertCancel and alertConfirm.
 */
package bundle.android.views.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class CustomScrollDialog_ViewBinding implements Unbinder {
  private CustomScrollDialog target;

  public CustomScrollDialog_ViewBinding(CustomScrollDialog target, View source) {
    this.target = target;

    target.mAlertTitle = Utils.findRequiredViewAsType(source, R.id.alertTitle, "field 'mAlertTitle'", TextView.class);
    target.mAlertCancel = Utils.findRequiredViewAsType(source, R.id.alertCancel, "field 'mAlertCancel'", Button.class);
    target.mAlertConfirm = Utils.findRequiredViewAsType(source, R.id.alertConfirm, "field 'mAlertConfirm'", Button.class);
  }

  @Override
  public final void unbind() {
    CustomScrollDialog target = this.target;
    // A repeat unbind throws, because the target reference is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlertTitle = null;
    target.mAlertCancel = null;
    target.mAlertConfirm = null;
  }
}

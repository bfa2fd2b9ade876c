/*
 * Sets CustomProgressDialog's title field from the progressDialogTitle view under source. It fails
 * at once if that view is missing or is not a TextView, and it clears the field on unbind.
 */
package bundle.android.views.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class CustomProgressDialog_ViewBinding implements Unbinder {
  private CustomProgressDialog target;

  public CustomProgressDialog_ViewBinding(CustomProgressDialog target, View source) {
    this.target = target;

    target.mProgressDialogTitle = Utils.findRequiredViewAsType(source, R.id.progressDialogTitle, "field 'mProgressDialogTitle'", TextView.class);
  }

  @Override
  public final void unbind() {
    CustomProgressDialog target = this.target;
    // Clearing target first makes unbind single-use, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressDialogTitle = null;
  }
}

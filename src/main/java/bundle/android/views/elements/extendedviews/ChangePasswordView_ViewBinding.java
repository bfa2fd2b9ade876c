/*
 * ButterKnife binder that fills a ChangePasswordView's three EditText fields from a source view
 * and clears them again on unbind.
 */
package bundle.android.views.elements.extendedviews;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class ChangePasswordView_ViewBinding implements Unbinder {
  private ChangePasswordView target;

  public ChangePasswordView_ViewBinding(ChangePasswordView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source or is not an EditText. A layout
    // missing one of the fields therefore fails here rather than later.
    target.mOldPassword = Utils.findRequiredViewAsType(source, R.id.oldPassword, "field 'mOldPassword'", EditText.class);
    target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.newPassword, "field 'mNewPassword'", EditText.class);
    target.mNewPasswordConfirmation = Utils.findRequiredViewAsType(source, R.id.newPasswordConfirmation, "field 'mNewPasswordConfirmation'", EditText.class);
  }

  @Override
  public final void unbind() {
    ChangePasswordView target = this.target;
    // Unbinding twice throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOldPassword = null;
    target.mNewPassword = null;
    target.mNewPasswordConfirmation = null;
  }
}

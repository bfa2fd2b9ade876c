/*
 * ButterKnife binder that assigns ForgotPasswordView's email field from the source view and nulls
 * it on unbind.
 */
package bundle.android.views.elements.extendedviews;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class ForgotPasswordView_ViewBinding implements Unbinder {
  private ForgotPasswordView target;

  public ForgotPasswordView_ViewBinding(ForgotPasswordView target, View source) {
    this.target = target;

    // Fails at once if the layout has no EditText with this id.
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
  }

  @Override
  public final void unbind() {
    ForgotPasswordView target = this.target;
    // A second unbind throws, since the first clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmail = null;
  }
}

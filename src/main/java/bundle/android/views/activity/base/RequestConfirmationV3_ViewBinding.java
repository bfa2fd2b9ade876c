package bundle.android.views.activity.base;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

/**
 * Binds the floating add-photo button and the submit layout onto the activity's public fields.
 */
public class RequestConfirmationV3_ViewBinding implements Unbinder {

  private RequestConfirmationV3 target;

  public RequestConfirmationV3_ViewBinding(RequestConfirmationV3 target, View source) {
    this.target = target;

    target.mFabAddPhoto = Utils.findRequiredViewAsType(source, R.id.fabAddPhoto, "field 'mFabAddPhoto'", FloatingActionButton.class);
    target.mLinearLayoutSubmit = Utils.findRequiredViewAsType(source, R.id.submitButtonLinearLayout, "field 'mLinearLayoutSubmit'", LinearLayout.class);
  }

  @Override
  public final void unbind() {
    RequestConfirmationV3 target = this.target;
    // target is cleared on the first unbind, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFabAddPhoto = null;
    target.mLinearLayoutSubmit = null;
  }
}

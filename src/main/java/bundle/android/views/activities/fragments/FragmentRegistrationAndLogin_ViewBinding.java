/*
 * Binds FragmentRegistrationAndLogin's four view fields by looking up their ids in the inflated
 * layout, and unbind sets them back to null.
 */
package bundle.android.views.activities.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentRegistrationAndLogin_ViewBinding implements Unbinder {
  private FragmentRegistrationAndLogin target;

  public FragmentRegistrationAndLogin_ViewBinding(FragmentRegistrationAndLogin target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has the wrong type, and
    // the quoted field name appears in that error.
    target.mCreateAccountDesc = Utils.findRequiredViewAsType(source, R.id.createAccountDesc, "field 'mCreateAccountDesc'", TextView.class);
    target.mOrStrokeText = Utils.findRequiredViewAsType(source, R.id.or_stroke_text, "field 'mOrStrokeText'", TextView.class);
    target.mOrStroke1 = Utils.findRequiredView(source, R.id.or_stroke_1, "field 'mOrStroke1'");
    target.mOrStroke2 = Utils.findRequiredView(source, R.id.or_stroke_2, "field 'mOrStroke2'");
  }

  @Override
  public void unbind() {
    FragmentRegistrationAndLogin target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCreateAccountDesc = null;
    target.mOrStrokeText = null;
    target.mOrStroke1 = null;
    target.mOrStroke2 = null;
  }
}

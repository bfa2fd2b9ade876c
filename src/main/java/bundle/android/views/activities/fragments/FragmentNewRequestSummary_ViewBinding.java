/*
 * Connects the summary fragment's request-type field, address field and address label to views
 * with the matching ids. The constructor fills all three; unbind nulls them along with the stored
 * target.
 */
package bundle.android.views.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentNewRequestSummary_ViewBinding implements Unbinder {
  private FragmentNewRequestSummary target;

  @UiThread
  public FragmentNewRequestSummary_ViewBinding(FragmentNewRequestSummary target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is of a different type. The quoted field
    // name labels the failure.
    target.requestTypeText = Utils.findRequiredViewAsType(source, R.id.requestTypeText, "field 'requestTypeText'", EditText.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.addressText, "field 'addressText'", EditText.class);
    target.addressTextLabel = Utils.findRequiredViewAsType(source, R.id.addressTextLabel, "field 'addressTextLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentNewRequestSummary target = this.target;
    // Because the target is cleared on the first unbind, calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, touching the views after unbinding fails fast instead of reaching the
    // old layout.
    target.requestTypeText = null;
    target.addressText = null;
    target.addressTextLabel = null;
  }
}

/*
 * Looks up seven views of FilterActivityV3 by id in a root view and assigns them to the activity's
 * fields, then clears those fields again on unbind.
 */
package bundle.android.views.activity.base;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FilterActivityV3_ViewBinding implements Unbinder {
  /**
   * Activity whose fields were set; null once unbind has run.
   */
  private FilterActivityV3 target;

  public FilterActivityV3_ViewBinding(FilterActivityV3 target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the view is missing or has a different
    // type.
    target.mStatusSpinner = Utils.findRequiredViewAsType(source, R.id.statusSpinner, "field 'mStatusSpinner'", Spinner.class);
    target.mFilterSpinner = Utils.findRequiredViewAsType(source, R.id.filterSpinner, "field 'mFilterSpinner'", Spinner.class);
    target.mRequestTypeSpinner = Utils.findRequiredViewAsType(source, R.id.requestTypeSpinner, "field 'mRequestTypeSpinner'", Spinner.class);
    target.mStartDateEditText = Utils.findRequiredViewAsType(source, R.id.startDateEditText, "field 'mStartDateEditText'", EditText.class);
    target.mEndDateEditText = Utils.findRequiredViewAsType(source, R.id.endDateEditText, "field 'mEndDateEditText'", EditText.class);
    target.mReset = Utils.findRequiredViewAsType(source, R.id.reset, "field 'mReset'", TextView.class);
    target.mFilterTitle = Utils.findRequiredViewAsType(source, R.id.filterTitle, "field 'mFilterTitle'", TextView.class);
  }

  @Override
  public final void unbind() {
    FilterActivityV3 target = this.target;
    // A second call throws because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusSpinner = null;
    target.mFilterSpinner = null;
    target.mRequestTypeSpinner = null;
    target.mStartDateEditText = null;
    target.mEndDateEditText = null;
    target.mReset = null;
    target.mFilterTitle = null;
  }
}

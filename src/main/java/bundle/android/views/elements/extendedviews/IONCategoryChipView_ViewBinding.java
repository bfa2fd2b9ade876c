/*
 * ButterKnife binder that fills IONCategoryChipView's layout, text and indicator fields from the
 * source view, then nulls them on unbind.
 */
package bundle.android.views.elements.extendedviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class IONCategoryChipView_ViewBinding implements Unbinder {
  private IONCategoryChipView target;

  public IONCategoryChipView_ViewBinding(IONCategoryChipView target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.chip_layout, "field 'layout'", LinearLayout.class);
    // The label is looked up by the platform id android.R.id.text1, not an app id, so the chip
    // layout must use that id.
    target.text = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'text'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.chip_indicator, "field 'indicator'", ImageView.class);
  }

  @Override
  public final void unbind() {
    IONCategoryChipView target = this.target;
    // Only one unbind is allowed; a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.text = null;
    target.indicator = null;
  }
}

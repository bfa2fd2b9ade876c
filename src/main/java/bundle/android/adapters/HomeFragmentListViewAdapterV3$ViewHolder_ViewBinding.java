/*
 * Binds the seven views of a home widget row to the fields of the adapter's ViewHolder and later
 * clears them. The constructor looks up each view by id in the inflated row and casts it to the
 * field's type. unbind() nulls every field and the stored target, so each binding can be cleared
 * exactly once.
 */
package bundle.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class HomeFragmentListViewAdapterV3$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind() sets this to null, which is how a second call is detected.
   */
  private HomeFragmentListViewAdapterV3.ViewHolder target;

  public HomeFragmentListViewAdapterV3$ViewHolder_ViewBinding(HomeFragmentListViewAdapterV3.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so the layout must contain every id used here. A missing or wrongly
    // typed view fails with an error that names the quoted field.
    target.mButtonImageView = Utils.findRequiredViewAsType(source, R.id.buttonImageView, "field 'mButtonImageView'", ImageView.class);
    target.mButtonText = Utils.findRequiredViewAsType(source, R.id.buttonText, "field 'mButtonText'", TextView.class);
    target.mNewRequestButtonLinearLayout = Utils.findRequiredViewAsType(source, R.id.newRequestButtonLinearLayout, "field 'mNewRequestButtonLinearLayout'", LinearLayout.class);
    target.mWidgetImage = Utils.findRequiredViewAsType(source, R.id.widgetImage, "field 'mWidgetImage'", ImageView.class);
    target.mWidgetText = Utils.findRequiredViewAsType(source, R.id.widgetText, "field 'mWidgetText'", TextView.class);
    target.mWidgetSubText = Utils.findRequiredViewAsType(source, R.id.widgetSubText, "field 'mWidgetSubText'", TextView.class);
    target.mLowerLayout = Utils.findRequiredViewAsType(source, R.id.lowerLayout, "field 'mLowerLayout'", LinearLayout.class);
  }

  @Override
  public final void unbind() {
    HomeFragmentListViewAdapterV3.ViewHolder target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonImageView = null;
    target.mButtonText = null;
    target.mNewRequestButtonLinearLayout = null;
    target.mWidgetImage = null;
    target.mWidgetText = null;
    target.mWidgetSubText = null;
    target.mLowerLayout = null;
  }
}

/*
 * ButterKnife binder that assigns the header's background image, widget image, title and
 * description from the source view and clears all four on unbind.
 */
package bundle.android.views.elements.extendedviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class IONListHeader_ViewBinding implements Unbinder {
  private IONListHeader target;

  public IONListHeader_ViewBinding(IONListHeader target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or names a view of another type. A layout
    // change that drops one of these ids therefore fails at bind time.
    target.clientBgImg = Utils.findRequiredViewAsType(source, R.id.client_bg_image, "field 'clientBgImg'", ImageView.class);
    target.clientWidgetImg = Utils.findRequiredViewAsType(source, R.id.client_widget_image, "field 'clientWidgetImg'", ImageView.class);
    target.clientTitle = Utils.findRequiredViewAsType(source, R.id.client_title, "field 'clientTitle'", TextView.class);
    target.clientDescription = Utils.findRequiredViewAsType(source, R.id.client_description, "field 'clientDescription'", TextView.class);
  }

  @Override
  public final void unbind() {
    IONListHeader target = this.target;
    // Guards against a second unbind: the target is nulled first, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clientBgImg = null;
    target.clientWidgetImg = null;
    target.clientTitle = null;
    target.clientDescription = null;
  }
}

/*
 * Fills the navi, title and description fields of RequestTypeListAdapterV3.ViewHolder from a
 * request-type row by view id, and sets them back to null in unbind. All three lookups run in the
 * constructor and check the view type, so a row layout without one of them fails at once.
 */
package bundle.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class RequestTypeListAdapterV3$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which lets the guard detect a repeat call.
   */
  private RequestTypeListAdapterV3.ViewHolder target;

  public RequestTypeListAdapterV3$ViewHolder_ViewBinding(RequestTypeListAdapterV3.ViewHolder target,
      View source) {
    this.target = target;

    target.mNavi = Utils.findRequiredViewAsType(source, R.id.navi, "field 'mNavi'", ImageView.class);
    target.mRequestTypeTitle = Utils.findRequiredViewAsType(source, R.id.requestTypeTitle, "field 'mRequestTypeTitle'", TextView.class);
    target.mRequestTypeDescription = Utils.findRequiredViewAsType(source, R.id.requestTypeDescription, "field 'mRequestTypeDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    RequestTypeListAdapterV3.ViewHolder target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavi = null;
    target.mRequestTypeTitle = null;
    target.mRequestTypeDescription = null;
  }
}

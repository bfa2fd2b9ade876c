/*
 * Binds the three view fields of NavDrawerListAdapter.ViewHolder to children of a drawer row,
 * looked up by resource id, and clears them again in unbind. The constructor does every lookup at
 * once, so a row layout that lacks one of the ids, or holds a view of another type, fails at bind
 * time rather than later in getView.
 */
package bundle.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class NavDrawerListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null is also what stops a second unbind.
   */
  private NavDrawerListAdapter.ViewHolder target;

  public NavDrawerListAdapter$ViewHolder_ViewBinding(NavDrawerListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.itemLayout, "field 'mItemLayout'", LinearLayout.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NavDrawerListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemLayout = null;
    target.mIcon = null;
    target.mTitle = null;
  }
}

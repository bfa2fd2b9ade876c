/*
 * Binds the five views of FragmentRequestDetailsActivityFeed from the inflated layout into the
 * fragment's fields: the feed container, the two count labels, the AdapterLinearLayout list and
 * the progress image. unbind sets them back to null. Each view must match the type named in its
 * lookup, or binding throws with the quoted field name.
 */
package bundle.android.views.activities.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bundle.android.views.elements.extendedviews.AdapterLinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentRequestDetailsActivityFeed_ViewBinding implements Unbinder {
  private FragmentRequestDetailsActivityFeed target;

  public FragmentRequestDetailsActivityFeed_ViewBinding(
      FragmentRequestDetailsActivityFeed target, View source) {
    this.target = target;

    target.mLayoutCommentsAndStatusUpdates = Utils.findRequiredViewAsType(source, R.id.layoutCommentsAndStatusUpdates, "field 'mLayoutCommentsAndStatusUpdates'", LinearLayout.class);
    target.mNbComments = Utils.findRequiredViewAsType(source, R.id.nbComments, "field 'mNbComments'", TextView.class);
    target.mNbStatusUpdates = Utils.findRequiredViewAsType(source, R.id.nbStatusUpdates, "field 'mNbStatusUpdates'", TextView.class);
    // The list is looked up as AdapterLinearLayout, so the layout must declare that view class
    // under this id.
    target.mActivityFeedListView = Utils.findRequiredViewAsType(source, R.id.activityFeedListView, "field 'mActivityFeedListView'", AdapterLinearLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentRequestDetailsActivityFeed target = this.target;
    // Clearing target first makes a second unbind throw. After unbind the fragment's view fields
    // are null, so code that touches them once the view is destroyed would get null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutCommentsAndStatusUpdates = null;
    target.mNbComments = null;
    target.mNbStatusUpdates = null;
    target.mActivityFeedListView = null;
    target.mProgress = null;
  }
}

/*
 * Generated ButterKnife binding that looks up the proximity fragment's frame layout and endless
 * list by id, checking their types, and nulls both fields on unbind. unbind may be called only
 * once; a second call throws because target is cleared first.
 */
package bundle.android.views.activities.fragments;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.yasevich.endlessrecyclerview.EndlessRecyclerView;
import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentProximityV3_ViewBinding implements Unbinder {
  private FragmentProximityV3 target;

  public FragmentProximityV3_ViewBinding(FragmentProximityV3 target, View source) {
    this.target = target;

    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mMainLayout'", FrameLayout.class);
    // Fails at bind time if the view with this id is missing or is not an EndlessRecyclerView.
    target.mRequestsListView = Utils.findRequiredViewAsType(source, R.id.requestsListView, "field 'mRequestsListView'", EndlessRecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentProximityV3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
    target.mRequestsListView = null;
  }
}

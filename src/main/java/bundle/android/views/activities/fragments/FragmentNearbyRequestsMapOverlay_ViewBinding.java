/*
 * Connects the overlay fragment's RecyclerView field to the view with the matching id in an
 * inflated layout. The constructor fills the field at once; unbind nulls it and drops the stored
 * target.
 */
package bundle.android.views.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentNearbyRequestsMapOverlay_ViewBinding implements Unbinder {
  private FragmentNearbyRequestsMapOverlay target;

  @UiThread
  public FragmentNearbyRequestsMapOverlay_ViewBinding(FragmentNearbyRequestsMapOverlay target,
      View source) {
    this.target = target;

    // The lookup fails if the id is absent or the view is not a RecyclerView; the quoted field
    // name labels that failure.
    target.mapOverlayRecyclerView = Utils.findRequiredViewAsType(source, R.id.mapOverlayRecyclerView, "field 'mapOverlayRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentNearbyRequestsMapOverlay target = this.target;
    // A cleared target means unbind already ran, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapOverlayRecyclerView = null;
  }
}

/*
 * Sets the gallery fragment's two bound fields from the views with matching ids in the inflated
 * layout, and unbind clears them again. unbind also drops the target, so a second unbind throws
 * IllegalStateException instead of clearing twice.
 */
package bundle.android.views.activities.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentNearbyRequestsGallery_ViewBinding implements Unbinder {
  private FragmentNearbyRequestsGallery target;

  public FragmentNearbyRequestsGallery_ViewBinding(FragmentNearbyRequestsGallery target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another class.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mMainLayout'", FrameLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.galleryGridView, "field 'mGridView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentNearbyRequestsGallery target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mMainLayout = null;
    target.mGridView = null;
  }
}

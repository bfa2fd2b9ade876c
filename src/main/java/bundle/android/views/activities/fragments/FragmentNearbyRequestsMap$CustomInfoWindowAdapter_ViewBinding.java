/*
 * Fills the nine view fields of the map's info window adapter from the inflated info window layout
 * and clears them on unbind. The source must be the root of that layout, because every id is
 * looked up under it. A missing view, or one of the wrong class, makes the lookup throw with the
 * field name in the message. After unbind the target reference is null, so calling unbind again
 * throws IllegalStateException.
 */
package bundle.android.views.activities.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentNearbyRequestsMap$CustomInfoWindowAdapter_ViewBinding implements Unbinder {
  private FragmentNearbyRequestsMap.CustomInfoWindowAdapter target;

  public FragmentNearbyRequestsMap$CustomInfoWindowAdapter_ViewBinding(
      FragmentNearbyRequestsMap.CustomInfoWindowAdapter target, View source) {
    this.target = target;

    // The fields are assigned directly from this class, so on the adapter they must stay visible
    // to the package.
    target.mRequestImage = Utils.findRequiredViewAsType(source, R.id.requestImage, "field 'mRequestImage'", ImageView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
    target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.textAddress, "field 'mTextAddress'", TextView.class);
    target.mTextStatus = Utils.findRequiredViewAsType(source, R.id.textStatus, "field 'mTextStatus'", TextView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'mTextTime'", TextView.class);
    target.mImageThumbs = Utils.findRequiredViewAsType(source, R.id.imageThumbs, "field 'mImageThumbs'", ImageView.class);
    target.mTextNumThumbs = Utils.findRequiredViewAsType(source, R.id.textNumThumbs, "field 'mTextNumThumbs'", TextView.class);
    target.mImageComments = Utils.findRequiredViewAsType(source, R.id.imageComments, "field 'mImageComments'", ImageView.class);
    target.mTextNumComments = Utils.findRequiredViewAsType(source, R.id.textNumComments, "field 'mTextNumComments'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentNearbyRequestsMap.CustomInfoWindowAdapter target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRequestImage = null;
    target.mTextTitle = null;
    target.mTextAddress = null;
    target.mTextStatus = null;
    target.mTextTime = null;
    target.mImageThumbs = null;
    target.mTextNumThumbs = null;
    target.mImageComments = null;
    target.mTextNumComments = null;
  }
}

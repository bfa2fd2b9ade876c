/*
 * Connects the photo fragment's two frames and its preview ImageView to views with the matching
 * ids. The constructor fills all three fields; unbind nulls them and the stored target, and a
 * second unbind throws IllegalStateException.
 */
package bundle.android.views.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentNewRequestAddPhoto_ViewBinding implements Unbinder {
  private FragmentNewRequestAddPhoto target;

  @UiThread
  public FragmentNewRequestAddPhoto_ViewBinding(FragmentNewRequestAddPhoto target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing or the view has another type. The quoted field name
    // labels the failure.
    target.mLayoutCamera = Utils.findRequiredViewAsType(source, R.id.mLayoutCamera, "field 'mLayoutCamera'", FrameLayout.class);
    target.mLayoutCameraSelected = Utils.findRequiredViewAsType(source, R.id.mLayoutCameraSelected, "field 'mLayoutCameraSelected'", FrameLayout.class);
    target.mImageViewCameraSelected = Utils.findRequiredViewAsType(source, R.id.mImageViewCameraSelected, "field 'mImageViewCameraSelected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentNewRequestAddPhoto target = this.target;
    // The target is cleared below, so this check turns a repeated unbind into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the views stops the fragment from keeping the old layout alive after unbinding.
    target.mLayoutCamera = null;
    target.mLayoutCameraSelected = null;
    target.mImageViewCameraSelected = null;
  }
}

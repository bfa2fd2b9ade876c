/*
 * Binds FragmentNearbyRequestsMap's mMainLayout field to the RelativeLayout with id mainLayout in
 * the source view. unbind nulls that field and the stored target, so this binding can be undone
 * only once.
 */
package bundle.android.views.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentNearbyRequestsMap_ViewBinding implements Unbinder {
  private FragmentNearbyRequestsMap target;

  @UiThread
  public FragmentNearbyRequestsMap_ViewBinding(FragmentNearbyRequestsMap target, View source) {
    this.target = target;

    // The lookup fails if mainLayout is missing or not a RelativeLayout.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mMainLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentNearbyRequestsMap target = this.target;
    // A repeat unbind finds the target already cleared and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
  }
}

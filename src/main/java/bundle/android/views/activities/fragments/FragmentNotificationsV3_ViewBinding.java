/*
 * Connects the notifications fragment's main layout and list view to the views with ids mainLayout
 * and notificationsListView. The constructor fills both fields; unbind nulls them and the stored
 * target.
 */
package bundle.android.views.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentNotificationsV3_ViewBinding implements Unbinder {
  private FragmentNotificationsV3 target;

  @UiThread
  public FragmentNotificationsV3_ViewBinding(FragmentNotificationsV3 target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing or the view has another type. The quoted field name
    // labels the failure.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mMainLayout'", FrameLayout.class);
    target.mNotificationsListView = Utils.findRequiredViewAsType(source, R.id.notificationsListView, "field 'mNotificationsListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentNotificationsV3 target = this.target;
    // The target is cleared on the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
    target.mNotificationsListView = null;
  }
}

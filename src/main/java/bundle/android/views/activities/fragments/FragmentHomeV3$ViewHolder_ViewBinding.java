/*
 * Binds and unbinds the single list view of FragmentHomeV3.ViewHolder. The constructor finds
 * widgetsListView in the source view as a ParallaxListView and fails if it is missing or of
 * another type; unbind clears the field.
 */
package bundle.android.views.activities.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nirhart.parallaxscroll.views.ParallaxListView;
import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentHomeV3$ViewHolder_ViewBinding implements Unbinder {
  private FragmentHomeV3.ViewHolder target;

  public FragmentHomeV3$ViewHolder_ViewBinding(FragmentHomeV3.ViewHolder target, View source) {
    this.target = target;

    target.mWidgetsListView = Utils.findRequiredViewAsType(source, R.id.widgetsListView, "field 'mWidgetsListView'", ParallaxListView.class);
  }

  @Override
  public final void unbind() {
    FragmentHomeV3.ViewHolder target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWidgetsListView = null;
  }
}

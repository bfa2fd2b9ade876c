/*
 * Generated ButterKnife binding that fills the tab strip and pager fields of RequestListActivityV3
 * from the source view and clears them on unbind.
 */
package bundle.android.views.activity.base;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.publicstuff.pueblo_west_metro_co.R;

public class RequestListActivityV3_ViewBinding implements Unbinder {
  private RequestListActivityV3 target;

  public RequestListActivityV3_ViewBinding(RequestListActivityV3 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type.
    target.mViewPagerTabStrip = Utils.findRequiredViewAsType(source, R.id.view_pager_tab_strip, "field 'mViewPagerTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    RequestListActivityV3 target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPagerTabStrip = null;
    target.mViewPager = null;
  }
}

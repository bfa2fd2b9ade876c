/*
 * Generated ButterKnife binding that fills the six view fields of FragmentProfileV3.ViewHolder
 * from a root view and clears them again on unbind. The constructor does all lookups at once, so
 * the holder is usable as soon as it returns.
 */
package bundle.android.views.activities.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentProfileV3$ViewHolder_ViewBinding implements Unbinder {
  private FragmentProfileV3.ViewHolder target;

  /**
   * Each lookup fails at bind time if the id is absent or the view has another type, and the
   * quoted field name identifies the culprit in that error.
   */
  public FragmentProfileV3$ViewHolder_ViewBinding(FragmentProfileV3.ViewHolder target, View source) {
    this.target = target;

    target.mMyViewUserAvatar = Utils.findRequiredViewAsType(source, R.id.my_view_user_avatar, "field 'mMyViewUserAvatar'", ImageView.class);
    target.mMyViewUsername = Utils.findRequiredViewAsType(source, R.id.my_view_username, "field 'mMyViewUsername'", TextView.class);
    target.mMyViewSettings = Utils.findRequiredViewAsType(source, R.id.my_view_settings, "field 'mMyViewSettings'", TextView.class);
    target.mMyViewPager = Utils.findRequiredViewAsType(source, R.id.my_view_pager, "field 'mMyViewPager'", ViewPager.class);
    target.mMyViewPagerTabStrip = Utils.findRequiredViewAsType(source, R.id.my_view_pager_tab_strip, "field 'mMyViewPagerTabStrip'", PagerSlidingTabStrip.class);
    target.mMyViewProfileLinearLayout = Utils.findRequiredViewAsType(source, R.id.my_view_profile_linear_layout, "field 'mMyViewProfileLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FragmentProfileV3.ViewHolder target = this.target;
    // A second unbind on the same binding throws, because the first call nulls target before
    // clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyViewUserAvatar = null;
    target.mMyViewUsername = null;
    target.mMyViewSettings = null;
    target.mMyViewPager = null;
    target.mMyViewPagerTabStrip = null;
    target.mMyViewProfileLinearLayout = null;
  }
}

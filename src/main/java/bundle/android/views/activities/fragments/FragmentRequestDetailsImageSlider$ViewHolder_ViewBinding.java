/*
 * ButterKnife binder for the image slider's ViewHolder. The constructor finds the address overlay,
 * pin, address text, pager and paging label by id and stores them on the holder; each lookup
 * throws if the view is absent or of another type. unbind clears its stored target first and then
 * nulls all five fields, so a repeat call finds no target and throws IllegalStateException.
 */
package bundle.android.views.activities.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentRequestDetailsImageSlider$ViewHolder_ViewBinding
  implements Unbinder
{
  private FragmentRequestDetailsImageSlider.ViewHolder target;
  
  public FragmentRequestDetailsImageSlider$ViewHolder_ViewBinding(FragmentRequestDetailsImageSlider.ViewHolder target, View view)
  {
    this.target = target;
    target.mAddressOverlay = Utils.findRequiredViewAsType(view, R.id.addressOverlay, "field 'mAddressOverlay'", LinearLayout.class);
    target.mPin = Utils.findRequiredViewAsType(view, R.id.pin, "field 'mPin'", ImageView.class);
    target.mAddress = Utils.findRequiredViewAsType(view, R.id.address, "field 'mAddress'", TextView.class);
    target.mImageSlider = Utils.findRequiredViewAsType(view, R.id.image_slider, "field 'mImageSlider'", ViewPager.class);
    target.mPaging = Utils.findRequiredViewAsType(view, R.id.paging, "field 'mPaging'", TextView.class);
  }
  
  @Override
  public final void unbind()
  {
    FragmentRequestDetailsImageSlider.ViewHolder boundTarget = this.target;
    if (boundTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    boundTarget.mAddressOverlay = null;
    boundTarget.mPin = null;
    boundTarget.mAddress = null;
    boundTarget.mImageSlider = null;
    boundTarget.mPaging = null;
  }
}

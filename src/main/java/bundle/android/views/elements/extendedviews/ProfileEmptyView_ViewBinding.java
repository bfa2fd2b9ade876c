/*
 * ButterKnife binder that fills ProfileEmptyView's image, text and link fields from the source
 * view and clears them on unbind.
 */
package bundle.android.views.elements.extendedviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class ProfileEmptyView_ViewBinding implements Unbinder {
  private ProfileEmptyView target;

  public ProfileEmptyView_ViewBinding(ProfileEmptyView target, View source) {
    this.target = target;

    target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    // The link view is required even when the view will hide it, so the layout must always contain
    // it.
    target.mEmptyLink = Utils.findRequiredViewAsType(source, R.id.empty_link, "field 'mEmptyLink'", TextView.class);
  }

  @Override
  public final void unbind() {
    ProfileEmptyView target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyImg = null;
    target.mEmptyText = null;
    target.mEmptyLink = null;
  }
}

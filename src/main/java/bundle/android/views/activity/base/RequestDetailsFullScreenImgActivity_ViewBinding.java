package bundle.android.views.activity.base;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

/**
 * Binds the fullScreenImg view onto mFullScreenImg.
 */
public class RequestDetailsFullScreenImgActivity_ViewBinding implements Unbinder {

  private RequestDetailsFullScreenImgActivity target;

  public RequestDetailsFullScreenImgActivity_ViewBinding(RequestDetailsFullScreenImgActivity target, View source) {
    this.target = target;

    target.mFullScreenImg = Utils.findRequiredViewAsType(source, R.id.fullScreenImg, "field 'mFullScreenImg'", ImageView.class);
  }

  @Override
  public final void unbind() {
    RequestDetailsFullScreenImgActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFullScreenImg = null;
  }
}

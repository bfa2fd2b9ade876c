/*
 * Binds the request_image ImageView from a gallery tile's layout into the holder's mRequestImage
 * field and releases it on unbind.
 */
package bundle.android.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class AdapterNearbyRequestsGallery$ViewHolder_ViewBinding implements Unbinder {
   private AdapterNearbyRequestsGallery.ViewHolder target;

   public AdapterNearbyRequestsGallery$ViewHolder_ViewBinding(AdapterNearbyRequestsGallery.ViewHolder target,
         View source) {
      this.target = target;

      // The lookup throws, naming the field, if the tile layout lacks request_image or that view
      // is not an ImageView.
      target.mRequestImage = Utils.findRequiredViewAsType(source, R.id.request_image, "field \'mRequestImage\'", ImageView.class);
   }

   @Override
   public final void unbind() {
      AdapterNearbyRequestsGallery.ViewHolder target = this.target;
      // Clearing target first means a second unbind throws rather than silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.mRequestImage = null;
   }
}

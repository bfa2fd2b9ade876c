/*
 * Looks up the view with the platform id text1 in a drop-down row, stores it in the holder's mItem
 * field, and clears that field again when unbind is called.
 */
package bundle.android.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AdapterNearbyRequestsFilters$ViewHolder_ViewBinding implements Unbinder {
   private AdapterNearbyRequestsFilters.ViewHolder target;

   public AdapterNearbyRequestsFilters$ViewHolder_ViewBinding(AdapterNearbyRequestsFilters.ViewHolder target,
         View source) {
      this.target = target;

      target.mItem = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mItem'", TextView.class);
   }

   @Override
   public final void unbind() {
      AdapterNearbyRequestsFilters.ViewHolder target = this.target;
      // Nulling target before the field makes any repeated unbind throw instead of passing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.mItem = null;
   }
}

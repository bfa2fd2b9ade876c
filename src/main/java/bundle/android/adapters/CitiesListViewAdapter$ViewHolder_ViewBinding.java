/*
 * Binds the city-name TextView and the selection-mark ImageView of a city list row into the
 * holder's mCityName and mIsSelected fields, and clears both on unbind.
 */
package bundle.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class CitiesListViewAdapter$ViewHolder_ViewBinding implements Unbinder {
   private CitiesListViewAdapter.ViewHolder target;

   public CitiesListViewAdapter$ViewHolder_ViewBinding(CitiesListViewAdapter.ViewHolder target, View source) {
      this.target = target;

      // Each lookup throws if its id is missing from the row layout or has another view type, so a
      // layout mismatch shows up when the holder is created.
      target.mCityName = Utils.findRequiredViewAsType(source, R.id.cityName, "field 'mCityName'", TextView.class);
      target.mIsSelected = Utils.findRequiredViewAsType(source, R.id.isSelected, "field 'mIsSelected'", ImageView.class);
   }

   @Override
   public final void unbind() {
      CitiesListViewAdapter.ViewHolder target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.mCityName = null;
      target.mIsSelected = null;
   }
}

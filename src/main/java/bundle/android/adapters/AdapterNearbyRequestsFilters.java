/*
 * Supplies spinner entries from a list of strings, using the platform simple spinner layouts for
 * the closed view and the drop-down rows. getDropDownView reuses rows through a ViewHolder kept in
 * each view's tag. It highlights the row whose position equals the public selectedPosition field,
 * which callers set.
 */
package bundle.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.List;

public final class AdapterNearbyRequestsFilters extends ArrayAdapter<String> {

   /**
    * -1 matches no valid position, so no drop-down row is highlighted until a caller stores an
    * index here.
    */
   public int       selectedPosition = -1;
   private LayoutInflater inflater;

   public AdapterNearbyRequestsFilters(Context context, List<String> filters) {
      super(context, android.R.layout.simple_spinner_item, filters);

      inflater = LayoutInflater.from(context);
   }

   @Override
   public View getDropDownView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;

      if (convertView == null) {
         convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
         holder = new ViewHolder(convertView);
         convertView.setTag(holder);
      }
      else {
         holder = (ViewHolder) convertView.getTag();
      }

      // A position past the end skips the text and colour updates and returns the recycled view
      // unchanged.
      if (position < getCount()) {
         String filter = getItem(position);
         // A null or empty filter leaves whatever text the recycled row showed before.
         if (filter != null && !filter.isEmpty()) {
            holder.mItem.setText(filter);
         }
         // Both branches set background and text colour, so a recycled row never keeps the
         // highlight of the row it last showed.
         if (position == selectedPosition) {
            holder.mItem.setBackgroundColor(getContext().getResources().getColor(R.color.ps_teal));
            holder.mItem.setTextColor(getContext().getResources().getColor(R.color.white));
         }
         else {
            holder.mItem.setBackgroundColor(Color.TRANSPARENT);
            holder.mItem.setTextColor(getContext().getResources().getColor(R.color.ps_navy));
         }
      }

      return convertView;
   }

   static class ViewHolder {
      @BindView(android.R.id.text1) TextView mItem;

      ViewHolder(View view) {
         ButterKnife.bind(this, view);
      }
   }
}

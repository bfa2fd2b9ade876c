/*
 * Shows custom field options as check-box rows and writes the user's choices back into the option
 * objects themselves. getView fills each recycled row from its CustomFieldOption and installs a
 * click handler on the whole row. The handler toggles the box and copies its new state into the
 * option, so the caller reads the selection from the list it passed in. The adapter does not
 * notify itself after a toggle, because the box already shows the change.
 */
package bundle.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import bundle.android.network.legacy.models.request_type.custom_field.CustomFieldOption;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.List;

/**
 * Adapter class for Custom fields list view
 */
public final class CustomOptionsAdapter extends BaseAdapter {
   private final List<CustomFieldOption> options;
   private final LayoutInflater      inflater;

   @Override
   public Object getItem(int position) {
      // Delegates to getOption, so both return the same entry; an index outside the list throws
      // from List.get.
      return getOption(position);
   }

   public CustomOptionsAdapter(Context context, List<CustomFieldOption> options) {
      super();
      this.options = options;
      this.inflater = LayoutInflater.from(context);
   }

   @Override
   public int getCount() {
      return options.size();
   }

   public CustomFieldOption getOption(int position) {
      return options.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Uses the position as the id, so ids stay stable only while the list is unchanged.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;

      if (convertView == null) {
         convertView = inflater.inflate(R.layout.custom_multiselect_cell, parent, false);
         holder = new ViewHolder(convertView);
         convertView.setTag(holder);
      }
      else {
         holder = (ViewHolder) convertView.getTag();
      }

      final CustomFieldOption option = options.get(position);
      if (option != null) {
         if (!TextUtils.isEmpty(option.getName())) {
            holder.mCustomFieldTitle.setText(option.getName());
         }
         else {
            // Setting the empty string matters for a recycled row, which would otherwise keep
            // another option's title.
            holder.mCustomFieldTitle.setText("");
         }

         if (!TextUtils.isEmpty(option.getDescription())) {
            holder.mCustomDescription.setText(option.getDescription());
            holder.mCustomDescription.setVisibility(View.VISIBLE);
         }
         else {
            // Only the visibility is reset here; any old text stays in the view but is hidden.
            holder.mCustomDescription.setVisibility(View.GONE);
         }

         // The box ignores direct taps, so every tap goes through the row listener below, which
         // keeps the option and the box in step.
         holder.mCustomFieldCheckbox.setClickable(false);
         holder.mCustomFieldCheckbox.setChecked(option.isChecked());

         // The anonymous listener needs an effectively final holder reference. It also captures
         // the option shown now and replaces the listener left from this view's previous position.
         final ViewHolder viewHolder = holder;
         convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // performClick toggles the box and isChecked is read back afterwards, so the option
               // always ends equal to what the box shows; for example an unchecked option becomes
               // checked after one tap.
               viewHolder.mCustomFieldCheckbox.performClick();
               option.setChecked(viewHolder.mCustomFieldCheckbox.isChecked());
            }
         });
      }

      return convertView;
   }

   static class ViewHolder {
      @BindView(R.id.customFieldTitle) TextView mCustomFieldTitle;
      @BindView(R.id.customFieldCheckbox) CheckBox mCustomFieldCheckbox;
      @BindView(R.id.customDescription) TextView mCustomDescription;

      ViewHolder(final View view) {
         ButterKnife.bind(this, view);
      }
   }
}

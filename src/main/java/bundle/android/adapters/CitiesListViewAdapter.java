/*
 * Lists city clients in a filterable ListView, showing each name and marking the client whose id
 * equals the application's current client id. The full list is kept in clients. getCount, getItem
 * and getView read filteredClients, which starts as that same list and is replaced by the Filter's
 * published results. performFiltering does a case-insensitive substring match on names, and
 * publishResults swaps the list and calls notifyDataSetChanged. Positions therefore index the
 * filtered list, not the original one.
 */
package bundle.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.network.mobileapi.models.Client;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for City list view
 */
public final class CitiesListViewAdapter extends BaseAdapter implements Filterable {
   /**
    * Read during each getView for the current client id, so the check mark reflects that value
    * whenever rows are redrawn.
    */
   private final PublicStuffApplication application;
   private final LayoutInflater  inflater;
   private final List<Client> clients;
   /**
    * Created lazily by getFilter and then reused, so every caller shares one Filter instance.
    */
   private Filter                filter;
   /**
    * Refers to the same list object as clients until a non-empty query publishes a new list; an
    * empty query makes it refer to clients again.
    */
   private List<Client>       filteredClients;

   public CitiesListViewAdapter(Context context, List<Client> clients) {
      super();
      this.clients = clients;
      filteredClients = clients;
      this.inflater = LayoutInflater.from(context);
      this.application = (PublicStuffApplication) context.getApplicationContext();
   }

   @Override
   public int getCount() {
      return filteredClients.size();
   }

   @Override
   public Object getItem(int position) {
      return filteredClients.get(position);
   }

   @Override
   public long getItemId(int position) {
      // The id is the position in the filtered list, so it changes with the filter and does not
      // identify a client.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
         convertView = inflater.inflate(R.layout.city_list_cell, parent, false);
         holder = new ViewHolder(convertView);
         convertView.setTag(holder);
      }
      else {
         holder = (ViewHolder) convertView.getTag();
      }

      Client client = filteredClients.get(position);
      if (client != null) {
         // A recycled row may have been hidden for a nameless client, so this branch restores
         // VISIBLE. Nameless rows are hidden with GONE but still count in getCount.
         if (!TextUtils.isEmpty(client.getName())) {
            holder.mCityName.setText(client.getName());
            convertView.setVisibility(View.VISIBLE);
         }
         else {
            convertView.setVisibility(View.GONE);
         }

         // Both branches set the check mark's visibility, so a recycled row never keeps the mark
         // of the client it showed before.
         if (client.getId() == application.getClientId()) {
            holder.mIsSelected.setVisibility(View.VISIBLE);
         }
         else {
            holder.mIsSelected.setVisibility(View.GONE);
         }
      }

      return convertView;
   }

   @Override
   public Filter getFilter() {
      if (filter == null) {
         filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
               // Lowercasing both the query and each name makes the match case-insensitive; for
               // example the query "spr" matches "Colorado Springs". The Filter runs this method
               // off the UI thread.
               String charText = constraint.toString().toLowerCase();
               FilterResults results = new FilterResults();
               // An empty query returns the original list itself rather than a copy, which
               // restores the unfiltered view.
               if (!TextUtils.isEmpty(charText)) {
                  List<Client> tmpList = new ArrayList<>();
                  for (int i = 0; i < clients.size(); i++) {
                     Client client = clients.get(i);
                     if (client != null) {
                        // A client without a name maps to the empty string, which contains no
                        // non-empty query, so it never matches.
                        String text = "";
                        if (!TextUtils.isEmpty(client.getName())) {
                           text = client.getName().toLowerCase();
                        }

                        if (text.contains(charText)) {
                           tmpList.add(client);
                        }
                     }
                  }
                  results.count = tmpList.size();
                  results.values = tmpList;
               }
               else {
                  results.count = clients.size();
                  results.values = clients;
               }

               return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
               if (results != null) {
                  // The cast holds because performFiltering always stores a List<Client> in
                  // values. publishResults runs on the UI thread, so the swap and the notify
                  // happen where the ListView reads the list.
                  filteredClients = (List<Client>) results.values;
                  CitiesListViewAdapter.this.notifyDataSetChanged();
               }
            }
         };
      }

      return filter;
   }

   static class ViewHolder {
      @BindView(R.id.cityName) TextView mCityName;
      @BindView(R.id.isSelected) ImageView mIsSelected;

      ViewHolder(final View view) {
         ButterKnife.bind(this, view);
      }
   }
}

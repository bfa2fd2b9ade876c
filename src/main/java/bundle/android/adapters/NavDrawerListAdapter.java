/*
 * Feeds the navigation drawer's ListView from a list of ItemRecord entries, one row per entry.
 * getView inflates drawer_list_item only when the ListView offers no view to reuse. It keeps a
 * ViewHolder in the view's tag and takes it back from the tag on later calls, so each row's view
 * lookups happen once. Each bind then sets the icon, the label, a selected or grey tint and the
 * row's visibility from the record.
 */
package bundle.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.model.drawer.ItemRecord;
import bundle.android.utils.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.List;

public final class NavDrawerListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final PublicStuffApplication app;
    
    /**
     * Public and replaceable; getCount, getItem and getView read it on every call, and the adapter
     * itself sends no change notice when it is swapped or edited.
     */
    public List<ItemRecord> items;

    public NavDrawerListAdapter(Context context, List<ItemRecord> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The cast requires the application object to be a PublicStuffApplication; any other
        // application class gives a ClassCastException here.
        app = ((PublicStuffApplication) context.getApplicationContext());

        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same item only while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        
        // A null convertView means there is no recycled row; only then are a new layout and a new
        // holder built.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ItemRecord item = items.get(position);
        // A null record leaves a recycled row showing whatever it last held.
        if(item != null){
            // item.iconResId is used as a drawable resource id.
            holder.mIcon.setImageResource(item.iconResId);
            holder.mTitle.setText(item.label);
            // Selected items get the theme color on icon and title, others grey. Color.parseColor
            // throws IllegalArgumentException if the theme color string is not a valid color.
            if(item.selected){
                AppUtils.tintDrawable(holder.mIcon.getDrawable(), Color.parseColor(app.getThemeColor()), true);
                holder.mTitle.setTextColor(Color.parseColor(app.getThemeColor()));
            }else{
                AppUtils.tintDrawable(holder.mIcon.getDrawable(), ContextCompat.getColor(context, R.color.ps_grey), true);
                holder.mTitle.setTextColor(ContextCompat.getColor(context, R.color.ps_grey));
            }

            // Both branches set visibility because a reused row may have been hidden for an
            // earlier item; a hidden item still counts in getCount.
            if(item.hidden){
                holder.mItemLayout.setVisibility(View.GONE);
            }else{
                holder.mItemLayout.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.itemLayout)
        LinearLayout mItemLayout;

        @BindView(R.id.icon)
        ImageView mIcon;

        @BindView(R.id.title)
        TextView mTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}

/*
 * Lists RequestTypeNode entries as v3_request_type_cell rows. getView reuses a row when one is
 * offered, keeping its ViewHolder in the view tag, and reads the RequestType each node wraps. It
 * shows the title and description only when they are non-empty, and the navi image only for
 * categories. The public nodes list is read on each call, so callers can replace it.
 */
package bundle.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bundle.android.network.legacy.models.request_type.RequestType;
import bundle.android.network.legacy.models.request_type.RequestTypeNode;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.List;

public final class RequestTypeListAdapterV3 extends BaseAdapter {

    private final LayoutInflater inflater;

    /**
     * Public and replaceable; getCount, getItem and getView read it on every call.
     */
    public List<RequestTypeNode> nodes;

    public RequestTypeListAdapterV3(Context context, List<RequestTypeNode> nodes) {
        this.nodes = nodes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.v3_request_type_cell, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null RequestType leaves a reused cell showing the previous node's data.
        final RequestType requestType = nodes.get(position).getRequestType();

        if(requestType != null){
            // An empty name sets the title to GONE rather than leaving blank text, so the cell
            // takes no space for it; both branches run because recycled cells keep their old
            // visibility.
            if(!TextUtils.isEmpty(requestType.getName())){
                holder.mRequestTypeTitle.setText(requestType.getName());
                holder.mRequestTypeTitle.setVisibility(View.VISIBLE);
            }else{
                holder.mRequestTypeTitle.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(requestType.getDescription())){
                holder.mRequestTypeDescription.setText(requestType.getDescription());
                holder.mRequestTypeDescription.setVisibility(View.VISIBLE);
            }else{
                holder.mRequestTypeDescription.setVisibility(View.GONE);
            }
            
            // Categories show the navi image and other request types hide it; a reused cell is
            // reset either way.
            if(requestType.isCategory()){
                holder.mNavi.setVisibility(View.VISIBLE);
            }else{
                holder.mNavi.setVisibility(View.GONE);
            }
        }
        
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.navi)
        ImageView mNavi;
        @BindView(R.id.requestTypeTitle)
        TextView mRequestTypeTitle;
        @BindView(R.id.requestTypeDescription)
        TextView mRequestTypeDescription;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

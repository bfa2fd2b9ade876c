/*
 * Supplies a RecyclerView with request rows, one per RequestsListItem, each inflated from the
 * v3requestlist_cell layout. onBindViewHolder fills the title, address, follower and comment
 * counts, status label and relative time. It then picks the row image from the first of these that
 * is available: a thumbnail, a static map of the location, the primary attachment, or a
 * placeholder. Tapping the follow or comment icon opens RequestDetailsActivityV3 for that request.
 * A tap or long press on the whole row reports the row's adapter position to the public listeners.
 * loading and nextPage are public paging state that callers read and change.
 */
package bundle.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.network.legacy.models.RequestsListItem;
import bundle.android.utils.AppUtils;
import bundle.android.utils.FileTypeUtils;
import bundle.android.utils.map.MapUrlBuilder;
import bundle.android.views.activity.base.RequestDetailsActivityV3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.List;

public class RequestsListFragmentListViewAdapterV3 extends RecyclerView.Adapter<RequestsListFragmentListViewAdapterV3.ViewHolder> {

    private static final String TAG = RequestsListFragmentListViewAdapterV3.class.getSimpleName();
    /**
     * Public and never set inside this class, so callers own its value.
     */
    public boolean loading = false;
    public int nextPage = 2;
    final Context context;
    private final PublicStuffApplication app;
    /**
     * Holds the caller's list itself, not a copy. setItems replaces it and redraws every row.
     */
    private List<RequestsListItem> items;
    /**
     * Optional. Rows check for null before calling it.
     */
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    public RequestsListFragmentListViewAdapterV3(final Context context, List<RequestsListItem> items) {
        this.context = context;
        // The cast needs the application's own Application subclass, otherwise a
        // ClassCastException is thrown.
        this.app = (PublicStuffApplication) context.getApplicationContext();
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v3requestlist_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // get data from your itemsList at this position
        final RequestsListItem item = items.get(position);

        // For a null entry nothing is set, so the row keeps whatever it showed from an earlier
        // bind.
        if (item != null) {
            if (item.getTitle() != null && !item.getTitle().isEmpty()) {
                holder.mTextTitle.setText(item.getTitle());
                // Only a non-empty title sets the color; an empty title leaves the text color from
                // the last bind.
                holder.mTextTitle.setTextColor(Color.parseColor(this.app.getThemeColor()));
            } else {
                holder.mTextTitle.setText("");
            }

            if (!TextUtils.isEmpty(item.getFormattedAddress())) {
                holder.mTextAddress.setText(item.getFormattedAddress());

                // The placeholder text for a missing location is shown in italics. It is matched
                // by exact string equality with the resource text.
                if (item.getFormattedAddress().equals(this.context.getString(R.string.noLocationProvided))) {
                    holder.mTextAddress.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
                } else {
                    holder.mTextAddress.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                }
            } else {
                holder.mTextAddress.setText("");
            }

            // The follow icon and its count use the theme color when the user follows the request,
            // and mid grey otherwise.
            if (item.getUserFollows()) {
                AppUtils.tintDrawable(holder.mImageThumbs.getDrawable(), Color.parseColor(this.app.getThemeColor()), true);
                holder.mTextNumThumbs.setTextColor(Color.parseColor(this.app.getThemeColor()));
            } else {
                AppUtils.tintDrawable(holder.mImageThumbs.getDrawable(), context.getResources().getColor(R.color.ps_mid_grey), true);
                holder.mTextNumThumbs.setTextColor(context.getResources().getColor(R.color.ps_mid_grey));
            }

            holder.mTextNumThumbs.setText(String.valueOf(item.getCountFollowers()));
            // A new listener is set on each bind and holds this item, so a reused row always opens
            // the request it currently shows.
            holder.mImageThumbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only positive ids open the details screen; for an id of 0 or below the tap
                    // does nothing. The extra flag asks the screen to follow the request.
                    if (item.getId() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("request_id", item.getId());
                        bundle.putBoolean("AUTO_FOLLOW_REQUEST_KEY", true);
                        Intent singleRequestIntent = new Intent(context, RequestDetailsActivityV3.class);
                        singleRequestIntent.putExtras(bundle);
                        context.startActivity(singleRequestIntent);
                    }
                }
            });

            if (item.getUserComments()) {
                AppUtils.tintDrawable(holder.mImageComments.getDrawable(), Color.parseColor(this.app.getThemeColor()), true);
                holder.mTextNumComments.setTextColor(Color.parseColor(this.app.getThemeColor()));
            } else {
                AppUtils.tintDrawable(holder.mImageComments.getDrawable(), context.getResources().getColor(R.color.ps_mid_grey), true);
                holder.mTextNumComments.setTextColor(context.getResources().getColor(R.color.ps_mid_grey));
            }

            holder.mTextNumComments.setText(String.valueOf(item.getCountComments()));
            holder.mImageComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Works like the follow icon, but passes OPEN_COMMENT_BAR_KEY instead of the
                    // follow flag.
                    if (item.getId() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("request_id", item.getId());
                        bundle.putBoolean("OPEN_COMMENT_BAR_KEY", true);
                        Intent singleRequestIntent = new Intent(context, RequestDetailsActivityV3.class);
                        singleRequestIntent.putExtras(bundle);
                        context.startActivity(singleRequestIntent);
                    }
                }
            });

            if (item.getStatus() != null && !item.getStatus().isEmpty()) {
                // Matching is case-sensitive: for example, "Completed" falls to default and shows
                // the statusOther text in grey.
                switch (item.getStatus()) {
                    case "submitted":
                        // toUpperCase() with no argument uses the device's default locale.
                        holder.mTextStatus.setText(this.context.getResources().getString(R.string.statusSubmitted).toUpperCase());
                        holder.mTextStatus.setTextColor(this.context.getResources().getColor(R.color.ps_orange));
                        break;
                    case "received":
                        holder.mTextStatus.setText(this.context.getResources().getString(R.string.statusReceived).toUpperCase());
                        holder.mTextStatus.setTextColor(this.context.getResources().getColor(R.color.ps_yellow));
                        break;
                    case "in progress":
                        holder.mTextStatus.setText(this.context.getResources().getString(R.string.statusInProgress).toUpperCase());
                        holder.mTextStatus.setTextColor(this.context.getResources().getColor(R.color.ps_blue));
                        break;
                    case "completed":
                        holder.mTextStatus.setText(this.context.getResources().getString(R.string.statusCompleted).toUpperCase());
                        holder.mTextStatus.setTextColor(this.context.getResources().getColor(R.color.ps_green));
                        break;
                    default:
                        holder.mTextStatus.setText(this.context.getResources().getString(R.string.statusOther).toUpperCase());
                        holder.mTextStatus.setTextColor(this.context.getResources().getColor(R.color.ps_grey));
                        break;
                }
            } else {
                holder.mTextStatus.setText("");
            }

            // A creation time of 0 means no date, and the time text is cleared.
            if (item.getDateCreated() != 0) {
                holder.mTextTime.setText(AppUtils.getRelativeTimeString(item.getDateCreated(), this.context));
            } else {
                holder.mTextTime.setText("");
            }
            // The image branches are tried in order, and the first available source wins. Each
            // branch sets the image, so a reused row never keeps the previous request's picture.
            if (!TextUtils.isEmpty(item.getImageThumbnail())) {
                Glide.with(this.context)
                        .load(item.getImageThumbnail())
                        .centerCrop()
                        .crossFade()
                        .dontAnimate()
                        .into(holder.mRequestImage);
            } else if (item.getLat() != 0 && item.getLon() != 0) {
                // The map size comes from the view's current width and height, which are 0 before
                // the view has been laid out.
                String url = MapUrlBuilder.buildStaticMapUrl(holder.mRequestImage.getWidth(),
                        holder.mRequestImage.getHeight(), item.getLat(), item.getLon(),
                        item.getStatus(), this.context.getString(R.string.placeskey));
                Glide.with(this.context)
                        .load(url)
                        .centerCrop()
                        .crossFade()
                        .dontAnimate()
                        .into(holder.mRequestImage);
            } else if (item.getPrimaryAttachment() != null) {
                String mimeType = item.getPrimaryAttachment().getContentType();
                String url = item.getPrimaryAttachment().getUrlSmall();

                // The attachment is loaded as a picture only when it has a content type, that type
                // is an image, and a small URL exists. Otherwise an icon for its type is shown.
                if (!TextUtils.isEmpty(mimeType) && FileTypeUtils.isImageType(mimeType) && !TextUtils.isEmpty(url)) {
                    Glide.with(this.context)
                            .load(url)
                            .centerCrop()
                            .crossFade()
                            .dontAnimate()
                            .into(holder.mRequestImage);
                } else {
                    holder.mRequestImage.setImageResource(FileTypeUtils.getFileTypeIcon(mimeType, true));
                }
            } else {
                holder.mRequestImage.setImageResource(R.drawable.list_place_holder);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the adapter was built with, or given, a null list.
        return this.items.size();
    }

    public RequestsListItem getItem(int position) {
        // Any position outside 0 to size-1 returns null instead of throwing. This includes -1,
        // which a holder without a position reports.
        return (position >= 0 && this.items.size() > position) ? this.items.get(position) : null;
    }

    public void setItems(List<RequestsListItem> items) {
        this.items = items;
        // Rebinds every row, because nothing records which items changed.
        notifyDataSetChanged();
    }

    /**
     * nextPage starts at 2 and goes up by one per call.
     */
    public void advancePage() {
        this.nextPage++;
    }

    /**
     * Receives the adapter position of the row that was tapped.
     */
    public interface OnItemClickListener {
        public void onItemClick(int item);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(int item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        @BindView(R.id.textTitle)
        TextView mTextTitle;
        @BindView(R.id.textAddress)
        TextView mTextAddress;
        @BindView(R.id.textStatus)
        TextView mTextStatus;
        @BindView(R.id.textTime)
        TextView mTextTime;
        @BindView(R.id.imageThumbs)
        ImageView mImageThumbs;
        @BindView(R.id.textNumThumbs)
        TextView mTextNumThumbs;
        @BindView(R.id.imageComments)
        ImageView mImageComments;
        @BindView(R.id.textNumComments)
        TextView mTextNumComments;
        @BindView(R.id.requestImage)
        ImageView mRequestImage;

        /**
         * The row itself takes click and long-click events. ButterKnife.bind then fills the
         * annotated view fields from itemView.
         */
        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            ButterKnife.bind(this, itemView);
        }

        // getAdapterPosition() gives this holder's position in the list
        @Override
        public void onClick(View view) {
            // The listener is read at tap time, so a listener set after the rows were created
            // still receives taps.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(this.getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(this.getAdapterPosition());
            }
            // Returning true uses up the long press even when no listener is set, so no ordinary
            // click follows it.
            return true;
        }
    }
}

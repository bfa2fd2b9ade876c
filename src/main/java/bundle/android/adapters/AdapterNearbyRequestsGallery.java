/*
 * Feeds a RecyclerView of request thumbnails from a public list of RequestsListItem that callers
 * may change. Each tile is inflated from the gallery item layout and filled by Glide with a
 * center-cropped thumbnail. Taps are reported with the tile's adapter position through the
 * optional OnItemClickListener. getItemCount and onBindViewHolder read items directly, so callers
 * that replace or change it must notify the adapter themselves.
 */
package bundle.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bundle.android.network.legacy.models.RequestsListItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.List;

public final class AdapterNearbyRequestsGallery extends RecyclerView.Adapter {
   /**
    * Passed to Glide.with for every thumbnail load.
    */
   private final Context   context;
   public  List<RequestsListItem> items;
   public  OnItemClickListener onItemClickListener;

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      final View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.fragment_nearby_requests_gallery_item, parent, false);
      return new ViewHolder(view);
   }

   @Override public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
      final ViewHolder holder = (ViewHolder) viewHolder;
      // A null entry still counts toward getItemCount and shows an empty tile.
      final RequestsListItem item = items.get(position);
      if (item == null) {
         // Glide.clear cancels any load still pending for this recycled view, so an earlier item's
         // image cannot land on the empty tile.
         Glide.clear(holder.mRequestImage);
         holder.mRequestImage.setImageDrawable(null);
         holder.mRequestImage.setContentDescription(null);
      } else {
         holder.mRequestImage.setContentDescription(item.getTitle());
         Glide
               .with(context)
               .load(item.getImageThumbnail())
               .centerCrop()
               .crossFade()
               .dontAnimate()
               .into(holder.mRequestImage);
      }
   }

   public AdapterNearbyRequestsGallery(Context context, List<RequestsListItem> items) {
      this.context = context;
      this.items = items;
   }

   @Override public int getItemCount() {
      return items.size();
   }

   class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      @BindView(R.id.request_image) ImageView mRequestImage;

      /**
       * The holder is the click listener for the whole tile, and the listener field is read at tap
       * time, so a listener set after binding still fires.
       */
      ViewHolder(final View view) {
         super(view);
         view.setOnClickListener(this);
         ButterKnife.bind(this, view);
      }

      @Override public void onClick(View v) {
         if (onItemClickListener != null) {
            // pass the clicked holder's position to the listener
            onItemClickListener.onItemClick(getAdapterPosition());
         }
      }
   }

   /**
    * Receives the tapped tile's position from getAdapterPosition, which can be
    * RecyclerView.NO_POSITION while a layout update is pending.
    */
   public interface OnItemClickListener {
      void onItemClick(int position);
   }
}

/*
 * Shows a request's activity feed as rows with an icon, a user name, text, a date, an optional
 * attachment thumbnail and a divider stroke. Each entry is either a comment or a status change.
 * getView recycles rows through a ViewHolder kept in the view tag and picks the row content by the
 * entry's runtime type. For a comment's first attachment it shows either a Glide-loaded thumbnail,
 * which opens RequestDetailsFullScreenImgActivity, or a file-type icon that hands the file to
 * FileTypeUtils.openFile. getStatusLabel turns raw status strings into localized labels.
 */
package bundle.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.model.vo.ActivityFeedComment;
import bundle.android.model.vo.ActivityFeedItem;
import bundle.android.model.vo.ActivityFeedStatusUpdate;
import bundle.android.network.legacy.models.FileRefWrapper;
import bundle.android.network.mobileapi.models.FileRef;
import bundle.android.utils.AppUtils;
import bundle.android.utils.FileTypeUtils;
import bundle.android.views.activity.base.RequestDetailsFullScreenImgActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.List;

public class RequestDetailsActivityFeedAdapter extends BaseAdapter {
    private static final String TAG = RequestDetailsActivityFeedAdapter.class.getSimpleName();

    private final Context context;
    private final PublicStuffApplication app;
    private final LayoutInflater inflater;

    /**
     * Held as passed in; list order decides which row counts as last for the divider.
     */
    private final List<ActivityFeedItem> items;

    public RequestDetailsActivityFeedAdapter(Context context,  List<ActivityFeedItem> items) {
        this.context = context;

        app = ((PublicStuffApplication) context.getApplicationContext());
        inflater = LayoutInflater.from(context);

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
        // The position is the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_request_details_activity_feed_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ActivityFeedItem item = items.get(position);

        if(item != null){
            // Every per-row value starts null, so an entry that is neither subtype gets the
            // fallback user name and empty text.
            String username = null;
            String commentText = null;
            String statusFrom = null;
            String statusTo = null;
            Drawable icon = null;
            String attachmentUrl = null;
            String attachmentSmallUrl = null;
            List<FileRefWrapper> attachments = null;
            String attachmentType = null;
            String attachmentLargeUrl = null;

            // Only comments carry attachments, so only comment rows can show an image.
            if (item instanceof ActivityFeedComment) {
                username = ((ActivityFeedComment) item).getUsername();
                commentText = ((ActivityFeedComment) item).getComment_text();
                icon = context.getResources().getDrawable(R.drawable.requestdetails_comment);
                attachments = ((ActivityFeedComment) item).getAttachments();
            } else if(item instanceof ActivityFeedStatusUpdate){
                username = ((ActivityFeedStatusUpdate) item).getUsername();
                statusFrom = ((ActivityFeedStatusUpdate) item).getStatus_from();
                statusTo = ((ActivityFeedStatusUpdate) item).getStatus_to();
                icon = AppUtils.getStatusDrawable(context, statusTo);
                // The text starts as the target status label. If a source status exists, it
                // becomes, for example from "received" to "completed", the movedFrom string, a
                // space, the received label, " > " and then the completed label.
                commentText = getStatusLabel(statusTo);
                
                // The literal string "null" counts as absent, just like an empty string, so such
                // an update shows only the target label.
                if(!TextUtils.isEmpty(statusFrom) && !statusFrom.equalsIgnoreCase("null")){
                    commentText = context.getString(R.string.movedFrom) + " " + getStatusLabel(statusFrom) + " > " + commentText;
                }
            }

            // A missing or empty username falls back to app.getUserName().
            if(username != null && !username.isEmpty()){
                holder.mUserName.setText(username);
            }else{
                holder.mUserName.setText(app.getUserName());
            }

            if(commentText != null && !commentText.isEmpty()){
                holder.mComment.setText(commentText);
                // Runs after setText because it works on the view's current text.
                AppUtils.linkifyIssueNumbers(holder.mComment);
            }else{
                holder.mComment.setText("");
            }

            if(icon != null){
                holder.mIcon.setImageDrawable(icon);
            }

            // Hidden unless an attachment with a URL is shown below, so a recycled row does not show a
            // previous item's picture.
            holder.mCommentImage.setVisibility(View.GONE);
            // Only the first attachment is considered; any further ones in the list are ignored.
            if(attachments != null && !attachments.isEmpty() 
                    && attachments.get(0) != null){

                FileRefWrapper fileRefWrapper = attachments.get(0);

                if(fileRefWrapper.attachment != null){

                    final FileRef fileRef = fileRefWrapper.attachment;                    

                    attachmentUrl = fileRef.getUrl();

                    // Without a URL nothing is shown and the image stays hidden.
                    if(!TextUtils.isEmpty(attachmentUrl)){

                        attachmentType = fileRef.getContentType();

                        attachmentSmallUrl = fileRef.getUrlSmall();

                        attachmentLargeUrl = fileRef.getUrlLarge();

                        // The thumbnail path needs an image content type plus small and large URLs
                        // that are both non-empty and not the literal "null". Failing any test
                        // leads to the icon branch; for example, an image with no large URL gets a
                        // type icon and opens through FileTypeUtils.
                        if(!TextUtils.isEmpty(attachmentType)
                                && FileTypeUtils.isImage(attachmentType) 
                                && !TextUtils.isEmpty(attachmentSmallUrl) 
                                && !TextUtils.isEmpty(attachmentLargeUrl)
                                && !attachmentSmallUrl.contentEquals("null")
                                && !attachmentLargeUrl.contentEquals("null")){

                            // Glide loads only the small URL into the row; the large URL is passed
                            // on to the full-screen activity when the image is tapped.
                            Glide.with(context)
                                    .load(attachmentSmallUrl)
                                    .into(holder.mCommentImage);

                            // Final copies are needed because the anonymous listener cannot
                            // capture attachmentLargeUrl, which is assigned more than once.
                            final String finalAttachmentLargeUrl = attachmentLargeUrl;
                            final String finalAttachmentType = attachmentType;

                            holder.mCommentImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Intent imageIntent = new Intent(context, RequestDetailsFullScreenImgActivity.class);

                                    Bundle bundle = new Bundle();
                                    // The receiving activity has to read these same key names to
                                    // find the URL and the MIME type.
                                    bundle.putString("IMG_URL_KEY", finalAttachmentLargeUrl);
                                    bundle.putString("IMG_MIME_KEY", finalAttachmentType);

                                    imageIntent.putExtras(bundle);
                                    context.startActivity(imageIntent);
                                }
                            });


                        }else{
                            // The type icon stands in for a preview, and a tap passes the full URL
                            // and the type to FileTypeUtils.openFile; the type may be empty here.
                            holder.mCommentImage.setImageResource(FileTypeUtils.getFileTypeIcon(attachmentType, true));
                            final String finalAttachmentUrl = attachmentUrl;
                            final String finalAttachmentType = attachmentType;
                            holder.mCommentImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FileTypeUtils.openFile(context, finalAttachmentUrl, finalAttachmentType);
                                }
                            });
                        }
                        // Reached from both branches, so the image becomes visible for any
                        // attachment that has a URL.
                        holder.mCommentImage.setVisibility(View.VISIBLE);
                    }
                }

            }

            holder.mDate.setText(AppUtils.getRelativeTimeString(item.getDate(), context));

            // Only the last entry hides its divider; with four items, position 3 hides it. Both
            // branches run because a recycled row keeps its earlier setting.
            if(position == items.size() - 1){
                holder.mStroke.setVisibility(View.GONE);
            }else{
                holder.mStroke.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * A switch on a String uses equals, so the match is exact and case-sensitive; "submitted",
     * "received", "in progress" and "completed" get their own labels, while anything else, such as
     * "Completed" or "closed", gets statusOther.
     */
    private String getStatusLabel(String status){
        String label;
        switch (status) {
            case "submitted":
                label = context.getString(R.string.statusSubmitted);
                break;
            case "received":
                label = context.getString(R.string.statusReceived);
                break;
            case "in progress":
                label = context.getString(R.string.statusInProgress);
                break;
            case "completed":
                label = context.getString(R.string.statusCompleted);
                break;
            default:
                label = context.getString(R.string.statusOther);
                break;
        }
        return label;
    }

    static class ViewHolder {
        @BindView(R.id.icon)
        ImageView mIcon;

        @BindView(R.id.userName)
        TextView mUserName;

        @BindView(R.id.date)
        TextView mDate;

        @BindView(R.id.comment)
        TextView mComment;

        @BindView(R.id.commentImage)
        ImageView mCommentImage;
        
        @BindView(R.id.stroke)
        View mStroke;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

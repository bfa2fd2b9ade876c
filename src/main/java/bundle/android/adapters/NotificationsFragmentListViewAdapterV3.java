/*
 * Adapts a list of Notification objects to the rows of a notifications ListView. getView reuses a
 * row when one is offered, keeping its ViewHolder in the view tag. It fills the icon and heading
 * from the notification's type id, the body from its title, and a relative time from its creation
 * date. Unread entries get the theme color on the icon and a bold heading; read ones get grey and
 * normal weight.
 */
package bundle.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.network.legacy.models.Notification;
import bundle.android.utils.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;
import com.wassabi.psmobile.MyGcmListenerService;

import java.util.List;

public class NotificationsFragmentListViewAdapterV3 extends BaseAdapter {
    private static final String TAG = NotificationsFragmentListViewAdapterV3.class.getSimpleName();

    private final Context context;
    private final LayoutInflater inflater;
    private final PublicStuffApplication app;

    /**
     * Kept as the reference the caller passed in, so the owner's later changes show on the next
     * getCount or getView.
     */
    private final List<Notification> notifications;

    public NotificationsFragmentListViewAdapterV3(Context context,  List<Notification> notifications) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        app = ((PublicStuffApplication) context.getApplicationContext());
        
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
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

            convertView = inflater.inflate(R.layout.fragment_notifications_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final Notification notification = notifications.get(position);
        
        // A null notification leaves a recycled row with the previous notification's content.
        if(notification != null){
            // Icon and heading are looked up from the type id, so all notifications of one type
            // share both; the notification's own title goes into the content line.
            holder.mNotificationIcon.setImageResource(MyGcmListenerService.getNotificationIconRes(notification.getTypeId()));
            holder.mNotificationTitle.setText(MyGcmListenerService.getNotificationTitle(notification.getTypeId()));
            holder.mNotificationContent.setText(notification.getTitle());
            holder.mNotificationDate.setText(AppUtils.getRelativeTimeString(notification.getDateCreated(), context));
            
            // Both branches set tint and typeface, since a reused row keeps the styling of the
            // last notification bound to it.
            if(!notification.isRead()){
                // The tint acts on the drawable that setImageResource placed above, so the icon
                // has to be set before this line.
                AppUtils.tintDrawable(holder.mNotificationIcon.getDrawable(), Color.parseColor(app.getThemeColor()), true);
                holder.mNotificationTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            }else{
                AppUtils.tintDrawable(holder.mNotificationIcon.getDrawable(), context.getResources().getColor(R.color.ps_grey), true);
                holder.mNotificationTitle.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            }
        }
        
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.notificationIcon)
        ImageView mNotificationIcon;
        @BindView(R.id.notificationTitle)
        TextView mNotificationTitle;
        @BindView(R.id.notificationDate)
        TextView mNotificationDate;
        @BindView(R.id.notificationContent)
        TextView mNotificationContent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

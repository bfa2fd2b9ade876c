/*
 * Ties the four view fields of NotificationsFragmentListViewAdapterV3.ViewHolder to the icon,
 * title, date and content views of a notification row, found by id, and sets them all back to null
 * in unbind. Every lookup runs in the constructor, so a layout that lacks one of the ids, or holds
 * a view of another type there, makes construction fail.
 */
package bundle.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class NotificationsFragmentListViewAdapterV3$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which marks the bindings as gone.
   */
  private NotificationsFragmentListViewAdapterV3.ViewHolder target;

  public NotificationsFragmentListViewAdapterV3$ViewHolder_ViewBinding(
      NotificationsFragmentListViewAdapterV3.ViewHolder target, View source) {
    this.target = target;

    target.mNotificationIcon = Utils.findRequiredViewAsType(source, R.id.notificationIcon, "field 'mNotificationIcon'", ImageView.class);
    target.mNotificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'mNotificationTitle'", TextView.class);
    target.mNotificationDate = Utils.findRequiredViewAsType(source, R.id.notificationDate, "field 'mNotificationDate'", TextView.class);
    target.mNotificationContent = Utils.findRequiredViewAsType(source, R.id.notificationContent, "field 'mNotificationContent'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationsFragmentListViewAdapterV3.ViewHolder target = this.target;
    // This guard makes unbind a one-time call; a repeat throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationIcon = null;
    target.mNotificationTitle = null;
    target.mNotificationDate = null;
    target.mNotificationContent = null;
  }
}

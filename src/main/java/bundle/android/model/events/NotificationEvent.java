/*
 * Event reporting a notification list or sync outcome to listeners through the inherited status
 * field.
 */
package bundle.android.model.events;

import bundle.android.network.legacy.models.NotificationList;

public final class NotificationEvent extends ModelEvent {
    public NotificationList notifications;

    /**
     * Leaves notifications null; only the two-argument constructor sets it.
     */
    public NotificationEvent(NotificationStatus status) {
        super(status);
    }

    public NotificationEvent(NotificationStatus status, NotificationList notifications) {
        super(status);
        this.notifications = notifications;
    }

    public enum NotificationStatus {
        NOTIFICATION_LIST_SUCCESS,
        NOTIFICATION_LIST_FAILED,
        NOTIFICATION_SYNC_SUCCESS,
        NOTIFICATION_SYNC_FAILED
    }
}

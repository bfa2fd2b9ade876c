/*
 * Holds a legacy answer's status and its wrapped notifications.
 */
package bundle.android.network.legacy.models;

import java.util.List;

public class NotificationList {
    public Status status;
    public List<NotificationWrapper> notifications;
}

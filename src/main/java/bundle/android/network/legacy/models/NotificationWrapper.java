/*
 * Unwraps one notification from its JSON object key notification.
 */
package bundle.android.network.legacy.models;

public class NotificationWrapper {
    public Notification notification;
}

/*
 * Models one user notification: its id, type, title, route, creation time and its read and
 * archived flags. Only the read flag has a setter, so marking as read is the one change made in
 * place; every other field keeps the value it was loaded with.
 */
package bundle.android.network.legacy.models;

/**
 * One notification of the user. The flags are sent back as is_read and archived.
 */
public class Notification {
    private int id;
    private int typeId;
    private String title;
    private String routeUrl;
    private long dateCreated;
    private boolean isRead;
    private boolean archived;

    public int getId() {
        return id;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        this.isRead = read;
    }

    public boolean isArchived() {
        return archived;
    }
}

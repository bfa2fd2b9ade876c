/*
 * Records who moved a request from one status to another, on top of the entry's date. Only the
 * user name can be changed after creation; the two statuses have getters only.
 */
package bundle.android.model.vo;

/**
 * A change of a request's status. status_from is null for the first status.
 */
public class ActivityFeedStatusUpdate extends ActivityFeedItem {
    private String username;
    private String status_from;
    private String status_to;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStatus_from() {
        return status_from;
    }

    public String getStatus_to() {
        return status_to;
    }
}

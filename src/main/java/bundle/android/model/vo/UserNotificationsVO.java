/*
 * Holds three independent boolean switches with plain getters and setters: all status changes,
 * completion only, and comments. Nothing here keeps them consistent, so all-changes and
 * only-completed may both be true at once. The getters use the get prefix rather than is.
 */
package bundle.android.model.vo;

/**
 * One set of notification switches (email or push). All start false.
 */
public class UserNotificationsVO {
    private boolean requestsAllChanges;
    private boolean requestsOnlyCompleted;
    private boolean requestsComments;

    public boolean getRequestsAllChanges() {
        return requestsAllChanges;
    }

    public void setRequestsAllChanges(boolean requestsAllChanges) {
        this.requestsAllChanges = requestsAllChanges;
    }

    public boolean getRequestsOnlyCompleted() {
        return requestsOnlyCompleted;
    }

    public void setRequestsOnlyCompleted(boolean requestsOnlyCompleted) {
        this.requestsOnlyCompleted = requestsOnlyCompleted;
    }

    public boolean getRequestsComments() {
        return requestsComments;
    }

    public void setRequestsComments(boolean requestsComments) {
        this.requestsComments = requestsComments;
    }
}

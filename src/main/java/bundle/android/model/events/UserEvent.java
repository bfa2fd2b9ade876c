/*
 * Event for user-related model updates such as login, registration, profile, passwords and request
 * lists; status names the outcome, and requestListEmpty is set only through the two-argument
 * constructor.
 */
package bundle.android.model.events;

public final class UserEvent extends ModelEvent {
    public boolean requestListEmpty;

    /**
     * Status-only events never report an empty request list.
     */
    public UserEvent(UserStatus status) {
        super(status);
        this.requestListEmpty = false;
    }

    /**
     * Lets a listener tell whether the request list came back empty.
     */
    public UserEvent(UserStatus status, boolean requestListEmpty) {
        super(status);
        this.requestListEmpty = requestListEmpty;
    }

    /**
     * Profile, update, password, login and registration statuses come in SUCCESS/FAILED pairs,
     * while the request-list and request-type statuses have no failure counterpart.
     */
    public enum UserStatus {
        USER_REQUEST_TYPES,
        USER_NEARBY_REQUESTS,
        USER_PROFILE_SUCCESS,
        USER_PROFILE_FAILED,
        USER_SUBMITTED_REQUESTS,
        USER_COMMENTED_REQUESTS,
        USER_FOLLOWED_REQUESTS,
        USER_UPDATE_SUCCESS,
        USER_UPDATE_FAILED,
        USER_UPDATE_PW_SUCCESS,
        USER_UPDATE_PW_FAILED,
        USER_RESET_PW_SUCCESS,
        USER_RESET_PW_FAILED,
        USER_LOGIN_SUCCESS,
        USER_LOGIN_FAILED,
        USER_REGISTER_SUCCESS,
        USER_REGISTER_FAILED
    }
}

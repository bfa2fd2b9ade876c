/*
 * Wraps one request-action status in a ModelEvent. A single FAILED value covers every action, so a
 * failure does not say which action failed.
 */
package bundle.android.model.events;

/**
 * Carries only the status: which action on a request succeeded, or REQUEST_FLAG_FAILED.
 */
public final class RequestFlagEvent extends ModelEvent {

    public RequestFlagEvent(Status status) {
        super(status);
    }

    public enum Status {
        REQUEST_FOLLOW,
        REQUEST_FLAG_INAPPROPRIATE,
        REQUEST_FLAG_PRIVATE,
        REQUEST_FLAG_COMPLETED,
        REQUEST_FLAG_FAILED
    }
}

/*
 * Event for a request submission whose constructor picks the status: passing an id means success,
 * passing a message means failure.
 */
package bundle.android.model.events;

public final class RequestSubmitEvent extends ModelEvent {
    public int requestId;
    public String errorMessage;

    public RequestSubmitEvent(int requestId) {
        super(RequestSubmitStatus.REQUEST_SUBMIT_SUCCESS);
        this.requestId = requestId;
    }

    /**
     * requestId stays 0 here, just as errorMessage stays null after the id constructor.
     */
    public RequestSubmitEvent(String errorMessage) {
        super(RequestSubmitStatus.REQUEST_SUBMIT_FAILED);
        this.errorMessage = errorMessage;
    }

    public enum RequestSubmitStatus {
        REQUEST_SUBMIT_SUCCESS,
        REQUEST_SUBMIT_FAILED
    }
}

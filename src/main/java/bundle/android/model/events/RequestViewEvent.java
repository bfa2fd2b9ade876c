/*
 * Event reporting a request view load; its single constructor sets both status and view, with no
 * check that they agree.
 */
package bundle.android.model.events;

import bundle.android.network.legacy.models.request_view.RequestView;

public final class RequestViewEvent extends ModelEvent {
    public RequestView requestView;

    public RequestViewEvent(RequestViewStatus status, RequestView requestView) {
        super(status);
        this.requestView = requestView;
    }

    public enum RequestViewStatus {
        REQUEST_VIEW_SUCCESS,
        REQUEST_VIEW_FAILED
    }
}

/*
 * Event reporting a comment post or comment list outcome; comments stays null unless the
 * two-argument constructor sets it.
 */
package bundle.android.model.events;

import bundle.android.network.legacy.models.CommentsList;

public final class CommentEvent extends ModelEvent {
    public CommentsList comments;

    public CommentEvent(CommentStatus status) {
        super(status);
    }

    public CommentEvent(CommentStatus status, CommentsList comments) {
        super(status);
        this.comments = comments;
    }

    public enum CommentStatus {
        COMMENT_POST_SUCCESS,
        COMMENT_POST_FAILED,
        COMMENT_LIST_SUCCESS,
        COMMENT_LIST_FAILED
    }
}

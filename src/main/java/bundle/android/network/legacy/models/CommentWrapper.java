package bundle.android.network.legacy.models;

import bundle.android.model.vo.ActivityFeedComment;

/**
 * Unwraps one entry of a comments list to its ActivityFeedComment.
 */
public class CommentWrapper {
    public ActivityFeedComment comment;
}

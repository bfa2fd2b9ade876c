/*
 * A legacy comments answer: its status and the wrapped comments, in the order received.
 */
package bundle.android.network.legacy.models;

import java.util.List;

public class CommentsList {
    public Status status;
    public List<CommentWrapper> comments;
}

/*
 * Adds the author, the text and the attachments to the date every feed entry carries. The class
 * has no setters, and attachments is null, not an empty list, until it is filled.
 */
package bundle.android.model.vo;

import bundle.android.network.legacy.models.FileRefWrapper;

import java.util.List;

/**
 * A comment on a request, with its author and any attachments.
 */
public class ActivityFeedComment extends ActivityFeedItem {
    private String username;
    private String comment_text;
    private List<FileRefWrapper> attachments;

    public String getUsername() {
        return username;
    }

    public String getComment_text() {
        return comment_text;
    }

    public List<FileRefWrapper> getAttachments() {
        return attachments;
    }
}

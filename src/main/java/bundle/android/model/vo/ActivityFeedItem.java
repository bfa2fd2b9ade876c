/*
 * Keeps the creation time that every feed entry shares, read through getDate; subclasses add the
 * rest.
 */
package bundle.android.model.vo;

import java.io.Serializable;

/**
 * One entry of a request's activity feed. The feed is ordered by date, in epoch seconds.
 */
public abstract class ActivityFeedItem implements Serializable {
    private long date_created;

    public long getDate() {
        return date_created;
    }
}

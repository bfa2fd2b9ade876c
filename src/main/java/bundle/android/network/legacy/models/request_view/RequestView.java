/*
 * Holds one request's details as Gson reads them: the answer's status block, the request's own
 * fields, its wrapped custom fields and attachments, and its status updates; only requestStatus
 * can be changed after parsing.
 */
package bundle.android.network.legacy.models.request_view;

import bundle.android.model.vo.ActivityFeedStatusUpdate;
import bundle.android.network.legacy.models.FileRefWrapper;
import bundle.android.network.legacy.models.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * One request with its details. Status updates come as an array list, as the activity feed
 * passes them on in a Bundle.
 */
public class RequestView {
    /**
     * The answer's status block, not the request's state, which lives in requestStatus.
     */
    public Status status;
    private int requestId;
    private String title;
    private String description;
    private String requestStatus;
    private String address;
    private String location;
    private String zipcode;
    /**
     * Stay 0.0 when the answer omits them.
     */
    private double lat;
    private double lon;
    private String user;
    private String foreignId;
    private String imageThumbnail;
    private String urlTitle;
    private String requestUrl;
    private boolean displayForeignId;
    private boolean userRequest;
    private boolean allowCitizenClosure;
    private boolean visible;
    private boolean userFlagged;
    /**
     * userFollowing and userFollows are read from two separate keys and neither is derived from
     * the other.
     */
    private boolean userFollowing;
    private boolean userFollows;
    /**
     * Wrapped entries; RequestViewCustomField sorts by order, so callers can unwrap and sort them
     * for display.
     */
    private List<RequestViewCustomFieldWrapper> customFields;
    private List<FileRefWrapper> attachments;
    /**
     * getStatusUpdates returns this same list, so changes a caller makes show up here too; null
     * when the answer has none.
     */
    private ArrayList<ActivityFeedStatusUpdate> statusUpdates;

    public int getRequestId() {
        return requestId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    /**
     * The only setter; every other field keeps the value Gson read.
     */
    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
    }

    public String getZipcode() {
        return zipcode;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getUser() {
        return user;
    }

    public String getForeignId() {
        return foreignId;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public boolean isDisplayForeignId() {
        return displayForeignId;
    }

    public boolean isUserRequest() {
        return userRequest;
    }

    public boolean isAllowCitizenClosure() {
        return allowCitizenClosure;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isUserFlagged() {
        return userFlagged;
    }

    public boolean isUserFollowing() {
        return userFollowing;
    }

    public boolean isUserFollows() {
        return userFollows;
    }

    public List<RequestViewCustomFieldWrapper> getCustomFields() {
        return customFields;
    }

    public List<FileRefWrapper> getAttachments() {
        return attachments;
    }

    public List<ActivityFeedStatusUpdate> getStatusUpdates() {
        return statusUpdates;
    }
}

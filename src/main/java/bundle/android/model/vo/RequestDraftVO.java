/*
 * Holds everything a request in progress carries, from type and place to text, custom field values
 * and attachments, as a mutable bean. Identity rests on a random UUID made when the object is
 * created, which equals and hashCode use. This lets the app's drafts list find a stored draft
 * again after it went through serialization. convertToRequestListVO maps the draft onto a list
 * row, and the send-on-connectivity flag marks the drafts that the app's connectivity receiver
 * resubmits.
 */
package bundle.android.model.vo;

import android.text.TextUtils;

import bundle.android.PublicStuffApplication;
import bundle.android.network.legacy.models.RequestsListItem;
import bundle.android.network.legacy.models.request_type.RequestType;
import bundle.android.network.mobileapi.models.FileRef;

import com.publicstuff.pueblo_west_metro_co.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * A request being written. It travels between the screens in Bundles and is kept in the drafts
 * file, so every field must stay serializable. Copies made that way still equal the original,
 * because equality goes by the id given at creation.
 */
public class RequestDraftVO implements Serializable {
    /**
     * Java serialization restores this final field from the stream without running its
     * initializer, so a deserialized copy keeps the original's id. Each new RequestDraftVO() gets
     * a new id.
     */
    private final String id = UUID.randomUUID().toString();
    private RequestType requestType;
    private String address;
    private String zipcode;
    /**
     * Boxed, so null means no location was set; convertToRequestListVO needs both coordinates to
     * be non-null.
     */
    private Double latitude;
    private Double longitude;
    private String description;
    private boolean isPrivate;
    /**
     * Values of the custom fields keyed "custom_field_<id>"; several options are joined in one
     * value.
     */
    private HashMap<String, String> customFieldValues = new HashMap<>();
    /**
     * Declared as ArrayList rather than List, so the field's own type is Serializable. Order
     * matters: the first entry becomes the list row's picture.
     */
    private ArrayList<FileRef> attachments = new ArrayList<>();
    /**
     * Set when a submit failed for want of a connection.
     */
    private boolean toSendOnConnectivity;

    public RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * The map itself, so callers put values straight into it.
     */
    public HashMap<String, String> getCustomFieldValues() {
        return customFieldValues;
    }

    /**
     * The list itself, so callers change it in place.
     */
    public List<FileRef> getAttachments() {
        return attachments;
    }

    public boolean isToSendOnConnectivity() {
        return toSendOnConnectivity;
    }

    public void setToSendOnConnectivity(boolean toSendOnConnectivity) {
        this.toSendOnConnectivity = toSendOnConnectivity;
    }

    /**
     * Builds the row the profile's drafts list shows: the request type's name as title, the
     * address (or the no-location text), the location and the first attachment.
     */
    public RequestsListItem convertToRequestListVO(PublicStuffApplication app) {
        RequestsListItem item = new RequestsListItem();
        if (requestType != null) {
            // Without a request type, the title stays unset.
            item.setTitle(requestType.getName());
        }
        // TextUtils.isEmpty treats null and "" alike, so both show the no-location text.
        if (!TextUtils.isEmpty(address)) {
            item.setFormattedAddress(address);
        } else {
            item.setFormattedAddress(app.getString(R.string.noLocationProvided));
        }
        // Coordinates are set only as a pair; if either is missing, both stay unset.
        if (latitude != null && longitude != null) {
            item.setLat(latitude);
            item.setLon(longitude);
        }
        if (!attachments.isEmpty()) {
            item.setPrimaryAttachment(attachments.get(0));
        }
        return item;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so two drafts with different content but the same id are equal.
        return o instanceof RequestDraftVO && id.equals(((RequestDraftVO) o).id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so drafts work as HashMap or HashSet keys across copies.
        return id.hashCode();
    }
}

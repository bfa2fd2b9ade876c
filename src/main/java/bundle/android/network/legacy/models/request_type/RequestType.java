/*
 * Holds one request type, or a category in the same shape, as Gson reads it; id, name, description
 * and category can be set afterwards, every other field is only read.
 */
package bundle.android.network.legacy.models.request_type;

import bundle.android.model.vo.GeocoderVO;
import bundle.android.network.legacy.models.request_type.custom_field.CustomFieldWrapper;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, as it travels inside the request draft. category is set on the categories the
 * service wraps as request types.
 */
public class RequestType implements Serializable {
    private int id;
    private String name;
    private String description;
    /**
     * Defaults to false when the answer omits it, so only an explicit true or setCategory(true)
     * marks a category.
     */
    private boolean category;
    private int geoFenceId;
    /**
     * Kept as ints, unlike the address and description flags, so callers compare numbers rather
     * than test booleans.
     */
    private int allowAnonymous;
    private int forcePrivate;
    private String confirmation;
    /**
     * The three address flags are independent booleans, all false when omitted, so nothing here
     * stops two of them being true at once.
     */
    private boolean addressDisabled;
    private boolean addressOptional;
    private boolean addressRequired;
    private boolean descriptionDisabled;
    private boolean descriptionRequired;
    /**
     * Java serialization of a RequestType also writes geocoder and customFields, so their classes
     * must be Serializable for a draft to be saved.
     */
    private GeocoderVO geocoder;
    private List<CustomFieldWrapper> customFields;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCategory() {
        return category;
    }

    public void setCategory(boolean category) {
        this.category = category;
    }

    public int getGeoFenceId() {
        return geoFenceId;
    }

    public int getAllowAnonymous() {
        return allowAnonymous;
    }

    public int getForcePrivate() {
        return forcePrivate;
    }

    public String getConfirmation() {
        return confirmation;
    }

    public boolean isAddressDisabled() {
        return addressDisabled;
    }

    public boolean isAddressOptional() {
        return addressOptional;
    }

    public boolean isAddressRequired() {
        return addressRequired;
    }

    public boolean isDescriptionDisabled() {
        return descriptionDisabled;
    }

    public boolean isDescriptionRequired() {
        return descriptionRequired;
    }

    public GeocoderVO getGeocoder() {
        return geocoder;
    }

    public List<CustomFieldWrapper> getCustomFields() {
        return customFields;
    }
}

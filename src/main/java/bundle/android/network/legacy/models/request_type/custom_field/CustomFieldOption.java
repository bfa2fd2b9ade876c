/*
 * Serializable option of a custom field that sorts by its order value, while equality and hashing
 * use only customFieldId, id and name, leaving description, order and checked out.
 */
package bundle.android.network.legacy.models.request_type.custom_field;

import java.io.Serializable;

public class CustomFieldOption implements Serializable, Comparable<CustomFieldOption> {

    private int customFieldId;
    private String description;
    private int id;
    private String name;
    /**
     * Boxed, so it is null until setOrder runs; getOrder and compareTo unbox it and throw
     * NullPointerException before then.
     */
    private Double order;
    private boolean checked;

    public int getCustomFieldId() {
        return customFieldId;
    }

    public void setCustomFieldId(int customFieldId) {
        this.customFieldId = customFieldId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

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

    public double getOrder() {
        return order;
    }

    public void setOrder(double order) {
        this.order = order;
    }

    @Override
    public int compareTo(CustomFieldOption customFieldOption) {
        // Sorts ascending by order, so an option at 1.0 comes before one at 2.5.
        return order.compareTo(customFieldOption.getOrder());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CustomFieldOption that = (CustomFieldOption) o;

        // Two options match when both ids agree and their names are either both null or equal.
        return !(customFieldId != that.customFieldId
                || id != that.id
                || (name != null ? !name.equals(that.name) : that.name != null));
    }

    @Override
    public int hashCode() {
        // For customFieldId 2, id 5 and a null name: 31*2+5 = 67, then 31*67+0 = 2077.
        int result = customFieldId;
        result = 31 * result + id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Since checked is outside equals and hashCode, toggling it keeps an option's place in a hash
     * set.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }


}

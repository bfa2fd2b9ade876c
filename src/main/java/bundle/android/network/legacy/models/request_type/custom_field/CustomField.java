/*
 * Holds one custom field read by Gson together with the user's entry; its options arrive wrapped,
 * and getOptionsUnwrapped turns them into a sorted flat list once and reuses it afterwards.
 */
package bundle.android.network.legacy.models.request_type.custom_field;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A field the user fills in for a request type: type is display, text, checkbox, singleselect or
 * multiselect. Fields sort by order. value holds the user's entry.
 */
public class CustomField implements Serializable, Comparable<CustomField> {
    private int id;
    private String name;
    private String description;
    private String type;
    private int required;
    /**
     * A double, so a field can sit between two others, e.g. 1.5 between 1 and 2.
     */
    private double order;
    private String value;
    private List<CustomFieldOptionWrapper> options;
    /**
     * Built from options on the first call and handed out on every later one, so changes to it
     * stay.
     */
    private List<CustomFieldOption> optionsUnwrapped;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The options in their order, without their wrappers.
     */
    public List<CustomFieldOption> getOptionsUnwrapped() {
        // Built lazily; the cached list is not transient, so Java serialization carries it along
        // with options.
        if (optionsUnwrapped == null) {
            optionsUnwrapped = new ArrayList<>();
            if (options != null) {
                for (CustomFieldOptionWrapper wrapper : options) {
                    // Skips null wrappers and empty wrappers, so a JSON entry without an option
                    // key adds nothing.
                    if (wrapper != null && wrapper.option != null) {
                        optionsUnwrapped.add(wrapper.option);
                    }
                }
            }
            // Sorts by CustomFieldOption's own comparison; an empty or missing options list gives
            // an empty, not null, result.
            Collections.sort(optionsUnwrapped);
        }
        return optionsUnwrapped;
    }

    @Override
    public int compareTo(CustomField customField) {
        return Double.compare(order, customField.order);
    }
}

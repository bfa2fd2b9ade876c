/*
 * Holds one read-only custom field value of a request view, with its visibility as an int.
 */
package bundle.android.network.legacy.models.request_view;

/**
 * A custom field value of a request. Fields sort by order.
 */
public class RequestViewCustomField implements Comparable<RequestViewCustomField> {
    private String name;
    private String type;
    private String value;
    private int isPublic;
    private double order;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public int getIsPublic() {
        return isPublic;
    }

    @Override
    public int compareTo(RequestViewCustomField customField) {
        // Ascending order, e.g. 0.5 sorts before 2.0; equal orders return 0.
        return Double.compare(order, customField.order);
    }
}

/*
 * Links a parent and child by orderable id; the child id alone is ambiguous, as childOrderableType
 * tells whether it names a request type or a category. All fields are read-only after parsing.
 */
package bundle.android.network.legacy.models.request_type;

/**
 * Places a child (a "RequestType" or a "RequestTypeGroup") under a parent at orderIndex.
 */
public class OrderRelation {
    private int parentOrderableId;
    private int childOrderableId;
    private String childOrderableType;
    private int orderIndex;

    public int getParentOrderableId() {
        return parentOrderableId;
    }

    public int getChildOrderableId() {
        return childOrderableId;
    }

    public String getChildOrderableType() {
        return childOrderableType;
    }

    public int getOrderIndex() {
        return orderIndex;
    }
}

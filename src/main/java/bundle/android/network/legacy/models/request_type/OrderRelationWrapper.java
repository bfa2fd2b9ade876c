/*
 * Unwraps one order relation from its JSON key order_relation.
 */
package bundle.android.network.legacy.models.request_type;

public class OrderRelationWrapper {
    public OrderRelation order_relation;
}

/*
 * Holds three flat wrapped lists, each null if the answer omits it, with order relations linking
 * types and categories by id.
 */
package bundle.android.network.legacy.models.request_type;

import bundle.android.network.legacy.models.Status;

import java.util.List;

/**
 * The request types, their categories and the relations that order them into a tree.
 */
public class RequestTypeList {
    public Status status;
    public List<RequestTypeWrapper> request_types;
    public List<RequestTypeCategoryWrapper> categories;
    public List<OrderRelationWrapper> order_relations;
}

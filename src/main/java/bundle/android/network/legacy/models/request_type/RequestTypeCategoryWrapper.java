/*
 * Unwraps one category from its JSON key category into a RequestType.
 */
package bundle.android.network.legacy.models.request_type;

/**
 * A category carries the id, name and description a request type does.
 */
public class RequestTypeCategoryWrapper {
    public RequestType category;
}

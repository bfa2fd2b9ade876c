/*
 * Unwraps one request type from its JSON key request_type.
 */
package bundle.android.network.legacy.models.request_type;

public class RequestTypeWrapper {
    public RequestType request_type;
}

/*
 * Unwraps one list row from its JSON object key request.
 */
package bundle.android.network.legacy.models;

public class RequestsListItemWrapper {
    public RequestsListItem request;
}

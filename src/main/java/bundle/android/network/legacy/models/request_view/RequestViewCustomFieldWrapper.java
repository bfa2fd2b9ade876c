/*
 * Unwraps one custom field value from its JSON key customField.
 */
package bundle.android.network.legacy.models.request_view;

public class RequestViewCustomFieldWrapper {
    public RequestViewCustomField customField;
}

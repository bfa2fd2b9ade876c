/*
 * Unwraps one custom field from its key custom_field; Serializable because RequestType holds a
 * list of these.
 */
package bundle.android.network.legacy.models.request_type.custom_field;

import java.io.Serializable;

public class CustomFieldWrapper implements Serializable {
    public CustomField custom_field;
}

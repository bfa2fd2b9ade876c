/*
 * Unwraps one option from its JSON key option; Serializable because CustomField keeps these.
 */
package bundle.android.network.legacy.models.request_type.custom_field;

import java.io.Serializable;

public class CustomFieldOptionWrapper implements Serializable {
    public CustomFieldOption option;
}

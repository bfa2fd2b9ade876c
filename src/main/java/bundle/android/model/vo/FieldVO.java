/*
 * Holds one widget setting as a pair of strings with getters only; both stay null when absent.
 */
package bundle.android.model.vo;

import java.io.Serializable;

/**
 * One name/value setting of a widget, such as "category_id" or "Android App URL".
 */
public class FieldVO implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

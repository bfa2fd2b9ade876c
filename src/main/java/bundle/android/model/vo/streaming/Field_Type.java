/*
 * Holds the inner FieldVO under the key field, which is null when the wrapper is empty.
 */
package bundle.android.model.vo.streaming;

import bundle.android.model.vo.FieldVO;

import java.io.Serializable;

/**
 * Wrapper of one widget field as the widget list sends it: {"field": {...}}. Serializable because
 * WidgetVO keeps a list of them.
 */
public class Field_Type implements Serializable {
    public FieldVO field;
}

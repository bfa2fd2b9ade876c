/*
 * Unwraps to the WidgetVO under the widget key, which is null when absent.
 */
package bundle.android.model.vo.streaming;

import bundle.android.model.vo.WidgetVO;

import java.io.Serializable;

/**
 * Wrapper of one widget as the widget list sends it: {"widget": {...}}.
 */
public class Widget_Type implements Serializable {
    public WidgetVO widget;
}

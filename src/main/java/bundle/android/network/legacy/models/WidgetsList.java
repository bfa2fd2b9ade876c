/*
 * Holds a legacy answer's status and its list of Widget_Type entries.
 */
package bundle.android.network.legacy.models;

import bundle.android.model.vo.streaming.Widget_Type;

import java.util.List;

public class WidgetsList {
    public Status status;
    public List<Widget_Type> widgets;
}

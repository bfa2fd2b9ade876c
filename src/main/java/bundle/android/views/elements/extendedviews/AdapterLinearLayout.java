/*
 * Lays out one child view per adapter item in a plain LinearLayout. setAdapter swaps the adapter
 * being observed, and the shared observer calls refresh on every change. refresh discards all
 * children and asks the adapter for fresh views.
 */
package bundle.android.views.elements.extendedviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows one child view per item of its adapter, so a short list can sit inside
 * a ScrollView without scrolling itself. The children are rebuilt whenever the adapter notifies a
 * change.
 */
public class AdapterLinearLayout extends LinearLayout {

    private BaseAdapter adapter;

    /**
     * One observer instance is reused, so the unregister call in setAdapter matches the
     * registration made earlier.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the adapter, stops listening to the previous one and adds the new one's views at
     * once.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // With a null adapter this only removes every child.
        refresh();
    }

    private void refresh() {
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // convertView is always null, so getView must build a new view each time; a list
                // of n items costs n new views on every change.
                addView(adapter.getView(i, null, this));
            }
        }
    }
}

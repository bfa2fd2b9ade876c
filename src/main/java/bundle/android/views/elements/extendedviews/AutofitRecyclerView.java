/*
 * A RecyclerView that lays its items out in a grid whose column count follows its measured width.
 * Construction reads an optional columnWidth attribute and installs a one-span GridLayoutManager.
 * Each measure pass then divides the measured width by that column width and sets the span count.
 */
package bundle.android.views.elements.extendedviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AutofitRecyclerView extends RecyclerView {

    private GridLayoutManager gridLayoutManager;
    /**
     * Pixel width of one column. It stays -1 when there is no AttributeSet or the attribute is
     * absent, and the grid then stays at one span.
     */
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        // The grid starts with one span; onMeasure raises it once a width is known.
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Example: a measured width of 1080 and a columnWidth of 300 give 1080 / 300 = 3 spans; a
        // width of 200 gives 0, which is raised to 1.
        if (columnWidth > 0) {
            // fit as many columns of the configured width as the measured width allows
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            gridLayoutManager.setSpanCount(spanCount);
        }
    }
}

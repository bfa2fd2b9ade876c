// Stand-in for ParallaxScroll's ParallaxListView: a ListView whose header, added with addParallaxedHeaderView, scrolls away at half the list's speed.
package com.nirhart.parallaxscroll.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ParallaxListView extends ListView {
    private View parallaxedHeader;

    public ParallaxListView(Context context) {
        super(context);
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addParallaxedHeaderView(View view) {
        addHeaderView(view);
        parallaxedHeader = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parallaxedHeader != null && getFirstVisiblePosition() == 0 && parallaxedHeader.getParent() == this) {
            parallaxedHeader.setTranslationY(-parallaxedHeader.getTop() / 2f);
        }
    }
}

/*
 * Fills BaseFragmentActivity's drawer layout and drawer list fields with views found by id when
 * ButterKnife.bind runs, and sets them back to null on unbind.
 */
package bundle.android.views.activity.base;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

/**
 * View binding for {@link BaseFragmentActivity}
 */
public class BaseFragmentActivity_ViewBinding implements Unbinder {

    /**
     * Activity whose fields are filled; null after unbind.
     */
    private BaseFragmentActivity target;

    public BaseFragmentActivity_ViewBinding(BaseFragmentActivity target, View view) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type, so the
        // layout must contain both views.
        target.mDrawerLayout = Utils.findRequiredViewAsType(view, R.id.drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mDrawerListView = Utils.findRequiredViewAsType(view, R.id.drawerListView, "field 'mDrawerListView'", ListView.class);
    }

    @Override
    public final void unbind() {
        BaseFragmentActivity target = this.target;

        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDrawerLayout = null;
        target.mDrawerListView = null;
    }
}

/*
 * Fills CitiesListActivity's city list and search field with views found by id when
 * ButterKnife.bind runs, and sets both back to null on unbind.
 */
package bundle.android.views.activity.base;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

/**
 * View binding for {@link CitiesListActivity}
 */
public class CitiesListActivity_ViewBinding implements Unbinder {

    /**
     * Activity whose fields are filled; null after unbind.
     */
    private CitiesListActivity target;

    public CitiesListActivity_ViewBinding(CitiesListActivity target, View view) {
        this.target = target;

        // Throws when either id is absent from the layout or has the wrong view type.
        target.cityListView = Utils.findRequiredViewAsType(view, R.id.cityListView, "field 'cityListView'", ListView.class);
        target.editCity = Utils.findRequiredViewAsType(view, R.id.editCity, "field 'editCity'", EditText.class);
    }

    @Override
    public final void unbind() {
        CitiesListActivity target = this.target;

        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cityListView = null;
        target.editCity = null;
    }
}

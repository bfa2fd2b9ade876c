/*
 * Binds the street and city TextViews of an AutoCompleteAdapter.ViewHolder from an item view, and
 * clears them again on unbind. The constructor looks up both views by id and fails if either is
 * missing. unbind works once: a second call finds target null and throws.
 */
package bundle.android.utils.autocomplete;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class AutoCompleteAdapter$ViewHolder_ViewBinding implements Unbinder {
	private AutoCompleteAdapter.ViewHolder target;

	public AutoCompleteAdapter$ViewHolder_ViewBinding(AutoCompleteAdapter.ViewHolder target, View source) {
		this.target = target;

		target.placesStreet = Utils.findRequiredViewAsType(source, R.id.placesStreet, "field 'placesStreet'", TextView.class);
		target.placesCity = Utils.findRequiredViewAsType(source, R.id.placesCity, "field 'placesCity'", TextView.class);
	}

	@Override
	public final void unbind() {
		AutoCompleteAdapter.ViewHolder target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.placesStreet = null;
		target.placesCity = null;
	}
}

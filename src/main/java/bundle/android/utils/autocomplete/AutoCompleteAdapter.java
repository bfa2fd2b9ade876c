/*
 * Base adapter that turns typed text into rows of street and city suggestions. getFilter returns
 * one shared Filter. Its performFiltering asks the subclass's fetchSuggestions for matches, and
 * its publishResults stores them in predictions and refreshes the list. getCount, getItem and
 * getView then read that list. Subclasses build each Suggestion from a comma-separated string
 * through addPrediction.
 */
package bundle.android.utils.autocomplete;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AutoCompleteAdapter extends BaseAdapter implements Filterable {
	protected final String tag = getClass().getSimpleName();

	protected final Context context;
	private final LayoutInflater inflater;

	/**
	 * Null until the first filter result is published; each publish replaces the whole list.
	 */
	private List<Suggestion> predictions;
	private Filter filter;

	static class ViewHolder {
		@BindView(R.id.placesStreet)
		TextView placesStreet;
		@BindView(R.id.placesCity)
		TextView placesCity;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	public AutoCompleteAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// No filter has published yet while predictions is null.
		return predictions != null ? predictions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null, and getView then leaves the row's texts
		// unchanged.
		return position < predictions.size() ? predictions.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled row carries its ViewHolder in the tag, so the view lookups run only once per
		// inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.places_auto_complete_list_item, parent, false);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Suggestion item = (Suggestion) getItem(position);
		if (item != null) {
			// When the comma split found no street, the full suggestion text is shown in the
			// street line instead.
			if (!TextUtils.isEmpty(item.street)) {
				holder.placesStreet.setText(item.street);
			} else if (!TextUtils.isEmpty(item.text)) {
				holder.placesStreet.setText(item.text);
			}

			if (!TextUtils.isEmpty(item.city)) {
				holder.placesCity.setText(item.city);
			} else {
				holder.placesCity.setText("");
			}
		}

		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {

				@Override
				protected final Filter.FilterResults performFiltering(CharSequence constraint) {
					final Filter.FilterResults filterResults = new Filter.FilterResults();

					List<Suggestion> suggestions = new ArrayList<>();

					// Null or empty input skips fetchSuggestions and publishes an empty list.
					if (!TextUtils.isEmpty(constraint)) {
						suggestions = fetchSuggestions(constraint.toString());
					}

					filterResults.values = suggestions;
					filterResults.count = suggestions.size();

					return filterResults;
				}

				@Override
				protected final void publishResults(CharSequence constraint, Filter.FilterResults results) {
					if (results == null || results.values == null) {
						return;
					}
					predictions = (List<Suggestion>) results.values;

					// An empty result invalidates the data set rather than just reporting a
					// change.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}

			};
		}

		return filter;
	}

	/**
	 * Runs inside performFiltering on its worker thread. It must return a non-null list, because
	 * its size is read directly.
	 */
	protected abstract List<Suggestion> fetchSuggestions(String text);

	// Splits "street, city, ..." into its street and city parts
	protected static void addPrediction(List<Suggestion> predictions, String text, String magicKey) {
		String street = "";
		String city = "";
		if (text.contains(",")) {
			street = text.substring(0, text.indexOf(",")).trim();
			// City is the text between the first and last comma. For example, "12 Main St,
			// Springfield, CO" gives street "12 Main St" and city "Springfield". "12 Main St, CO"
			// has only one comma, so city stays empty. Text with no comma leaves both parts empty.
			if (text.indexOf(",") < text.lastIndexOf(",")) {
				city = text.substring(text.indexOf(",") + 1, text.lastIndexOf(",")).trim();
			}
		}
		predictions.add(new Suggestion(text, street, city, magicKey));
	}
}

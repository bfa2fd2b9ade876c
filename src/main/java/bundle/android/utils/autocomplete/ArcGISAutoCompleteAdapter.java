/*
 * Supplies autocomplete suggestions by calling an ArcGIS suggest endpoint at suggestUrl with the
 * typed text, the application's current latitude and longitude, and searchRadius. The base
 * adapter's Filter calls fetchSuggestions on a worker thread. Each returned suggestion with
 * non-empty text goes to addPrediction, which splits it into street and city and keeps its
 * magicKey.
 */
package bundle.android.utils.autocomplete;

import android.content.Context;
import android.text.TextUtils;

import bundle.android.PublicStuffApplication;
import bundle.android.network.arcgis.models.ArcGISLocation;
import bundle.android.network.arcgis.models.ArcGISSuggestResponse;
import bundle.android.network.arcgis.models.ArcGISSuggestion;
import bundle.android.network.arcgis.services.ArcGISGeocodingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches suggestions through ArcGISGeocodingService, passing a location built from
 * app.getLatitude() and app.getLongitude() together with searchRadius.
 */
public final class ArcGISAutoCompleteAdapter extends AutoCompleteAdapter {
	private final PublicStuffApplication app;
	private final String suggestUrl;
	private final double searchRadius;
	private final List<String> categories;
	private ArcGISGeocodingService geocodingService;

	public ArcGISAutoCompleteAdapter(Context context, String suggestUrl, double searchRadius) {
		super(context);
		this.app = (PublicStuffApplication) context.getApplicationContext();
		this.suggestUrl = suggestUrl;
		this.searchRadius = searchRadius;
		this.categories = null;
	}

	@Override
	protected final List<Suggestion> fetchSuggestions(String text) {
		final List<Suggestion> predictions = new ArrayList<>();

		// The service is built on the first lookup and reused for every later one.
		if (geocodingService == null) {
			geocodingService = new ArcGISGeocodingService(suggestUrl);
		}

		// joinedCategories stays null unless categories holds at least one entry; for example a
		// list of a and b becomes "a,b".
		String joinedCategories = null;
		if (categories != null && !categories.isEmpty()) {
			joinedCategories = TextUtils.join(",", categories);
		}
		ArcGISSuggestResponse response = geocodingService.getApi().suggest(text, ArcGISLocation
				.getLocation(app.getLatitude(), app.getLongitude(), 4326), searchRadius,
				joinedCategories, 5, 4326);
		// A null response, a missing list or an empty list all give back an empty, non-null list,
		// which performFiltering needs for its size call.
		if (response == null || response.suggestions == null || response.suggestions.isEmpty()) {
			return predictions;
		}
		for (ArcGISSuggestion suggestion : response.suggestions) {
			// Null entries and entries with empty text are skipped, so the result can be shorter
			// than the service's list.
			if (suggestion != null && !TextUtils.isEmpty(suggestion.text)) {
				addPrediction(predictions, suggestion.text, suggestion.magicKey);
			}
		}

		return predictions;
	}
}

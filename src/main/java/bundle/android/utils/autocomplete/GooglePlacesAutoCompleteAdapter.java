/*
 * Supplies address suggestions from the Google Places autocomplete API. Each call passes the
 * application's current latitude and longitude and the radius given to the constructor. Each
 * prediction's description is split by addPrediction into street and city. No magicKey is kept, so
 * these Suggestions hold null there.
 */
package bundle.android.utils.autocomplete;

import android.content.Context;
import android.text.TextUtils;

import bundle.android.PublicStuffApplication;
import bundle.android.network.google.models.PlacesAPIAutoCompleteResponse;
import bundle.android.network.google.models.PlacesAPIPrediction;
import bundle.android.network.google.services.GooglePlacesAPIService;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches address suggestions from the Places autocomplete API, using the radius and the location
 * string from app.getLatitude() and app.getLongitude().
 */
public final class GooglePlacesAutoCompleteAdapter extends AutoCompleteAdapter {
	private final PublicStuffApplication app;
	private final int radius;
	private GooglePlacesAPIService placesService;

	public GooglePlacesAutoCompleteAdapter(Context context, int radius) {
		super(context);

		this.app = (PublicStuffApplication) context.getApplicationContext();
		this.radius = radius;
	}

	@Override
	protected final List<Suggestion> fetchSuggestions(String constraint) {
		final List<Suggestion> predictions = new ArrayList<>();

		// The service is built on the first lookup and reused afterwards.
		if (placesService == null) {
			placesService = new GooglePlacesAPIService();
		}

		// The location is sent as "lat,lng" text; for example, 38.3 and -104.7 become
		// "38.3,-104.7". The key comes from the placeskey string resource, and the last argument
		// asks for the address type.
		final PlacesAPIAutoCompleteResponse response = placesService.getApi()
				.autocomplete(context.getString(R.string.placeskey), constraint, app.getLatitude() + "," + app.getLongitude(), radius,
						"address");
		// Any missing or empty response gives an empty, non-null list.
		if (response == null || response.predictions == null || response.predictions.isEmpty()) {
			return predictions;
		}

		for (final PlacesAPIPrediction prediction : response.predictions) {
			if (prediction != null && !TextUtils.isEmpty(prediction.description)) {
				addPrediction(predictions, prediction.description, null);
			}
		}

		return predictions;
	}
}

package bundle.android.utils.map;

import android.content.Context;
import android.text.TextUtils;

import bundle.android.network.legacy.models.RequestsListItem;

import com.google.android.gms.maps.model.i;

/**
 * Cluster renderer that styles each request marker by its title and status.
 */
public final class StatusMarkerRenderer extends com.google.maps.android.a.b.b_2
{
	private final MarkerIconCache iconCache = new MarkerIconCache();

	public StatusMarkerRenderer(final Context context, final com.google.android.gms.maps.c_2 map, final com.google.maps.android.a.c_2 clusterManager) {
		super(context, map, clusterManager);
	}
	
	// sets the marker title and a status-coloured icon before the item is drawn
	@Override
	protected final void a(final com.google.maps.android.a.b_2 clusterItem, final i markerOptions) {
		// Every item given to this renderer must be a RequestClusterItem, or the cast throws.
		final RequestClusterItem item = (RequestClusterItem) clusterItem;
		if(item!=null)
		{
			final RequestsListItem req = item.request;
			if(req!=null)
			{
				// An empty title or status leaves that marker option untouched. Icons are fetched
				// from iconCache by status string.
				if(!TextUtils.isEmpty(req.getTitle()))
					markerOptions.b = req.getTitle();

				if(!TextUtils.isEmpty(req.getStatus()))
					markerOptions.d = iconCache.getMarkerIcon(req.getStatus());
			}
		}
	}
}

/*
 * Draws each request on a clustered Google map as a marker whose title is the request title and
 * whose icon is chosen from MarkerIconCache by the request's status string.
 */
package bundle.android.utils.map;

import android.content.Context;
import android.text.TextUtils;

import bundle.android.network.legacy.models.RequestsListItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public final class StatusMarkerRenderer extends DefaultClusterRenderer<RequestClusterItem>
{
	/**
	 * One cache per renderer, asked for an icon each time an item with a status is rendered.
	 */
	private final MarkerIconCache iconCache = new MarkerIconCache();

	public StatusMarkerRenderer(final Context context, final GoogleMap map, final ClusterManager<RequestClusterItem> clusterManager) {
		super(context, map, clusterManager);
	}
	
	// sets the marker title and a status-coloured icon before the item is drawn
	@Override
	protected final void onBeforeClusterItemRendered(final RequestClusterItem clusterItem, final MarkerOptions markerOptions) {
		if(clusterItem!=null)
		{
			final RequestsListItem req = clusterItem.request;
			// Items with no request, or with an empty title or status, keep the default marker
			// settings for that part.
			if(req!=null)
			{
				if(!TextUtils.isEmpty(req.getTitle()))
					markerOptions.title(req.getTitle());

				if(!TextUtils.isEmpty(req.getStatus()))
					markerOptions.icon(iconCache.getMarkerIcon(req.getStatus()));
			}
		}
	}
}

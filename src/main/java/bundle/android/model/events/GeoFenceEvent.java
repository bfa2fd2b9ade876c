/*
 * Delivers the result of fetching a geofence as a ModelEvent, pairing a SUCCESS or FAILED status
 * with the fence.
 */
package bundle.android.model.events;

import bundle.android.network.legacy.models.GeoFence;

public final class GeoFenceEvent extends ModelEvent {
    /**
     * Null on failure.
     */
    public GeoFence geoFence;

    public GeoFenceEvent(Status status, GeoFence geoFence) {
        super(status);
        this.geoFence = geoFence;
    }

    public enum Status {
        SUCCESS,
        FAILED
    }
}

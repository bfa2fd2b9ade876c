/*
 * Delivers the address found for a text query. The query travels with the answer, so a listener
 * can match it to the lookup it made.
 */
package bundle.android.model.events;

import android.location.Address;

public final class GeocodeEvent extends ModelEvent {
    /**
     * Null on failure.
     */
    public Address address;
    /**
     * The text that was looked up, carried on success and failure alike.
     */
    public String query;

    public GeocodeEvent(GeocodeStatus status, Address address, String query) {
        super(status);
        this.address = address;
        this.query = query;
    }

    public enum GeocodeStatus {
        SUCCESS,
        FAILED
    }
}

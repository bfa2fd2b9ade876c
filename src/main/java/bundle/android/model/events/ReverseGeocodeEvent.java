/*
 * Delivers the address found for a point as a ModelEvent. Unlike GeocodeEvent, it carries no query
 * to match the answer against.
 */
package bundle.android.model.events;

import android.location.Address;

public final class ReverseGeocodeEvent extends ModelEvent {
    /**
     * Null on failure.
     */
    public Address address;

    public ReverseGeocodeEvent(ReverseGeocodeStatus status, Address address) {
        super(status);
        this.address = address;
    }

    public enum ReverseGeocodeStatus {
        SUCCESS,
        FAILED
    }
}

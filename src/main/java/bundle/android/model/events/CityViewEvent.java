/*
 * Wraps one of three status values in a ModelEvent and carries no further data.
 */
package bundle.android.model.events;

/**
 * Reports the outcome of loading a city (CITY_VIEW_SUCCESS or CITY_VIEW_FAILED) and the arrival of
 * its widget list (WIDGETS_LIST).
 */
public final class CityViewEvent extends ModelEvent {

    public CityViewEvent(Status status) {
        super(status);
    }

    public enum Status {
        CITY_VIEW_SUCCESS,
        CITY_VIEW_FAILED,
        WIDGETS_LIST
    }
}

/*
 * Wraps its one fixed status in a ModelEvent and carries no data.
 */
package bundle.android.model.events;

/**
 * Asks the registration screen to return from login to registration. It has a single status.
 */
public final class BackToRegistrationEvent extends ModelEvent {

    public BackToRegistrationEvent() {
        super(Status.BACK_TO_REGISTRATION);
    }

    public enum Status {
        BACK_TO_REGISTRATION
    }
}

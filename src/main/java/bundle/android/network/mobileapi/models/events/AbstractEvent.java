/*
 * Carries a call's success flag and model; both start unset, as false and null, until
 * CustomObserver fills them, and subclasses expose model under their own getter.
 */
package bundle.android.network.mobileapi.models.events;

/**
 * Outcome of one mobile API call, filled from its Result by CustomObserver and posted on the
 * EventBus.
 */
public abstract class AbstractEvent<T> {
    private boolean successful;
    protected T model;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public void setModel(T model) {
        this.model = model;
    }
}

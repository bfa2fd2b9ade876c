/*
 * Base for model events; status holds a subclass's status constant.
 */
package bundle.android.model.events;

public abstract class ModelEvent {
    public Enum status;

    protected ModelEvent(Enum status) {
        this.status = status;
    }
}

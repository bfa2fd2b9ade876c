package bundle.android.network.mobileapi.models;

/**
 * Base of the mobile API models. It holds no fields, so subclasses parcel only their own.
 */
public abstract class AbstractModel {
}

package bundle.android.network.mobileapi.services;

/**
 * Base of the mobile API services.
 */
public abstract class AbstractService {
}

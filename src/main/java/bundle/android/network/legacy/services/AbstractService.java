package bundle.android.network.legacy.services;

/**
 * Common base of the legacy API services.
 */
public abstract class AbstractService {
}

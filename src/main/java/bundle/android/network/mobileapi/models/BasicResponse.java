package bundle.android.network.mobileapi.models;

/**
 * Data of answers that carry nothing beyond the Result envelope.
 */
public class BasicResponse {
}

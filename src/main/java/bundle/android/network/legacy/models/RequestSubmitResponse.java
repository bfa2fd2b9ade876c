/*
 * Gson fills request_id straight from the key of the same name.
 */
package bundle.android.network.legacy.models;

/**
 * The answer to a submitted request: its new id.
 */
public class RequestSubmitResponse {
    public Status status;
    public int request_id;
}

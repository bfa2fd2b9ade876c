/*
 * Maps the status of a legacy API answer; status is null if the answer had none.
 */
package bundle.android.network.legacy.models;

/**
 * An answer that carries nothing but its status.
 */
public class BasicResponse {
    public Status status;
}

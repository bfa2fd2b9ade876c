/*
 * Gson fills all three fields; success is false and data null when the answer leaves those keys
 * out.
 */
package bundle.android.network.mobileapi.models;

/**
 * Envelope of every mobile API answer: {"success": true|false, "data": ..., "message": "..."}.
 */
public class Result<T> {
    private boolean success;
    private T data;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}

/*
 * Holds the status and api_key a legacy login answer returns.
 */
package bundle.android.network.legacy.models;

public class UserLoginResponse {
    public Status status;
    public String api_key;
}

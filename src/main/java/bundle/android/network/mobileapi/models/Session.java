/*
 * Holds the token a session answer carries; null if absent.
 */
package bundle.android.network.mobileapi.models;

public class Session {
    private String token;

    public String getToken() {
        return token;
    }
}

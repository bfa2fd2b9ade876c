/*
 * Decides success from type alone: only the exact text success passes, and a missing type fails.
 */
package bundle.android.network.legacy.models;

import java.io.Serializable;

/**
 * The status block every legacy API answer carries.
 */
public class Status implements Serializable {
    public String type;
    public int code;
    public String message;

    public boolean isSuccessful() {
        return "success".equals(type);
    }
}

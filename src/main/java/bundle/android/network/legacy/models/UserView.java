/*
 * Holds the legacy profile answer with its status; Gson fills the underscore fields from keys of
 * the same name and the two settings blocks through their SerializedName keys.
 */
package bundle.android.network.legacy.models;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's profile. The flags of the two settings blocks are 1 for on.
 */
public class UserView {
    public Status status;
    public String email;
    public String username;
    public String image;
    public String firstname;
    public String lastname;
    public String home_address;
    public String work_address;
    public String phone;
    public String timezone;
    /**
     * The three counts read 0 both when the answer says 0 and when it omits them.
     */
    public int request_count;
    public int request_commented_on_public_count;
    public int follow_count;
    /**
     * The server names these blocks emailSettings and pushSettings, as user_update sends them.
     */
    @SerializedName("emailSettings")
    public NotificationSettings emailSettings;
    @SerializedName("pushSettings")
    public NotificationSettings pushSettings;

    public static class NotificationSettings {
        public int requests_all_changes;
        public int requests_only_completed;
        public int requests_comments;
    }
}

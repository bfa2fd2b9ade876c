/*
 * Holds the city settings as the legacy API returns them. Only latitude, longitude and
 * is_user_auth_enabled are boxed and can stay null when missing; the other numbers and flags read
 * 0 or false.
 */
package bundle.android.network.legacy.models;

/**
 * The settings of one client (city).
 */
public class CityView {
    public Status status;
    public int client_id;
    public String name;
    public String app_name;
    public String color;
    public Double latitude;
    public Double longitude;
    public int geo_fence_id;
    public boolean allow_anonymous;
    public String about_text;
    public String website;
    public boolean is_ion_active;
    public Boolean is_user_auth_enabled;
}

/*
 * Holds a city's id and name, set only by direct field access as Client$$Parcelable does, and read
 * back through getters.
 */
package bundle.android.network.mobileapi.models;

import org.parceler.Parcel;

/**
 * A city (client) of this app. Fields are package-private so Client$$Parcelable reads and writes
 * them directly.
 */
@Parcel
public class Client {
    int id;
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

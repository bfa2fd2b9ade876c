/*
 * Holds one interest's id and name, read-only after parsing, and is parceled whole through Java
 * serialization.
 */
package bundle.android.network.mobileapi.models.ion;

import java.io.Serializable;

/**
 * UserIONView$$Parcelable writes each interest with writeSerializable, so this stays Serializable.
 */
public class IONInterest implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

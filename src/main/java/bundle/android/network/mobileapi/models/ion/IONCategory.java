/*
 * Holds one category's id, text and interests; the same IONInterest id may appear under several
 * categories, so a flat walk over all categories can meet one id more than once.
 */
package bundle.android.network.mobileapi.models.ion;

import java.util.List;

/**
 * One category of a ClientIONView. One interest may sit under several categories.
 */
public class IONCategory {
    private int id;
    private String title;
    private String description;
    private List<IONInterest> interests;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<IONInterest> getInterests() {
        return interests;
    }
}

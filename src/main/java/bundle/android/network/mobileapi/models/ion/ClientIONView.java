/*
 * Holds the categories list as Gson reads it; null, not empty, if the answer has none.
 */
package bundle.android.network.mobileapi.models.ion;

import bundle.android.network.mobileapi.models.AbstractModel;

import java.util.List;

/**
 * The city's interest categories, for the interests screen.
 */
public class ClientIONView extends AbstractModel {
    private List<IONCategory> categories;

    public List<IONCategory> getCategories() {
        return categories;
    }
}

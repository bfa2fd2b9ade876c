/*
 * Holds a legacy list answer's status and its wrapped request rows.
 */
package bundle.android.network.legacy.models;

import java.util.List;

public class RequestsList {
    public Status status;
    public List<RequestsListItemWrapper> requests;
}

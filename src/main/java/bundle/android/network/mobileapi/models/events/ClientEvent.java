/*
 * Carries a list of Client from a Result; getModels is null until setModel runs.
 */
package bundle.android.network.mobileapi.models.events;

import bundle.android.network.mobileapi.models.Client;

import java.util.List;

public class ClientEvent extends AbstractEvent<List<Client>> {

    public List<Client> getModels() {
        return model;
    }
}

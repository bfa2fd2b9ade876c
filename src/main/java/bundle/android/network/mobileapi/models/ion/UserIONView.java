/*
 * Model holding the user's selected interests, with a helper that reduces them to their ids.
 */
package bundle.android.network.mobileapi.models.ion;

import bundle.android.network.mobileapi.models.AbstractModel;

import java.util.ArrayList;
import java.util.List;

public class UserIONView extends AbstractModel {
    private List<IONInterest> interests;

    public List<IONInterest> getInterests() {
        return interests;
    }

    public void setInterests(List<IONInterest> interests) {
        this.interests = interests;
    }

    /**
     * Always returns a new list, which is empty when interests is null or empty. Otherwise the ids
     * follow the list order, so interests with ids 4 and 9 give [4, 9].
     */
    public List<Integer> getInterestIds() {
        List<Integer> interestIds = new ArrayList<>();

        if (interests != null && !interests.isEmpty()) {
            for (IONInterest interest : interests) {
                interestIds.add(interest.getId());
            }
        }

        return interestIds;
    }
}

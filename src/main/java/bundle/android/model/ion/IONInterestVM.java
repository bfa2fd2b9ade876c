/*
 * Represents an interest chip whose text is its name and whose selected and deactivated flags are
 * shared by every category that holds it. Parent links are added only by IONCategoryVM.addChild,
 * since addParent is package-private. isAParentSelected walks those links to tell whether the
 * interest is covered by a subscribed category.
 */
package bundle.android.model.ion;

import com.plumillonforge.android.chipview.Chip;

import java.util.ArrayList;
import java.util.List;

/**
 * One interest, shown as a chip. The same instance is shared by every category it belongs to, so
 * its state is the same under each of them.
 */
public class IONInterestVM implements Chip {
    private final int id;
    private final String name;
    private boolean selected;
    /**
     * A deactivated interest is selected through a subscribed category and takes no clicks.
     */
    private boolean deactivated;
    /**
     * Kept in the order of the adds, and may hold the same category twice.
     */
    private final List<IONCategoryVM> parents = new ArrayList<>();

    public IONInterestVM(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getText() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDeactivated() {
        return deactivated;
    }

    public void setDeactivated(boolean deactivated) {
        this.deactivated = deactivated;
    }

    void addParent(IONCategoryVM category) {
        parents.add(category);
    }

    /**
     * True when any category this interest belongs to is subscribed.
     */
    public boolean isAParentSelected() {
        // Stops at the first subscribed parent; with no parents the answer is false.
        for (IONCategoryVM parent : parents) {
            if (parent.isSelected()) {
                return true;
            }
        }
        return false;
    }
}

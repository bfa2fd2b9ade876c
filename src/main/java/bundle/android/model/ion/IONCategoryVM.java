/*
 * Models one expandable group on the interests screen: a fixed id, title and description, plus
 * selection and expand flags that the screen flips. addChild wraps each interest in an IONItemVM
 * for this group and links the interest back to it. Interest state thus lives on the shared
 * interest, and the items only give it a place in a group.
 */
package bundle.android.model.ion;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of interests as the interests screen shows it. Id 0 is the ALL group. A selected
 * (subscribed) category selects and deactivates all of its interests.
 */
public class IONCategoryVM {
    private final int id;
    private final String title;
    private final String description;
    /**
     * Setting it changes no child; IONInterestVM.isAParentSelected reads it on demand.
     */
    private boolean selected;
    private boolean shouldExpand;
    private final List<IONItemVM> children = new ArrayList<>();

    public IONCategoryVM(int id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * True while the list should open this group on its next bind.
     */
    public boolean shouldExpand() {
        return shouldExpand;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public List<IONItemVM> getChildren() {
        return children;
    }

    /**
     * Adds the interest under this category and records this category as one of its parents. One
     * interest may sit under several categories.
     */
    public IONItemVM addChild(IONInterestVM interest) {
        IONItemVM item = new IONItemVM(interest);
        children.add(item);
        // Runs on every add, so adding the same interest twice here also lists this category twice
        // among its parents.
        interest.addParent(this);
        return item;
    }
}

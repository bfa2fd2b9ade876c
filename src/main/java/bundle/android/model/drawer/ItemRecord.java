package bundle.android.model.drawer;

public final class ItemRecord {
    public int iconResId;
    public String label;
    public boolean selected;
    public boolean hidden;

    /**
     * Every record starts with selected false; only hidden is taken from the caller.
     */
    public ItemRecord(int iconResId, String label, boolean hidden) {
        this.iconResId = iconResId;
        this.label = label;
        this.selected = false;
        this.hidden = hidden;
    }
}

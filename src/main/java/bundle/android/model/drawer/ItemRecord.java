package bundle.android.model.drawer;

public final class ItemRecord {
    public int code;
    public String label;
    public boolean pending;
    public boolean enabled;

    /**
     * Every record starts with pending false; only enabled is taken from the caller.
     */
    public ItemRecord(int code, String label, boolean enabled) {
        this.code = code;
        this.label = label;
        this.pending = false;
        this.enabled = enabled;
    }
}

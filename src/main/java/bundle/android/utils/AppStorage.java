/*
 * Wraps one private shared-preferences file for typed settings. It also reads the cached widget
 * list and geo fences back from serialized files in the app's external files directory through
 * ListFileWriter. Every put goes through apply, so the disk write is asynchronous but later reads
 * see the new value at once. Reads fall back to the caller's default when the key is absent.
 */
package bundle.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import bundle.android.model.vo.WidgetVO;
import bundle.android.network.legacy.models.GeoFence;

import java.util.List;

/**
 * The app's key/value settings, kept across restarts in shared preferences, plus the files that
 * cache the widget list and the geo fences (written by WidgetsListService and GeoFenceService into
 * the external files directory). A key must be read with the type it was put with.
 */
public class AppStorage {

    private static final String PREFS_NAME = "app_storage";

    /**
     * Public so callers can reach the context the storage was built with; its external files
     * directory is where the cached files live.
     */
    public final Context context;
    private final SharedPreferences prefs;

    public AppStorage(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Same as put(String, boolean), kept as a named variant.
     */
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Removing a key that was never stored changes nothing.
     */
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * The geo fence stored under "geo_fence_<id>", or null when it was never stored.
     */
    public GeoFence getGeoFence(int geoFenceId) {
        // A null external files directory, when storage is unavailable, makes readFromFile return
        // null.
        Object stored = ListFileWriter.readFromFile(context.getExternalFilesDir(null), "geo_fence_" + geoFenceId);
        // A file holding some other type is treated as absent rather than cast.
        return stored instanceof GeoFence ? (GeoFence) stored : null;
    }

    /**
     * The widget list last stored in the "widgets" file, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public List<WidgetVO> getCachedWidgets() {
        Object stored = ListFileWriter.readFromFile(context.getExternalFilesDir(null), "widgets");
        // The instanceof test covers List only; the element type is whatever was written to the
        // file.
        return stored instanceof List ? (List<WidgetVO>) stored : null;
    }
}

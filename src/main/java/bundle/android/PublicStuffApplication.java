/*
 * Holds app-wide state for the whole process: onCreate publishes the instance and opens
 * appStorage, and nearly every getter and setter then reads or writes one appStorage key,
 * returning a default such as 0, "" or false while the key is unset. Request drafts are the
 * exception: they are read once from their own file into a cached list, and every save or remove
 * rewrites that whole file. A connectivity receiver registered at start ties the two together by
 * resubmitting flagged drafts. Colour and location getters combine build resources, stored city
 * values and the device's last known fix.
 */
package bundle.android;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import bundle.android.model.vo.Model;
import bundle.android.model.vo.RequestDraftVO;
import bundle.android.service.SubmitRequestServiceV3;
import bundle.android.utils.AppStorage;
import bundle.android.utils.AppUtils;
import bundle.android.utils.ListFileWriter;

import com.google.firebase.iid.FirebaseInstanceId;
import com.publicstuff.pueblo_west_metro_co.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's state that outlives a screen: the chosen client and its city settings (written into
 * appStorage by CityViewService), the signed-in user's token, the push token and the request
 * drafts. Everything but the drafts lives in appStorage; the drafts live in a file of their own.
 * All of it survives a restart.
 */
public class PublicStuffApplication extends Application {
    private static final String TAG = PublicStuffApplication.class.getSimpleName();

    /**
     * Name of the drafts file in the app's files directory.
     */
    private static final String DRAFTS_FILE = "request_drafts";

    /**
     * Set in onCreate and never cleared, so getInstance returns null only before the application
     * has been created.
     */
    private static PublicStuffApplication instance;

    /**
     * Created in onCreate; every settings method below dereferences it, so none of them may run
     * before onCreate.
     */
    public AppStorage appStorage;

    private final AppState appState = new AppState();

    /**
     * Loaded from the drafts file on first use, then kept in step with it.
     */
    private ArrayList<RequestDraftVO> requestDrafts;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before anything that reads settings or drafts, since all of those go through
        // appStorage or the files directory.
        appStorage = new AppStorage(this);

        // Drafts that failed for want of a connection are sent once it returns.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Connectivity broadcasts arrive on loss of a connection as well as on its return,
                // so only a connected state leads to resubmission.
                if (!AppUtils.isNetworkConnected(context)) return;
                // getRequestDrafts loads the file here if nothing has read it yet. The receiver
                // does not clear the flag, so every broadcast while connected starts the service
                // again for each draft still flagged.
                for (RequestDraftVO draft : getRequestDrafts()) {
                    if (draft.isToSendOnConnectivity()) {
                        // The draft is passed as a Serializable extra under the key
                        // "requestDraft", which the service must read under the same key.
                        startService(new Intent(context, SubmitRequestServiceV3.class).putExtra("requestDraft", draft));
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The running application, for code that has no context of its own.
     */
    public static PublicStuffApplication getInstance() {
        return instance;
    }

    public AppState getAppState() {
        return appState;
    }

    /**
     * Sent with every API call, e.g. "en_US".
     */
    public String getLocale() {
        // Read on each call, so a change of system language shows from the next call on.
        return Locale.getDefault().toString();
    }

    // Client

    /**
     * 0 until a client is chosen.
     */
    public int getClientId() {
        return appStorage.getInt("CLIENT_ID", 0);
    }

    public void setClientId(int clientId) {
        appStorage.put("CLIENT_ID", clientId);
    }

    /**
     * Several clients match this app, so the user picked one and may change it.
     */
    public void setMultipleClients(boolean multipleClients) {
        appStorage.put("MULTIPLE_CLIENTS", multipleClients);
    }

    public boolean canChangeCity() {
        // Defaults to false, so with nothing stored the city cannot be changed.
        return appStorage.getBoolean("MULTIPLE_CLIENTS", false);
    }

    // City

    public String getCityName() {
        return appStorage.getString("CITY_NAME", "");
    }

    public String getClientName() {
        // Same stored value as getCityName.
        return getCityName();
    }

    /**
     * The city's name for its app, else this app's own label.
     */
    public String getAppName() {
        String appName = appStorage.getString("CITY_APP_NAME", "");
        // An unset or empty stored name both fall back to the app_name resource.
        return TextUtils.isEmpty(appName) ? getString(R.string.app_name) : appName;
    }

    public String getDisplayName() {
        return getAppName();
    }

    public int getGeoFenceId() {
        // 0 while no geofence id has been stored.
        return appStorage.getInt("GEO_FENCE_ID", 0);
    }

    public double getDefaultLatitude() {
        // Kept as a float, so the widened double carries only float precision (about seven
        // significant digits); it is 0 while unset.
        return appStorage.getFloat("CITY_LAT", 0f);
    }

    public double getDefaultLongitude() {
        return appStorage.getFloat("CITY_LON", 0f);
    }

    /**
     * The device's last known latitude, else the city's.
     */
    public double getLatitude() {
        Location location = getLastLocation();
        // A fix from the device, when there is one, always wins over the stored city centre.
        return location != null ? location.getLatitude() : getDefaultLatitude();
    }

    /**
     * The device's last known longitude, else the city's.
     */
    public double getLongitude() {
        Location location = getLastLocation();
        return location != null ? location.getLongitude() : getDefaultLongitude();
    }

    /**
     * The newest fix any enabled provider holds, or null (also without location permission).
     */
    private Location getLastLocation() {
        // getLastKnownLocation throws a SecurityException without a location permission, so with
        // neither permission granted the method returns null. Either permission is enough.
        if (!AppUtils.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && !AppUtils.isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked; with none enabled the loop never runs and the result
        // is null.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // The newest fix wins regardless of accuracy; for example, a network fix taken at time
            // 2000 beats a GPS fix taken at time 1000.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public boolean isLoginEnabled() {
        // Defaults to true, unlike the other flags: with no stored value, login is offered.
        return appStorage.getBoolean("AUTH_ENABLED", true);
    }

    public boolean isIonEnabled() {
        return appStorage.getBoolean("ION_ACTIVE", false);
    }

    /**
     * Interests can be chosen wherever the city runs ION.
     */
    public boolean hasInterests() {
        return isIonEnabled();
    }

    /**
     * "Never" on the interests prompt: it is not offered again.
     */
    public void disableIonPrompt() {
        appStorage.putBoolean("ION_CONFIGURED", true);
    }

    /**
     * Drops what was cached for the previous city (its widget list); the new city's settings are
     * already stored by then.
     */
    public void clearCityData() {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the check.
        // The delete result is ignored, so a missing file is not an error.
        File dir = appStorage.context.getExternalFilesDir(null);
        if (dir != null) {
            new File(dir, "widgets").delete();
        }
    }

    // Colours

    /**
     * A build may carry its own primary colour as the colour resource "custom_color"; the city's
     * colour then is not used.
     */
    public boolean hasCustomColor() {
        return getCustomColorId() != 0;
    }

    private int getCustomColorId() {
        // getIdentifier returns 0 when the resource does not exist, which hasCustomColor reads as
        // no custom colour. The lookup runs on every call.
        return getResources().getIdentifier("custom_color", "color", getPackageName());
    }

    /**
     * "#RRGGBB": the build's own colour, else the city's, else the app's teal.
     */
    public String getPrimaryColor() {
        if (hasCustomColor()) {
            return toHexColor(ContextCompat.getColor(this, getCustomColorId()));
        }
        // The teal default is formatted on every call, even when a city colour is stored. A stored
        // value is returned as it is, without a check of its format.
        return appStorage.getString("CITY_BASE_COLOR", toHexColor(ContextCompat.getColor(this, R.color.ps_teal)));
    }

    public String getThemeColor() {
        return getPrimaryColor();
    }

    private static String toHexColor(int color) {
        // Drops the alpha byte and pads to six digits; for example, 0xFF0000FF gives "#0000FF".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * A build with its own colour has it in its theme, action bar included.
     */
    public boolean isActionBarThemed() {
        return hasCustomColor();
    }

    public int getHomeAsUpIndicator() {
        return R.drawable.ic_arrow_back_white_24dp;
    }

    // User

    /**
     * The signed-in user's key, "" when signed out. It is the api_key sent with every call.
     */
    public String getUserToken() {
        return appStorage.getString("API_KEY", "");
    }

    public void setUserToken(String token) {
        appStorage.put("API_KEY", token);
    }

    /**
     * Set from the api_key of an email login or registration.
     */
    public void setApiKey(String apiKey) {
        setUserToken(apiKey);
    }

    public String getApiKey() {
        return getUserToken();
    }

    /**
     * Set from the token of a Facebook login.
     */
    public void setAuthToken(String token) {
        // Facebook and email logins end up in the same API_KEY slot, so whichever was set last
        // wins.
        setUserToken(token);
    }

    /**
     * As last loaded with the profile.
     */
    public String getUserName() {
        // Depends on Model.userInfo having been loaded; nothing in this class loads it.
        return Model.userInfo.getUserName();
    }

    /**
     * The push token last registered with the server; before that, the push service's token.
     */
    public String getDeviceToken() {
        // The fallback token is fetched on every call, even when GCM_KEY is stored.
        return appStorage.getString("GCM_KEY", getFcmToken());
    }

    /**
     * The push service's token for this install.
     */
    public String getFcmToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Signing out: the key and the user's drafts go.
     */
    public void clearUserData() {
        // Only the key goes. GCM_KEY and the city settings stay, so the app keeps its client after
        // signing out.
        appStorage.remove("API_KEY");
        // Uses a fresh empty list rather than null, so later calls see no drafts without rereading
        // the file that is deleted next.
        requestDrafts = new ArrayList<>();
        new File(getFilesDir(), DRAFTS_FILE).delete();
    }

    // Drafts

    /**
     * The drafts in the order they were first saved. The list itself; change it only through
     * saveRequestDraft and removeRequestDraft.
     */
    @SuppressWarnings("unchecked")
    public List<RequestDraftVO> getRequestDrafts() {
        // The file is read at most once per process. After clearUserData it is not read at all,
        // because that method leaves a non-null list.
        if (requestDrafts == null) {
            Object stored = ListFileWriter.readFromFile(getFilesDir(), DRAFTS_FILE);
            // A null result, or any type other than ArrayList, yields an empty list; the element
            // type is not checked.
            requestDrafts = stored instanceof ArrayList ? (ArrayList<RequestDraftVO>) stored : new ArrayList<RequestDraftVO>();
        }
        return requestDrafts;
    }

    /**
     * Replaces the stored copy of the same draft, or adds it.
     */
    public void saveRequestDraft(RequestDraftVO draft) {
        // Null is ignored and nothing is written.
        if (draft == null) {
            return;
        }
        List<RequestDraftVO> drafts = getRequestDrafts();
        // indexOf uses RequestDraftVO.equals, which compares ids. A copy that came back through a
        // Bundle therefore replaces its stored original and keeps its position.
        int index = drafts.indexOf(draft);
        if (index >= 0) {
            drafts.set(index, draft);
        } else {
            drafts.add(draft);
        }
        // Every save rewrites the whole list, not just the changed draft.
        writeRequestDrafts();
    }

    public void removeRequestDraft(RequestDraftVO draft) {
        // Removal also matches by id. An absent draft leaves the list unchanged, but the file is
        // still rewritten.
        getRequestDrafts().remove(draft);
        writeRequestDrafts();
    }

    private void writeRequestDrafts() {
        // Writes the cached field directly. Save and remove call getRequestDrafts first, so the
        // field is loaded by the time this runs.
        ListFileWriter.writeToFile(getFilesDir(), DRAFTS_FILE, requestDrafts, true);
    }

    /**
     * Writes the event to the log.
     */
    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label);
    }

    /**
     * Whether the start-up work has run.
     */
    public static class AppState {
        private boolean initialized;

        public void setInitialized(boolean initialized) {
            this.initialized = initialized;
        }
    }
}

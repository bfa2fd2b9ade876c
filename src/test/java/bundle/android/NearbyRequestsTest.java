/*
 * Robolectric tests for the nearby-requests screen reached from the launcher, covering its list,
 * map and gallery tabs; each tab must end on the request details screen with the tapped request's
 * id. Requests come from the server behind AppHost.server(). signUpWith registers a fresh user
 * over HTTP and submits private requests, so a test controls how many extra items appear. Every
 * test starts an AppHost, calls openNearby, and calls host.settle after each interaction so queued
 * work and started activities finish before assertions read host.top(), the activity in front. The
 * static helpers below are shared with FilterTest.
 */
package bundle.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bundle.android.adapters.AdapterNearbyRequestsGallery;
import bundle.android.adapters.RequestsListFragmentListViewAdapterV3;
import bundle.android.model.vo.Model;
import bundle.android.network.legacy.models.RequestsListItem;
import bundle.android.views.activities.fragments.FragmentNearbyRequestsGallery;
import bundle.android.views.activities.fragments.FragmentNearbyRequestsMap;
import bundle.android.views.activities.fragments.FragmentNearbyRequestsMapOverlay;
import bundle.android.views.activities.fragments.FragmentProximityV3;
import bundle.android.views.activity.base.FilterActivityV3;
import bundle.android.views.activity.base.RequestDetailsActivityV3;
import bundle.android.views.activity.base.RequestListActivityV3;
import bundle.android.views.activity.base.StartupActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.publicstuff.pueblo_west_metro_co.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Nearby requests as list, map and gallery, each opening a request's details. */
@RunWith(RobolectricTestRunner.class)
public class NearbyRequestsTest {

    @Test
    public void listFromHomeWidgetShowsRequestsAndOpensDetails() {
        AppHost host = new AppHost();
        FragmentProximityV3 list = fragment(openNearby(host), FragmentProximityV3.class);

        // The row is looked up by request id, not by position, so the test does not depend on the
        // adapter's order; indexOf fails the test if request 2 is not listed.
        int row = indexOf(list.adapter, 2);
        String texts = AppHost.texts(list.mRequestsListView.findViewHolderForAdapterPosition(row).itemView);
        // The substring ends just after the status line: indexOf gives the start of "RECEIVED",
        // and adding its 8 letters plus the newline gives 9. Title, address and status are
        // compared exactly, and whatever follows is left to the next assertion.
        assertEquals("  Streetlight Out\n  250 Oak Ave, Pueblo West, 81007\n  RECEIVED\n", texts.substring(0, texts.indexOf("RECEIVED") + 9));
        // AppHost.texts puts each visible text on its own line with two leading spaces, so the
        // last two lines are the follower and comment counts.
        assertTrue(texts, texts.endsWith("  1\n  0\n")); // one follower, no comments

        // The view holder is fetched again after the text check. settle must run before
        // assertOpened, because the details activity only becomes host.top() once the queued start
        // has run.
        list.mRequestsListView.findViewHolderForAdapterPosition(row).itemView.performClick();
        host.settle();
        assertOpened(host, 2);
    }

    @Test
    public void pagesLoadAsTheListScrollsUntilAPageComesBackEmpty() throws IOException {
        AppHost host = new AppHost();
        // Thirty private requests of the new user come on top of the server's shared ones. The
        // first load must hold exactly 30 items, which leaves more to fetch on a later page.
        signUpWith(30);
        FragmentProximityV3 list = fragment(openNearby(host), FragmentProximityV3.class);
        assertEquals(30, list.adapter.getItemCount());

        // Showing the last row makes the list ask for the next page. The ids gathered afterwards
        // must number more than 30 and contain no duplicates, which fails if a page were appended
        // twice.
        scrollToEnd(list.mRequestsListView, host);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.adapter.getItemCount(); i++) ids.add(list.adapter.getItem(i).getId());
        assertTrue(ids.size() > 30);
        assertEquals(ids.size(), new HashSet<>(ids).size()); // each page once
        // "Mine 30" is the title signUpWith gives its last submitted request, and the streetlight
        // request is a shared one, so both the user's and others' requests end up listed.
        assertTrue(titles(list.adapter).contains("Mine 30"));
        assertTrue(titles(list.adapter).contains("Streetlight Out"));

        scrollToEnd(list.mRequestsListView, host); // the next page is empty
        // After an empty page the item count stays the same and shouldLoad reports false, so no
        // further page is requested.
        assertEquals(ids.size(), list.adapter.getItemCount());
        assertFalse(list.shouldLoad());
    }

    @Test
    public void mapShowsStatusMarkersAndClustersAndOpensRequests() throws IOException {
        AppHost host = new AppHost();
        // signUpWith puts all requests at the same latitude and longitude, so the map groups these
        // six into one marker whose title is "6".
        signUpWith(6); // six requests on one spot make a cluster
        RequestListActivityV3 screen = openNearby(host);
        GoogleMap map = map(screen, host);

        Marker cluster = null, streetlight = null;
        int shown = 0;
        for (Marker marker : map.getMarkers()) {
            // Clusters are told apart from single markers by having no icon. Their title counts
            // the requests they hold, so shown adds both kinds and must equal
            // Model.requestsList.size().
            if (marker.getIcon() == null) { // a cluster, titled with its size
                shown += Integer.parseInt(marker.getTitle());
                if (marker.getTitle().equals("6")) cluster = marker;
                continue;
            }
            // requestAt matches on exact coordinates. The six stacked requests sit inside the
            // cluster and are skipped above, so they never reach this lookup.
            RequestsListItem request = requestAt(marker);
            float hue = marker.getIcon().getHue();
            // Each named status has its own hue, and any other status string is expected to be
            // green.
            switch (request.getStatus()) {
                case "submitted": assertEquals(BitmapDescriptorFactory.HUE_ORANGE, hue, 0); break;
                case "received": assertEquals(BitmapDescriptorFactory.HUE_YELLOW, hue, 0); break;
                case "in progress": assertEquals(BitmapDescriptorFactory.HUE_BLUE, hue, 0); break;
                default: assertEquals(BitmapDescriptorFactory.HUE_GREEN, hue, 0); break;
            }
            if (request.getId() == 2) streetlight = marker;
            shown++;
        }
        assertEquals(Model.requestsList.size(), shown); // each request once
        assertNotNull(cluster);
        assertNotNull(streetlight);

        // A cluster tap lists its requests in the overlay; a row there opens its request.
        FragmentNearbyRequestsMapOverlay overlay = fragment(screen, FragmentNearbyRequestsMapOverlay.class);
        // The overlay stays hidden until a cluster is tapped, and the tap is only handled once
        // settle has run.
        assertTrue(overlay.isHidden());
        map.performMarkerClick(cluster);
        host.settle();
        assertFalse(overlay.isHidden());
        RecyclerView rows = (RecyclerView) overlay.getView().findViewById(R.id.mapOverlayRecyclerView);
        RequestsListFragmentListViewAdapterV3 overlayItems = (RequestsListFragmentListViewAdapterV3) rows.getAdapter();
        // The overlay's adapter holds exactly the six clustered requests, one of them titled "Mine
        // 6".
        assertEquals(6, overlayItems.getItemCount());
        assertTrue(titles(overlayItems).contains("Mine 6"));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle();
        assertOpened(host, overlayItems.getItem(0).getId());
        // Finishing the details screen brings the map screen back to the top before the marker tap
        // that follows.
        back(host);

        // A marker tap shows its info window; a tap on that opens the request.
        map.performMarkerClick(streetlight);
        // The info window is built on the marker tap and uses the same two-space line format as
        // the list rows.
        assertTrue(AppHost.texts(streetlight.getInfoWindowView()).startsWith("  Streetlight Out\n  250 Oak Ave"));
        map.performInfoWindowClick(streetlight);
        host.settle();
        assertOpened(host, 2);
    }

    @Test
    public void galleryShowsThumbnailsAndOpensRequests() {
        AppHost host = new AppHost();
        RequestListActivityV3 screen = openNearby(host);
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(2);
        host.settle();
        RecyclerView grid = (RecyclerView) fragment(screen, FragmentNearbyRequestsGallery.class).getView().findViewById(R.id.galleryGridView);
        AdapterNearbyRequestsGallery gallery = (AdapterNearbyRequestsGallery) grid.getAdapter();

        List<Integer> ids = new ArrayList<>();
        for (RequestsListItem item : gallery.items) {
            // Every thumbnail points into the server's /files/ path, so only requests carrying an
            // image appear.
            assertTrue(item.getImageThumbnail().startsWith(AppHost.server().baseUrl() + "/files/"));
            ids.add(item.getId());
        }
        // The list of ids is the failure message. Requests 1, 3 and 4 are expected, and request 2
        // must be absent.
        assertTrue(ids.toString(), ids.contains(1) && ids.contains(3) && ids.contains(4) && !ids.contains(2));

        // ids was built in gallery.items order, so its index doubles as the adapter position.
        grid.findViewHolderForAdapterPosition(ids.indexOf(3)).itemView.performClick();
        host.settle();
        assertOpened(host, 3);
    }

    @Test
    public void emptyResultShowsEmptyViewThatOpensFilters() throws IOException {
        AppHost host = new AppHost();
        // The new user has no requests and follows none, so the followed-requests filter chosen
        // below leaves every tab empty.
        signUpWith(0);
        RequestListActivityV3 screen = openNearby(host);
        FilterActivityV3 filters = openFilters(host);
        FilterTest.choose(filters, R.id.filterSpinner, filters.getString(R.string.filterFollowedRequests), host);
        done(host);

        String empty = screen.getString(R.string.blanknearbyrequests);
        // All three tabs must show the same blank-result text; the failure message prints what the
        // tab shows instead.
        for (Class<? extends Fragment> tab : new Class[] {FragmentProximityV3.class, FragmentNearbyRequestsMap.class, FragmentNearbyRequestsGallery.class}) {
            View view = fragment(screen, tab).getView();
            assertTrue(tab + " shows\n" + AppHost.texts(view), AppHost.texts(view).contains(empty));
        }
        assertEquals(0, map(screen, host).getMarkers().size());

        // The blank-filters text sits inside the list tab's empty view, and click climbs from it
        // to the parent that listens.
        click(find(fragment(screen, FragmentProximityV3.class).getView(), screen.getString(R.string.blankfilters)));
        host.settle();
        assertTrue(host.top() instanceof FilterActivityV3);
        // The filters screen is opened with the current filters as a serializable map, in which
        // followed_requests is the string "1".
        assertEquals("1", ((HashMap<?, ?>) host.top().getIntent().getSerializableExtra("filters")).get("followed_requests"));
    }

    // ------------------------------------------------------------------ shared with FilterTest

    static PublicStuffApplication app() {
        return (PublicStuffApplication) RuntimeEnvironment.getApplication();
    }

    /** From the launcher (terms accepted and the city chosen before) to the home widget that opens the request list. */
    static RequestListActivityV3 openNearby(AppHost host) {
        // These settings are stored before launch so StartupActivity starts as described above,
        // with terms already accepted and the city already chosen.
        app().appStorage.putBoolean("userAcceptedTerms", true);
        app().disableIonPrompt();
        app().setClientId(1001);
        host.launch(StartupActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // find only matches visible text, and click passes the tap up to the nearest ancestor with
        // a listener.
        click(find(host.top().getWindow().getDecorView(), "My Requests"));
        host.settle();
        return (RequestListActivityV3) host.top();
    }

    static FilterActivityV3 openFilters(AppHost host) {
        // Calling onOptionsItemSelected with a RoboMenuItem dispatches the item without inflating
        // a menu. settle lets the started activity reach the top.
        host.top().onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        host.settle();
        return (FilterActivityV3) host.top();
    }

    static void done(AppHost host) {
        host.top().onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        host.settle();
    }

    /**
     * Signs up a new user through the server's API and signs the app in as them, with as many
     * private requests of theirs (seen by no one else) on one spot west of the city.
     */
    static void signUpWith(int requests) throws IOException {
        // The first 8 characters of a random UUID give a fresh username on every run, so
        // registration does not clash with users left on the server by earlier runs.
        String name = "n" + UUID.randomUUID().toString().substring(0, 8);
        // The key is read from response.api_key of the JSON reply. It is then used both for the
        // submissions and as the app's token.
        String key = post("user_register", null, "username=" + name + "&email=" + name + "@example.org&password=secret123")
                .getAsJsonObject("response").get("api_key").getAsString();
        for (int i = 1; i <= requests; i++) {
            // The loop starts at 1, giving titles "Mine 1" up to "Mine n"; with 0 nothing is
            // submitted. Identical coordinates and is_private=1 put every request on one spot,
            // seen only by this user.
            post("request_submit", key, "request_type_id=101&title=Mine+" + i + "&address=9+West+Rd&latitude=38.40&longitude=-104.80&is_private=1");
        }
        // The token is set only after all submissions, so the app's next load already sees every
        // request.
        app().setUserToken(key);
    }

    private static JsonObject post(String call, String key, String form) throws IOException {
        // The api_key query parameter is added only when a key is given; registration passes null.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + "/api/2.1/" + call + (key == null ? "" : "?api_key=" + key)).openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST carrying the form body written
        // next.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws IOException for an error status, failing the test; a success is
        // parsed as one JSON object.
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static <T> T fragment(Activity activity, Class<T> cls) {
        // The first fragment of the class wins. When there is none, an AssertionError names the
        // class.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static GoogleMap map(Activity screen, AppHost host) {
        // The one-element array lets the callback hand the map out. settle runs the callback;
        // without it the method would return null.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        host.settle();
        return map[0];
    }

    static List<String> titles(RequestsListFragmentListViewAdapterV3 adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) titles.add(adapter.getItem(i).getTitle());
        return titles;
    }

    private static int indexOf(RequestsListFragmentListViewAdapterV3 adapter, int id) {
        // Fails the test with the id when no listed request has it.
        for (int i = 0; i < adapter.getItemCount(); i++) if (adapter.getItem(i).getId() == id) return i;
        throw new AssertionError("request " + id + " not listed");
    }

    private static RequestsListItem requestAt(Marker marker) {
        for (RequestsListItem item : Model.requestsList) {
            // Coordinates are compared with exact double equality, and the first matching request
            // is returned.
            if (item.getLat() == marker.getPosition().latitude && item.getLon() == marker.getPosition().longitude) return item;
        }
        throw new AssertionError("no request under " + marker.getTitle());
    }

    private static void scrollToEnd(RecyclerView list, AppHost host) {
        // Shows the last current row, which is what triggers loading of the next page in the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
    }

    private static void assertOpened(AppHost host, int requestId) {
        assertTrue(host.top() instanceof RequestDetailsActivityV3);
        // getIntExtra defaults to 0, so a missing extra fails the check for any real request id.
        assertEquals(requestId, host.top().getIntent().getIntExtra("request_id", 0));
    }

    static void back(AppHost host) {
        // finish and then settle, so the previous activity is on top again when this returns.
        host.top().finish();
        host.settle();
    }

    static View find(View view, String text) {
        // Hidden views are skipped along with all their children, so text on a hidden screen is
        // never matched. The search is depth-first and returns the first match in child order.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap on a text, taken by the nearest view that listens for it. */
    static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The loop climbs parents until one has an OnClickListener, so the tap goes where a user's
        // would.
        view.performClick();
    }
}

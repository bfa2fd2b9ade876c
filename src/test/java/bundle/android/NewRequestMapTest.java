/*
 * Robolectric tests for placing a new request on the map screen: by suggestion, typed search,
 * panning, or skipping. Each ends with Accept either moving to RequestConfirmationV3, which
 * carries the draft in the "requestDraft" extra, or staying with an error shown. Before each test,
 * loadCity grants coarse location, sets the system property read as the last location, and loads
 * the city view and request types of client 1001. intent() needs those loaded types to build a
 * draft. The type, search, pan and tap helpers each let queued work finish, so geocoding results
 * land before assertions.
 */
package bundle.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import bundle.android.model.vo.Model;
import bundle.android.model.vo.RequestDraftVO;
import bundle.android.network.legacy.models.request_type.RequestTypeNode;
import bundle.android.network.legacy.services.CityViewService;
import bundle.android.network.legacy.services.RequestTypeService;
import bundle.android.utils.autocomplete.Suggestion;
import bundle.android.views.activity.base.NewRequestMapActivityV3;
import bundle.android.views.activity.base.RequestConfirmationV3;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.publicstuff.pueblo_west_metro_co.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Placing a new request (NewRequestMapActivityV3, ArcGisGeocoder, the autocomplete adapters,
 * GeoFenceService, PolygonHelper). Pueblo West's fence is the box 38.29..38.41 N, 104.62..104.82 W;
 * 10 Court St (Pueblo) lies outside it. Pothole (101) uses the ArcGIS locators (addresses, and
 * crossings under .../intersection/) and needs an address; Streetlight Out (102) has no geocoder
 * (Google Places and the device's geocoder) and an optional address; Graffiti (103) takes no address; Something Else (104)
 * is strict, with no intersection locator and no fence of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class NewRequestMapTest {
    /**
     * A new host per test, created in loadCity.
     */
    private AppHost host;
    private PublicStuffApplication app;

    @Before
    public void loadCity() {
        host = new AppHost();
        app = (PublicStuffApplication) RuntimeEnvironment.getApplication();
        // The user has let the app see the location: 101 Main St.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Read as the device's last known location. Tests that clear or change it must do so
        // before calling open.
        System.setProperty("stub.last.location", "38.3501,-104.7231");
        // Both loads are started before one settle, which delivers their responses.
        // Model.requestTypes must be filled here, or intent() leaves the draft without a type.
        CityViewService.getCityView(app, 1001);
        RequestTypeService.getRequestTypeList(app, 1001);
        host.settle();
    }

    @After
    public void forgetLocation() {
        // Cleared after each test so no later test starts with this location.
        System.clearProperty("stub.last.location");
    }

    @Test
    public void placeRequestFromSuggestion() {
        NewRequestMapActivityV3 screen = open(101);
        AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(R.id.editLocation);
        // The map starts at the user's location and shows its address.
        assertEquals("101 Main St, Pueblo West, CO, 81007", field.getText().toString());

        // A partial text: type waits until the adapter holds suggestions and then opens the list.
        type(field, "250 Oa");
        ListView suggestions = shadowOf(app).getLatestListPopupWindow().getListView();
        assertEquals("250 Oak Ave, Pueblo West, CO, 81007", ((Suggestion) suggestions.getItemAtPosition(0)).text);
        // Picking the first row fills the field and moves the camera to that suggestion's point
        // once settle has run.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        host.settle();
        assertEquals("250 Oak Ave, Pueblo West, CO, 81007", field.getText().toString());
        assertEquals(38.3452, map(screen).getCameraPosition().target.latitude, 1e-6);

        tap(screen);
        assertTrue(host.top() instanceof RequestConfirmationV3);
        // The draft is read from the confirmation screen's intent, so these values are what Accept
        // passed on.
        RequestDraftVO draft = draft();
        assertEquals("250 Oak Ave, Pueblo West, CO, 81007", draft.getAddress());
        assertEquals(38.3452, draft.getLatitude(), 1e-6);
        assertEquals(-104.7102, draft.getLongitude(), 1e-6);
    }

    @Test
    public void intersectionsGoToTheIntersectionLocator() {
        NewRequestMapActivityV3 screen = open(101);
        AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(R.id.editLocation);
        // The crossing locator knows only its connector "&": "AND" must be turned into it.
        search(field, "Oak Ave AND Main St");
        assertEquals("Main St & Oak Ave, Pueblo West, CO, 81007", field.getText().toString());
        assertEquals(38.3480, map(screen).getCameraPosition().target.latitude, 1e-6);
        search(field, "Lake Rd & Park Dr");
        assertEquals("Park Dr & Lake Rd, Pueblo West, CO, 81007", field.getText().toString());
        // A plain address goes to the address locator.
        search(field, "780 Elm Street");
        assertEquals("780 Elm St, Pueblo West, CO, 81007", field.getText().toString());
        // A plain address is matched to the locator's spelling, "Street" becoming "St", and the
        // camera moves to its longitude.
        assertEquals(-104.6980, map(screen).getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void panningReverseGeocodesAndTheFenceDecides() {
        NewRequestMapActivityV3 screen = open(101);
        AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(R.id.editLocation);
        // 38.2661 N is south of the fence's 38.29 bound, so Accept keeps the screen and shows the
        // boundary message naming the city.
        pan(screen, 38.2661, -104.6101);
        assertEquals("10 Court St, Pueblo, CO, 81003", field.getText().toString());
        tap(screen);
        assertSame(screen, host.top());
        assertTrue(host.screen(), host.screen().contains(app.getString(R.string.dialogNotWithinBoundary, app.getClientName())));

        // 38.3609 lies within 38.29..38.41 and 104.7414 W within 104.62..104.82, so this point is
        // inside the fence and Accept proceeds.
        pan(screen, 38.3609, -104.7414);
        assertEquals("1200 Park Dr, Pueblo West, CO, 81007", field.getText().toString());
        tap(screen);
        assertTrue(host.top() instanceof RequestConfirmationV3);
        assertEquals("81007", draft().getZipcode());
        // The draft keeps the panned point rather than the geocoded address's coordinates.
        assertEquals(38.3609, draft().getLatitude(), 1e-6); // the point asked about
    }

    @Test
    public void failedLookupsEndAsUnknownAddressesDo() {
        NewRequestMapActivityV3 screen = open(101);
        AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(R.id.editLocation);
        // The next reverse lookup fails. The field ends empty, yet Accept stays clickable.
        AppHost.server().failNext("/arcgis/reverseGeocode");
        pan(screen, 38.3609, -104.7414);
        assertEquals("", field.getText().toString());
        assertTrue(screen.findViewById(R.id.requestSubmitAccept).isClickable());

        // Pothole keeps the typed text when the search fails.
        AppHost.server().failNext("/arcgis/findAddressCandidates");
        search(field, "250 Oak Ave");
        tap(screen);
        assertTrue(host.top() instanceof RequestConfirmationV3);
        assertEquals("250 Oak Ave", draft().getAddress());
    }

    @Test
    public void anArcGisTypeWithoutLookupEndpointUsesTheDevicesGeocoder() {
        Intent intent = intent(104);
        ((RequestDraftVO) intent.getSerializableExtra("requestDraft")).getRequestType().getGeocoder().config.endpoint = null;
        NewRequestMapActivityV3 screen = host.launch(NewRequestMapActivityV3.class, intent);
        pan(screen, 38.3609, -104.7414);
        assertEquals("1200 Park Dr, Pueblo West, CO, 81007", ((AutoCompleteTextView) screen.findViewById(R.id.editLocation)).getText().toString());
    }

    @Test
    public void withNoFenceNoPointIsOutside() {
        // With fence id 0 for the city and no fence on type 104, the point south of the box is
        // still accepted.
        app.appStorage.put("GEO_FENCE_ID", 0); // a city without a fence, and a type without one
        NewRequestMapActivityV3 screen = open(104);
        pan(screen, 38.2661, -104.6101);
        tap(screen);
        assertTrue(host.top() instanceof RequestConfirmationV3);
        assertEquals("10 Court St, Pueblo, CO, 81003", draft().getAddress());
    }

    @Test
    public void addressSkippedOnlyWhereTheTypeAllows() {
        // Optional: the Skip item shows and sends the draft on without a place.
        NewRequestMapActivityV3 screen = open(102);
        // menu() fills a RoboMenu through the activity's own onCreateOptionsMenu, so item
        // visibility follows the draft's type.
        assertTrue(menu(screen).findItem(R.id.action_skip).isVisible());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_skip));
        host.settle();
        assertTrue(host.top() instanceof RequestConfirmationV3);
        // Skipping leaves both the address and the position unset, so they are null rather than
        // empty or zero.
        assertNull(draft().getAddress());
        assertNull(draft().getLatitude());

        // Required: no Skip, and a cleared address is asked for.
        screen = open(101);
        assertFalse(menu(screen).findItem(R.id.action_skip).isVisible());
        // The clear button empties the field, and Accept then stays on the map with the
        // blank-address error.
        screen.findViewById(R.id.clearAddress).performClick();
        assertEquals("", ((AutoCompleteTextView) screen.findViewById(R.id.editLocation)).getText().toString());
        tap(screen);
        assertSame(screen, host.top());
        assertTrue(host.screen(), host.screen().contains(app.getString(R.string.addressBlankError)));

        // No address at all: the map is passed by.
        host.launch(NewRequestMapActivityV3.class, intent(103));
        assertTrue(host.top() instanceof RequestConfirmationV3);
        assertNull(draft().getLatitude());
    }

    @Test
    public void unknownAddressKeptUnlessStrict() {
        // Pothole keeps the typed text, placed at the city's centre.
        NewRequestMapActivityV3 screen = open(101);
        AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(R.id.editLocation);
        search(field, "9 Nowhere Rd");
        tap(screen);
        assertTrue(host.top() instanceof RequestConfirmationV3);
        assertEquals("9 Nowhere Rd", draft().getAddress());
        // An unknown address keeps the typed text, but the position falls back to the app's
        // default latitude.
        assertEquals(app.getDefaultLatitude(), draft().getLatitude(), 1e-6);

        // Something Else is strict: the text is cleared and a valid address asked for.
        screen = open(104);
        field = (AutoCompleteTextView) screen.findViewById(R.id.editLocation);
        search(field, "9 Nowhere Rd");
        // Strict type 104 clears the field and shows the valid-address message.
        assertEquals("", field.getText().toString());
        assertTrue(host.screen(), host.screen().contains(app.getString(R.string.enterValidAddress)));
        // Nor does it know crossings: it has no intersection locator.
        search(field, "Main St & Oak Ave");
        // Type 104 has no intersection locator, so a crossing is cleared like an unknown address.
        assertEquals("", field.getText().toString());
    }

    @Test
    public void typesWithoutGeocoderUsePlacesAndTheDevicesGeocoder() {
        NewRequestMapActivityV3 screen = open(102);
        AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(R.id.editLocation);
        // The device's geocoder names the address nearest to the user's location.
        assertEquals("101 Main St, Pueblo West, CO, 81007", field.getText().toString());

        type(field, "780 El");
        ListView suggestions = shadowOf(app).getLatestListPopupWindow().getListView();
        // A Places suggestion ends in the country, yet the field is filled with a zip code. The
        // field text therefore comes from looking up the chosen place, not from the suggestion
        // text.
        assertEquals("780 Elm St, Pueblo West, CO, USA", ((Suggestion) suggestions.getItemAtPosition(0)).text);
        // Each row shows the street and the locality on separate lines.
        assertTrue(AppHost.texts(suggestions).contains("780 Elm St\n  Pueblo West"));
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        host.settle();
        assertEquals("780 Elm St, Pueblo West, CO, 81007", field.getText().toString());

        tap(screen);
        assertTrue(host.top() instanceof RequestConfirmationV3);
        assertEquals("81007", draft().getZipcode());
        assertEquals(38.3555, draft().getLatitude(), 1e-6);
        assertEquals(-104.6980, draft().getLongitude(), 1e-6);
    }

    @Test
    public void withoutLocationTheMapStartsAtTheCity() {
        // Cleared before open, so there is no last location and the camera starts at the app's
        // default latitude.
        System.clearProperty("stub.last.location");
        NewRequestMapActivityV3 screen = open(101);
        assertEquals(app.getDefaultLatitude(), map(screen).getCameraPosition().target.latitude, 1e-6);

        // Permission refused: the city's centre as well.
        System.setProperty("stub.last.location", "38.3610,-104.7415");
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        screen = open(101);
        // The property is set again, but permission is refused, so request code 1 reports a
        // denial. The camera then stays at the app's default longitude.
        screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {PackageManager.PERMISSION_DENIED});
        host.settle();
        assertEquals(app.getDefaultLongitude(), map(screen).getCameraPosition().target.longitude, 1e-6);
        assertEquals("101 Main St, Pueblo West, CO, 81007", ((AutoCompleteTextView) screen.findViewById(R.id.editLocation)).getText().toString());
    }

    /** The map screen for a new draft of a type, as the type list opens it. */
    private NewRequestMapActivityV3 open(int typeId) {
        return host.launch(NewRequestMapActivityV3.class, intent(typeId));
    }

    private Intent intent(int typeId) {
        RequestDraftVO draft = new RequestDraftVO();
        for (List<RequestTypeNode> nodes : Model.requestTypes.values()) {
            // Every group of Model.requestTypes is searched, and the last node with the id wins.
            // An unknown id leaves the draft without a type.
            for (RequestTypeNode node : nodes) if (node.getRequestType().getId() == typeId) draft.setRequestType(node.getRequestType());
        }
        return new Intent(app, NewRequestMapActivityV3.class).putExtra("requestDraft", draft);
    }

    private RequestDraftVO draft() {
        // Reads the intent of whichever activity is on top: the map screen before Accept and the
        // confirmation screen after.
        return (RequestDraftVO) host.top().getIntent().getSerializableExtra("requestDraft");
    }

    /**
     * Types into the focused field and waits for the suggestions (fetched off the main thread). The
     * host's windows are never on a screen, so the field can't open its list itself: the host does.
     */
    private void type(AutoCompleteTextView field, String text) {
        field.requestFocus();
        field.setText(text);
        // Suggestions are fetched off the main thread, so settle is repeated up to 50 times until
        // the adapter has rows.
        for (int i = 0; i < 50 && field.getAdapter().getCount() == 0; i++) host.settle();
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the list lays out
    }

    /** Types an address and leaves the field, with no suggestion open. */
    private void search(AutoCompleteTextView field, String text) {
        field.requestFocus();
        field.setText(text);
        // Losing focus is what starts the lookup of the typed text, and settle waits for its
        // result.
        field.clearFocus();
        host.settle();
    }

    private void pan(NewRequestMapActivityV3 screen, double latitude, double longitude) {
        // After the camera moves, settle lets the reverse lookup of the new centre fill the field.
        map(screen).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        host.settle();
    }

    /** A tap on Accept, a while after the last one. */
    private void tap(NewRequestMapActivityV3 screen) {
        // host.tap presses Accept; the screen that follows is read through host.top().
        host.tap(screen.findViewById(R.id.requestSubmitAccept));
    }

    private static RoboMenu menu(NewRequestMapActivityV3 screen) {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    private static GoogleMap map(NewRequestMapActivityV3 screen) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // Idling the main looper only runs queued main-thread work such as the map callback, not a
        // full host.settle.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}

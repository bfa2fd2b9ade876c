/*
 * Drives the city picker through AppHost: a launcher start whose terms dialog is confirmed lands
 * on CitiesListActivity. The helpers then work on the list's adapter directly, rendering each row
 * to learn its Client name and whether its check mark is visible, or clicking the row whose name
 * matches. Every test begins with startToCityList, so that call must come first. The checks then
 * follow one choice into each place the city's data appears: the client id and name the
 * application keeps, the home widgets HomeTest reads, the cached widgets, and the request types
 * screen.
 */
package bundle.android;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import bundle.android.network.mobileapi.models.Client;
import bundle.android.views.activity.base.BaseFragmentActivity;
import bundle.android.views.activity.base.CitiesListActivity;
import bundle.android.views.activity.base.RequestTypeListActivityV3;
import bundle.android.views.activity.base.SettingsActivityV3;
import bundle.android.views.activity.base.StartupActivity;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Choosing a city when several clients match this app, and changing it from Settings. */
@RunWith(RobolectricTestRunner.class)
public class CitiesListTest {
    /**
     * Rebuilt before every test; host.top() and host.stack are read from it after each step.
     */
    private AppHost host;
    private PublicStuffApplication app;

    @Before
    public void setUp() {
        host = new AppHost();
        // The application Robolectric creates for the test; its client id, app name and stored
        // widgets are what the assertions read after a city is chosen.
        app = (PublicStuffApplication) RuntimeEnvironment.getApplication();
    }

    /** From the launcher: terms accepted, the lookup finds both seeded clients. */
    private void startToCityList() {
        host.launch(StartupActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The terms dialog has to be confirmed before startup goes on, and the check below expects
        // the cities list to come next.
        ShadowDialog.getLatestDialog().findViewById(R.id.alertConfirm).performClick();
        host.settle();
        assertTrue(host.top() instanceof CitiesListActivity);
    }

    private ListView list() {
        return host.top().findViewById(R.id.cityListView);
    }

    /** The names listed, each with "*" when it carries the check mark. */
    private String rows() {
        ListView list = list();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh from the adapter with no view to reuse, so rows can be read
            // even when the list has not laid out; the check mark counts only when the isSelected
            // view is VISIBLE.
            View row = list.getAdapter().getView(i, null, list);
            boolean checked = row.findViewById(R.id.isSelected).getVisibility() == View.VISIBLE;
            // A checked district row gives "Pueblo West Metropolitan District*", and List.toString
            // joins the rows as "[Pueblo County, Pueblo West Metropolitan District*]".
            rows.add(((Client) list.getAdapter().getItem(i)).getName() + (checked ? "*" : ""));
        }
        return rows.toString();
    }

    private void choose(String name) {
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Client) list.getAdapter().getItem(i)).getName().equals(name)) {
                // The click goes to a freshly built view for the matched position, and position
                // and id are both i, so nothing depends on the adapter's own ids.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                host.settle();
                return;
            }
        }
        // A missing name fails with the rows on show in the message.
        throw new AssertionError(name + " not in " + rows());
    }

    @Test
    public void choosingACityLoadsItAndOpensTheMainScreen() {
        startToCityList();
        assertEquals("[Pueblo County, Pueblo West Metropolitan District]", rows());

        choose("Pueblo County");
        assertTrue(host.top() instanceof BaseFragmentActivity);
        // A stack size of one shows that the main screen replaced the startup chain rather than
        // sitting above it.
        assertEquals(1, host.stack.size());
        // Both the id and the name follow the chosen client.
        assertEquals(1002, app.getClientId());
        assertEquals("Pueblo County", app.getAppName());
        assertEquals("[Report an Issue, County Website]", HomeTest.shownWidgets(host));
    }

    @Test
    public void typingFiltersTheList() {
        startToCityList();
        EditText edit = host.top().findViewById(R.id.editCity);
        // Matching ignores case and accepts a fragment from inside the name: "COUNTY" keeps only
        // the county, "west m" only the district, and clearing the text brings both back.
        edit.setText("COUNTY");
        host.settle();
        assertEquals("[Pueblo County]", rows());
        edit.setText("west m");
        host.settle();
        assertEquals("[Pueblo West Metropolitan District]", rows());
        edit.setText("");
        host.settle();
        assertEquals("[Pueblo County, Pueblo West Metropolitan District]", rows());
    }

    @Test
    public void settingsChangeCityOpensTheListAndSwapsTheCitysData() {
        startToCityList();
        choose("Pueblo West Metropolitan District");
        // The district's home has five widgets and its request types include Streets & Sidewalks;
        // the switch below must replace both.
        assertEquals("[Submit a Request, Parks, My Requests, Transit App, About the District]", HomeTest.shownWidgets(host));
        assertTrue(requestTypesScreen().contains("Streets & Sidewalks"));

        // The user is signed in before Settings opens, and here the change city row is checked as
        // visible for that signed-in user.
        host.signIn("jane@example.org", "secret123");
        host.launch(SettingsActivityV3.class, new Intent(app, SettingsActivityV3.class));
        View changeCity = host.top().findViewById(R.id.my_view_change_city_layout);
        assertEquals(View.VISIBLE, changeCity.getVisibility());
        host.tap(changeCity);
        assertTrue(host.top() instanceof CitiesListActivity);
        // Opened from Settings, the list marks the current client with the star.
        assertEquals("[Pueblo County, Pueblo West Metropolitan District*]", rows());

        // The current city again: nothing happens.
        choose("Pueblo West Metropolitan District");
        // The list stays on top after the current city is chosen again.
        assertTrue(host.top() instanceof CitiesListActivity);

        choose("Pueblo County");
        assertTrue(host.top() instanceof BaseFragmentActivity);
        assertEquals(1, host.stack.size());
        assertEquals(1002, app.getClientId());
        assertEquals("[Report an Issue, County Website]", HomeTest.shownWidgets(host));
        // Widgets are checked both on screen and in appStorage's cache, so the district's cached
        // widgets must be replaced as well as the view.
        assertEquals("[Report an Issue, County Website]", widgetTitles(app.appStorage.getCachedWidgets()));
        String types = requestTypesScreen();
        // The county's Roads must be there and the district's Streets & Sidewalks gone; on failure
        // the message shows the screen text.
        assertTrue(types, types.contains("Roads") && !types.contains("Streets & Sidewalks"));
    }

    /** What the request types screen shows at its top, as Submit request opens it; then back. */
    private String requestTypesScreen() {
        // The screen text is captured before the activity is finished, so the caller is back on
        // the main screen afterwards.
        host.launch(RequestTypeListActivityV3.class, new Intent(app, RequestTypeListActivityV3.class));
        String screen = host.screen();
        host.top().finish();
        host.settle();
        return screen;
    }

    /**
     * Titles are given in cache order, formatted like HomeTest.shownWidgets so the two strings
     * compare equal.
     */
    private static String widgetTitles(List<bundle.android.model.vo.WidgetVO> widgets) {
        List<String> titles = new ArrayList<>();
        for (bundle.android.model.vo.WidgetVO w : widgets) titles.add(w.getTitle());
        return titles.toString();
    }
}

/*
 * Checks that the home screen lists its widgets and that tapping each one opens the right screen,
 * external app, custom tab or web view. Every test gets a new AppHost and client id 1001 in setUp,
 * then opens BaseFragmentActivity through openHome. It finds rows through shownWidgets and tap,
 * and returns home with back. Package-manager and connectivity shadows are changed inside a test,
 * before the tap whose outcome they decide. shownWidgets is static and package-visible so other
 * tests can read the home list too.
 */
package bundle.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import bundle.android.model.vo.WidgetVO;
import bundle.android.views.activity.base.BaseFragmentActivity;
import bundle.android.views.activity.base.RequestListActivityV3;
import bundle.android.views.activity.base.RequestTypeListActivityV3;
import bundle.android.views.activity.base.WebViewNavigationActivityV3;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's widgets and what each opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The expected titles in list order, written the way List.toString prints them, so one string
     * compare checks both names and order.
     */
    private static final String PUEBLO_WEST = "[Submit a Request, Parks, My Requests, Transit App, About the District]";
    private AppHost host;
    private PublicStuffApplication app;

    @Before
    public void setUp() {
        host = new AppHost();
        app = (PublicStuffApplication) RuntimeEnvironment.getApplication();
        // Set in setUp, so every test opens home under the same client id.
        app.setClientId(1001);
    }

    /** The titles of the widgets the home list shows, in order. */
    static String shownWidgets(AppHost host) {
        ListView list = host.top().findViewById(R.id.widgetsListView);
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        // Only WidgetVO items are counted and other adapter items are skipped, so a list with no
        // widgets gives "[]".
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof WidgetVO) titles.add(((WidgetVO) adapter.getItem(i)).getTitle());
        }
        return titles.toString();
    }

    private void openHome() {
        host.launch(BaseFragmentActivity.class, new Intent(app, BaseFragmentActivity.class));
    }

    /** Taps the row of the widget with this title (the first row is drawn as a button). */
    private void tap(String title) {
        ListView list = host.top().findViewById(R.id.widgetsListView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof WidgetVO && ((WidgetVO) adapter.getItem(i)).getTitle().equals(title)) {
                // getView with no convertView builds a fresh row rather than using the one on
                // screen, so only listeners set up in getView are reached by the click.
                View row = adapter.getView(i, null, list);
                View button = row.findViewById(R.id.newRequestButtonLinearLayout);
                (button.getVisibility() == View.VISIBLE ? button : row.findViewById(R.id.lowerLayout)).performClick();
                return;
            }
        }
        // Reaching this point means no widget has this title; the message lists the titles that
        // were shown.
        throw new AssertionError(title + " not in " + shownWidgets(host));
    }

    /** Leaves the screen a widget opened and returns home. */
    private void back() {
        host.top().finish();
        // Settling after finish lets the stack drop the screen before home is checked to be on
        // top.
        host.settle();
        assertTrue(host.top() instanceof BaseFragmentActivity);
    }

    @Test
    public void categoryWidgetOpensItsRequestCategory() {
        openHome();
        assertEquals(PUEBLO_WEST, shownWidgets(host));
        tap("Parks");
        host.settle();
        assertTrue(host.top() instanceof RequestTypeListActivityV3);
        // getIntExtra's default of 0 makes a missing category extra fail this check as well.
        assertEquals(11, host.top().getIntent().getIntExtra("category", 0));
        String screen = host.screen();
        // The screen text is the failure message; it must list Graffiti and leave out Pothole, so
        // the type list is limited to that category.
        assertTrue(screen, screen.contains("Graffiti") && !screen.contains("Pothole"));
    }

    @Test
    public void eachWidgetKindOpensItsScreen() {
        openHome();
        // A category id of "null" opens the request types at the top.
        tap("Submit a Request");
        host.settle();
        assertTrue(host.top() instanceof RequestTypeListActivityV3);
        // A missing category extra, not some value of it, is what marks the top-level list.
        assertFalse(host.top().getIntent().hasExtra("category"));
        back();

        tap("My Requests");
        host.settle();
        assertTrue(host.top() instanceof RequestListActivityV3);
        back();

        // A web link opens in the app's web view where custom tabs are missing.
        tap("About the District");
        host.settle();
        assertTrue(host.top() instanceof WebViewNavigationActivityV3);
        Intent web = host.top().getIntent();
        // The web view gets the server's base URL plus the page path, and NAVIGATION_KEY must be
        // true.
        assertEquals(AppHost.server().baseUrl() + "/pages/about", web.getStringExtra("url"));
        assertEquals("About the District", web.getStringExtra("title"));
        assertTrue(web.getBooleanExtra("NAVIGATION_KEY", false));
        back();

        // An app link that no installed app handles: an error, nothing opens.
        ShadowApplication shadowApp = shadowOf(app);
        tap("Transit App");
        // peek leaves the queue untouched, so an empty queue is checked without consuming
        // anything; the error toast is shown instead.
        assertNull(shadowApp.peekNextStartedActivity());
        assertEquals(app.getString(R.string.an_error_occured), ShadowToast.getTextOfLatestToast());

        // Only the store handles it: the store page; with the app installed: the app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.example.pwtransit")), resolveInfo("com.android.vending"));
        tap("Transit App");
        assertEquals(Uri.parse("market://details?id=org.example.pwtransit"), shadowApp.getNextStartedActivity().getData());
        // Once an installed app resolves the pwtransit scheme, that link is started in place of
        // the store page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("pwtransit://open")), resolveInfo("org.example.pwtransit"));
        tap("Transit App");
        assertEquals(Uri.parse("pwtransit://open"), shadowApp.getNextStartedActivity().getData());
    }

    @Test
    public void webLinkOpensInACustomTabWhereChromeOffersThem() {
        // A service answering the CustomTabsService action lets the app find a custom-tabs
        // provider; declareActionUnbindable then makes the bind to it fail.
        ComponentName chrome = new ComponentName("com.android.chrome", "org.chromium.chrome.browser.customtabs.CustomTabsConnectionService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(chrome);
        shadowOf(app.getPackageManager()).addIntentFilterForService(chrome, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        // The service itself does not run here.
        shadowOf(app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        openHome();
        tap("About the District");
        // The tab goes out as ACTION_VIEW with the page URI and EXTRA_SESSION, the extra that
        // marks a custom-tab launch.
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse(AppHost.server().baseUrl() + "/pages/about"), tab.getData());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        host.settle();
        // Home stays on top because the page left through the started intent, not through
        // WebViewNavigationActivityV3.
        assertTrue(host.top() instanceof BaseFragmentActivity);
    }

    @Test
    public void widgetsAreCachedAndReadBackOffline() {
        openHome();
        assertEquals(PUEBLO_WEST, shownWidgets(host));

        // A new process on a device without network: no server can be reached.
        String url = System.getProperty("legacy.api.url");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the connectivity state and the API address are changed, so no request from the
        // second run can succeed. The list must then come from what the first run cached.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        System.setProperty("legacy.api.url", "http://127.0.0.1:1/api/2.1/");
        try {
            // A new AppHost plays the new process, and it must show the same list.
            host = new AppHost();
            openHome();
            assertEquals(PUEBLO_WEST, shownWidgets(host));
        } finally {
            System.setProperty("legacy.api.url", url);
        }
    }

    @Test
    public void pushedWidgetOrLinkOpensOnceTheWidgetsAreLoaded() {
        // Failing the first widgets_list call leaves home empty, so the pushed extras arrive
        // before any widgets are loaded.
        AppHost.server().failNext("/api/2.1/widgets_list");
        openHome();
        assertEquals("[]", shownWidgets(host));
        @SuppressWarnings("unchecked")
        ActivityController<BaseFragmentActivity> main = (ActivityController<BaseFragmentActivity>) host.stack.get(0);
        // A singleTop screen gets a new intent between a pause and a resume.
        main.pause().newIntent(new Intent(app, BaseFragmentActivity.class).putExtra("WIDGET_ID_EXTRA", 3)).resume();
        // The pushed widget id still opens the request list although the first load failed, and
        // after back the full list shows, so the widgets were loaded by then.
        host.settle();
        assertTrue(host.top() instanceof RequestListActivityV3);
        back();
        assertEquals(PUEBLO_WEST, shownWidgets(host));

        // A pushed link with LAUNCH_WEB_VIEW_EXTRA opens in the web view, with the pushed URL and
        // title passed on as url and title.
        main.pause().newIntent(new Intent(app, BaseFragmentActivity.class).putExtra("LAUNCH_WEB_VIEW_EXTRA", true)
                .putExtra("WEB_VIEW_URL_EXTRA", "https://example.org/news").putExtra("WEB_VIEW_TITLE_EXTRA", "News")).resume();
        host.settle();
        assertTrue(host.top() instanceof WebViewNavigationActivityV3);
        assertEquals("https://example.org/news", host.top().getIntent().getStringExtra("url"));
        assertEquals("News", host.top().getIntent().getStringExtra("title"));
    }

    /**
     * The least the package manager shadow needs to resolve an intent: a package and an activity
     * name, e.g. "com.android.vending.Main".
     */
    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}

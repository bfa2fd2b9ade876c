/*
 * Tests the launcher StartupActivity: the terms dialog on first start, the client lookup, the city
 * load that sets color, default position and home widgets, and the retry dialogs shown when
 * offline or after a failed call. setUp moves one client's bundle id away on the server so the
 * lookup finds a single client for this package, and tearDown puts it back for the test classes
 * that run later. Tests force failures with failNext on a path and then retry or cancel through
 * the dialogs.
 */
package bundle.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import bundle.android.views.activity.base.BaseFragmentActivity;
import bundle.android.views.activity.base.StartupActivity;

import com.publicstuff.pueblo_west_metro_co.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's terms, client lookup and city load. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private AppHost host;
    private PublicStuffApplication app;

    @Before
    public void setUp() {
        host = new AppHost();
        // The Robolectric application is the instance the launched activities use, so its storage
        // and client id can be read after each flow.
        app = (PublicStuffApplication) RuntimeEnvironment.getApplication();
        // Only Pueblo West is left for this app's package: the lookup finds one client.
        AppHost.server().setBundleId(1002, "org.example.other");
    }

    @After
    public void tearDown() {
        // Restores the seeded bundle id so later tests see the seed as it was.
        AppHost.server().setBundleId(1002, "com.publicstuff.pueblo_west_metro_co");
    }

    private void start() {
        host.launch(StartupActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * For the app's own dialogs, whose buttons are views with ids such as alertConfirm.
     */
    private void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        host.settle();
    }

    /**
     * For AlertDialogs, whose buttons are fetched by DialogInterface constant; the dialog must
     * still be showing.
     */
    private void clickAlert(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(which).performClick();
        host.settle();
    }

    @Test
    public void acceptingTheTermsOpensTheMainScreenWithTheCitysWidgets() {
        start();
        assertTrue(host.screen().contains("Terms and Conditions"));
        clickDialog(R.id.alertConfirm);

        // Acceptance is stored under userAcceptedTerms, which is what lets the second start skip
        // the dialog.
        assertTrue(app.appStorage.getBoolean("userAcceptedTerms", false));
        assertTrue(host.top() instanceof BaseFragmentActivity);
        // The lookup chose client 1001 and the city load applied its color and default position,
        // compared within 1e-4 degrees.
        assertEquals(1001, app.getClientId());
        assertEquals("#1A6FB0", app.getPrimaryColor());
        assertEquals(38.3494, app.getDefaultLatitude(), 1e-4);
        assertEquals(-104.7227, app.getDefaultLongitude(), 1e-4);
        assertEquals("[Submit a Request, Parks, My Requests, Transit App, About the District]", HomeTest.shownWidgets(host));
        // The startup activity is gone, leaving only the main screen on the stack.
        assertEquals(1, host.stack.size());

        // The next start skips the terms.
        host.launch(StartupActivity.class, new Intent(Intent.ACTION_MAIN));
        assertFalse(host.screen().contains("Terms and Conditions"));
        assertTrue(host.top() instanceof BaseFragmentActivity);
    }

    @Test
    public void decliningTheTermsQuitsAndSavesNothing() {
        start();
        clickDialog(R.id.alertCancel);
        // Cancel finishes the startup activity and stores neither the terms flag nor a client id,
        // so the next start shows the terms again.
        assertTrue(host.stack.isEmpty());
        assertFalse(app.appStorage.getBoolean("userAcceptedTerms", false));
        assertEquals(0, app.getClientId());

        start();
        assertTrue(host.screen().contains("Terms and Conditions"));
    }

    @Test
    public void offlineOnlyOffersRetryUntilConnected() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A disconnected wifi network makes the app see no connection; the terms are not shown
        // until it connects.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        start();
        String screen = host.screen();
        assertTrue(screen, screen.contains(app.getString(R.string.dialogNoConnection)) && screen.contains("Retry"));
        assertFalse(screen, screen.contains("Terms and Conditions"));

        // Retry while still offline: the same dialog again, nothing else.
        clickDialog(R.id.alertConfirm);
        // Retry while offline shows the connection dialog again without leaving StartupActivity or
        // choosing a client.
        assertTrue(host.screen().contains(app.getString(R.string.dialogNoConnection)));
        assertTrue(host.top() instanceof StartupActivity);
        assertEquals(0, app.getClientId());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, retry goes on to the terms.
        clickDialog(R.id.alertConfirm);
        assertTrue(host.screen().contains("Terms and Conditions"));
    }

    @Test
    public void failedLookupAndFailedCityLoadOfferRetry() {
        // The lookup runs after the terms are accepted, so the failure shows only after the
        // confirm click below: the client id stays 0.
        AppHost.server().failNext("/mobile/clients");
        start();
        clickDialog(R.id.alertConfirm);
        assertTrue(host.top() instanceof StartupActivity);
        assertEquals(0, app.getClientId());
        // Positive on the retry alert repeats the lookup, which now succeeds and opens the main
        // screen.
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.top() instanceof BaseFragmentActivity);

        // Started again with the client known, the city load fails once.
        AppHost.server().failNext("/api/2.1/city_view");
        // A new host starts an empty stack while the app keeps the client id and accepted terms
        // from above, so startup goes straight to the city load.
        host = new AppHost();
        start();
        assertTrue(host.top() instanceof StartupActivity);
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.top() instanceof BaseFragmentActivity);

        // Cancel on the retry dialog quits.
        AppHost.server().failNext("/api/2.1/city_view");
        host = new AppHost();
        start();
        // Negative on the retry alert leaves nothing on the stack.
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(host.stack.isEmpty());
    }
}

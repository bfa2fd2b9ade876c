/*
 * Drives the notifications list of the main screen under Robolectric through AppHost, which
 * launches activities, runs pending work with settle() and records request bodies on a local
 * server. Each test signs in first and then opens the list through the drawer. Read state is
 * checked two ways: on screen by the title's bold or normal typeface, and on the wire by
 * URL-decoding the last body posted to the sync endpoint and searching it for a per-notification
 * JSON fragment. signIn and drawer are static so ProfileTest reuses them.
 */
package bundle.android;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;

import bundle.android.network.legacy.models.Notification;
import bundle.android.service.CityServiceV3;
import bundle.android.views.activity.base.BaseFragmentActivity;
import bundle.android.views.activity.base.RequestDetailsActivityV3;
import bundle.android.views.activity.base.SettingsActivityV3;
import bundle.android.views.activity.base.WebViewNavigationActivityV3;

import com.publicstuff.pueblo_west_metro_co.R;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The notifications list (seed user nora, whose notifications no other test touches). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Endpoint whose last recorded body sync() reads; the body carries is_read and archived flags
     * keyed by notification id.
     */
    private static final String SYNC = "/api/2.1/user_sync_notifications";

    /** Picks the Pueblo West client, loads its city and signs in through the app's own services. */
    static PublicStuffApplication signIn(AppHost host, String email, String password) {
        // The client id and the city service are set before host.signIn, so the sign-in runs
        // against client 1001's city; the caller gets back what host.signIn returns.
        PublicStuffApplication app = (PublicStuffApplication) RuntimeEnvironment.getApplication();
        app.setClientId(1001);
        app.startService(new Intent(app, CityServiceV3.class));
        return host.signIn(email, password);
    }

    /** Opens a drawer item of the main screen (positions count the header as 0). */
    static void drawer(AppHost host, BaseFragmentActivity main, int position) {
        ((ListView) main.findViewById(R.id.drawerListView)).performItemClick(null, position, position);
        // The click only posts work; settle() lets the fragment change finish before the caller
        // looks up views in it.
        host.settle();
    }

    private static ListView openNotifications(AppHost host, BaseFragmentActivity main) {
        // Drawer position 4 holds the notifications list; the list view is looked up only after
        // drawer() has settled, so it is the one the new fragment inflated.
        drawer(host, main, 4);
        return (ListView) main.findViewById(R.id.notificationsListView);
    }

    private static int position(ListView list, String title) {
        // Linear search by exact title over the adapter's items rather than the visible children.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Notification) list.getAdapter().getItem(i)).getTitle().equals(title)) return i;
        }
        // A missing title fails the test here instead of returning -1.
        throw new AssertionError("no notification " + title);
    }

    private static void tapRow(AppHost host, ListView list, String title) {
        int at = position(list, title);
        // performItemClick wants the child view, so the adapter position is shifted by the first
        // visible position; with the list at its top the offset is 0.
        list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, at);
        host.settle();
    }

    private static String sync() throws Exception {
        String body = AppHost.server().lastBody(SYNC);
        // An empty string when nothing has been sent yet lets the before/after equality checks
        // work even before the first sync call.
        return body == null ? "" : URLDecoder.decode(body, "UTF-8");
    }

    @Test
    public void listMarksUnreadAndATapOpensTheRequestAndSendsItRead() throws Exception {
        AppHost host = new AppHost();
        signIn(host, "nora@example.org", "nora1234");
        BaseFragmentActivity main = host.launch(BaseFragmentActivity.class, new Intent());
        ListView list = openNotifications(host, main);

        // Four notifications in the list, newest first, so the comment on a request is at position
        // 0.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(0, position(list, "bsmith commented on \"Streetlight Out\"")); // newest first
        // getChildAt takes the adapter position directly here because the list has not been
        // scrolled.
        TextView unread = (TextView) list.getChildAt(0).findViewById(R.id.notificationTitle);
        TextView read = (TextView) list.getChildAt(position(list, "Library hours change")).findViewById(R.id.notificationTitle);
        assertEquals(Typeface.BOLD, unread.getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, read.getTypeface().getStyle());

        tapRow(host, list, "bsmith commented on \"Streetlight Out\"");
        assertEquals(RequestDetailsActivityV3.class, host.top().getClass());
        assertTrue(host.screen(), host.screen().contains("Light flickers all night."));
        // Opening another screen from an unread item sends it read at once: the body carries id 6
        // with is_read 1 and archived 0.
        assertTrue(sync(), sync().contains("\"6\":{\"is_read\":\"1\",\"archived\":\"0\"}"));
    }

    @Test
    public void readStateIsSentOnLeavingAndOnlyForWhatATapMadeRead() throws Exception {
        AppHost host = new AppHost();
        signIn(host, "nora@example.org", "nora1234");
        BaseFragmentActivity main = host.launch(BaseFragmentActivity.class, new Intent());
        ListView list = openNotifications(host, main);

        // A type that points nowhere opens nothing: the item turns read, but nothing is sent while the screen stays.
        String before = sync();
        tapRow(host, list, "Survey closed");
        assertEquals(BaseFragmentActivity.class, host.top().getClass());
        assertTrue(((Notification) list.getAdapter().getItem(position(list, "Survey closed"))).isRead());
        // The body equals the one taken before the tap, proving no sync call went out while the
        // screen stayed.
        assertEquals(before, sync());
        drawer(host, main, 2); // leaving for Home sends it
        // Id 9 is the item the tap above made read.
        assertTrue(sync(), sync().contains("\"9\":{\"is_read\":\"1\""));

        // An item already read opens its web page; leaving sends nothing.
        list = openNotifications(host, main);
        // Reopening through the drawer rebuilds the list, so the ListView reference is replaced.
        before = sync();
        tapRow(host, list, "Library hours change");
        assertEquals(WebViewNavigationActivityV3.class, host.top().getClass());
        assertEquals(before, sync());
        // Finishing the web page and settling brings the main screen with the reopened list back
        // on top.
        host.top().finish();
        host.settle();

        // The user's notification opens the account screen; only that item goes out, not the earlier ones again.
        tapRow(host, list, "Please confirm your email");
        assertEquals(SettingsActivityV3.class, host.top().getClass());
        // Only id 8 is in the latest body; neither 9, already sent on leaving, nor 7 goes out
        // again.
        assertTrue(sync(), sync().contains("\"8\":{\"is_read\":\"1\""));
        assertFalse(sync(), sync().contains("\"9\"") || sync().contains("\"7\""));
    }
}

/*
 * Checks the main screen's navigation drawer. openMain sets the client id and then launches
 * BaseFragmentActivity. items renders every adapter row after the header and keeps the labels
 * whose item layout is visible, and select clicks a position and then settles. Home, Notifications
 * and Profile swap the fragment in mainContentLayout, while Submit and Nearby start activities
 * that back finishes. Which items show depends on the client's widgets, on AUTH_ENABLED in
 * appStorage and on sign-in, and both Notifications and Profile show the registration fragment
 * until the user signs in.
 */
package bundle.android;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import bundle.android.model.drawer.ItemRecord;
import bundle.android.views.activities.fragments.FragmentHomeV3;
import bundle.android.views.activities.fragments.FragmentNotificationsV3;
import bundle.android.views.activities.fragments.FragmentProfileV3;
import bundle.android.views.activities.fragments.FragmentRegistrationAndLogin;
import bundle.android.views.activity.base.BaseFragmentActivity;
import bundle.android.views.activity.base.RequestListActivityV3;
import bundle.android.views.activity.base.RequestTypeListActivityV3;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The navigation drawer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Adapter positions, with the header at 0; hidden rows stay in the adapter, so each item keeps
     * its position whatever is visible.
     */
    private static final int SUBMIT = 1, HOME = 2, NEARBY = 3, NOTIFICATIONS = 4, PROFILE = 5;
    private AppHost host;
    private PublicStuffApplication app;

    @Before
    public void setUp() {
        host = new AppHost();
        app = (PublicStuffApplication) RuntimeEnvironment.getApplication();
    }

    private void openMain(int clientId) {
        // Set before the launch, so the screen opens for that client.
        app.setClientId(clientId);
        host.launch(BaseFragmentActivity.class, new Intent(app, BaseFragmentActivity.class));
    }

    private ListView drawer() {
        return host.top().findViewById(R.id.drawerListView);
    }

    /** The drawer items shown, header left out. */
    private String items() {
        ListView list = drawer();
        List<String> shown = new ArrayList<>();
        // Starts at 1 to leave the header out; a hidden item still has a row, so the visibility of
        // itemLayout decides whether it is listed.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getView(i, null, list).findViewById(R.id.itemLayout).getVisibility() == View.VISIBLE) {
                shown.add(((ItemRecord) list.getAdapter().getItem(i)).label);
            }
        }
        return shown.toString();
    }

    private void select(int position) {
        ListView list = drawer();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.settle();
    }

    private Fragment shown() {
        return ((AppCompatActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.mainContentLayout);
    }

    private void back() {
        // Finishing the top activity must bring the main screen back on top.
        host.top().finish();
        host.settle();
        assertTrue(host.top() instanceof BaseFragmentActivity);
    }

    @Test
    public void drawerItemsSwitchTheScreen() {
        openMain(1001);
        assertEquals("[Submit a Request, Home, Nearby Requests, Notifications, Profile]", items());
        assertTrue(shown() instanceof FragmentHomeV3);

        select(NOTIFICATIONS);
        // Signed out, Notifications and Profile both show the sign-in fragment.
        assertTrue(shown() instanceof FragmentRegistrationAndLogin);
        select(HOME);
        assertTrue(shown() instanceof FragmentHomeV3);
        select(PROFILE);
        assertTrue(shown() instanceof FragmentRegistrationAndLogin);

        select(SUBMIT);
        assertTrue(host.top() instanceof RequestTypeListActivityV3);
        back();
        select(NEARBY);
        assertTrue(host.top() instanceof RequestListActivityV3);
        back();

        // Signed in, the sign-in screen on show gives way to the profile; notifications show too.
        host.signIn("jane@example.org", "secret123");
        // After sign-in, the registration fragment still on show gives way to the profile once the
        // main screen is back from Submit.
        select(SUBMIT);
        back();
        assertTrue(shown() instanceof FragmentProfileV3);
        select(NOTIFICATIONS);
        assertTrue(shown() instanceof FragmentNotificationsV3);
        select(PROFILE);
        assertTrue(shown() instanceof FragmentProfileV3);
    }

    @Test
    public void itemsHiddenByWidgetTypesAndLogin() {
        // Until the widgets arrive, neither a category nor a request list widget is known.
        AppHost.server().failNext("/api/2.1/widgets_list");
        openMain(1001);
        // With the widgets call failed, Submit and Nearby are hidden.
        assertEquals("[Home, Notifications, Profile]", items());

        // Pueblo County has a category widget but no request list widget.
        host = new AppHost();
        openMain(1002);
        assertEquals("[Submit a Request, Home, Notifications, Profile]", items());

        host = new AppHost();
        // With AUTH_ENABLED false, Notifications and Profile are hidden as well.
        app.appStorage.put("AUTH_ENABLED", false);
        openMain(1002);
        assertEquals("[Submit a Request, Home]", items());
    }

    @Test
    public void backFromTheLoginStepReturnsToRegistration() {
        openMain(1001);
        select(PROFILE);
        FragmentRegistrationAndLogin signIn = (FragmentRegistrationAndLogin) shown();
        host.tap(R.id.my_view_textaccountexists);
        // The account-exists link moves the fragment to its login step, and the register button is
        // no longer in the view tree.
        assertTrue(signIn.loginShown);
        assertTrue(host.top().findViewById(R.id.registerButton) == null);

        // The fragment takes back: it returns to registration instead of finishing the activity,
        // and the same fragment instance stays on show.
        host.top().onBackPressed();
        host.settle();
        assertFalse(signIn.loginShown);
        assertTrue(host.top() instanceof BaseFragmentActivity);
        assertFalse(host.top().isFinishing());
        assertTrue(host.top().findViewById(R.id.registerButton).isShown());
        assertTrue(shown() == signIn);
    }
}

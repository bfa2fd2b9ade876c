/*
 * Drives the login form, reached from a request's Follow button or from the drawer, and the
 * forgot-password dialog. It checks what the app sends to the server and which dialog answers.
 * openLogin opens the form, login and reset fill it and return the answering message through
 * AppHost.answer, and AppHost.server().lastBody shows the last body an endpoint received. An empty
 * message from login means success, and a form refused locally leaves lastBody unchanged. JUnit
 * builds a new instance per test, so each test gets its own AppHost.
 */
package bundle.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import bundle.android.views.activities.fragments.FragmentProfileV3;
import bundle.android.views.activity.base.BaseFragmentActivity;
import bundle.android.views.activity.base.RegistrationLauncherV3;
import bundle.android.views.activity.base.RequestDetailsActivityV3;
import bundle.android.views.activity.base.StartupActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.publicstuff.pueblo_west_metro_co.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in from the sign-in screens (a request's Follow, the drawer's Profile), and resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppHost host = new AppHost();
    private final PublicStuffApplication app = (PublicStuffApplication) RuntimeEnvironment.getApplication();

    @Test
    public void loggingInSignsInRegistersTheDeviceAndReturnsToTheCaller() {
        Activity launcher = openLogin();
        // An empty answer means no dialog followed the login; the token, the registration body and
        // the caller's result then confirm the sign-in.
        assertEquals("", login("bob@example.org", "hunter22"));
        assertFalse(app.getUserToken().isEmpty());
        // The device registration must carry the Firebase instance token.
        assertTrue(AppHost.server().lastBody("/api/2.1/register_device").contains("device_token=" + FirebaseInstanceId.getInstance().getToken()));
        // The screen openLogin returned must end with RESULT_OK, and the request details screen
        // must be back on top.
        assertEquals(Activity.RESULT_OK, shadowOf(launcher).getResultCode());
        assertTrue(host.top() instanceof RequestDetailsActivityV3);
    }

    @Test
    public void loggingInFromTheDrawersProfileOpensTheProfile() {
        // Terms are marked accepted in storage and the client id is set before StartupActivity
        // launches as it would from the launcher.
        app.appStorage.putBoolean("userAcceptedTerms", true);
        app.setClientId(1001);
        host.launch(StartupActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ((ListView) host.top().findViewById(R.id.drawerListView)).performItemClick(null, 5, 5);
        host.settle();
        host.tap(R.id.my_view_textaccountexists);
        assertEquals("", login("bob@example.org", "hunter22"));
        // The fragment tagged current_fragment must be the profile, and the screen must show
        // bsmith.
        Fragment shown = ((BaseFragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("current_fragment");
        assertTrue(shown instanceof FragmentProfileV3);
        assertTrue(host.screen().contains("bsmith"));
    }

    @Test
    public void theFormRulesAndAWrongPasswordAreRefused() {
        openLogin();
        // The last login body before the bad attempts; it must stay the same, showing they were
        // refused without a request.
        String before = AppHost.server().lastBody("/api/2.1/user_login");
        // Both errors are joined by a blank line. "bob@example" has no dot in its domain, and a
        // five-character password fails where the six-character one below passes.
        assertEquals(str(R.string.emailErrorMessage) + "\n\n" + str(R.string.passwordErrorMessage), login("bob@example", "12345"));
        assertEquals(str(R.string.emailErrorMessage), login("bobexample.org", "123456"));
        assertEquals(before, AppHost.server().lastBody("/api/2.1/user_login"));

        // A wrong password reaches the server and gets the generic error; no token is stored and
        // the sign-in screen stays on top.
        assertEquals(str(R.string.an_error_occured), login("bob@example.org", "wrong-password"));
        assertEquals("", app.getUserToken());
        assertTrue(host.top() instanceof RegistrationLauncherV3);
    }

    @Test
    public void passwordResetThanksTheUserOrRefuses() {
        openLogin();
        assertEquals(str(R.string.thankyou), reset("jane@example.org"));
        // The body is form-encoded, so '@' is sent as %40.
        assertEquals("email=jane%40example.org", AppHost.server().lastBody("/api/2.1/user_password_reset"));

        // An empty address, one with no '@' and one with no dot after '@' are all refused locally,
        // since the last reset body still holds the earlier address.
        assertEquals(str(R.string.emailErrorMessage), reset(""));
        assertEquals(str(R.string.emailErrorMessage), reset("jane.example.org"));
        assertEquals(str(R.string.emailErrorMessage), reset("jane@example"));
        assertEquals("email=jane%40example.org", AppHost.server().lastBody("/api/2.1/user_password_reset"));

        // An address the server does not accept gets the generic error.
        assertEquals(str(R.string.an_error_occured), reset("nobody@example.org"));
    }

    /** Signed out, Follow on a request opens the sign-in screen; its link switches to the login form. */
    private Activity openLogin() {
        app.setClientId(1001);
        host.launch(RequestDetailsActivityV3.class, new Intent(app, RequestDetailsActivityV3.class).putExtra("request_id", 3));
        host.tap(R.id.followBtn);
        assertTrue(host.top() instanceof RegistrationLauncherV3);
        host.tap(R.id.my_view_textaccountexists);
        return host.top();
    }

    /** Submits the login form; returns the message of the dialog that answers ("" for none), and closes it. */
    private String login(String email, String password) {
        ((TextView) host.top().findViewById(R.id.my_view_editemailaddress)).setText(email);
        ((TextView) host.top().findViewById(R.id.my_view_editpassword)).setText(password);
        // Taken before the tap so the answer can be told apart from any dialog already shown.
        Dialog before = ShadowDialog.getLatestDialog();
        host.tap(R.id.my_view_linearlogin);
        return AppHost.answer(before);
    }

    /** Sends the forgot-password dialog with an email; returns the answer's message, and closes it. */
    private String reset(String email) {
        host.tap(R.id.my_view_textforgotpwd);
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.email)).setText(email);
        form.findViewById(R.id.alertConfirm).performClick();
        host.settle();
        // Confirming must close the form before the answer is read.
        assertFalse(form.isShowing());
        // The form is passed so that it is not taken for the answer.
        return AppHost.answer(form);
    }

    private String str(int id) {
        return app.getString(id);
    }
}

/*
 * Exercises the settings screen for a seeded user signed in through NotificationsTest.signIn. It
 * covers loading and saving the profile, changing the password through its dialog, and logging out
 * with and without stored drafts. Each test builds its own AppHost, launches SettingsActivityV3
 * and works its views by id. It then checks both what the screen shows and what the server reached
 * through AppHost.server() last received on a path.
 */
package bundle.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import bundle.android.model.vo.Model;
import bundle.android.model.vo.RequestDraftVO;
import bundle.android.network.legacy.models.request_type.RequestType;
import bundle.android.network.legacy.services.UserService;
import bundle.android.views.activity.base.BaseFragmentActivity;
import bundle.android.views.activity.base.CitiesListActivity;
import bundle.android.views.activity.base.IONActivity;
import bundle.android.views.activity.base.SettingsActivityV3;

import com.publicstuff.pueblo_west_metro_co.R;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen (seed user pat). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Reads a view's text by id; the TextView cast also covers EditText fields, since EditText
     * extends TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean on(Activity a, int id) {
        return ((SwitchCompat) a.findViewById(id)).isChecked();
    }

    /** Taps a button of the dialog on top and returns the dialog's texts from before the tap. */
    private static String answer(AppHost host, int button) {
        // The most recently shown dialog is taken as the one on top, which holds as long as each
        // step opens at most one dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The texts are collected before the click, because the click may dismiss the dialog and
        // replace it with the next one.
        String texts = AppHost.texts(dialog.getWindow().getDecorView());
        dialog.findViewById(button).performClick();
        // Settling after the click lets the work the button starts, such as a server call and a
        // following dialog, run before the caller asserts.
        host.settle();
        return texts;
    }

    @Test
    public void settingsLoadTheProfileAndSaveTheEditsOnBack() throws Exception {
        AppHost host = new AppHost();
        PublicStuffApplication app = NotificationsTest.signIn(host, "pat@example.org", "patpat99");
        // The flag is set before the screen is launched so it is in place when the screen builds
        // its views; the change city row is then expected to open CitiesListActivity.
        app.setMultipleClients(true);
        Activity settings = host.launch(SettingsActivityV3.class, new Intent());
        // The fields come from the seeded profile: email, timezone, push notifications on and
        // email notifications off.
        assertEquals("pat@example.org", text(settings, R.id.my_view_editemail));
        assertEquals("America/Denver", text(settings, R.id.my_view_timezone));
        assertTrue(on(settings, R.id.my_view_switchmoballnotif));
        assertFalse(on(settings, R.id.my_view_switchemailallnotif));

        // Each row opens its own activity; finishing it and settling returns to this same settings
        // instance, which the edits below act on.
        host.tap(settings.findViewById(R.id.my_view_change_city_layout));
        assertEquals(CitiesListActivity.class, host.top().getClass());
        host.top().finish();
        host.settle();
        host.tap(settings.findViewById(R.id.my_view_interests_layout));
        assertEquals(IONActivity.class, host.top().getClass());
        host.top().finish();
        host.settle();

        ((EditText) settings.findViewById(R.id.my_view_editphone)).setText("719-555-0199");
        ((TextView) settings.findViewById(R.id.my_view_timezone)).setText("America/Chicago");
        ((SwitchCompat) settings.findViewById(R.id.my_view_switchemailallnotif)).setChecked(true);
        ((SwitchCompat) settings.findViewById(R.id.my_view_switchcommentnotif)).setChecked(false);
        assertFalse(on(settings, R.id.my_view_switchemailclosurenotif)); // "all" turns "only closed" off

        // Back, not a save button, sends the edits: a confirmation dialog follows and its OK
        // finishes the screen.
        settings.onBackPressed();
        host.settle();
        assertTrue(answer(host, R.id.alertConfirm).contains("Your settings have been saved."));
        assertTrue(settings.isFinishing());
        // The form body is URL decoded so the values can be matched as typed; the body itself is
        // the assertion message, shown in full on failure.
        String sent = URLDecoder.decode(AppHost.server().lastBody("/api/2.1/user_update"), "UTF-8");
        assertTrue(sent, sent.contains("phone=719-555-0199") && sent.contains("timezone=America/Chicago"));

        // What the server kept comes back with the profile the OK asked for.
        settings = host.launch(SettingsActivityV3.class, new Intent());
        // The switches are read back too; the closure switch stays off because all emails was on
        // when the settings were saved.
        assertEquals("719-555-0199", text(settings, R.id.my_view_editphone));
        assertEquals("America/Chicago", text(settings, R.id.my_view_timezone));
        assertTrue(on(settings, R.id.my_view_switchemailallnotif));
        assertFalse(on(settings, R.id.my_view_switchemailclosurenotif));
        assertFalse(on(settings, R.id.my_view_switchcommentnotif));
    }

    @Test
    public void passwordChangeRefusesAMismatchAndSendsAGoodOne() {
        AppHost host = new AppHost();
        PublicStuffApplication app = NotificationsTest.signIn(host, "pat@example.org", "patpat99");
        Activity settings = host.launch(SettingsActivityV3.class, new Intent());
        // The last body sent to the password path is kept so the mismatch can be shown to send
        // nothing; it may be null if there was no earlier call, which assertEquals also compares.
        String path = "/api/2.1/user_password_update", before = AppHost.server().lastBody(path);

        // Each try is old password, new password, confirmation; the first pair differs, the second
        // matches.
        String[][] tries = {{"patpat99", "newpass1", "newpass2"}, {"patpat99", "newpass1", "newpass1"}};
        for (String[] t : tries) {
            host.tap(settings.findViewById(R.id.my_view_change_pw));
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.oldPassword)).setText(t[0]);
            ((EditText) dialog.findViewById(R.id.newPassword)).setText(t[1]);
            ((EditText) dialog.findViewById(R.id.newPasswordConfirmation)).setText(t[2]);
            // This answer confirms the password dialog itself; for the mismatch an error alert
            // follows and is answered inside the if.
            answer(host, R.id.alertConfirm);
            // Identity comparison picks out the first try; for it the server must have received
            // nothing new.
            if (t == tries[0]) {
                assertTrue(answer(host, R.id.alertConfirm).contains("The new passwords do not match."));
                assertEquals(before, AppHost.server().lastBody(path));
            }
        }
        // The success alert left by the matching try is still on top after the loop and is
        // confirmed here.
        assertTrue(answer(host, R.id.alertConfirm).contains("Your password has been updated."));

        // Clearing the token first means a non-empty token afterwards can only come from signing
        // in with the new password.
        app.setUserToken("");
        host.signIn("pat@example.org", "newpass1");
        assertFalse(app.getUserToken().isEmpty());
        // Restoring the seeded password keeps later sign-ins with it working.
        UserService.userPasswordUpdate(app, "newpass1", "patpat99", "patpat99"); // as seeded again
        host.settle();
    }

    @Test
    public void logOutWarnsFirstWhenDraftsExistThenClearsTheUser() {
        AppHost host = new AppHost();
        PublicStuffApplication app = NotificationsTest.signIn(host, "pat@example.org", "patpat99");
        // One empty draft is enough to make log out warn.
        app.saveRequestDraft(new RequestDraftVO());
        // The main screen is launched under settings so log out has a screen to land on, checked
        // at the end.
        host.launch(BaseFragmentActivity.class, new Intent());
        Activity settings = host.launch(SettingsActivityV3.class, new Intent());

        host.tap(settings.findViewById(R.id.logOut));
        // Cancel on the warning keeps both the token and the draft.
        assertTrue(answer(host, R.id.alertCancel).contains("Your saved drafts will be deleted when you log out."));
        assertFalse(app.getUserToken().isEmpty());
        assertEquals(1, app.getRequestDrafts().size());

        host.tap(settings.findViewById(R.id.logOut));
        // Confirming clears the token, the drafts and the profile flag, and leaves the main screen
        // on top.
        answer(host, R.id.alertConfirm);
        assertTrue(app.getUserToken().isEmpty());
        assertTrue(app.getRequestDrafts().isEmpty());
        assertFalse(Model.gotProfile);
        assertEquals(BaseFragmentActivity.class, host.top().getClass());

        // Without drafts there is nothing to warn of.
        NotificationsTest.signIn(host, "pat@example.org", "patpat99");
        // The draft list is empty now, so the tap logs out at once and settings finishes without
        // any dialog.
        settings = host.launch(SettingsActivityV3.class, new Intent());
        host.tap(settings.findViewById(R.id.logOut));
        assertTrue(app.getUserToken().isEmpty());
        assertTrue(settings.isFinishing());
    }
}

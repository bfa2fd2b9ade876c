/*
 * Exercises registration on the sign-in screen RegistrationLauncherV3, reached either by tapping
 * Follow on request 3 or by submitting a new request while signed out. register() fills the three
 * fields, taps Register and returns the text of whichever dialog appeared, so validation messages
 * and server refusals compare as strings. Assertions read the bodies the local server recorded,
 * the application's user token, the sign-in screen's result code and the top of AppHost's activity
 * stack.
 */
package bundle.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import bundle.android.model.vo.Model;
import bundle.android.model.vo.RequestDraftVO;
import bundle.android.network.legacy.models.request_type.RequestTypeNode;
import bundle.android.network.legacy.services.RequestTypeService;
import bundle.android.views.activities.fragments.FragmentRegistrationAndLogin;
import bundle.android.views.activity.base.RegistrationLauncherV3;
import bundle.android.views.activity.base.RequestConfirmationV3;
import bundle.android.views.activity.base.RequestDetailsActivityV3;

import com.google.firebase.iid.FirebaseInstanceId;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering from the sign-in screen that a request's Follow (or a signed-out submission) opens. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private final AppHost host = new AppHost();
    private final PublicStuffApplication app = (PublicStuffApplication) RuntimeEnvironment.getApplication();

    @Test
    public void registeringSignsInRegistersTheDeviceAndReturnsToTheCaller() {
        Activity launcher = openSignIn();
        // An empty answer means no dialog appeared, which is the success path.
        assertEquals("", register("newcomer5", "newcomer5@example.org", "pass1234"));

        assertTrue(AppHost.server().lastBody("/api/2.1/user_register").contains("username=newcomer5"));
        // A non-empty token shows registering also signed the user in.
        assertFalse(app.getUserToken().isEmpty());
        // A fresh install registers the push service's token.
        String registered = AppHost.server().lastBody("/api/2.1/register_device");
        assertTrue(registered, registered.contains("push_system=android"));
        // The device token sent must equal the one FirebaseInstanceId returns in this environment.
        assertTrue(registered, registered.contains("device_token=" + FirebaseInstanceId.getInstance().getToken()));
        // The sign-in screen finishes with RESULT_OK, which leaves the details screen that opened
        // it on top.
        assertEquals(Activity.RESULT_OK, shadowOf(launcher).getResultCode());
        assertTrue(host.top() instanceof RequestDetailsActivityV3);
    }

    @Test
    public void eachRuleSaysWhatIsWrongAndTheServerMayRefuse() {
        openSignIn();
        String before = AppHost.server().lastBody("/api/2.1/user_register");
        // Every broken rule adds its message, joined by a blank line: a 3-letter username, an
        // email with no dot and a 5-character password all fail at once, while 4 letters and 6
        // characters pass below.
        assertEquals(str(R.string.usernameErrorMessage) + "\n\n" + str(R.string.emailErrorMessage) + "\n\n" + str(R.string.passwordErrorMessage),
                register("abc", "a@b", "12345"));
        // Each of these fails only on the email: one has no at sign, the other no dot after it.
        assertEquals(str(R.string.emailErrorMessage), register("abcd", "ab.cd", "123456"));
        assertEquals(str(R.string.emailErrorMessage), register("abcd", "a@bcd", "123456"));
        // The endpoint's last body is unchanged, so none of the invalid forms reached the server.
        assertEquals(before, AppHost.server().lastBody("/api/2.1/user_register"));

        // A valid form with a taken username: the server refuses, the user stays signed out.
        assertEquals(str(R.string.an_error_occured), register("jdoe", "someone@example.org", "123456"));
        // After the refusal the token is still empty and the sign-in screen stays on top.
        assertEquals("", app.getUserToken());
        assertTrue(host.top() instanceof RegistrationLauncherV3);
    }

    @Test
    public void skipIsOfferedOnlyForARequestThatMayBeAnonymousAndReturnsToTheSubmission() {
        // Opened from Follow the skip link is hidden; only the submission path can show it.
        assertEquals(View.GONE, openSignIn().findViewById(R.id.my_view_textskip).getVisibility());

        Activity launcher = submitSignedOut(103); // Graffiti allows anonymous requests
        host.tap(R.id.my_view_textskip);
        // Skip sends the pending request without an account: the result is OK, the submission
        // names type 103 and the token stays empty.
        assertEquals(Activity.RESULT_OK, shadowOf(launcher).getResultCode());
        assertTrue(AppHost.server().lastBody("/api/2.1/request_submit").contains("request_type_id=103"));
        assertEquals("", app.getUserToken());

        // Type 102 does not allow anonymous requests, so skip stays hidden.
        assertEquals(View.GONE, submitSignedOut(102).findViewById(R.id.my_view_textskip).getVisibility());
    }

    @Test
    public void aRecreatedSignInScreenKeepsOneForm() {
        openSignIn();
        // Recreating runs onCreate again with saved fragment state; the count checks the restored
        // form is not joined by a second one.
        host.stack.get(host.stack.size() - 1).recreate(); // e.g. the phone is turned
        int forms = 0;
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentRegistrationAndLogin) forms++;
        }
        assertEquals(1, forms);
    }

    /** Signed out, Follow on a request opens the sign-in screen. */
    private Activity openSignIn() {
        // Client 1001 must be set before the details screen loads request 3.
        app.setClientId(1001);
        host.launch(RequestDetailsActivityV3.class, new Intent(app, RequestDetailsActivityV3.class).putExtra("request_id", 3));
        host.tap(R.id.followBtn);
        assertTrue(host.top() instanceof RegistrationLauncherV3);
        return host.top();
    }

    /** A new request of the type, submitted while signed out, opens the sign-in screen. */
    private Activity submitSignedOut(int typeId) {
        // The type list is loaded and settled first, so Model.requestTypes holds the nodes scanned
        // below.
        RequestTypeService.getRequestTypeList(app, 1001);
        host.settle();
        RequestDraftVO draft = new RequestDraftVO();
        for (List<RequestTypeNode> nodes : Model.requestTypes.values()) {
            // Every category's nodes are scanned; the last node with the id wins, and an unknown
            // id leaves the draft without a type.
            for (RequestTypeNode node : nodes) if (node.getRequestType().getId() == typeId) draft.setRequestType(node.getRequestType());
        }
        // Submitting from the confirmation screen while signed out diverts to sign-in.
        host.launch(RequestConfirmationV3.class, new Intent(app, RequestConfirmationV3.class).putExtra("requestDraft", draft));
        host.tap(R.id.submitButtonLinearLayout);
        assertTrue(host.top() instanceof RegistrationLauncherV3);
        return host.top();
    }

    /** Submits the form; returns the message of the dialog that answers ("" for none), and closes it. */
    private String register(String username, String email, String password) {
        ((TextView) host.top().findViewById(R.id.my_view_editusername)).setText(username);
        ((TextView) host.top().findViewById(R.id.my_view_editemail)).setText(email);
        ((TextView) host.top().findViewById(R.id.my_view_editpassword)).setText(password);
        // The latest dialog is captured before the tap so AppHost.answer can tell a newly shown
        // dialog from an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        host.tap(R.id.registerButton);
        return AppHost.answer(before);
    }

    private String str(int id) {
        return app.getString(id);
    }
}

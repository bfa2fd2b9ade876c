/*
 * Covers the actions on RequestDetailsActivityV3: follow, flag, complete, make private and share.
 * Each action is checked against the body the local server last received on its endpoint, the
 * dialog text or list items shown, and the screen's state read from text colours and click
 * listeners. Reopening a request with open() after an action shows the state came back from the
 * server, not only from the view. Dialogs are driven through ShadowDialog's latest dialog by the
 * items, choose, ok and message helpers.
 */
package bundle.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bundle.android.views.activity.base.RegistrationLauncherV3;
import bundle.android.views.activity.base.RequestDetailsActivityV3;

import com.facebook.FacebookActivity;
import com.publicstuff.pueblo_west_metro_co.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Following, flagging, closing and sharing a request. */
@RunWith(RobolectricTestRunner.class)
public class RequestActionsTest {
    private final AppHost host = new AppHost();
    private final PublicStuffApplication app = (PublicStuffApplication) RuntimeEnvironment.getApplication();

    @Test
    public void followAndUnfollowGoToTheServerAndTheButtonShowsTheState() {
        host.signIn("jane@example.org", "secret123");
        RequestDetailsActivityV3 details = open(2); // Jane follows Bob's request 2
        assertTrue(following(details));

        host.tap(details.findViewById(R.id.followBtn));
        // Unfollowing posts the same body to the same endpoint, so the direction of the toggle is
        // checked through the button.
        assertEquals("request_id=2", AppHost.server().lastBody("/api/2.1/request_follow"));
        assertFalse(following(details));
        // A fresh screen for request 2 also shows not following, so the server kept the change.
        assertFalse(following(open(2)));

        // Tapping by id acts on the top activity, which is now the screen open() just launched.
        host.tap(R.id.followBtn);
        assertTrue(following(host.top()));
        assertTrue(following(open(2)));

        // The thumbs-up on a list row opens a request to follow it.
        host.launch(RequestDetailsActivityV3.class, new Intent(app, RequestDetailsActivityV3.class).putExtra("request_id", 3).putExtra("AUTO_FOLLOW_REQUEST_KEY", true));
        // The AUTO_FOLLOW_REQUEST_KEY extra makes the screen send the follow on launch, without a
        // tap.
        assertEquals("request_id=3", AppHost.server().lastBody("/api/2.1/request_follow"));
        assertTrue(following(host.top()));
    }

    @Test
    public void signedOutTheFollowWaitsForSignIn() {
        RequestDetailsActivityV3 details = open(2);
        host.tap(details.findViewById(R.id.followBtn));
        assertTrue(host.top() instanceof RegistrationLauncherV3);
        // Signed out, nothing reaches request_follow until an account exists.
        assertNull(AppHost.server().lastBody("/api/2.1/request_follow"));

        type(R.id.my_view_editusername, "follower1");
        type(R.id.my_view_editemail, "follower1@example.org");
        type(R.id.my_view_editpassword, "pass1234");
        host.tap(R.id.registerButton);
        // After registering, the same details instance is on top again and the held follow is sent
        // for the new account.
        assertTrue(host.top() == details);
        assertEquals("request_id=2", AppHost.server().lastBody("/api/2.1/request_follow"));
        assertTrue(following(details));
    }

    @Test
    public void anotherUsersRequestCanBeFlaggedOnceAndOnlyWhenSignedIn() {
        // Signed out, the flag icon is hidden.
        assertEquals(View.GONE, open(4).findViewById(R.id.my_view_imgflag).getVisibility());

        host.signIn("jane@example.org", "secret123");
        RequestDetailsActivityV3 details = open(4);
        host.tap(details.findViewById(R.id.my_view_imgflag));
        assertTrue(message().contains(app.getString(R.string.sureFlagRequest)));
        ok();
        assertEquals("request_id=4", AppHost.server().lastBody("/api/2.1/request_flag"));
        // A flagged request's icon loses its click listener, on this screen and on a newly opened
        // one.
        assertFalse(details.findViewById(R.id.my_view_imgflag).hasOnClickListeners());
        assertFalse(open(4).findViewById(R.id.my_view_imgflag).hasOnClickListeners()); // the server keeps the flag
    }

    @Test
    public void theRequesterMarksItCompletedWithAReasonOrPrivate() {
        host.signIn("jane@example.org", "secret123");
        RequestDetailsActivityV3 details = open(1); // Jane's, of a type citizens may close
        host.tap(details.findViewById(R.id.my_view_imgflag));
        // For the requester the flag icon opens a list of complete and mark-private instead of a
        // flag confirmation.
        assertEquals(app.getString(R.string.completeRequest) + "\n" + app.getString(R.string.markPrivate), items());
        choose(0);
        ok();
        choose(1);
        // Picking complete, confirming, then the second reason sends request_close with that
        // reason form-encoded, spaces as plus signs.
        assertEquals("request_id=1&reason=The+request+was+made+in+error", AppHost.server().lastBody("/api/2.1/request_close"));
        // A completed request shows its completed status in the client's primary colour.
        assertEquals(primary(), ((TextView) details.findViewById(R.id.textCompleted)).getCurrentTextColor());
        assertEquals(primary(), ((TextView) open(1).findViewById(R.id.textCompleted)).getCurrentTextColor());

        host.tap(R.id.my_view_imgflag);
        // Once completed, only mark private is offered.
        assertEquals(app.getString(R.string.markPrivate), items()); // completed once
        choose(0);
        ok();
        assertEquals("request_id=1", AppHost.server().lastBody("/api/2.1/request_private"));
        app.clearUserData();
        // With user data cleared the request is opened as someone else, and a private one makes
        // the screen finish.
        assertTrue(open(1).isFinishing()); // no longer shown to others
    }

    @Test
    public void aRefusedActionShowsTheFailureAndLeavesTheState() {
        // An invalid token makes the server refuse: the body is still sent, an error dialog shows
        // and the button stays not following.
        app.setUserToken("expired-session");
        RequestDetailsActivityV3 details = open(2);
        host.tap(details.findViewById(R.id.followBtn));
        assertEquals("request_id=2", AppHost.server().lastBody("/api/2.1/request_follow"));
        assertTrue(message().contains(app.getString(R.string.an_error_occured)));
        assertFalse(following(details));
    }

    @Test
    public void shareOffersFacebookAndTheSystemChooserWithTheRequestsLinkAndTitle() {
        RequestDetailsActivityV3 details = open(2);
        host.tap(details.findViewById(R.id.shareBtn));
        // Two share items; the second hands off to the system chooser.
        assertEquals(app.getString(R.string.socialFacebook) + "\n" + app.getString(R.string.socialEmail), items());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The chooser wraps the send intent in EXTRA_INTENT, so it is unwrapped before its action,
        // subject and text are checked.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Streetlight Out", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://www.city-requests.example/request/2", send.getStringExtra(Intent.EXTRA_TEXT));

        host.tap(details.findViewById(R.id.shareBtn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent facebook = shadowOf(app).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // FacebookActivity receives the share in a nested bundle; the link and a name holding
        // title and number are read from params.
        Bundle post = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals("https://www.city-requests.example/request/2", post.getString("link"));
        assertTrue(post.getString("name"), post.getString("name").contains("Streetlight Out - #2"));
    }

    private boolean following(android.app.Activity details) {
        // Following shows as ps_black button text; any other colour counts as not following.
        return ((TextView) details.findViewById(R.id.followBtnText)).getCurrentTextColor() == ContextCompat.getColor(app, R.color.ps_black);
    }

    private int primary() {
        // Parsed from the client's primary colour string so it compares with getCurrentTextColor.
        return android.graphics.Color.parseColor(app.getPrimaryColor());
    }

    private RequestDetailsActivityV3 open(int requestId) {
        return host.launch(RequestDetailsActivityV3.class, new Intent(app, RequestDetailsActivityV3.class).putExtra("request_id", requestId));
    }

    private void type(int id, String text) {
        ((TextView) host.top().findViewById(id)).setText(text);
    }

    /** The items of the list dialog that is up, one a line. */
    private String items() {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder out = new StringBuilder();
        // Items are joined by newlines with none trailing, to match expected strings built the
        // same way.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(i > 0 ? "\n" : "").append(list.getAdapter().getItem(i));
        return out.toString();
    }

    private void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // settle() lets the work the choice triggers run before the next step looks for a dialog.
        host.settle();
    }

    private void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    private String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog is no longer showing, so a closed dialog is never read.
        assertTrue(dialog.isShowing());
        // All texts under the dialog's decor view, so title, message and buttons are searched
        // together.
        return AppHost.texts(dialog.getWindow().getDecorView());
    }
}

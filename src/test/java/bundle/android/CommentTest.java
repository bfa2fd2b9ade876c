/*
 * Exercises commenting on a request from RequestDetailsActivityV3 against the test server AppHost
 * provides. Text typed into the comment bar is sent as a form body to comment_submit when post is
 * tapped, and the tests read that body back with lastBody. A photo attachment is uploaded on its
 * own first, and the id the upload returns goes into the comment as a file_ref_ids[] entry, so an
 * upload that fails and is given up leaves no comment at all. choosePhoto supplies the platform
 * side: the storage permission, a gallery that answers the pick intent, a real PNG in the cache
 * dir, and the gallery's result. Signed-out users are sent to registration, and blank text is
 * refused before any request goes out.
 */
package bundle.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bundle.android.network.legacy.services.CommentService;
import bundle.android.network.mobileapi.models.FileRef;
import bundle.android.network.mobileapi.services.FileRefService;
import bundle.android.views.activity.base.RegistrationLauncherV3;
import bundle.android.views.activity.base.RequestDetailsActivityV3;
import bundle.android.views.dialogs.AttachmentDialog;

import com.publicstuff.pueblo_west_metro_co.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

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

/** Commenting on a request from its details screen. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();
    private final PublicStuffApplication app = (PublicStuffApplication) RuntimeEnvironment.getApplication();

    @Test
    public void aCommentIsPostedAndTheFeedShowsIt() {
        host.signIn("jane@example.org", "secret123");
        // The comment count on a list row opens the request with the comment bar up.
        RequestDetailsActivityV3 details = host.launch(RequestDetailsActivityV3.class,
                new Intent(app, RequestDetailsActivityV3.class).putExtra("request_id", 2).putExtra("OPEN_COMMENT_BAR_KEY", true));
        // With the extra set, the comment box is already on show when the screen opens, with no
        // tap on the comment button.
        assertTrue(details.findViewById(R.id.text).isShown());

        ((TextView) details.findViewById(R.id.text)).setText("Still dark tonight.");
        host.tap(details.findViewById(R.id.postBtn));
        // The body is form-encoded, so spaces become +; with nothing attached only request_id and
        // comment are sent.
        assertEquals("request_id=2&comment=Still+dark+tonight.", AppHost.server().lastBody("/api/2.1/comment_submit"));
        // The count and the feed change on the same screen right after the post, without the
        // screen being reopened.
        assertEquals("1", ((TextView) details.findViewById(R.id.nbComments)).getText().toString());
        String feed = AppHost.texts(details.findViewById(R.id.activityFeedListView));
        // (?s) lets .* run across lines; the feed text must end with the new entry: the user name,
        // a line whose content is not fixed, then the comment, each indented by two spaces.
        assertTrue(feed, feed.matches("(?s).*\n  jdoe\n  [^\n]+\n  Still dark tonight\\.\n"));
    }

    @Test
    public void anAttachmentIsUploadedFirstAndItsIdGoesWithTheComment() throws Exception {
        RequestDetailsActivityV3 details = openSignedIn(2);
        choosePhoto(details);
        host.settle();
        ((TextView) details.findViewById(R.id.text)).setText("Photo of the pole");
        host.tap(details.findViewById(R.id.postBtn));

        // The upload keeps the file's name in its multipart body.
        assertTrue(AppHost.server().lastBody("/mobile/file_refs").contains("filename=\"photo.png\""));
        // %5B%5D is the encoded [] of file_ref_ids[], and 6 is the id returned for this upload.
        assertEquals("request_id=2&comment=Photo+of+the+pole&file_ref_ids%5B%5D=6", AppHost.server().lastBody("/api/2.1/comment_submit"));
        ViewGroup feed = (ViewGroup) details.findViewById(R.id.activityFeedListView);
        assertEquals(View.VISIBLE, feed.getChildAt(feed.getChildCount() - 1).findViewById(R.id.commentImage).getVisibility());
    }

    @Test
    public void aPostWaitingForAnUploadThatFailsIsDroppedWithItsProgress() throws Exception {
        RequestDetailsActivityV3 details = openSignedIn(2);
        synchronized (AppHost.server()) { // the server keeps its answers back
            AppHost.server().failNext("/mobile/file_refs");
            choosePhoto(details);
            // Waits until the upload has reached the server; while the block holds the lock, its
            // answer is held back, so the post below meets an upload that is still pending.
            host.awaitCall("/mobile/file_refs");
            ((TextView) details.findViewById(R.id.text)).setText("Photo of the pole");
            host.press(details.findViewById(R.id.postBtn));
            // The submit progress stays on screen while the post waits for the upload.
            assertTrue(host.screen(), host.screen().contains(app.getString(R.string.submitComment)));
        }
        // Once the lock is released, the failure arrives and a dialog asks what to do with the
        // photo.
        host.settle();
        // The user gives the photo up instead of retrying it.
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
        assertFalse(host.screen(), host.screen().contains(app.getString(R.string.submitComment)));
        // Giving the photo up drops the waiting post as well: the progress text goes away and no
        // comment body was ever recorded.
        assertNull(AppHost.server().lastBody("/api/2.1/comment_submit"));
    }

    /** Opens the comment bar and picks a photo from the device's gallery, which starts its upload. */
    private void choosePhoto(RequestDetailsActivityV3 details) throws Exception {
        host.tap(details.findViewById(R.id.commentBtn));
        // The user allows storage, and the device has a gallery that returns a photo.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "org.example.gallery";
        gallery.activityInfo.name = "org.example.gallery.Pick";
        // The gallery is registered for the exact intent the attachment dialog builds, so the pick
        // has an activity to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(AttachmentDialog.createPickImageIntent(), gallery);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 30 PNG is written, so the upload has actual image bytes to read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        host.tap(details.findViewById(R.id.thumbnail));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2); // choose a photo
        host.settle();
        // The photo's file URI is handed back for the pick intent, as the gallery would return it;
        // this result is what starts the upload.
        shadowOf(details).receiveResult(AttachmentDialog.createPickImageIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void everyAttachmentIdIsSent() {
        FileRefService.FileRefApi files = new FileRefService(app).getApi();
        // Files 1 and 3 are fetched through the client API, so postComment gets real FileRef
        // objects.
        FileRef first = files.show(1).toBlocking().first().getData(), second = files.show(3).toBlocking().first().getData();
        // Called directly, with no screen, so the encoding of several ids is checked on its own.
        CommentService.postComment(app, 1, "Before and after", Arrays.asList(first, second));
        host.settle();
        // Each attachment adds its own file_ref_ids[] pair, in list order.
        assertEquals("request_id=1&comment=Before+and+after&file_ref_ids%5B%5D=1&file_ref_ids%5B%5D=3",
                AppHost.server().lastBody("/api/2.1/comment_submit"));
    }

    @Test
    public void commentingNeedsSignInAndAnEmptyCommentIsNotSent() {
        RequestDetailsActivityV3 details = host.launch(RequestDetailsActivityV3.class, new Intent(app, RequestDetailsActivityV3.class).putExtra("request_id", 2));
        host.tap(details.findViewById(R.id.commentBtn));
        // Signed out, the comment button opens registration instead of the bar.
        assertTrue(host.top() instanceof RegistrationLauncherV3);

        details = openSignedIn(2);
        host.tap(details.findViewById(R.id.commentBtn));
        ((TextView) details.findViewById(R.id.text)).setText("   ");
        host.tap(details.findViewById(R.id.postBtn));
        // The warning is found among the texts of the dialog's window, and no submit body was
        // recorded.
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.plsEnterComment)));
        assertNull(AppHost.server().lastBody("/api/2.1/comment_submit"));
    }

    private RequestDetailsActivityV3 openSignedIn(int requestId) {
        host.signIn("jane@example.org", "secret123");
        return host.launch(RequestDetailsActivityV3.class, new Intent(app, RequestDetailsActivityV3.class).putExtra("request_id", requestId));
    }
}

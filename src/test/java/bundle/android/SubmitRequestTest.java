/*
 * Drives RequestConfirmationV3 end to end. The static helpers select client 1001 and load its
 * request types, build a draft for a type id with a fixed address and position, open the review
 * screen with it, and fill custom fields found by tag. Attachments are answered through a handler
 * activity registered with the package manager and a result handed back to the screen. Each test
 * then taps submit and checks the form body the server last received on the submit path, the
 * screen that follows and the app's stored drafts. Failures are injected with failNext, and one
 * test holds the server's monitor to keep an upload pending while submit is pressed.
 */
package bundle.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import bundle.android.model.vo.Model;
import bundle.android.model.vo.RequestDraftVO;
import bundle.android.network.legacy.models.request_type.RequestType;
import bundle.android.network.legacy.models.request_type.RequestTypeNode;
import bundle.android.network.legacy.services.RequestTypeService;
import bundle.android.utils.AppUtils;
import bundle.android.views.activity.base.BaseFragmentActivity;
import bundle.android.views.activity.base.RegistrationLauncherV3;
import bundle.android.views.activity.base.RequestConfirmationV3;
import bundle.android.views.activity.base.RequestDetailsActivityV3;

import com.publicstuff.pueblo_west_metro_co.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Review a draft in RequestConfirmationV3, fill its fields, attach files and submit it.
 * Seed types of Pueblo West (1001): 101 Pothole (a field of each kind, required text and single
 * select, anonymous allowed), 102 Streetlight Out (no anonymous), 103 Graffiti (no fields), 104
 * Something Else (anonymous, forced private, description required).
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitRequestTest {
    /**
     * Tests compare the last body on this path before and after to show that a refused submit sent
     * nothing.
     */
    static final String SUBMIT = "/api/2.1/request_submit";

    private AppHost host;
    private PublicStuffApplication app;

    @Before
    public void setUp() {
        // Every test gets a new host and a loaded type list, so draft() can find the seed types.
        host = new AppHost();
        app = start(host);
    }

    @Test
    public void submitsTheFilledDraftWithItsAttachmentAndSaysSo() throws Exception {
        signIn(host, app);
        host.launch(BaseFragmentActivity.class, new Intent());
        RequestConfirmationV3 screen = open(host, draft(101));
        assertTrue(host.screen(), host.screen().contains("Pothole") && host.screen().contains("101 Main St, Pueblo West, CO 81007"));

        // Custom field rows are tagged with their field id as an Integer and the description row
        // with the string descriptionView; field() looks rows up that way.
        LinearLayout fields = (LinearLayout) screen.findViewById(R.id.mCustomFieldsLayout);
        ((EditText) field(fields, 502).findViewById(R.id.editSelect)).setText("30 cm");
        ((CheckBox) field(fields, 503).findViewById(R.id.customFieldCheckbox)).setChecked(true);
        // Select fields are set through their dialog, with one name for single select and several
        // for multi select.
        pick(field(fields, 504), "High");
        pick(field(fields, 505), "Standing water", "Bike lane");
        ((EditText) fields.findViewWithTag("descriptionView").findViewById(R.id.editSelect)).setText("Deep one");

        // Entry 3 is the file picker; the upload starts on the result and attach settles it, so
        // the draft already holds the attachment with its server id.
        attach(screen, 3, Uri.fromFile(file("notes.txt")));
        assertEquals(1, screen.requestDraft.getAttachments().size());
        // The id is expected back in the submitted body as file_ref_ids[].
        int fileId = screen.requestDraft.getAttachments().get(0).getId();

        host.tap(screen.findViewById(R.id.submitButtonLinearLayout));

        // Uri.decode leaves plus signs as they are, so they are turned back into spaces to match
        // the form-encoded values.
        String body = Uri.decode(AppHost.server().lastBody(SUBMIT)).replace('+', ' ');
        // The checkbox goes as 1, selects as quoted names joined by commas, and a signed-in submit
        // of this type is not private.
        for (String sent : new String[] {"request_type_id=101", "address=101 Main St", "custom_field_502=30 cm", "custom_field_503=1",
                "custom_field_504=\"High\"", "custom_field_505=\"Standing water\",\"Bike lane\"", "description=Deep one",
                "is_private=0", "file_ref_ids[]=" + fileId}) {
            assertTrue(sent + " in " + body, body.contains(sent));
        }
        // The details screen carries the new id as the request_id extra; a missing extra gives 0
        // and fails the check.
        int id = host.top().getIntent().getIntExtra("request_id", 0);
        assertTrue(host.screen(), host.top() instanceof RequestDetailsActivityV3 && id > 0);
        assertTrue(host.screen(), host.screen().contains("Your request #" + id + " was submitted"));
        // A successful submit removes the draft from storage.
        assertTrue(app.getRequestDrafts().isEmpty());
    }

    @Test
    public void requiredFieldsAndARequiredDescriptionAreRefused() {
        signIn(host, app);
        // Taken before, it stays equal only if neither refused submit reaches the server; null
        // equal to null also passes.
        String before = AppHost.server().lastBody(SUBMIT);
        RequestConfirmationV3 screen = open(host, draft(101));
        ((CheckBox) field((LinearLayout) screen.findViewById(R.id.mCustomFieldsLayout), 503).findViewById(R.id.customFieldCheckbox)).setChecked(true);
        host.tap(screen.findViewById(R.id.submitButtonLinearLayout));
        String alert = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The alert lists only the required fields left empty and none of the form's other labels.
        assertTrue(alert, alert.contains("Approximate size (required)") && alert.contains("Severity (required)"));
        assertFalse(alert, alert.contains("Blocking traffic") || alert.contains("Hazards") || alert.contains("Before you report"));

        // For type 104 the empty description alone is refused.
        screen = open(host, draft(104));
        host.tap(screen.findViewById(R.id.submitButtonLinearLayout));
        alert = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(alert, alert.contains("Description (required)"));
        // The review stays on top and the server received nothing new.
        assertSame(screen, host.top());
        assertEquals(before, AppHost.server().lastBody(SUBMIT));
    }

    @Test
    public void signedOutSubmitAsksToRegisterAndOnlyAnAnonymousTypeMaySkip() {
        // Not signed in here; the main screen is kept to compare with after the anonymous submit.
        BaseFragmentActivity main = host.launch(BaseFragmentActivity.class, new Intent());
        String before = AppHost.server().lastBody(SUBMIT);
        RequestConfirmationV3 screen = open(host, draft(102));
        // Signed out, submit opens registration, where type 102 does not offer the skip link.
        host.tap(screen.findViewById(R.id.submitButtonLinearLayout));
        assertTrue(host.screen(), host.top() instanceof RegistrationLauncherV3);
        assertNotEquals(View.VISIBLE, host.top().findViewById(R.id.my_view_textskip).getVisibility());
        // Backing out of registration returns to the same review screen without sending.
        host.top().onBackPressed();
        host.settle();
        assertSame(screen, host.top());
        assertEquals(before, AppHost.server().lastBody(SUBMIT));
        // The review is closed before a new one is opened for the next type.
        screen.onBackPressed();
        host.settle();

        // Something Else allows anonymous requests and is always private.
        screen = open(host, draft(104));
        ((EditText) ((LinearLayout) screen.findViewById(R.id.mCustomFieldsLayout)).findViewWithTag("descriptionView")
                .findViewById(R.id.editSelect)).setText("Fence dispute");
        // Type 104 offers skip, and tapping it submits without an account.
        host.tap(screen.findViewById(R.id.submitButtonLinearLayout));
        View skip = host.top().findViewById(R.id.my_view_textskip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        host.tap(skip);

        String body = Uri.decode(AppHost.server().lastBody(SUBMIT)).replace('+', ' ');
        // is_private=1 although nothing on the screen set it, because the type forces private.
        assertTrue(body, body.contains("request_type_id=104") && body.contains("is_private=1") && body.contains("description=Fence dispute"));
        // After an anonymous submit the app returns to the main screen rather than opening a
        // details screen.
        assertSame(main, host.top());
        assertTrue(host.screen(), host.screen().contains("Request submitted") && host.screen().contains("without an account"));
    }

    @Test
    public void offlineTheDraftIsKeptAndSentOnceBackOnline() {
        signIn(host, app);
        RequestConfirmationV3 screen = open(host, draft(102));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see itself offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The server also fails the call, so the outcome is the same whether or not the app checks
        // connectivity before sending.
        AppHost.server().failNext(SUBMIT); // the call goes nowhere
        host.tap(screen.findViewById(R.id.submitButtonLinearLayout));
        // The failure is shown as a toast, the review stays, and the stored draft equals the one
        // on the screen.
        assertEquals("Please try again.", ShadowToast.getTextOfLatestToast());
        assertSame(screen, host.top());
        assertEquals(screen.requestDraft, app.getRequestDrafts().get(0));

        // isNetworkConnected is checked before broadcasting, so a failure further on is not caused
        // by the restored network info.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertTrue(AppUtils.isNetworkConnected(app));
        app.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // sent by itself
        host.settle();
        // The stored draft went out and the details screen opened without any tap.
        assertTrue(host.screen(), host.top() instanceof RequestDetailsActivityV3);
        assertTrue(app.getRequestDrafts().isEmpty());
    }

    @Test
    public void eachKindOfAttachmentIsUploadedAtOnceAndCanBeRemoved() throws Exception {
        signIn(host, app);
        RequestConfirmationV3 screen = open(host, draft(103));
        // The camera feature is declared before the chooser opens, since entries 0 and 1 are the
        // camera entries.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        View preview = screen.findViewById(R.id.mLayoutCameraSelected);
        // Expected content type per entry: the camera photo is JPEG, the clip MP4, the gallery
        // picture PNG.
        String[] kinds = {"image/jpeg", "video/mp4", "image/png"};
        // The gallery hands out its pictures as content.
        Uri gallery = Uri.parse("content://device.gallery/images/pothole.png");
        // The content URI is backed by a real PNG stream so the app can read it through the
        // content resolver.
        shadowOf(app.getContentResolver()).registerInputStream(gallery, new java.io.FileInputStream(file("pothole.png")));
        // The photo entry needs no result URI, because the camera writes to the output file the
        // app asked for; see pickAttachment.
        Uri[] picked = {null, Uri.fromFile(file("clip.mp4")), gallery};
        for (int entry = 0; entry < kinds.length; entry++) { // photo, video, gallery
            // Only the video upload fails, and only once, so its retry succeeds.
            if (entry == 1) AppHost.server().failNext("/mobile/file_refs");
            attach(screen, entry, picked[entry]);
            if (entry == 1) { // that upload failed: retry sends the file again
                android.support.v7.app.AlertDialog failed = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(host.screen(), host.screen().contains("The attachment could not be uploaded."));
                // A failed upload adds nothing to the draft.
                assertTrue(screen.requestDraft.getAttachments().isEmpty());
                failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                host.settle();
            }
            // Each pass starts with no attachment, because the previous one was removed at the end
            // of its pass.
            assertEquals(1, screen.requestDraft.getAttachments().size());
            assertEquals(kinds[entry], screen.requestDraft.getAttachments().get(0).getContentType());
            assertEquals(View.VISIBLE, preview.getVisibility());

            // With an attachment the dialog offers only its removal.
            host.tap(screen.findViewById(R.id.fabAddPhoto));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(1, dialog.getListView().getCount());
            // Clicking row 0 removes the attachment and hides the preview, so the next entry
            // starts clean.
            dialog.getListView().performItemClick(null, 0, 0);
            host.settle();
            assertTrue(screen.requestDraft.getAttachments().isEmpty());
            assertNotEquals(View.VISIBLE, preview.getVisibility());
        }
        // Every attachment was removed, so the submit carries no file reference.
        host.tap(screen.findViewById(R.id.submitButtonLinearLayout));
        assertFalse(AppHost.server().lastBody(SUBMIT).contains("file_ref"));
    }

    @Test
    public void aSubmitWaitingForAnUploadThatFailsIsDroppedWithItsProgress() throws Exception {
        signIn(host, app);
        RequestConfirmationV3 screen = open(host, draft(103));
        // While this block holds the lock the failing upload stays unanswered, so the submit
        // pressed here has to wait for it and show its progress.
        synchronized (AppHost.server()) { // the server keeps its answers back
            AppHost.server().failNext("/mobile/file_refs");
            pickAttachment(screen, 3, Uri.fromFile(file("notes.txt")));
            // Waits until the upload call has reached the server, so submit is pressed while it is
            // in flight.
            host.awaitCall("/mobile/file_refs");
            // Pressed without settling, since the upload cannot finish while the lock is held.
            host.press(screen.findViewById(R.id.submitButtonLinearLayout));
            assertTrue(host.screen(), host.screen().contains(app.getString(R.string.submitRequest)));
        }
        // Once the lock is released the upload fails and its retry alert appears.
        host.settle();
        // The user gives the attachment up instead of retrying it.
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
        // Giving up the attachment also drops the waiting submit and its progress, so nothing
        // reaches the submit path.
        assertFalse(host.screen(), host.screen().contains(app.getString(R.string.submitRequest)));
        assertNull(AppHost.server().lastBody(SUBMIT));
    }

    // ------------------------------------------------------------ helpers, also for DraftsTest

    /** The app with Pueblo West chosen and its request types loaded, as after start-up. */
    static PublicStuffApplication start(AppHost host) {
        // The client id is set directly, skipping the startup lookup.
        PublicStuffApplication app = (PublicStuffApplication) RuntimeEnvironment.getApplication();
        app.setClientId(1001);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The type list is fetched and settled, filling Model.requestTypes, which draft() reads.
        RequestTypeService.getRequestTypeList(app, 1001);
        host.settle();
        return app;
    }

    static void signIn(AppHost host, PublicStuffApplication app) {
        host.signIn("jane@example.org", "secret123");
        // A non-empty token confirms the sign-in before the test relies on it.
        assertFalse(app.getUserToken().isEmpty());
    }

    /** The draft as the type list creates it and the map screen fills it before opening the review. */
    static RequestDraftVO draft(int typeId) {
        RequestDraftVO draft = new RequestDraftVO();
        // Every category's node list is scanned and category nodes are skipped; if no type has the
        // id, the draft is left without a type.
        for (List<RequestTypeNode> nodes : Model.requestTypes.values()) {
            for (RequestTypeNode node : nodes) {
                RequestType type = node.getRequestType();
                if (!type.isCategory() && type.getId() == typeId) draft.setRequestType(type);
            }
        }
        // The fixed address and position are what the tests look for on screen and in the
        // submitted body.
        draft.setAddress("101 Main St, Pueblo West, CO 81007");
        draft.setZipcode("81007");
        draft.setLatitude(38.3501);
        draft.setLongitude(-104.7231);
        return draft;
    }

    /** Opens the review screen with the extras the map screen passes. */
    static RequestConfirmationV3 open(AppHost host, RequestDraftVO draft) {
        // REORDER_TO_FRONT brings a review screen already on the stack to the front with the new
        // draft instead of stacking a second one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestConfirmationV3.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("requestDraft", draft);
        host.launch(RequestConfirmationV3.class, intent);
        // The top activity is returned because, with the reorder flag, the front screen may be an
        // existing instance.
        return (RequestConfirmationV3) host.top();
    }

    static View field(LinearLayout fields, int id) {
        // Rows are tagged with a boxed Integer, so the id is boxed for findViewWithTag's equality
        // check to match.
        return fields.findViewWithTag(Integer.valueOf(id));
    }

    /** Opens a select field's dialog, taps the named options and confirms. */
    static void pick(View field, String... names) {
        // The middle layout of a select field opens its options dialog.
        field.findViewById(R.id.middleLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.alertListView);
        ListAdapter adapter = list.getAdapter();
        for (String name : names) {
            // Every row whose text contains the name is clicked, so a name contained in another
            // option's text selects both.
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                if (AppHost.texts(row).contains(name)) row.performClick();
            }
        }
        // Confirm applies the selection and closes the dialog.
        dialog.findViewById(R.id.alertConfirm).performClick();
    }

    /** A small file; a picture for a picture's name. */
    private File file(String name) throws Exception {
        // Written into the cache dir, replacing any file of the same name.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Names ending in .jpg or .png get a real 8x8 bitmap so they can be decoded as
            // pictures; other names get a short text.
            if (name.endsWith(".jpg") || name.endsWith(".png")) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(("contents of " + name).getBytes("UTF-8"));
            }
        }
        return file;
    }

    /**
     * Picks an entry of the attachment dialog (0 photo, 1 video, 2 gallery, 3 file) and hands the
     * result back as the app that the device has for it would.
     */
    private void attach(RequestConfirmationV3 screen, int entry, Uri picked) throws Exception {
        pickAttachment(screen, entry, picked);
        host.settle();
    }

    /** The same, with no wait for the upload that starts. */
    private void pickAttachment(RequestConfirmationV3 screen, int entry, Uri picked) throws Exception {
        // The entry index chooses the action the app is expected to start: image capture, video
        // capture, pick or chooser.
        String action = new String[] {MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE, Intent.ACTION_PICK, Intent.ACTION_CHOOSER}[entry];
        // A handler activity with a matching filter is registered so the device has an app that
        // can take the intent.
        ComponentName handler = new ComponentName("device.apps", action);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The pick intent carries content data, so its filter needs the content scheme to match.
        if (entry == 2) filter.addDataScheme("content");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);

        host.tap(screen.findViewById(R.id.fabAddPhoto));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        if (entry == 0) { // the camera writes the photo where the app asked it to
            // The output URI's path starts with /cache/, so stripping that prefix gives the file's
            // place under getCacheDir.
            Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // <cache-path name="cache">
            try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), output.getPath().replaceFirst("^/cache/", "")))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The result comes back with RESULT_OK and the picked URI as data; for the photo that URI
        // is null and the app reads its own output file.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }
}

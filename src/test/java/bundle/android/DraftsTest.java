/*
 * Covers what happens to a draft that is left unsubmitted. Backing out of RequestConfirmationV3
 * keeps the draft, but only for a signed-in user, both in the application's list and in a drafts
 * file. The profile fragment, reached from the drawer, lists the kept drafts in a RecyclerView.
 * The setup, draft-building and review-opening helpers come from SubmitRequestTest, with start run
 * before each test. Tapping a row reopens that same draft object on the review screen and a long
 * press offers deletion. Clearing the application's private requestDrafts field forces the list to
 * be read back from storage, which shows that values typed before a stopped submit were saved.
 */
package bundle.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bundle.android.model.vo.RequestDraftVO;
import bundle.android.views.activity.base.BaseFragmentActivity;
import bundle.android.views.activity.base.RequestConfirmationV3;

import com.publicstuff.pueblo_west_metro_co.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static bundle.android.SubmitRequestTest.draft;
import static bundle.android.SubmitRequestTest.field;
import static bundle.android.SubmitRequestTest.open;
import static bundle.android.SubmitRequestTest.pick;
import static bundle.android.SubmitRequestTest.signIn;
import static bundle.android.SubmitRequestTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user's unsubmitted drafts, kept, listed on the profile, resumed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {
    private AppHost host;
    private PublicStuffApplication app;

    @Before
    public void setUp() {
        host = new AppHost();
        // start gives back the application object the shared helpers and checks use.
        app = start(host);
    }

    @Test
    public void anUnsubmittedDraftIsListedOnTheProfileResumedOnTapAndDeletedOnLongPress() throws Exception {
        signIn(host, app);
        BaseFragmentActivity main = host.launch(BaseFragmentActivity.class, new Intent());
        // The draft built from 102 is titled Streetlight Out and has the Main St address that the
        // row checks look for.
        RequestDraftVO draft = draft(102);
        open(host, draft).onBackPressed(); // the user leaves the review without submitting
        host.settle();

        RecyclerView drafts = profileDrafts(main);
        // The profile header counts the kept drafts.
        assertTrue(host.screen(), host.screen().contains("1 Drafts"));
        assertTrue(AppHost.texts(row(drafts)), AppHost.texts(row(drafts)).contains("Streetlight Out")
                && AppHost.texts(row(drafts)).contains("101 Main St, Pueblo West, CO 81007"));

        row(drafts).performClick();
        host.settle();
        RequestConfirmationV3 resumed = (RequestConfirmationV3) host.top();
        // The very same draft instance is reopened, not a copy, and its title becomes the action
        // bar title.
        assertEquals(draft, resumed.requestDraft);
        assertEquals("Streetlight Out", resumed.getSupportActionBar().getTitle());
        resumed.onBackPressed();
        host.settle();

        // Fetched again because the profile is reopened from the drawer after returning from the
        // review.
        drafts = profileDrafts(main);
        row(drafts).performLongClick();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete draft", delete.getListView().getAdapter().getItem(0));
        // Item 0 is Delete draft; choosing it empties the stored list, and the profile then shows
        // its empty text.
        delete.getListView().performItemClick(null, 0, 0);
        host.settle();
        assertTrue(app.getRequestDrafts().isEmpty());
        assertTrue(host.screen(), host.screen().contains("0 Drafts") && host.screen().contains("You have no saved drafts."));
    }

    @Test
    public void aDraftKeepsItsValuesWhenSubmitStopsAndOnlySignedInUsersKeepDrafts() throws Exception {
        // Signed out: nothing is kept.
        open(host, draft(101)).onBackPressed();
        host.settle();
        // Backing out while signed out leaves the list empty.
        assertTrue(app.getRequestDrafts().isEmpty());

        // A Pothole needs an address: submit stops there, after the values went into the kept draft.
        signIn(host, app);
        RequestDraftVO draft = draft(101);
        draft.setAddress(null);
        RequestConfirmationV3 screen = open(host, draft);
        // Fields are found by custom field id: 502 takes typed text, 503 is a checkbox, and 504
        // and 505 are choices made through pick, one value and two values.
        LinearLayout fields = (LinearLayout) screen.findViewById(R.id.mCustomFieldsLayout);
        ((EditText) field(fields, 502).findViewById(R.id.editSelect)).setText("30 cm");
        ((CheckBox) field(fields, 503).findViewById(R.id.customFieldCheckbox)).setChecked(true);
        pick(field(fields, 504), "Medium");
        pick(field(fields, 505), "Near a school", "Bike lane");
        // Submit copies the values into the kept draft before it stops on the missing address and
        // shows Location needed.
        host.tap(screen.findViewById(R.id.submitButtonLinearLayout));
        assertTrue(host.screen(), host.screen().contains("Location needed"));
        screen.onBackPressed();
        host.settle();

        // As after a restart: the kept copy is read back from the drafts file.
        Field kept = PublicStuffApplication.class.getDeclaredField("requestDrafts");
        kept.setAccessible(true);
        kept.set(app, null);
        RequestDraftVO stored = app.getRequestDrafts().get(0);
        // A different object shows the draft was read from storage; text values are keyed
        // custom_field_502 and so on.
        assertNotSame(draft, stored);
        assertEquals("30 cm", stored.getCustomFieldValues().get("custom_field_502"));

        BaseFragmentActivity main = host.launch(BaseFragmentActivity.class, new Intent());
        row(profileDrafts(main)).performClick();
        host.settle();
        fields = (LinearLayout) host.top().findViewById(R.id.mCustomFieldsLayout);
        assertEquals("30 cm", ((EditText) field(fields, 502).findViewById(R.id.editSelect)).getText().toString());
        assertTrue(((CheckBox) field(fields, 503).findViewById(R.id.customFieldCheckbox)).isChecked());
        assertEquals("Medium", ((TextView) field(fields, 504).findViewById(R.id.singleSelectText)).getText().toString());
        // Several choices come back in the order they were picked, joined by a comma and a space.
        assertEquals("Near a school, Bike lane", ((TextView) field(fields, 505).findViewById(R.id.singleSelectText)).getText().toString());
    }

    /** Opens the profile from the drawer and gives its drafts list, laid out. */
    private RecyclerView profileDrafts(BaseFragmentActivity main) throws Exception {
        ((ListView) main.findViewById(R.id.drawerListView)).performItemClick(null, 5, 5);
        host.settle();
        // Drawer position 5 is Profile; the fragment on show is found by its tag, and its private
        // draftsList field is read by reflection.
        Fragment profile = main.getSupportFragmentManager().findFragmentByTag("current_fragment");
        Field list = profile.getClass().getDeclaredField("draftsList");
        list.setAccessible(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the lists lay out
        return (RecyclerView) list.get(profile);
    }

    private static android.view.View row(RecyclerView list) {
        // Only the first row is used; an empty list fails here rather than with a null view.
        assertTrue(list.getChildCount() > 0);
        return list.getChildAt(0);
    }
}

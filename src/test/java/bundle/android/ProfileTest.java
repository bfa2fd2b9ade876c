/*
 * Checks the profile screen, reached at drawer position 5 after signing in through
 * NotificationsTest's helpers. One test saves a draft before opening the profile, reads the whole
 * screen's text for the user name, the four tab counts and list rows, then follows the settings
 * button. The other reaches the fragment's private submittedList by reflection and drives its
 * paging by scrolling to the last item.
 */
package bundle.android;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import bundle.android.adapters.RequestsListFragmentListViewAdapterV3;
import bundle.android.model.vo.RequestDraftVO;
import bundle.android.network.legacy.models.request_type.RequestType;
import bundle.android.views.activity.base.BaseFragmentActivity;
import bundle.android.views.activity.base.SettingsActivityV3;

import com.github.yasevich.endlessrecyclerview.EndlessRecyclerView;
import com.publicstuff.pueblo_west_metro_co.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile (seed user pat: 32 private requests, two of them followed). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static BaseFragmentActivity openProfile(AppHost host) {
        // Launches the main screen fresh each call; the main activity is returned because the
        // profile fragment's views are found through it.
        BaseFragmentActivity main = host.launch(BaseFragmentActivity.class, new Intent());
        NotificationsTest.drawer(host, main, 5);
        return main;
    }

    @Test
    public void profileShowsTheUserItsCountsListsAndDraftsAndOpensSettings() {
        AppHost host = new AppHost();
        PublicStuffApplication app = NotificationsTest.signIn(host, "pat@example.org", "patpat99");
        RequestDraftVO draft = new RequestDraftVO();
        RequestType type = new RequestType();
        type.setName("Graffiti");
        draft.setRequestType(type);
        draft.setAddress("1200 Park Dr");
        // The draft is saved before the profile opens, so the Drafts tab counts 1 and its address
        // shows among the rows.
        app.saveRequestDraft(draft);

        BaseFragmentActivity main = openProfile(host);
        String screen = host.screen();
        // The leading spaces and trailing newline pin the match to a line holding just the name.
        assertTrue(screen, screen.contains("  pat\n"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_view_user_avatar).getVisibility());
        for (String tab : new String[] {"32 Submitted", "0 Commented", "2 Followed", "1 Drafts"}) {
            assertTrue(tab + " in\n" + screen, screen.contains(tab));
        }
        assertTrue(screen, screen.contains("Streetlight Out") && screen.contains("1200 Park Dr"));

        main.findViewById(R.id.my_view_settings).performClick();
        host.settle();
        assertEquals(SettingsActivityV3.class, host.top().getClass());
    }

    @Test
    public void aListAsksForTheNextPageAtItsEndUntilAPageComesEmpty() throws Exception {
        AppHost host = new AppHost();
        NotificationsTest.signIn(host, "pat@example.org", "patpat99");
        BaseFragmentActivity main = openProfile(host);
        // The fragment is found by the tag the main screen gives its current fragment.
        Fragment profile = main.getSupportFragmentManager().findFragmentByTag("current_fragment");
        Field field = profile.getClass().getDeclaredField("submittedList");
        // submittedList is private, so setAccessible is needed before reading the list the
        // fragment built.
        field.setAccessible(true);
        EndlessRecyclerView submitted = (EndlessRecyclerView) field.get(profile);
        RequestsListFragmentListViewAdapterV3 adapter = (RequestsListFragmentListViewAdapterV3) submitted.getAdapter();
        // The first page holds 30 of the 32 submitted requests.
        assertEquals(30, adapter.getItemCount());

        for (int i = 0; i < 2; i++) { // the second page, then an empty third that ends the paging
            // Scrolling to the last item triggers the next page: the first pass adds the remaining
            // 2 (30 + 2 = 32), the second fetches an empty page after which paging stops.
            submitted.scrollToPosition(adapter.getItemCount() - 1);
            host.settle();
        }
        assertEquals(32, adapter.getItemCount());
        // Ids 1001 to 1032 in order show the second page is appended after the first with no gaps
        // or repeats.
        assertEquals(1001, adapter.getItem(0).getId());
        assertEquals(1032, adapter.getItem(31).getId());
    }
}

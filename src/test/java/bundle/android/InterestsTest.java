/*
 * Checks the prompt that offers to set up interests on the main screen, and the IONActivity screen
 * it opens. prompt launches BaseFragmentActivity and answers the prompt with a chosen button. find
 * locates rows by their text so their selected state can be read and clicked. The first test signs
 * in, picks and saves interests and checks the saved JSON; the second switches clients and
 * restarts CityServiceV3 to see when the prompt appears. Each prompt call launches the screen
 * again, so repeated calls check whether the prompt comes back.
 */
package bundle.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import bundle.android.service.CityServiceV3;
import bundle.android.views.activity.base.BaseFragmentActivity;
import bundle.android.views.activity.base.IONActivity;

import com.google.gson.JsonParser;
import com.publicstuff.pueblo_west_metro_co.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The interests set-up prompt and the interests screen (seed user pat, who chose "Events"). */
@RunWith(RobolectricTestRunner.class)
public class InterestsTest {

    /** Opens the main screen and answers its interests prompt with a button, or says there was none. */
    private static boolean prompt(AppHost host, int button) {
        // Only dialogs shown after this count belong to this launch; earlier ones still in the
        // shown list are skipped.
        int before = ShadowDialog.getShownDialogs().size();
        host.launch(BaseFragmentActivity.class, new Intent());
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            // The prompt is recognised by its text, not by being the latest dialog.
            if (dialog instanceof AlertDialog && AppHost.texts(dialog.getWindow().getDecorView()).contains("Set up your interests")) {
                ((AlertDialog) dialog).getButton(button).performClick();
                host.settle();
                return true;
            }
        }
        return false;
    }

    /** The first visible view under root whose text is the given one. */
    private static View find(View root, String text) {
        // Visibility is checked on the matching view only, and the search still descends into
        // hidden groups, depth first, returning the first match.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void setUpOpensTheInterestsWhichLoadAndSaveWhatWasPicked() {
        AppHost host = new AppHost();
        NotificationsTest.signIn(host, "pat@example.org", "patpat99");
        assertTrue(prompt(host, DialogInterface.BUTTON_POSITIVE));
        IONActivity ion = (IONActivity) host.top();
        View list = ion.findViewById(android.R.id.content);
        // A chip's selected state sits on the text's parent view, so the parent is what is read
        // and clicked.
        assertTrue(((View) find(list, "Events").getParent()).isSelected()); // chosen before
        assertFalse(((View) find(list, "Road work").getParent()).isSelected());

        ((View) find(list, "Road work").getParent()).performClick(); // one chip
        ExpandableListView groups = (ExpandableListView) ((ViewGroup) list).getChildAt(0);
        groups.expandGroup(1); // Parks & Recreation, then the whole category
        host.settle();
        // The category row's subscribe control selects its children as well, so Trail closures
        // becomes selected without a click of its own.
        View parksRow = (View) find(list, "Parks & Recreation").getParent();
        parksRow.findViewById(R.id.subscribe).performClick();
        host.settle();
        assertTrue(((View) find(list, "Trail closures").getParent()).isSelected());

        ion.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        host.settle();
        // Compared as parsed JSON so key order and spacing do not matter; the body must hold
        // exactly these four entries.
        assertEquals(new JsonParser().parse("{\"user_ion_view\": {\"11\": true, \"12\": true, \"21\": true, \"22\": false}}"),
                new JsonParser().parse(AppHost.server().lastBody("/mobile/user_ion_view/me")));
        // Saving closes IONActivity and returns to the main screen.
        assertEquals(BaseFragmentActivity.class, host.top().getClass());
        assertFalse(prompt(host, DialogInterface.BUTTON_POSITIVE)); // configured: not offered again
    }

    @Test
    public void laterOffersThePromptAgainNeverDoesNotAndACityWithoutInterestsHasNone() {
        AppHost host = new AppHost();
        PublicStuffApplication app = (PublicStuffApplication) RuntimeEnvironment.getApplication();
        // This client must show no prompt at all, even before any answer.
        app.setClientId(1002);
        // CityServiceV3 is restarted and settled after each client change, before the main screen
        // is launched.
        app.startService(new Intent(app, CityServiceV3.class));
        host.settle();
        assertFalse(prompt(host, DialogInterface.BUTTON_NEUTRAL));

        app.setClientId(1001);
        app.startService(new Intent(app, CityServiceV3.class));
        host.settle();
        assertTrue(prompt(host, DialogInterface.BUTTON_NEUTRAL)); // Later
        assertEquals(BaseFragmentActivity.class, host.top().getClass());
        assertTrue(prompt(host, DialogInterface.BUTTON_NEGATIVE)); // Never
        // A launch after Never finds no prompt, while the one after Later found it again.
        assertFalse(prompt(host, DialogInterface.BUTTON_NEGATIVE));
    }
}

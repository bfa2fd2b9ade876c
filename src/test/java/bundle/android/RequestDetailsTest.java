/*
 * Checks what RequestDetailsActivityV3 shows and how it is reached: from a list by request id,
 * from a link resolved through the app's intent filters, and from a notification route URL. Texts
 * are read by view id or flattened with AppHost.texts, and the feed test walks expected lines in
 * order through one string. Issue numbers in a description are checked as URLSpans, then followed
 * by clicking the span and resolving the intent the app starts.
 */
package bundle.android;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import bundle.android.network.legacy.services.RequestService;
import bundle.android.views.activity.base.RequestDetailsActivityV3;

import com.publicstuff.pueblo_west_metro_co.R;
import com.wassabi.psmobile.MyGcmListenerService;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The request details screen. */
@RunWith(RobolectricTestRunner.class)
public class RequestDetailsTest {
    private final AppHost host = new AppHost();
    private final PublicStuffApplication app = (PublicStuffApplication) RuntimeEnvironment.getApplication();

    @Test
    public void aRequestOpenedFromAListShowsItsDetailsAndItsFeedInDateOrder() {
        RequestDetailsActivityV3 details = open(3);

        assertEquals("Graffiti", text(details, R.id.my_view_textrequesttitle));
        // A foreign id, when present, replaces the request number.
        assertEquals("PW-2291", text(details, R.id.my_view_textrequestcode)); // its foreign id
        assertEquals("Tags on the park restrooms.", text(details, R.id.my_view_textdesc));
        // The pager starts at item 1 of 3.
        assertEquals("1 " + app.getString(R.string.of) + " 3", text(details, R.id.paging)); // an image, a file, the map
        assertEquals(Color.parseColor(app.getPrimaryColor()), ((TextView) details.findViewById(R.id.textInProgress)).getCurrentTextColor());
        // Comments and status changes come from two calls and are merged by date.
        String feed = AppHost.texts(details.findViewById(R.id.activityFeedListView));
        String moved = app.getString(R.string.movedFrom) + " ";
        // at holds the index of the previous match; each line must occur after it, so the lines
        // must appear in exactly this order.
        int at = -1;
        for (String line : new String[] {app.getString(R.string.statusSubmitted),
                moved + app.getString(R.string.statusSubmitted) + " > " + app.getString(R.string.statusReceived),
                "More tags appeared overnight.", "Thanks for reporting.",
                moved + app.getString(R.string.statusReceived) + " > " + app.getString(R.string.statusInProgress)}) {
            assertTrue(line + " in order in\n" + feed, feed.indexOf(line, at + 1) > at);
            // Each search starts one past the previous match, so a line repeated earlier cannot
            // satisfy a later position.
            at = feed.indexOf(line, at + 1);
        }
    }

    @Test
    public void withoutAForeignIdTheIdShowsAndPrivateFieldsOnlyToTheRequester() {
        RequestDetailsActivityV3 details = open(1);
        // With no foreign id the code shows "#" and the request id.
        assertEquals("#1", text(details, R.id.my_view_textrequestcode));
        String fields = AppHost.texts(details.findViewById(R.id.my_view_details));
        assertTrue(fields, fields.contains("Approximate size\n  40 cm") && fields.contains("Blocking traffic\n  " + app.getString(R.string.yes)));
        // Signed out, a private field is left out of the details.
        assertFalse(fields, fields.contains("Hazards"));

        host.signIn("jane@example.org", "secret123");
        assertTrue(AppHost.texts(open(1).findViewById(R.id.my_view_details)).contains("Hazards\n  Standing water, Bike lane"));
    }

    @Test
    public void issueNumbersLinkToThoseRequestsAndLinksOpenTheRequestTheyEndWith() {
        // The request is created through the app's own API so its id comes from the server; the
        // description holds a long and a short hash number.
        int id = new RequestService(app).getApi().postRequest(103, "1200 Park Dr", "81007", 38.361, -104.7415, "Graffiti",
                "Same tags as #12345, not #4.", 0, 0, 0, null, new HashMap<String, String>()).toBlocking().first().request_id;

        // An https link to the request, as a browser hands it to the app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.city-requests.example/request/" + id));
        // resolve() also asserts the manifest routes the https link to the details screen.
        RequestDetailsActivityV3 details = host.launch(RequestDetailsActivityV3.class, resolve(link));
        TextView description = (TextView) details.findViewById(R.id.my_view_textdesc);
        Spanned text = (Spanned) description.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length); // "#4" is too short to be a request number
        // The span covers exactly "#12345", hash sign included.
        assertEquals("#12345", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        links[0].onClick(description);
        // Clicking the span starts an intent that resolves to the details screen as well; its last
        // path segment is the bare number.
        Intent numberLink = resolve(shadowOf(app).getNextStartedActivity());
        assertEquals("12345", numberLink.getData().getLastPathSegment());
        // No such request: the screen says so and closes.
        assertTrue(host.launch(RequestDetailsActivityV3.class, numberLink).isFinishing());
        // A request that does not exist toasts an error and the screen finishes.
        assertEquals(app.getString(R.string.an_error_occured), ShadowToast.getTextOfLatestToast());

        // A notification points at a request by its route URL.
        Intent fromNotification = MyGcmListenerService.getFeedItemIntent(app, AppHost.server().baseUrl() + "/request/3");
        // getFeedItemIntent turns a route URL under the server's base into an intent that opens
        // request 3.
        assertEquals("Graffiti", text(host.launch(RequestDetailsActivityV3.class, fromNotification), R.id.my_view_textrequesttitle));
    }

    /** The screen the system picks for a link (from the manifest), with the link. */
    private Intent resolve(Intent link) {
        ResolveInfo info = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(RequestDetailsActivityV3.class.getName(), info.activityInfo.name);
        // A copy of the link with the resolved class set, so it launches that screen with its data
        // kept.
        return new Intent(link).setClassName(app, info.activityInfo.name);
    }

    private RequestDetailsActivityV3 open(int requestId) {
        return host.launch(RequestDetailsActivityV3.class, new Intent(app, RequestDetailsActivityV3.class).putExtra("request_id", requestId));
    }

    private static String text(RequestDetailsActivityV3 details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }
}

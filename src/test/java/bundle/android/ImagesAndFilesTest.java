/*
 * Opens a request's details screen and clicks pages of its image slider to check what each
 * attachment does. An image opens full screen and can be saved, the static map opens a map with
 * the pin, and another file opens in an app for its type or is downloaded. open launches the
 * details screen, and page brings a slider page on screen and finds it by its description.
 * download and downloads read the DownloadManager shadow. JUnit builds a new instance per test, so
 * each test gets its own AppHost through the fields.
 */
package bundle.android;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.support.v4.view.ViewPager;
import android.view.View;

import bundle.android.views.activity.base.RequestDetailsActivityV3;
import bundle.android.views.activity.base.RequestDetailsFullScreenImgActivity;
import bundle.android.views.activity.base.RequestDetailsLocationActivityV3;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.publicstuff.pueblo_west_metro_co.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A request's images, its pin on a map and its other files. */
@RunWith(RobolectricTestRunner.class)
public class ImagesAndFilesTest {
    private final AppHost host = new AppHost();
    private final PublicStuffApplication app = (PublicStuffApplication) RuntimeEnvironment.getApplication();
    private final String files = AppHost.server().baseUrl() + "/files/";

    @Test
    public void anImageOpensFullScreenAndSaveDownloadsTheOriginal() {
        page(open(3), 0).performClick();
        host.settle();
        Activity image = host.top();
        assertTrue(image instanceof RequestDetailsFullScreenImgActivity);
        // The full-screen view gets the large_ URL, while saving downloads the file without that
        // prefix, as a PNG.
        assertEquals(files + "large_2", image.getIntent().getStringExtra("IMG_URL_KEY"));

        // The menu item goes straight to onOptionsItemSelected, so no menu has to be inflated.
        image.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The first enqueued download is read back by id 0.
        ShadowDownloadManager.ShadowRequest saved = download(0);
        assertEquals(files + "2", saved.getUri().toString());
        assertEquals("image/png", saved.getMimeType());
    }

    @Test
    public void theStaticMapShowsThePinOnAMap() {
        page(open(3), 2).performClick();
        host.settle();
        assertTrue(host.top() instanceof RequestDetailsLocationActivityV3);
        // A one-element array lets the anonymous callback hand the map out, since captured locals
        // must be effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((RequestDetailsLocationActivityV3) host.top()).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        // Settling lets the map callback run before the marker is read.
        host.settle();
        LatLng pin = map[0].getMarkers().get(0).getPosition();
        // The pin must match to within 1e-9, and the camera must be centered on it.
        assertEquals(38.3610, pin.latitude, 1e-9);
        assertEquals(-104.7415, pin.longitude, 1e-9);
        assertEquals(pin, map[0].getCameraPosition().target);
    }

    @Test
    public void anotherFileOpensInAnAppForItsTypeElseDownloadsWithIt() throws Exception {
        RequestDetailsActivityV3 details = open(3);
        page(details, 1).performClick(); // notes.txt; no app on the device views text
        // With no app to view text, the click falls back to downloading the file with its MIME
        // type.
        ShadowDownloadManager.ShadowRequest saved = download(0);
        assertEquals(files + "4", saved.getUri().toString());
        assertEquals("text/plain", saved.getMimeType());

        // An activity taking ACTION_VIEW for http text/plain, with the default category that
        // implicit startActivity calls require, lets the same click open the file instead.
        IntentFilter viewsText = new IntentFilter(Intent.ACTION_VIEW);
        viewsText.addCategory(Intent.CATEGORY_DEFAULT);
        viewsText.addDataScheme("http");
        viewsText.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("org.example.viewer", "org.example.viewer.View"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("org.example.viewer", "org.example.viewer.View"), viewsText);
        page(details, 1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(files + "4", opened.getData().toString());
        assertEquals("text/plain", opened.getType());
        // Still one request: the second click started the viewer and enqueued no download.
        assertEquals(1, shadowOf(downloads()).getRequestCount());
    }

    private RequestDetailsActivityV3 open(int requestId) {
        return host.launch(RequestDetailsActivityV3.class, new Intent(app, RequestDetailsActivityV3.class).putExtra("request_id", requestId));
    }

    /** The slider's page at a position (from 0), brought on screen. */
    private View page(RequestDetailsActivityV3 details, int position) {
        ViewPager pager = (ViewPager) details.imageSlider.getView().findViewById(R.id.image_slider);
        // Without smooth scrolling the page becomes current at once; the pager holds only pages
        // near the current one as children, so it is moved there before the search.
        pager.setCurrentItem(position, false);
        host.settle();
        // Pages are labelled from 1, e.g. position 2 is looked up as the requestAttachment text
        // followed by " 3".
        String name = app.getString(R.string.requestAttachment) + " " + (position + 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (name.contentEquals(pager.getChildAt(i).getContentDescription())) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + name);
    }

    private DownloadManager downloads() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private ShadowDownloadManager.ShadowRequest download(long id) {
        return shadowOf(shadowOf(downloads()).getRequest(id));
    }
}

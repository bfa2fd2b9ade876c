/*
 * Drives the filter screen from the nearby-requests screen and checks that the list, map and
 * gallery fragments reload with the chosen filters. Each test builds a fresh AppHost and opens the
 * nearby screen before the filter screen. It then sets spinners or dates through choose and
 * pickDate, and applies them with done; openNearby, openFilters, fragment, map and titles come
 * from NearbyRequestsTest. Both local helpers settle the host after each change, so every test
 * runs in the order open, change, done, then read the fragments. choose is package-visible so
 * other tests can reuse it.
 */
package bundle.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import bundle.android.adapters.AdapterNearbyRequestsGallery;
import bundle.android.network.legacy.models.RequestsListItem;
import bundle.android.views.activities.fragments.FragmentNearbyRequestsGallery;
import bundle.android.views.activities.fragments.FragmentProximityV3;
import bundle.android.views.activity.base.FilterActivityV3;
import bundle.android.views.activity.base.RequestListActivityV3;

import com.google.android.gms.maps.model.Marker;
import com.publicstuff.pueblo_west_metro_co.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import static bundle.android.NearbyRequestsTest.done;
import static bundle.android.NearbyRequestsTest.fragment;
import static bundle.android.NearbyRequestsTest.map;
import static bundle.android.NearbyRequestsTest.openFilters;
import static bundle.android.NearbyRequestsTest.openNearby;
import static bundle.android.NearbyRequestsTest.signUpWith;
import static bundle.android.NearbyRequestsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The filter screen, and the list, map and gallery reloading with its filters. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    @Test
    public void statusAndTypeFiltersReloadListMapAndGallery() {
        AppHost host = new AppHost();
        RequestListActivityV3 screen = openNearby(host);
        FilterActivityV3 filters = openFilters(host);
        // The Closed label is read from string resources so it matches the spinner's entry text,
        // while the type spinner is matched by the literal "Pothole".
        choose(filters, R.id.statusSpinner, filters.getString(R.string.statusClosed), host);
        choose(filters, R.id.requestTypeSpinner, "Pothole", host);
        done(host);

        FragmentProximityV3 list = fragment(screen, FragmentProximityV3.class);
        // Records whether request 4 is among the rows, because the loop's per-item check alone
        // would also pass on an empty list.
        boolean seeded = false;
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            RequestsListItem item = list.adapter.getItem(i);
            // Title and status are joined so one assert checks both filters; choosing Closed must
            // yield the status string "completed" on every row.
            assertEquals("Pothole completed", item.getTitle() + " " + item.getStatus());
            seeded |= item.getId() == 4;
        }
        assertTrue(seeded);
        // One marker per list row shows the map reloaded with the same filters as the list.
        List<Marker> markers = map(screen, host).getMarkers();
        assertEquals(list.adapter.getItemCount(), markers.size());
        // The gallery's items are read straight from its grid view's adapter. Only their status is
        // checked, and the non-empty check keeps the loop from passing with nothing in it.
        List<RequestsListItem> thumbnails = ((AdapterNearbyRequestsGallery) ((RecyclerView) fragment(screen, FragmentNearbyRequestsGallery.class)
                .getView().findViewById(R.id.galleryGridView)).getAdapter()).items;
        assertFalse(thumbnails.isEmpty());
        for (RequestsListItem item : thumbnails) assertEquals("completed", item.getStatus());

        // A second filter on the same list: the matching request shows.
        filters = openFilters(host);
        // The list fragment found earlier is read again, so it must reload in place; Open plus
        // Graffiti must leave exactly one row.
        choose(filters, R.id.statusSpinner, filters.getString(R.string.statusOpen), host);
        choose(filters, R.id.requestTypeSpinner, "Graffiti", host);
        done(host);
        assertEquals(Arrays.asList("Graffiti"), titles(list.adapter));
    }

    @Test
    public void modesAreOfferedOnlyWhenSignedInAndReachTheServer() throws Exception {
        AppHost host = new AppHost();
        openNearby(host);
        FilterActivityV3 filters = openFilters(host);
        // Signed out, both the mode spinner and its title must be GONE, not merely empty.
        assertEquals(View.GONE, filters.findViewById(R.id.filterSpinner).getVisibility());
        assertEquals(View.GONE, filters.findViewById(R.id.filterTitle).getVisibility());

        // A fresh host and a sign-up before the nearby screen opens, so the filter screen is built
        // for a signed-in user.
        host = new AppHost();
        signUpWith(2);
        RequestListActivityV3 screen = openNearby(host);
        filters = openFilters(host);
        Spinner modes = (Spinner) filters.findViewById(R.id.filterSpinner);
        assertEquals(5, modes.getAdapter().getCount());
        choose(filters, R.id.filterSpinner, filters.getString(R.string.filterMyRequests), host);
        done(host);
        // Compared as sets so row order is ignored; exactly the two own requests must remain.
        assertEquals(new HashSet<>(Arrays.asList("Mine 1", "Mine 2")), new HashSet<>(titles(fragment(screen, FragmentProximityV3.class).adapter)));
    }

    @Test
    public void startAfterEndIsRefusedAndAValidRangeFiltersByDate() {
        AppHost host = new AppHost();
        RequestListActivityV3 screen = openNearby(host);
        FilterActivityV3 filters = openFilters(host);
        // Start today and end three days earlier, e.g. start on the 10th and end on the 7th, so
        // the end falls before the start.
        pickDate(filters, R.id.startDateEditText, 0, host);
        pickDate(filters, R.id.endDateEditText, -3, host);
        done(host);
        // The refused range keeps the filter screen on top and shows the endDateError dialog,
        // which is confirmed so the next pick can open its own dialog.
        assertTrue(host.top() instanceof FilterActivityV3);
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(filters.getString(R.string.endDateError)));
        ShadowDialog.getLatestDialog().findViewById(R.id.alertConfirm).performClick();

        // Moving the start back 30 days keeps the earlier end and gives a window from 30 to 3 days
        // ago; done then returns to the very same nearby screen instance.
        pickDate(filters, R.id.startDateEditText, -30, host);
        done(host);
        assertTrue(host.top() == screen);
        List<String> titles = titles(fragment(screen, FragmentProximityV3.class).adapter);
        // The titles are the failure message; Graffiti must fall inside the window and Streetlight
        // Out outside it.
        assertTrue(titles.toString(), titles.contains("Graffiti") && !titles.contains("Streetlight Out"));
    }

    @Test
    public void resetClearsTheFilters() {
        AppHost host = new AppHost();
        RequestListActivityV3 screen = openNearby(host);
        FilterActivityV3 filters = openFilters(host);
        choose(filters, R.id.statusSpinner, filters.getString(R.string.statusClosed), host);
        done(host);
        // The Closed status hides Streetlight Out, so its return at the end shows the reset was
        // applied.
        assertFalse(titles(fragment(screen, FragmentProximityV3.class).adapter).contains("Streetlight Out"));

        filters = openFilters(host); // opens with the filters in force
        Spinner status = (Spinner) filters.findViewById(R.id.statusSpinner);
        assertEquals(filters.getString(R.string.statusClosed), status.getSelectedItem());
        TextView end = (TextView) filters.findViewById(R.id.endDateEditText);
        // The end field's default text is saved before it is changed, so reset can be checked
        // against it without rebuilding the date format.
        String defaultEnd = end.getText().toString();
        pickDate(filters, R.id.endDateEditText, -3, host);
        // Reset must undo both the status choice from the earlier visit and the end date changed
        // in this one.
        host.tap(filters.findViewById(R.id.reset));
        assertEquals(0, status.getSelectedItemPosition());
        assertEquals(defaultEnd, end.getText().toString());
        done(host);
        // After done the list shows Streetlight Out again, so the cleared filters reached the
        // list, not just the form.
        assertTrue(titles(fragment(screen, FragmentProximityV3.class).adapter).contains("Streetlight Out"));
    }

    /**
     * ArrayAdapter.getPosition gives -1 for a label it does not hold, and the assert then fails
     * with that label as its message. The cast requires the spinner to be backed by an
     * ArrayAdapter of strings.
     */
    static void choose(FilterActivityV3 filters, int spinnerId, String label, AppHost host) {
        Spinner spinner = (Spinner) filters.findViewById(spinnerId);
        @SuppressWarnings("unchecked")
        int position = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(label);
        assertTrue(label, position >= 0);
        spinner.setSelection(position);
        // Settling after the selection lets the screen react before the next choice or done.
        host.settle();
    }

    /** Taps a date field and sets the picker to today plus the given days. */
    private static void pickDate(FilterActivityV3 filters, int fieldId, int days, AppHost host) {
        // The click must open a DatePickerDialog at once, because the latest dialog is cast to one
        // right after.
        filters.findViewById(fieldId).performClick();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, e.g. -30 from March 10th lands in February.
        // MONTH stays 0-based, which is what updateDate takes.
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // updateDate only moves the picker; the positive button is what sets the date on the
        // field.
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        host.settle();
    }
}

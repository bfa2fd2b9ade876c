/*
 * Covers choosing a request type on RequestTypeListActivityV3: browsing categories, searching, and
 * opening one category directly. loadCity fetches the city view for client 1001 and settles before
 * each test, as the start screen does, so the screen opens with the city loaded. rows() reads
 * names straight from the list's adapter and tap() clicks a row by name, settling so the next list
 * is in place before the next assertion.
 */
package bundle.android;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import bundle.android.model.vo.RequestDraftVO;
import bundle.android.network.legacy.models.request_type.RequestTypeNode;
import bundle.android.network.legacy.services.CityViewService;
import bundle.android.views.activity.base.NewRequestMapActivityV3;
import bundle.android.views.activity.base.RequestTypeListActivityV3;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Picking a request type (RequestTypeListActivityV3, RequestTypeListFragment,
 * RequestTypeService). The stand-in server lists Pueblo West's order relations out of order:
 * top level Streets & Sidewalks (1), Parks (2), Utilities (3, no types), Something Else (4);
 * under Streets & Sidewalks Pothole (1) and Streetlight Out (2); under Parks Graffiti.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTypeTest {
    /**
     * Both fields are set anew in loadCity before each test.
     */
    private AppHost host;
    private PublicStuffApplication app;

    @Before
    public void loadCity() {
        host = new AppHost();
        app = (PublicStuffApplication) RuntimeEnvironment.getApplication();
        CityViewService.getCityView(app, 1001); // as the start screen does
        host.settle();
    }

    @Test
    public void pickRequestTypeFromCategories() {
        // The drawer's "Submit request" opens the list with no extras.
        RequestTypeListActivityV3 screen = host.launch(RequestTypeListActivityV3.class, new Intent(app, RequestTypeListActivityV3.class));
        // Categories are listed by their order, and Utilities is dropped because it has no types.
        assertEquals(asList("Streets & Sidewalks", "Parks", "Something Else"), rows(screen));

        tap(screen, "Streets & Sidewalks");
        // Inside a category the action bar shows its name.
        assertEquals("Streets & Sidewalks", screen.getSupportActionBar().getTitle());
        assertEquals(asList("Pothole", "Streetlight Out"), rows(screen));

        screen.onBackPressed();
        host.settle();
        // Back within a category returns to the top level and restores the selectIssue title
        // instead of leaving.
        assertEquals(app.getString(R.string.selectIssue), screen.getSupportActionBar().getTitle());
        assertEquals(asList("Streets & Sidewalks", "Parks", "Something Else"), rows(screen));

        tap(screen, "Streets & Sidewalks");
        tap(screen, "Pothole");
        assertTrue(host.top() instanceof NewRequestMapActivityV3);
        // The chosen type reaches the map screen inside the serialized draft extra; its id 101 and
        // geocoder are read back from it.
        RequestDraftVO draft = (RequestDraftVO) host.top().getIntent().getSerializableExtra("requestDraft");
        assertEquals(101, draft.getRequestType().getId());
        assertEquals("Esri", draft.getRequestType().getGeocoder().className);
    }

    @Test
    public void searchFindsTypesByNameOrDescriptionInAllCategories() {
        // The search intent, as the SearchView sends it, opening the screen afresh: the list comes
        // from the server after the search.
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(app, RequestTypeListActivityV3.class).putExtra(SearchManager.QUERY, "POT");
        RequestTypeListActivityV3 screen = host.launch(RequestTypeListActivityV3.class, search);
        // Matching ignores case: "POT" finds Pothole.
        assertEquals(asList("Pothole"), rows(screen));

        // Typing in the search field: "flicker" is in Streetlight Out's description only, "i" is in
        // every type, and an empty query brings the categories back.
        SearchView field = find(screen.getWindow().getDecorView(), SearchView.class);
        field.setQuery("flicker", false);
        assertEquals(asList("Streetlight Out"), rows(screen));
        field.setQuery("i", false);
        // Results from every category keep category order.
        assertEquals(asList("Pothole", "Streetlight Out", "Graffiti", "Something Else"), rows(screen));
        field.setQuery("", false);
        assertEquals(asList("Streets & Sidewalks", "Parks", "Something Else"), rows(screen));
    }

    @Test
    public void categoryWidgetOpensItsCategory() {
        // A home widget for a category passes its id; Back leaves the screen.
        RequestTypeListActivityV3 screen = host.launch(RequestTypeListActivityV3.class,
                new Intent(app, RequestTypeListActivityV3.class).putExtra("category", 11));
        // Only the types of the widget's category are listed.
        assertEquals(asList("Graffiti"), rows(screen));
        screen.onBackPressed();
        host.settle();
        // Started straight into a category, Back finishes the screen.
        assertTrue(screen.isFinishing());
    }

    /** The names in the list on screen. */
    private static List<String> rows(RequestTypeListActivityV3 screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.requestTypesListView)).getAdapter();
        List<String> names = new ArrayList<>();
        // Every adapter item is cast to RequestTypeNode, categories included.
        for (int i = 0; i < adapter.getCount(); i++) names.add(((RequestTypeNode) adapter.getItem(i)).getRequestType().getName());
        return names;
    }

    private void tap(RequestTypeListActivityV3 screen, String name) {
        ListView list = (ListView) screen.findViewById(R.id.requestTypesListView);
        int position = rows(screen).indexOf(name);
        // The position doubles as the child index, which holds while the list is unscrolled.
        list.performItemClick(list.getChildAt(position), position, position);
        host.settle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first through the view tree: the first match in child order is returned, or null
        // when none exists.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

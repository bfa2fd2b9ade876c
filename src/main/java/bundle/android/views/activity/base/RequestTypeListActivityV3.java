/*
 * Lets the user pick a request type by walking a category tree and searching it. Each level is a
 * RequestTypeListFragment in fragment_container. Drilling down replaces the fragment on the back
 * stack and pushes the old action bar title onto categoryStack, which Back pops. Searches come
 * from the SearchView on every keystroke or from an ACTION_SEARCH intent. search() refilters the
 * current fragment's nodes and hands the result to its adapter, or only stores the query when the
 * fragment is not ready.
 */
package bundle.android.views.activity.base;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;

import bundle.android.adapters.RequestTypeListAdapterV3;
import bundle.android.model.vo.RequestDraftVO;
import bundle.android.views.activities.fragments.RequestTypeListFragment;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.Stack;

public class RequestTypeListActivityV3 extends BaseActivity {

    public RequestDraftVO requestDraft;
    /**
     * Titles to restore on Back, one pushed for each category added to the back stack.
     */
    private Stack<String> categoryStack = new Stack<>();
    private SearchView searchView;
    /** The last search, run again on a list that arrives after it (the search intent's, on start). */
    public String query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_types);

        getSupportActionBar().setTitle(getString(R.string.selectIssue));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        /** Get the user's search **/
        if (intent != null && intent.getAction() != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            showCategory(0, false, null);
           // The fragment added just above is committed asynchronously and has not loaded its list
           // yet, so this call mainly records the query.
           search(query);
        }

        /** Get the current category this activity should display. Default is 0 **/
        else {
            // With no category extra, the root category 0 is shown.
            int category = 0;
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("category")) {
                    category = bundle.getInt("category");
                }
            }
            showCategory(category, false, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        /** Get the user's search **/
        if (intent != null && intent.getAction() != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // Filters whichever category fragment is showing now, without going back to the root.
            search(query);
        }
    }

    /**
     * Displays the categories for the given category id.
     *
     * @param category      the RequestTypeCategory id.
     * @param addToBackStack whether the category should be added to the back stack or not.
     */
    public final void showCategory(int category, boolean addToBackStack, String categoryName) {
        RequestTypeListFragment fragment = new RequestTypeListFragment();
        Bundle bundle = new Bundle();
        //set the start category
        bundle.putInt("START_CATEGORY_KEY", category);
        fragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Drill-down: replaces the current list, tags it with className and saves the current
        // title. For example, with title A, showCategory(5, true, "Roads") pushes A and shows
        // Roads, and Back pops A. Otherwise the fragment is added with no tag and categoryName is
        // ignored.
        if (addToBackStack) {
            transaction.replace(R.id.fragment_container, fragment, className);
            transaction.addToBackStack(className);
            categoryStack.push(getSupportActionBar().getTitle().toString());
            getSupportActionBar().setTitle(categoryName);
        } else {
            transaction.add(R.id.fragment_container, fragment);
        }
        // This commit does not throw after state is saved, but such a transaction may be lost if
        // the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // BaseActivity's Home handling also calls onBackPressed, so both paths keep the titles in
        // step with the fragment back stack.
        if (categoryStack != null && !categoryStack.isEmpty()) {
            getSupportActionBar().setTitle(categoryStack.pop());
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.request_types_search_menu, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        // Taking the larger side lets the expanded search view span the screen in either
        // orientation.
        int width = Math.max(size.x, size.y);
        searchView.setMaxWidth(width);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                search(s);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submission to SearchView's default handling, which fires
                // the configured search intent.
                return false;
            }
        });

        return true;
    }

    public void search(String query) {
        this.query = query;

        // Copies a query from elsewhere into the search box only when the box is empty, never over
        // typed text. setQuery triggers onQueryTextChange, which calls search again with the same
        // text, and this check then stops any further round.
        if (searchView != null && TextUtils.isEmpty(searchView.getQuery()) && !TextUtils.isEmpty(query)) {
            searchView.setQuery(query, false);
        }

        RequestTypeListFragment fragment = (RequestTypeListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Nothing happens until the fragment has loaded its nodes and has an adapter. A search
        // before that runs when the fragment's list arrives.
        if (fragment != null && fragment.isReady() && fragment.listView != null && fragment.listView.getAdapter() != null && fragment.requestTypeNodes != null) {
            //search with an empty query will show us the list as it was originally
            if (TextUtils.isEmpty(query)) {
                fragment.filteredNodes = fragment.requestTypeNodes;
            } else {
                fragment.filteredNodes = new ArrayList<>();
                // filterRequestTypes fills the fresh filteredNodes list, starting from the
                // fragment's start category.
                fragment.filterRequestTypes(fragment.startCategory, query);
            }
            RequestTypeListAdapterV3 adapterV3 = (RequestTypeListAdapterV3) fragment.listView.getAdapter();
            // The adapter is pointed at the new list instead of copying into its old one.
            adapterV3.nodes = fragment.filteredNodes;
            adapterV3.notifyDataSetChanged();

        }
    }
}

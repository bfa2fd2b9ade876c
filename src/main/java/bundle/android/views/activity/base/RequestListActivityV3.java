/*
 * Shows nearby requests as three swipeable pages (list, map and gallery) under icon tabs tinted
 * with the app's primary colour. When the setup Runnable runs, it builds the pager and starts
 * RequestListService for a reset load of page 0, and shows a progress dialog that the next
 * UserEvent dismisses. The filter menu item and the empty view's action both open
 * FilterActivityV3. A non-empty filter map returned from that screen is stored, handed to the list
 * fragment and sent with a new reset load.
 */
package bundle.android.views.activity.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import bundle.android.model.events.UserEvent;
import bundle.android.service.RequestListService;
import bundle.android.utils.AppUtils;
import bundle.android.views.activities.fragments.FragmentNearbyRequestsGallery;
import bundle.android.views.activities.fragments.FragmentNearbyRequestsMap;
import bundle.android.views.activities.fragments.FragmentProximityV3;
import bundle.android.views.dialogs.CustomProgressDialog;
import bundle.android.views.elements.extendedviews.ProfileEmptyView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RequestListActivityV3 extends BaseActivity {

    /**
     * The three pages are created only inside the setup Runnable; the order in which they are
     * added sets tab positions 0, 1 and 2.
     */
    private FragmentProximityV3 listFragment;
    private FragmentNearbyRequestsMap mapFragment;
    private FragmentNearbyRequestsGallery galleryFragment;
    @BindView(R.id.view_pager_tab_strip) PagerSlidingTabStrip mViewPagerTabStrip;
    @BindView(R.id.view_pager) ViewPager mViewPager;
    private CustomProgressDialog progressDialog;
    /**
     * The last non-empty filter map returned by the filter screen. It is sent back to that screen
     * so it opens with the current choices.
     */
    private HashMap<String, String> filters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3nearbyrequest);
        // Fills the two @BindView fields through RequestListActivityV3_ViewBinding, so it must
        // follow setContentView, once the views exist.
        ButterKnife.bind(this);

        getSupportActionBar().setTitle(getResources().getString(R.string.navDrawerNearbyRequests));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new CustomProgressDialog(this, getString(R.string.getRequestList));

        // The pager, the tabs and the first load are built in this Runnable, which is handed to
        // AppUtils.showNoConnectionDialog, not directly in onCreate.
        AppUtils.showNoConnectionDialog(this, new Runnable() {
            @Override
            public void run() {
                listFragment = new FragmentProximityV3();
                mapFragment = new FragmentNearbyRequestsMap();
                galleryFragment = new FragmentNearbyRequestsGallery();

                // With three pages, a limit of 2 keeps every page alive. From the list page, map
                // and gallery are both within two positions, so switching tabs does not recreate
                // fragments.
                mViewPager.setOffscreenPageLimit(2);
                List<Fragment> fragments = new ArrayList<>();
                fragments.add(listFragment);
                fragments.add(mapFragment);
                fragments.add(galleryFragment);
                mViewPager.setAdapter(new RequestListPagerAdapter(getSupportFragmentManager(), fragments));
                mViewPagerTabStrip.setIndicatorColor(Color.parseColor(app.getPrimaryColor()));
                mViewPagerTabStrip.setViewPager(mViewPager);

                // The tab strip's first child holds the tab views. Each ImageButton among them is
                // tinted and given a content description by its index, which follows the fragment
                // order: list, map, gallery.
                if (mViewPagerTabStrip.getChildAt(0) != null && mViewPagerTabStrip.getChildAt(0) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) mViewPagerTabStrip.getChildAt(0);
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        if (linearLayout.getChildAt(i) instanceof ImageButton){
                            ImageButton imagebutton = (ImageButton) linearLayout.getChildAt(i);
                            AppUtils.tintDrawable(imagebutton.getDrawable(), Color.parseColor(app.getPrimaryColor()), true);
                            switch (i){
                                case 0:
                                    imagebutton.setContentDescription(getString(R.string.listViewIcon));
                                    break;

                                case 1:
                                    imagebutton.setContentDescription(getString(R.string.mapViewIcon));
                                    break;

                                case 2:
                                    imagebutton.setContentDescription(getString(R.string.galleryViewIcon));
                                    break;
                            }
                        }
                    }
                }

                // Asks RequestListService for page 0 with a reset and no filter; the progress
                // dialog stays up until a UserEvent arrives.
                Intent requestServiceIntent = new Intent(RequestListActivityV3.this, RequestListService.class);
                Bundle b = new Bundle();
                b.putInt("LOAD_PAGE_KEY", 0);
                b.putBoolean("LOAD_RESET", true);
                requestServiceIntent.putExtras(b);
                startService(requestServiceIntent);
                progressDialog.show();
            }
        }, null, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.v3menurequestmap, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_filter: {
                showFilterScreen();
                // Opens FilterActivityV3. Other items, including Home, are handled by
                // BaseActivity.
                return false;
            }

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    private void showFilterScreen() {
        Intent filterIntent = new Intent(this, FilterActivityV3.class);
        if (!(filters == null || filters.isEmpty()))
            filterIntent.putExtra("filters", filters);
        // onActivityResult does not check request code 0, so any RESULT_OK result that carries a
        // filters extra is treated as a filter choice.
        startActivityForResult(filterIntent, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event) {
        // Delivered on the main thread. Any UserEvent closes the loading dialog, unless the
        // activity is finishing or the dialog is not showing.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (!isFinishing() && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null && extras.containsKey("filters")) {

                HashMap<String, String> filters = (HashMap<String, String>) extras.getSerializable("filters");
                // A null or empty map is ignored: the earlier filters stay and nothing reloads.
                if (filters != null && !filters.isEmpty()) {
                    this.filters = filters;
                    listFragment.filters = filters;
                    // The page is reset only if the list adapter already exists.
                    if (listFragment.adapter != null) listFragment.adapter.nextPage = 2;

                    Intent requestServiceIntent = new Intent(this, RequestListService.class);
                    Bundle b = new Bundle();
                    b.putInt("LOAD_PAGE_KEY", 0);
                    b.putBoolean("LOAD_RESET", true);
                    // Same request as the first load plus the filter map, so the service reloads
                    // page 0 with the filters applied.
                    b.putSerializable("LOAD_FILTERED_KEY", filters);
                    requestServiceIntent.putExtras(b);
                    startService(requestServiceIntent);
                    progressDialog.show();
                }
            }
        }
    }

    private final class RequestListPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        private List<Fragment> fragments;
        /**
         * Icons run parallel to the fragments by position, so both lists must keep the same length
         * and order. getCount comes from the fragments alone.
         */
        private List<Integer> icons;

        public RequestListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.icons = new ArrayList<>();
            this.icons.add(R.drawable.nearby_list);
            this.icons.add(R.drawable.nearby_map);
            this.icons.add(R.drawable.nearby_photo);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getPageIconResId(int position) {
            return icons.get(position);
        }
    }

    /**
     * Builds a new empty-state view on each call. Its action reopens the filter screen, passing
     * any current filters.
     */
    public final ProfileEmptyView getEmptyView() {
        return new ProfileEmptyView(this, R.drawable.nearbyrequests_empty, getString(R.string.blanknearbyrequests), R.string.blankfilters,
                new Runnable() {
                    @Override
                    public void run() {
                        showFilterScreen();
                    }
                });
    }
}

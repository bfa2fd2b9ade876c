/*
 * Hosts the main screen: a navigation drawer whose entries either show a fragment in the content
 * area or start a separate activity. The widget list in Model feeds both the drawer and the home
 * fragment. onCreate resets or restores the cached widgets, builds the drawer and shows home on a
 * fresh start. onResume then either opens a pending widget or shows a progress dialog and requests
 * the widget list, and the resulting CityViewEvent rebuilds the drawer, refreshes the home list
 * and opens the pending widget. onNewIntent returns to home and handles a request confirmation, a
 * web page or a widget id passed in, and a custom tabs service is bound when supported and
 * released in onDestroy.
 */
package bundle.android.views.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import bundle.android.adapters.HomeFragmentListViewAdapterV3;
import bundle.android.adapters.NavDrawerListAdapter;
import bundle.android.model.drawer.ItemRecord;
import bundle.android.model.events.BackToRegistrationEvent;
import bundle.android.model.events.CityViewEvent;
import bundle.android.model.vo.Model;
import bundle.android.model.vo.WidgetVO;
import bundle.android.network.legacy.services.WidgetsListService;
import bundle.android.utils.AppUtils;
import bundle.android.utils.customtabs.CustomTabsCallback;
import bundle.android.utils.customtabs.CustomTabsConnection;
import bundle.android.utils.customtabs.CustomTabsHelper;
import bundle.android.views.activities.fragments.EventBusFragment;
import bundle.android.views.activities.fragments.FragmentHomeV3;
import bundle.android.views.activities.fragments.FragmentNotificationsV3;
import bundle.android.views.activities.fragments.FragmentProfileV3;
import bundle.android.views.activities.fragments.FragmentRegistrationAndLogin;
import bundle.android.views.dialogs.CustomProgressDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragmentActivity extends BaseActivity implements CustomTabsCallback {

    @BindView(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.drawerListView)
    ListView mDrawerListView;

    /**
     * Last home fragment created or found by selectFragment; onEventMainThread pushes fresh widget
     * lists into its adapter only while it is visible.
     */
    private FragmentHomeV3 homeFragment;
    private ActionBarDrawerToggle drawerToggle;
    private NavDrawerListAdapter drawerAdapter;
    /**
     * Drawer entries in display order; ListView position p maps to index p - 1 because of the
     * header view added in onCreate.
     */
    private List<ItemRecord> navItems;
    /**
     * Id of a widget to open once widgets are available; 0 means none, and it is reset to 0 after
     * each open attempt, found or not.
     */
    private int pendingWidgetId;
    /**
     * Shown by onResume while the widget list is requested and dismissed by the WIDGETS_LIST event
     * handler.
     */
    private CustomProgressDialog progressDialog;
    private CustomTabsClient customTabsClient;
    private CustomTabsSession customTabsSession;
    /**
     * Set only when custom tabs are supported, so onDestroy unbinds only in that case.
     */
    private CustomTabsServiceConnection customTabsConnection;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3simple_tabs);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new CustomProgressDialog(this, getString(R.string.loadingDialog));
        // A new city was chosen: drop the cached data of the previous one
        if (getIntent() != null && getIntent().getBooleanExtra("new_city_refresh", false)) {
            // The Model lists are static and outlive this activity, so they are emptied here and
            // app.clearCityData clears the rest for the old city.
            Model.requestsList.clear();
            Model.requestTypes.clear();
            Model.widgets.clear();
            app.clearCityData();
        } else {
            // Otherwise a missing or empty widget list is filled from storage, and only with a
            // non-empty cached list; if nothing is cached, onResume requests it.
            if (Model.widgets == null || Model.widgets.isEmpty()) {
                List<WidgetVO> list = app.appStorage.getCachedWidgets();
                if (list != null && !list.isEmpty()) {
                    Model.widgets = list;
                }
            }
        }

        // The header takes list position 0, which is why selectFragment uses positions 1 to 5 for
        // the five drawer entries.
        View drawerListHeader = getLayoutInflater().inflate(R.layout.drawer_list_header, null, false);
        mDrawerListView.addHeaderView(drawerListHeader);

        // Set up our menu item list that will be used with the drawer layout
        navItems = createDrawerItems();
        drawerAdapter = new NavDrawerListAdapter(this, navItems);
        mDrawerListView.setAdapter(drawerAdapter);

        // Hook up listeners
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 0, 0);

        // Enable the drawer indicator
        drawerToggle.setDrawerIndicatorEnabled(true);
        // The toggle follows drawer open and close events and draws the indicator in the action
        // bar.
        mDrawerLayout.addDrawerListener(drawerToggle);

        mDrawerListView.setOnItemClickListener(new DrawerItemClickListener());
        // On recreation the fragment manager restores the shown fragment, so home is forced only
        // on a fresh start; 2 is the Home entry once the header offset is counted.
        if (savedInstanceState == null) {
            // default to the home menu item
            selectFragment(2);
        }

        if (CustomTabsHelper.isCustomTabsSupported(this)) {
            customTabsConnection = new CustomTabsConnection(this);
            // CustomTabsConnection is given this activity as its callback, so onConnected and
            // onDisconnected follow this binding.
            CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", customTabsConnection);
        }

        // The ION setup prompt appears on each creation while ION is enabled and ION_CONFIGURED is
        // unset.
        if (app.isIonEnabled() && !app.appStorage.getBoolean("ION_CONFIGURED", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View v = getLayoutInflater().inflate(R.layout.dialog_ion_setup, null);
            builder.setView(v);

            builder.setPositiveButton(getString(R.string.ionSetupBtn), new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(BaseFragmentActivity.this, IONActivity.class));
                }
            });

            builder.setNegativeButton(getString(R.string.ionNeverBtn), new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    // Unlike the Later button below, Never also calls disableIonPrompt before
                    // dismissing.
                    app.disableIonPrompt();
                    IONActivity.dismissSetup(BaseFragmentActivity.this, null);
                }
            });

            builder.setNeutralButton(getString(R.string.ionLaterBtn), new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    IONActivity.dismissSetup(BaseFragmentActivity.this, null);
                }
            });

            builder.show();
        }
    }

    /**
     * Handles intents delivered to the already running activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Every delivered intent first switches back to home, before any extras are looked at.
            selectFragment(2);

            final String EXTRA_CALLER = "callerActivity";
            final String EXTRA_CALLER_REQUEST_CONFIRMATION = "requestconfirmation";

            String caller = intent.getStringExtra(EXTRA_CALLER);
            if (!TextUtils.isEmpty(caller)) {
                if (caller.equals(EXTRA_CALLER_REQUEST_CONFIRMATION)) {
                    Bundle extras = intent.getExtras();
                    // Missing extras fall back to id 0, an empty type name and a public request.
                    int requestId = extras.containsKey("request_id") ? extras.getInt("request_id") : 0;
                    String requestTypeName = extras.containsKey("request_type_message") ? extras.getString("request_type_message") : "";
                    boolean isRequestPrivate = extras.containsKey("is_private") ? extras.getBoolean("is_private") : false;
                    AppUtils.showIssueSubmittedDialog(this, requestId, requestTypeName, isRequestPrivate, false);
                    // A confirmation ends handling, so web view or widget extras in the same
                    // intent are ignored.
                    return;
                }
            }
            if (intent.getBooleanExtra("LAUNCH_WEB_VIEW_EXTRA", false)) {
                String url = intent.getStringExtra("WEB_VIEW_URL_EXTRA");
                String title = intent.getStringExtra("WEB_VIEW_TITLE_EXTRA");
                // When openCustomTab returns false, the same url and title go to
                // WebViewNavigationActivityV3.
                if (!CustomTabsHelper.openCustomTab(this, url)) {
                    // Falls back to the in-app web view.
                    Intent webViewIntent = new Intent(this, WebViewNavigationActivityV3.class);
                    webViewIntent.putExtra("url", url);
                    webViewIntent.putExtra("title", title);
                    startActivity(webViewIntent);
                }
            } else if (intent.hasExtra("WIDGET_ID_EXTRA")) {
                // Check if there is widget id to open
                pendingWidgetId = intent.getIntExtra("WIDGET_ID_EXTRA", 0);
            }
        }
    }


    /**
     * Opens the first widget in Model.widgets whose id matches; nothing happens for an empty list
     * or when no id matches.
     */
    private void openWidget(int id){
        if (Model.widgets != null && !Model.widgets.isEmpty()) {
            for (WidgetVO vo : Model.widgets) {
                if (vo != null && vo.getId() == id) {
                    HomeFragmentListViewAdapterV3.openWidget(this, vo);
                    break;
                }
            }
        }
    }

    @Override
    public final void onConnected(CustomTabsClient client) {
        // As soon as the service connects, the browser is warmed up and a session with a default
        // callback is kept in customTabsSession.
        customTabsClient = client;
        customTabsClient.warmup(0L);
        customTabsSession = customTabsClient.newSession(new android.support.customtabs.CustomTabsCallback());
    }

    @Override
    public final void onDisconnected() {
        // Only the client is dropped; customTabsSession keeps its last value.
        customTabsClient = null;
    }

    /**
     * Builds the five entries in the order that selectFragment's positions 1 to 5 assume. The
     * third ItemRecord argument is the negated widget-type check for the report and nearby entries
     * and the negated app.isLoginEnabled for notifications and profile, so the list must be
     * rebuilt when Model.widgets changes.
     */
    @SuppressWarnings("deprecation")
    private List<ItemRecord> createDrawerItems() {
        List<ItemRecord> items = new ArrayList<>();

        // Item for reporting new issue.
        ItemRecord item = new ItemRecord(R.drawable.drawer_addnew, getString(R.string.navDrawerSubmitRequest), !hasWidgetOfType(5));
        items.add(item);

        // Item for the home screen.
        item = new ItemRecord(R.drawable.drawer_home, getString(R.string.navDrawerHome), false);
        items.add(item);

        // Item for listing nearby requests.
        item = new ItemRecord(R.drawable.drawer_nearby, getString(R.string.navDrawerNearbyRequests), !hasWidgetOfType(6));
        items.add(item);

        // Item for viewing notifications.
        item = new ItemRecord(R.drawable.drawer_notifications, getString(R.string.navDrawerNotifications), !app.isLoginEnabled());
        items.add(item);

        // Item for viewing user profile.
        item = new ItemRecord(R.drawable.drawer_profile, getString(R.string.navDrawerProfile), !app.isLoginEnabled());
        items.add(item);

        return items;
    }

    /**
     * True as soon as any widget has the given type id; false for a null or empty list.
     */
    private static boolean hasWidgetOfType(int type) {
        if (Model.widgets != null && !Model.widgets.isEmpty()) {
            for (WidgetVO vo : Model.widgets) {
                if (vo.getWidgetTypeId() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Positions are ListView positions, header included: 1 and 3 start activities and leave the
     * content alone, 2, 4 and 5 build a fragment and mark that entry selected, and any other value
     * only closes the drawer.
     */
    public final void selectFragment(final int position) {

        Intent intent;
        EventBusFragment fragment = null;
        switch (position) {
            // Report Issue
            case 1:
                intent = new Intent(context, RequestTypeListActivityV3.class);
                context.startActivity(intent);
                break;

            // Home
            case 2:
                ((ItemRecord) mDrawerListView.getAdapter().getItem(2)).selected = true;
                ((ItemRecord) mDrawerListView.getAdapter().getItem(4)).selected = false;
                ((ItemRecord) mDrawerListView.getAdapter().getItem(5)).selected = false;
                homeFragment = new FragmentHomeV3();
                fragment = homeFragment;
                break;

            // Nearby Issues
            case 3:
                intent = new Intent(context, RequestListActivityV3.class);
                context.startActivity(intent);
                break;

            // Notifications
            case 4:
                ((ItemRecord) mDrawerListView.getAdapter().getItem(2)).selected = false;
                ((ItemRecord) mDrawerListView.getAdapter().getItem(4)).selected = true;
                ((ItemRecord) mDrawerListView.getAdapter().getItem(5)).selected = false;
                // A non-empty user token counts as logged in; otherwise the registration and login
                // fragment is shown instead, here and for profile below.
                if (!TextUtils.isEmpty(app.getUserToken())) {
                    fragment = new FragmentNotificationsV3();
                } else {
                    fragment = new FragmentRegistrationAndLogin();
                }
                break;

            // Profile
            case 5:
                ((ItemRecord) mDrawerListView.getAdapter().getItem(2)).selected = false;
                ((ItemRecord) mDrawerListView.getAdapter().getItem(4)).selected = false;
                ((ItemRecord) mDrawerListView.getAdapter().getItem(5)).selected = true;
                if (!TextUtils.isEmpty(app.getUserToken())) {
                    fragment = new FragmentProfileV3();
                } else {
                    fragment = new FragmentRegistrationAndLogin();
                }
                break;

            default:
                break;
        }

        // If a fragment of the same class is already shown, the new instance is dropped; for home,
        // the shown instance is kept in homeFragment so that widget refreshes reach it.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The content area holds at most one fragment, tagged current_fragment, so this finds
            // what is on screen.
            Fragment currentFragment = fragmentManager.findFragmentByTag("current_fragment");
            // Avoids replacing fragment with same instance/class.
            if (currentFragment == null || fragment.getClass() != currentFragment.getClass()) {
                // commitAllowingStateLoss does not throw when the activity state has already been
                // saved, which can be the case when this runs from onNewIntent.
                fragmentManager.beginTransaction()
                        .setCustomAnimations(0, R.anim.abc_fade_out)
                        .replace(R.id.mainContentLayout, fragment, "current_fragment")
                        .commitAllowingStateLoss();
            } else if (currentFragment instanceof FragmentHomeV3) {
                // The shown home stays, so the widget list updates go to it.
                homeFragment = (FragmentHomeV3) currentFragment;
            }

            // Update selected item to show as checked
            mDrawerListView.setItemChecked(position, true);
            mDrawerListView.setSelection(position);
        }

        // Close the drawer after a short delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms later on the main thread, for every position, including the ones
                // that start activities and unknown ones.
                mDrawerLayout.closeDrawer(mDrawerListView);
            }
        }, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With widgets present, the pending widget opens now; without them, a dialog shows and the
        // list is requested, and the WIDGETS_LIST event completes both steps.
        if (Model.widgets != null && !Model.widgets.isEmpty()) {
            if (pendingWidgetId > 0) {
                openWidget(pendingWidgetId);
                pendingWidgetId = 0;
            }
        } else {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            WidgetsListService.getWidgetsList(app, app.getClientId());
        }

        // A user who has logged in while the login fragment was shown is taken to profile
        // (position 5), even when that fragment was opened from notifications.
        if (!TextUtils.isEmpty(app.getUserToken())) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("current_fragment");
            if (currentFragment != null && (currentFragment instanceof FragmentRegistrationAndLogin)) {
                selectFragment(5);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The custom tabs service bound in onCreate is released with the activity.
        if (customTabsConnection != null) {
            unbindService(customTabsConnection);
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer indicator in line with the restored open or closed state of the
        // drawer.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must see configuration changes to redraw its indicator.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    // The click listener for drawer list item
    private final class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The raw list position is passed on, so a header click gives 0, which only closes the
            // drawer.
            selectFragment(position);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home button toggles the drawer while the indicator is enabled
        boolean handled = drawerToggle.onOptionsItemSelected(item);
        // The toggle consumes the home button to open or close the drawer; any other item goes to
        // the superclass.
        return handled || super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContentLayout);

        if (fragment instanceof FragmentRegistrationAndLogin) {
            // While the fragment shows login rather than registration, back posts
            // BackToRegistrationEvent instead of leaving the activity.
            boolean loginScreen = ((FragmentRegistrationAndLogin) fragment).loginShown;
            if (loginScreen) {
                // Login screen is shown: let the fragment go back to registration
                EventBus.getDefault().post(new BackToRegistrationEvent());
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    // Refreshes the drawer and the home list once the widgets are loaded
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityViewEvent event) {
        // Only WIDGETS_LIST events are handled here; other statuses are ignored.
        if (event.status == CityViewEvent.Status.WIDGETS_LIST) {
            if (drawerAdapter != null) {
                // To update check state
                navItems = createDrawerItems();
                //Keep last selected item checked
                int selectedIndex = mDrawerListView.getCheckedItemPosition() - 1;
                for (int i = 0; i < navItems.size(); i++) {
                    navItems.get(i).selected = i == selectedIndex;
                }

                // The adapter's list is swapped directly before notifyDataSetChanged, so the new
                // flags from createDrawerItems show up.
                drawerAdapter.items = navItems;
                drawerAdapter.notifyDataSetChanged();
            }

            if (homeFragment != null && homeFragment.isVisible()) {
                if (homeFragment.adapter != null) {
                    // The home adapter gets its own copy of Model.widgets, so later changes to the
                    // static list do not reach it until the next event.
                    homeFragment.adapter.widgets = new ArrayList<>(Model.widgets);
                    homeFragment.adapter.notifyDataSetChanged();
                }
            }

            // The dismiss is skipped while the activity is finishing.
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            // A widget id that arrived while the list was loading is opened now and then cleared,
            // even if no widget matches it.
            if (pendingWidgetId > 0) {
                openWidget(pendingWidgetId);
                pendingWidgetId = 0;
            }
        }
    }

}

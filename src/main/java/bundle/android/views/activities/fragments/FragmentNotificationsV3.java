/*
 * Lists the user's notifications and routes taps to other screens. onCreateView builds a hidden
 * empty view, attaches the tap handler, shows a progress dialog and asks NotificationService for
 * the list. The result arrives later as a NotificationEvent on the main thread through the
 * EventBus subscription. That handler dismisses the dialog and either installs a fresh adapter or
 * shows the empty view. The tap handler and onFragmentPause share the notifications list: taps
 * fill it, and a pause sends it and empties it.
 */
package bundle.android.views.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import bundle.android.PublicStuffApplication;
import bundle.android.adapters.NotificationsFragmentListViewAdapterV3;
import bundle.android.model.events.NotificationEvent;
import bundle.android.network.legacy.models.Notification;
import bundle.android.network.legacy.models.NotificationWrapper;
import bundle.android.network.legacy.services.NotificationService;
import bundle.android.utils.AppUtils;
import bundle.android.utils.customtabs.CustomTabsHelper;
import bundle.android.views.activity.base.WebViewNavigationActivityV3;
import bundle.android.views.dialogs.CustomProgressDialog;
import bundle.android.views.elements.extendedviews.ProfileEmptyView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;
import com.wassabi.psmobile.MyGcmListenerService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the user's notifications and opens the linked screen on tap. Items tapped while unread are
 * marked read, and in onFragmentPause they are passed to NotificationService.syncUserNotifications.
 */
public class FragmentNotificationsV3 extends EventBusFragment {
    /**
     * The empty view is added to this layout as an extra child, beside the list.
     */
    @BindView(R.id.mainLayout)
    FrameLayout mMainLayout;
    @BindView(R.id.notificationsListView)
    ListView mNotificationsListView;

    /**
     * Taken from the host activity; used for the service calls and for the display name in the
     * empty-state text.
     */
    private PublicStuffApplication application;

    /**
     * Shown just before the request and dismissed by the event handler, whatever the status.
     */
    private CustomProgressDialog progressDialog;

    /**
     * Starts hidden. It is shown only when a successful load produces no usable notifications.
     */
    private ProfileEmptyView emptyView;

    /**
     * Notifications marked read since the last onFragmentPause; the list is emptied after each sync.
     */
    private List<Notification> notifications = new ArrayList<>();

    /**
     * Android re-creates fragments through a public no-argument constructor.
     */
    public FragmentNotificationsV3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = View.inflate(getActivity(), R.layout.v3notifications, null);
        unbinder = ButterKnife.bind(this, rootView);
        application = (PublicStuffApplication) getActivity().getApplication();
        progressDialog = new CustomProgressDialog(getActivity(), getString(R.string.loadingDialog));

        // The empty-state message is formatted with the user's display name.
        emptyView = new ProfileEmptyView(getActivity(), R.drawable.notifications_empty, getString(R.string.blanknotifications, application.getDisplayName()), 0, null);
        emptyView.setVisibility(View.GONE);
        mMainLayout.addView(emptyView);
        mNotificationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from whatever adapter is currently set; one is installed only after a
                // successful load.
                Notification item = (Notification) mNotificationsListView.getAdapter().getItem(position);
                if (item != null) {
                    // Intents to deep link into other parts of the app.
                    // Used in the app's notification system.
                    String routeUrl = item.getRouteUrl();
                    // A notification with no route neither navigates nor gets marked read, because
                    // this returns before the read step.
                    if (TextUtils.isEmpty(routeUrl)) {
                        return;
                    }

                    // Type ids 1, 2, 5 and 7 build intents from the listener service. Ids 3, 4 and
                    // 6 try a custom tab first. Any other id navigates nowhere, but the item is
                    // still marked read.
                    switch (item.getTypeId()) {

                        case 1:
                            startActivity(MyGcmListenerService.getFeedItemIntent(getActivity(), routeUrl));
                            break;
                        case 2:
                            startActivity(MyGcmListenerService.getFeedItemIntent(getActivity(), routeUrl));
                            break;
                        case 3:
                            // When openCustomTab returns false, the URL opens in the in-app web
                            // view, with the notification title as the screen title.
                            if (!CustomTabsHelper.openCustomTab(getActivity(), routeUrl)) {
                                Intent i = new Intent(getActivity(), WebViewNavigationActivityV3.class);
                                i.putExtra("url", routeUrl);
                                i.putExtra("title", item.getTitle());
                                startActivity(i);
                            }
                            break;
                        case 4:
                            if (!CustomTabsHelper.openCustomTab(getActivity(), routeUrl)) {
                                Intent i = new Intent(getActivity(), WebViewNavigationActivityV3.class);
                                i.putExtra("url", routeUrl);
                                i.putExtra("title", item.getTitle());
                                startActivity(i);
                            }
                            break;
                        case 5:
                            startActivity(MyGcmListenerService.getUserIntent(getActivity(), routeUrl));
                            break;
                        case 6:
                            if (!CustomTabsHelper.openCustomTab(getActivity(), routeUrl)) {
                                Intent i = new Intent(getActivity(), WebViewNavigationActivityV3.class);
                                i.putExtra("url", routeUrl);
                                i.putExtra("title", item.getTitle());
                                startActivity(i);
                            }
                            break;
                        case 7:
                            startActivity(MyGcmListenerService.getFeedIntent(getActivity(), routeUrl));
                            break;
                    }
                    // Only unread items are queued, so a second tap on the same item finds it read
                    // and does not add it again. The adapter is told to redraw with the new read
                    // state.
                    if (!item.isRead()) {
                        item.setRead(true);
                        notifications.add(item);
                        ((BaseAdapter) mNotificationsListView.getAdapter()).notifyDataSetChanged();
                    }
                }
            }
        });

        // The request may finish after this method returns, and the event handler dismisses this
        // dialog when it does.
        progressDialog.show();
        NotificationService.getUserNotifications(application);

        return rootView;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Read items are sent together in one batch. For example, tapping three unread items and
        // then pausing makes one sync call with all three. The list is then emptied, so a later
        // pause with no new taps makes no call.
        if (notifications != null && !notifications.isEmpty()) {
            NotificationService.syncUserNotifications(application, notifications);
            notifications.clear();
        }
    }

    /*
     * Handles the result of loading the user's notifications.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationEvent event) {
        // A late event for a detached or finishing screen is dropped before any views are touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Wrappers that are null or have no notification are skipped. For example, three wrappers
        // with one empty notification give two rows. If all are skipped, or the list is null or
        // empty, control falls through to show the empty view.
        if (event.status == NotificationEvent.NotificationStatus.NOTIFICATION_LIST_SUCCESS) {
            if (event.notifications != null && event.notifications.notifications != null &&
                    !event.notifications.notifications.isEmpty()) {
                List<Notification> result = new ArrayList<>();
                for (NotificationWrapper wrapper : event.notifications.notifications) {
                    if (wrapper != null && wrapper.notification != null) {
                        result.add(wrapper.notification);
                    }
                }
                if (!result.isEmpty()) {
                    // Each successful event replaces the adapter, so rows from an earlier load are
                    // discarded.
                    mNotificationsListView.setAdapter(new NotificationsFragmentListViewAdapterV3(getActivity(), result));
                    emptyView.setVisibility(View.GONE);
                    mNotificationsListView.setVisibility(View.VISIBLE);
                    return;
                }
            }
            emptyView.setVisibility(View.VISIBLE);
            mNotificationsListView.setVisibility(View.GONE);
        } else if (event.status == NotificationEvent.NotificationStatus.NOTIFICATION_LIST_FAILED) {
            AppUtils.showSignUpError(getActivity());
        }
    }
}

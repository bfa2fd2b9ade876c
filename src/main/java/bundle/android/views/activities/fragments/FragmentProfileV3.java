/*
 * Shows the user's profile header and a four-page pager of request lists: submitted, commented,
 * followed and drafts. onCreateView builds three endless lists backed by copies of shared Model
 * lists, plus a drafts list built from the application's stored drafts, and hands them with
 * matching empty views to ProfilePagerAdapter. Page requests go to RequestListService as intents,
 * and results come back as UserEvents on the main thread. Each event copies the updated Model list
 * into its adapter and clears that list's in-flight flag. refreshAdapters then forces the pager to
 * rebuild every page and the tab strip to re-read its count titles.
 */
package bundle.android.views.activities.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.adapters.RequestsListFragmentListViewAdapterV3;
import bundle.android.model.events.UserEvent;
import bundle.android.model.vo.Model;
import bundle.android.model.vo.RequestDraftVO;
import bundle.android.network.legacy.models.RequestsListItem;
import bundle.android.network.legacy.services.UserService;
import bundle.android.service.RequestListService;
import bundle.android.utils.AppUtils;
import bundle.android.views.activity.base.RequestConfirmationV3;
import bundle.android.views.activity.base.RequestDetailsActivityV3;
import bundle.android.views.activity.base.RequestListActivityV3;
import bundle.android.views.activity.base.RequestTypeListActivityV3;
import bundle.android.views.activity.base.SettingsActivityV3;
import bundle.android.views.dialogs.CustomProgressDialog;
import bundle.android.views.elements.extendedviews.ProfileEmptyView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.github.yasevich.endlessrecyclerview.EndlessRecyclerView;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This class is the My Profile class holds local user info (image and username) & pagerView with tabs to go back and forth betwen
 * user's submitted requests, commented, followed, and drafts.
 *
 */

public final class FragmentProfileV3 extends EventBusFragment {

    /**
     * Intent extra keys that tell RequestListService which list a page request is for;
     * setupRecyclerView pairs each key with one list.
     */
    private static final String LOAD_PAGE_SUBMITTED_KEY = "LOAD_PAGE_SUBMITTED_KEY";
    private static final String LOAD_PAGE_COMMENTED_KEY = "LOAD_PAGE_COMMENTED_KEY";
    private static final String LOAD_PAGE_SUPPORTED_KEY = "LOAD_PAGE_SUPPORTED_KEY";

    /**
     * Page views, recreated on every onCreateView; the pager shows them in the order submitted,
     * commented, followed, drafts.
     */
    private EndlessRecyclerView submittedList, commentedList, followedList;
    private RecyclerView draftsList;
    /**
     * Per-list in-flight flags, set in loadNextPage and cleared in onRequestsLoaded; AtomicBoolean
     * lets the final anonymous Pager change the same flag the event handler later resets.
     */
    private AtomicBoolean submittedLoading, commentedLoading, followedLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container; the fragment framework attaches the returned
        // view.
        View rootView = inflater.inflate(R.layout.v3profile, container, false);

        holder = new ViewHolder(rootView);
        application = (PublicStuffApplication) getActivity().getApplication();
        progressDialog = new CustomProgressDialog(getActivity(), getString(R.string.loadingDialog));
        // A limit of three on each side of the current page means that, with four pages, every
        // page stays alive once it is created.
        holder.mMyViewPager.setOffscreenPageLimit(3);

        // setup recycler views and adapters first,
        // and make it easy for runtime and compile time to index
        int submittedIndex = 0, commentedIndex = 1, followedIndex = 2, draftsIndex = 3;

        //Submitted
        submittedList = new EndlessRecyclerView(getActivity());
        // The flag must exist before setupRecyclerView, because the pager it installs captures
        // this object.
        submittedLoading = new AtomicBoolean(false);
        setupRecyclerView(submittedList, Model.userRequestsList, submittedLoading, LOAD_PAGE_SUBMITTED_KEY);

        //Commented
        commentedList = new EndlessRecyclerView(getActivity());
        commentedLoading = new AtomicBoolean(false);
        setupRecyclerView(commentedList, Model.commentedRequestsList, commentedLoading, LOAD_PAGE_COMMENTED_KEY);

        //Followed
        followedList = new EndlessRecyclerView(getActivity());
        followedLoading = new AtomicBoolean(false);
        setupRecyclerView(followedList, Model.followedRequestsList, followedLoading, LOAD_PAGE_SUPPORTED_KEY);


        //Drafts
        draftsList = new RecyclerView(getActivity());
        // loadDrafts sets its adapter on draftsList and reads application, so both must be
        // assigned before it is called.
        draftsList.setHasFixedSize(true);
        LinearLayoutManager draftsLayoutManager = new LinearLayoutManager(getActivity());
        draftsList.setLayoutManager(draftsLayoutManager);
        loadDrafts();

        //ProfilePagerAdapter provides the computed views for each of the items in the pages
        List<View> recyclerViews = new ArrayList<>();
        // Adding at 0..3 into an empty list in ascending order is the same as appending; these
        // positions must match emptyViews and the cases in getPageTitle.
        recyclerViews.add(submittedIndex, submittedList);
        recyclerViews.add(commentedIndex, commentedList);
        recyclerViews.add(followedIndex, followedList);
        recyclerViews.add(draftsIndex, draftsList);


        // Button actions for the empty views: report tabs open the request type list, and browse
        // tabs open the request list.
        Runnable openReportScreen = new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getActivity(), RequestTypeListActivityV3.class));
            }
        };
        Runnable openBrowseScreen = new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getActivity(), RequestListActivityV3.class));
            }
        };

        // Each empty view pairs an image, a message and a button label with one of the two
        // actions; ProfilePagerAdapter shows it when its list has no items.
        ProfileEmptyView submittedEmptyView = new ProfileEmptyView(getActivity(),
                R.drawable.profile_empty_submitted, getString(R.string.blanksubmitted), R.string.blankreport, openReportScreen);
        ProfileEmptyView commentedEmptyView = new ProfileEmptyView(getActivity(),
                R.drawable.profile_empty_commented, getString(R.string.blankcommented), R.string.blankbrowse, openBrowseScreen);
        ProfileEmptyView followedEmptyView = new ProfileEmptyView(getActivity(),
                R.drawable.profile_empty_followed, getString(R.string.blankfollowed), R.string.blankbrowse, openBrowseScreen);
        ProfileEmptyView draftsEmptyView = new ProfileEmptyView(getActivity(),
                R.drawable.profile_empty_drafts, getString(R.string.blankdrafts), R.string.blankreport, openReportScreen);

        List<View> emptyViews = new ArrayList<>();
        emptyViews.add(submittedIndex, submittedEmptyView);
        emptyViews.add(commentedIndex, commentedEmptyView);
        emptyViews.add(followedIndex, followedEmptyView);
        emptyViews.add(draftsIndex, draftsEmptyView);


        // The adapter must be set before setViewPager below, because the tab strip takes its
        // titles from the pager's adapter.
        holder.mMyViewPager.setAdapter(new ProfilePagerAdapter(recyclerViews, emptyViews));
        holder.mMyViewPagerTabStrip.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

        // Color.parseColor throws IllegalArgumentException if the theme color string cannot be
        // parsed.
        holder.mMyViewPagerTabStrip.setTextColor(Color.parseColor(application.getThemeColor()));
        holder.mMyViewPagerTabStrip.setIndicatorColor(Color.parseColor(application.getThemeColor()));
        holder.mMyViewPagerTabStrip.setViewPager(holder.mMyViewPager);

        // Until USER_PROFILE_SUCCESS arrives, the header stays invisible; the success event shows
        // it again, and either the success or the failure event dismisses the dialog.
        if (!Model.gotProfile) {
            // GOT NO PROFILE YET, DON'T SHOW PROFILE LYT
            holder.mMyViewProfileLinearLayout.setVisibility(View.INVISIBLE);
            // FETCH PROFILE
            progressDialog.show();
            UserService.getUserView(application);
        } else {
            // The profile was already fetched, so Model.userInfo can be bound right away without a
            // request.
            bindUserInfo(); // BIND USER INFO
        }

        // OPEN SETTINGS
        holder.mMyViewSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivityV3.class));
            }
        });

        return rootView;
    }

    /**
     * Reads Model.userInfo, which must be non-null here. An empty or null image URL hides the
     * avatar; otherwise Glide loads it into the avatar with this fragment's lifecycle.
     */
    private void bindUserInfo() {

        // IMAGE
        if (!TextUtils.isEmpty(Model.userInfo.getImage())) {
            holder.mMyViewUserAvatar.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(Model.userInfo.getImage())
                    .into(holder.mMyViewUserAvatar);
        } else {
            holder.mMyViewUserAvatar.setVisibility(View.GONE);
        }

        // NAME
        if (!TextUtils.isEmpty(Model.userInfo.getUserName())) {
            holder.mMyViewUsername.setText(Model.userInfo.getUserName());
        } else {
            holder.mMyViewUsername.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter gets a copy of items, so later changes to the Model list appear only when
     * onRequestsLoaded calls setItems. The Pager uses two gates: the fragment's per-list flag
     * covers a request still in flight, and adapter.loading, set from the event, stops paging once
     * the list is exhausted.
     */
    private void setupRecyclerView(final EndlessRecyclerView recyclerView, List<RequestsListItem> items,
                                   final AtomicBoolean loading, final String key) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        final RequestsListFragmentListViewAdapterV3 adapter =
                new RequestsListFragmentListViewAdapterV3(getActivity(), new ArrayList<>(items));

        adapter.itemClickListener = new RequestsListFragmentListViewAdapterV3.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // getItem may return null for a position, and such taps are ignored.
                RequestsListItem item = adapter.getItem(position);
                if (item != null) {
                    Intent myIntent = new Intent(getActivity(), RequestDetailsActivityV3.class);
                    myIntent.putExtra("request_id", item.getId());
                    startActivity(myIntent);
                }
            }
        };

        recyclerView.setProgressView(R.layout.progress);
        recyclerView.setPager(new EndlessRecyclerView.Pager() {
            @Override
            public boolean shouldLoad() {
                return !loading.get() && !adapter.loading;
            }

            @Override
            public void loadNextPage() {
                // The flag is set before the service starts, so further scroll callbacks get false
                // from shouldLoad until the result event clears it.
                loading.set(true);
                Intent myIntent = new Intent(getActivity(), RequestListService.class);
                // The page is read before advancePage, so the request carries the pre-advance
                // value.
                myIntent.putExtra(key, adapter.nextPage);
                getActivity().startService(myIntent);
                adapter.advancePage();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        // On every resume, all user lists are reloaded, the drafts adapter is rebuilt from
        // storage, and the pages are refreshed.
        super.onResume();

        Intent myIntent = new Intent(getActivity(), RequestListService.class);
        myIntent.putExtra("LOAD_ALL_USER_REQUESTS_KEY", true);
        getActivity().startService(myIntent);

        loadDrafts();
        refreshAdapters();
    }

    /**
     * The null checks let this run safely before onCreateView has built the pager or before an
     * adapter is set. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes
     * the ViewPager destroy and re-instantiate every page, so each page again chooses between its
     * list and its empty view.
     */
    final void refreshAdapters() {
        if (holder != null && holder.mMyViewPager != null && holder.mMyViewPager.getAdapter() != null
                && holder.mMyViewPagerTabStrip != null) {
            // notify the pager adapter's observers that its data changed
            PagerAdapter adapter = holder.mMyViewPager.getAdapter();
            adapter.notifyDataSetChanged();
            holder.mMyViewPager.destroyDrawingCache();
            holder.mMyViewPagerTabStrip.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread, so it may touch views. Events that arrive while the activity is
     * gone or finishing are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event) {
        // CHECK IF FRAGMENT IS IN CONTEXT BEFORE ANY UI-RELATED EVENT CODE!!!

        if (getActivity() != null && !getActivity().isFinishing()) {
            // CHECK EVENT STATUS RETURNED FROM SERVER CALL
            if (event.status == UserEvent.UserStatus.USER_PROFILE_SUCCESS) {
                // The header hidden in onCreateView becomes visible, and the tab strip re-reads
                // the profile counts used in the page titles.
                holder.mMyViewProfileLinearLayout.setVisibility(View.VISIBLE);
                bindUserInfo();
                holder.mMyViewPagerTabStrip.notifyDataSetChanged();

                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            } else if (event.status == UserEvent.UserStatus.USER_PROFILE_FAILED) {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

                // The retry action repeats the fetch, shows the dialog again and waits for another
                // success or failure event.
                AppUtils.showRetryDialog(getActivity(), null, new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.show();
                        UserService.getUserView(application);
                    }
                }, null);
            } else if (event.status == UserEvent.UserStatus.USER_SUBMITTED_REQUESTS) {
                // Each list status updates only its own list, adapter and flag; other statuses are
                // ignored here.
                onRequestsLoaded(submittedList, submittedLoading, Model.userRequestsList, event.requestListEmpty);
            } else if (event.status == UserEvent.UserStatus.USER_COMMENTED_REQUESTS) {
                onRequestsLoaded(commentedList, commentedLoading, Model.commentedRequestsList, event.requestListEmpty);
            } else if (event.status == UserEvent.UserStatus.USER_FOLLOWED_REQUESTS) {
                onRequestsLoaded(followedList, followedLoading, Model.followedRequestsList, event.requestListEmpty);
            }
        }
    }

    /**
     * The cast holds because setupRecyclerView gave this list a
     * RequestsListFragmentListViewAdapterV3. The items are replaced with a fresh copy of the Model
     * list, then the refresh spinner stops and the in-flight flag clears. refreshAdapters runs
     * last, so a page that showed its empty view can switch to the list once items arrive.
     */
    private void onRequestsLoaded(EndlessRecyclerView recyclerView, AtomicBoolean loading,
                                  List<RequestsListItem> items, boolean doneLoading) {
        RequestsListFragmentListViewAdapterV3 adapter = (RequestsListFragmentListViewAdapterV3) recyclerView.getAdapter();
        // The event's requestListEmpty value lands on the adapter's loading flag. While it is true, the
        // pager check above refuses more pages for this list.
        adapter.loading = doneLoading;
        adapter.setItems(new ArrayList<>(items));
        recyclerView.setRefreshing(false);
        loading.set(false);
        refreshAdapters();
    }

    /**
     * Builds a new drafts adapter each time it is called, converting every stored draft into a
     * list item in storage order. Both click handlers re-read the drafts at click time and treat
     * the position as an index into that list.
     */
    final void loadDrafts() {
        List<RequestsListItem> userRequestDrafts = new ArrayList<>();
        List<RequestDraftVO> requestDrafts = application.getRequestDrafts();
        for (RequestDraftVO draft : requestDrafts) {
            RequestsListItem listItem = draft.convertToRequestListVO(application);
            userRequestDrafts.add(listItem);
        }

        final RequestsListFragmentListViewAdapterV3 adapter =
                new RequestsListFragmentListViewAdapterV3(getActivity(), userRequestDrafts);
        adapter.itemClickListener = new RequestsListFragmentListViewAdapterV3.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                List<RequestDraftVO> requests = application.getRequestDrafts();
                // The drafts may have changed since this adapter was built, so the position is
                // checked against the current size first.
                if (position < requests.size()) {
                    RequestDraftVO draft = requests.get(position);
                    // A draft without a request type does not open the confirmation screen.
                    if (draft != null && draft.getRequestType() != null) {
                        //Create Bundle to pass extras
                        Bundle b = new Bundle();
                        b.putSerializable("requestDraft", draft);
                        //Start the confirmation activity
                        Intent confirmationIntent = new Intent(getActivity(), RequestConfirmationV3.class);
                        confirmationIntent.putExtras(b);
                        startActivityForResult(confirmationIntent, 0);

                    }
                }
            }
        };

        adapter.itemLongClickListener = new RequestsListFragmentListViewAdapterV3.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final int position) {
                // The dialog has a single option, so which == 0 means delete.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(new String[]{getString(R.string.delDraft)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: //In order to delete a draft we send it to the application class and let that delete it
                                List<RequestDraftVO> requestDrafts = application.getRequestDrafts();
                                // The size check rejects a position that no longer exists, for
                                // example after another delete shrank the list.
                                if (!requestDrafts.isEmpty() && requestDrafts.size() > position) {
                                    application.removeRequestDraft(requestDrafts.get(position));
                                    // Rebuilding the adapter and refreshing the pager updates the
                                    // drafts tab count and shows the empty view once the last
                                    // draft is gone.
                                    loadDrafts();
                                    refreshAdapters();
                                }
                                dialog.dismiss();
                                break;
                            default:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                builder.show();
            }
        };
        draftsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Set in onCreateView and used by loadDrafts, the draft handlers and the profile retry.
     */
    PublicStuffApplication application;

    private CustomProgressDialog progressDialog;

    private ViewHolder holder;

    /**
     * Filled by FragmentProfileV3$ViewHolder_ViewBinding when ButterKnife.bind runs in the
     * constructor.
     */
    static class ViewHolder {
        @BindView(R.id.my_view_user_avatar)
        ImageView mMyViewUserAvatar;
        @BindView(R.id.my_view_username)
        TextView mMyViewUsername;
        @BindView(R.id.my_view_settings)
        TextView mMyViewSettings;
        @BindView(R.id.my_view_pager)
        ViewPager mMyViewPager;
        @BindView(R.id.my_view_pager_tab_strip)
        PagerSlidingTabStrip mMyViewPagerTabStrip;
        @BindView(R.id.my_view_profile_linear_layout)
        LinearLayout mMyViewProfileLinearLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /*
         * This adapter sets up the view pages that hold each request type
     */
    private final class ProfilePagerAdapter extends PagerAdapter {

        /**
         * Parallel lists indexed by page position; emptyViews.get(position) must exist for every
         * list page.
         */
        private List<View> recyclerViews;
        private List<View> emptyViews;

        public ProfilePagerAdapter(List<View> recyclerViews, List<View> emptyViews) {
            this.recyclerViews = recyclerViews;
            this.emptyViews = emptyViews;
        }

        @Override
        public int getCount() {
            // Returns four for the lists built in onCreateView.
            return recyclerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is its view, so identity comparison is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // show the list when it has items, otherwise its empty view
            View pageView;
            // Example: with no drafts, position 3 has zero items, so draftsEmptyView is added to
            // the container and returned instead of draftsList.
            RecyclerView recyclerView = (RecyclerView) recyclerViews.get(position);
            if (recyclerView.getAdapter().getItemCount() > 0) {
                pageView = recyclerView;
                container.addView(pageView);
            } else {
                pageView = emptyViews.get(position);
                container.addView(pageView);
            }
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes whichever view instantiateItem returned, list or empty view.
            container.removeView((View) view);
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as changed on each notifyDataSetChanged, so instantiateItem runs
            // again and rechecks item counts.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The first three titles use counts from the server profile; the drafts title uses the
            // drafts adapter's item count. For example, with two drafts the title is "2 " plus the
            // drafts string.
            switch (position) {

                case 0:
                    return Model.userInfo.getSubmittedCount() + " " + FragmentProfileV3.this.getString(R.string.profile_submitted);
                case 1:
                    return Model.userInfo.getCommentedCount() + " " + FragmentProfileV3.this.getString(R.string.profile_commented);
                case 2:
                    return Model.userInfo.getFollowedCount() + " " + FragmentProfileV3.this.getString(R.string.profile_followed);
                case 3:
                    // Falls back to a count of 0 if the page is not a RecyclerView.
                    int count = (recyclerViews.get(position) instanceof RecyclerView)
                            ? ((RecyclerView) recyclerViews.get(position)).getAdapter().getItemCount() : 0;
                    return count + " " + FragmentProfileV3.this.getString(R.string.drafts);

                default:
                    // Positions past 3 fall outside getCount and get an empty title.
                    return "";
            }
        }
    }

}

package bundle.android.views.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bundle.android.adapters.RequestsListFragmentListViewAdapterV3;
import bundle.android.model.events.UserEvent;
import bundle.android.model.vo.Model;
import bundle.android.network.legacy.models.RequestsListItem;
import bundle.android.service.RequestListService;
import bundle.android.views.activity.base.RequestDetailsActivityV3;
import bundle.android.views.activity.base.RequestListActivityV3;
import bundle.android.views.elements.extendedviews.ProfileEmptyView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.yasevich.endlessrecyclerview.EndlessRecyclerView;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own pager. shouldLoad and loadNextPage below decide when and how the next page of nearby requests is
 * requested.
 */
public class FragmentProximityV3 extends EventBusFragment implements EndlessRecyclerView.Pager {

    @BindView(R.id.mainLayout)
    public FrameLayout mMainLayout;
    @BindView(R.id.requestsListView)
    public EndlessRecyclerView mRequestsListView;

    private ProfileEmptyView emptyView;

    public RequestsListFragmentListViewAdapterV3 adapter;
    public HashMap<String, String> filters;
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = View.inflate(container.getContext(), R.layout.v3requestlist, null);
        unbinder = ButterKnife.bind(this, contentView);

        // The host activity must be a RequestListActivityV3, or this cast throws. The shared empty
        // view starts hidden and goes on top of the list in mMainLayout.
        emptyView = ((RequestListActivityV3) getActivity()).getEmptyView();
        emptyView.setVisibility(View.GONE);
        mMainLayout.addView(emptyView);


        // set up recycler view
        mRequestsListView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRequestsListView.setLayoutManager(layoutManager);
        mRequestsListView.setProgressView(R.layout.progress);
        mRequestsListView.setPager(this);

        // The adapter works on a copy of Model.requestsList. New data appears only through
        // setItems in the event handler.
        adapter = new RequestsListFragmentListViewAdapterV3(getActivity(), new ArrayList<>(Model.requestsList));
        mRequestsListView.setAdapter(adapter);
        adapter.itemClickListener = new RequestsListFragmentListViewAdapterV3.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RequestsListItem item = adapter.getItem(position);
                if (item != null) {
                    Intent myIntent = new Intent(getActivity(), RequestDetailsActivityV3.class);
                    myIntent.putExtra("request_id", item.getId());
                    startActivity(myIntent);
                }
            }
        };

        return contentView;
    }

    /**
     * Main Event Bus handler which updates the UI
     *
     * @param event the User Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event) {
        // An empty result sets the adapter's loading flag to true, so shouldLoad refuses further pages and
        // the empty view replaces the list.
        if (event.status == UserEvent.UserStatus.USER_NEARBY_REQUESTS) {
            if (!Model.requestsList.isEmpty()) {
                // With items present, the event's requestListEmpty value decides whether paging may
                // continue.
                adapter.loading = event.requestListEmpty;
                emptyView.setVisibility(View.GONE);
                mRequestsListView.setVisibility(View.VISIBLE);
            } else {
                adapter.loading = true;
                emptyView.setVisibility(View.VISIBLE);
                mRequestsListView.setVisibility(View.GONE);
            }
            adapter.setItems(new ArrayList<>(Model.requestsList)); //refresh data set
            mRequestsListView.setRefreshing(false);
            // Cleared only after the new items are set. Until this event arrives, no further page
            // is requested.
            loading = false;
        }
    }

    @Override
    public boolean shouldLoad() {
        // A page may be requested only when neither this fragment's flag nor the adapter's flag is
        // set.
        return !loading && !adapter.loading;
    }

    @Override
    public void loadNextPage() {
        loading = true;
        Intent myIntent = new Intent(getActivity(), RequestListService.class);

        Bundle bundle = new Bundle();
        // The page sent is nextPage before advancePage below. LOAD_RESET false asks for the
        // next page, not a reload.
        bundle.putInt("LOAD_PAGE_KEY", adapter.nextPage);
        bundle.putBoolean("LOAD_RESET", false);

        //Filter bundle
        if (filters != null && !filters.isEmpty()) {
            bundle.putSerializable("LOAD_FILTERED_KEY", filters);
        }

        myIntent.putExtras(bundle);
        getActivity().startService(myIntent);
        adapter.advancePage();
    }
}

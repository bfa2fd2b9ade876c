/*
 * Shows nearby requests that have a thumbnail image in a RecyclerView grid and opens a request's
 * details when one is tapped. onCreateView builds the adapter from a filtered copy of the shared
 * Model.requestsList. Each USER_NEARBY_REQUESTS event is delivered on the main thread; it filters
 * the list again, swaps the adapter's items and switches between the grid and the activity's empty
 * view.
 */
package bundle.android.views.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bundle.android.adapters.AdapterNearbyRequestsGallery;
import bundle.android.model.events.UserEvent;
import bundle.android.model.vo.Model;
import bundle.android.network.legacy.models.RequestsListItem;
import bundle.android.views.activity.base.RequestDetailsActivityV3;
import bundle.android.views.activity.base.RequestListActivityV3;
import bundle.android.views.elements.extendedviews.ProfileEmptyView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentNearbyRequestsGallery extends EventBusFragment {
    private ProfileEmptyView emptyView;
	private AdapterNearbyRequestsGallery adapter;

    @BindView(R.id.mainLayout)
    public FrameLayout mMainLayout;
    @BindView(R.id.galleryGridView)
    public RecyclerView mGridView;
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(container.getContext(), R.layout.fragment_nearby_requests_gallery, null);
        unbinder = ButterKnife.bind(this, rootView);
        
        // The empty view comes from the hosting activity, which must be a RequestListActivityV3,
        // and addView needs it to have no parent yet. It stays hidden until an event finds no
        // items, even if the first list is already empty.
        mMainLayout.addView(emptyView = ((RequestListActivityV3) getActivity()).getEmptyView());
        emptyView.setVisibility(View.GONE);

		mGridView.setHasFixedSize(true);
        // The list is copied before filtering, so later changes to Model.requestsList reach the
        // adapter only on the next event.
        adapter = new AdapterNearbyRequestsGallery(getActivity(), filterRequestsWithThumbnails(
                new ArrayList<>(Model.requestsList)));
        mGridView.setAdapter(adapter);
        
        adapter.onItemClickListener = new AdapterNearbyRequestsGallery.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent details = new Intent(getActivity(), RequestDetailsActivityV3.class);
                
                Bundle b = new Bundle();
                // Reads adapter.items at click time, so after an event swaps the list the position
                // indexes the new list. The map fragment passes the request with the same
                // request_id key.
                b.putInt("request_id", adapter.items.get(position).getId());
                
                details.putExtras(b);
                startActivity(details);
            }
        };
        
        return rootView;
    }
	
	/**
	 * Keeps the non-null items whose thumbnail string is non-empty, in their original order. An
	 * empty input is returned as is rather than copied, so the caller gets back its own list.
	 */
	private static List<RequestsListItem> filterRequestsWithThumbnails(List<RequestsListItem> items) {
	    if (!items.isEmpty()) {
	        List<RequestsListItem> filtered = new ArrayList<>();

	        for (RequestsListItem item : items) {
	            if (item != null && !TextUtils.isEmpty(item.getImageThumbnail()))
	                filtered.add(item);
	        }

	        items = filtered;
	    }

	    return items;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event) {
        if (event.status == UserEvent.UserStatus.USER_NEARBY_REQUESTS) {
            List<RequestsListItem> items = filterRequestsWithThumbnails(new ArrayList<>(Model.requestsList));

            if (!items.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
            }
            
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }
	}
}

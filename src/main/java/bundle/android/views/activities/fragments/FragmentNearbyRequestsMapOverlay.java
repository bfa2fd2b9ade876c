/*
 * Shows a vertical list of requests over a map and opens a request's detail screen when a row is
 * tapped. onCreateView inflates the layout and binds the RecyclerView through ButterKnife, keeping
 * the Unbinder in the inherited unbinder field. It then attaches a fixed-size linear list and an
 * adapter that starts with an empty list, so no rows show until the adapter's contents change. A
 * tap travels from the adapter's itemClickListener to an Intent that carries the tapped item's id.
 */
package bundle.android.views.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bundle.android.adapters.RequestsListFragmentListViewAdapterV3;
import bundle.android.network.legacy.models.RequestsListItem;
import bundle.android.views.activity.base.RequestDetailsActivityV3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;

public class FragmentNearbyRequestsMapOverlay extends EventBusFragment {

    @BindView(R.id.mapOverlayRecyclerView)
    RecyclerView mapOverlayRecyclerView;

    /**
     * Created in onCreateView and null before it; the click listener reads rows back from this
     * same adapter.
     */
    RequestsListFragmentListViewAdapterV3 adapter;

    /**
     * Android re-creates fragments through a public no-argument constructor, so one has to exist.
     */
    public FragmentNearbyRequestsMapOverlay() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_nearby_requests_map_overlay, container, false);
        // Binding has to come before any use of mapOverlayRecyclerView, which stays null until
        // then.
        unbinder = ButterKnife.bind(this, rootView);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mapOverlayRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mapOverlayRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        adapter = new RequestsListFragmentListViewAdapterV3(getActivity(), new ArrayList<RequestsListItem>());
        mapOverlayRecyclerView.setAdapter(adapter);
        // The listener reads the adapter at tap time; if getItem returns null for the position,
        // the tap does nothing.
        adapter.itemClickListener = new RequestsListFragmentListViewAdapterV3.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                RequestsListItem item = adapter.getItem(pos);
                if (item != null) {
                    Intent intent = new Intent(getActivity(), RequestDetailsActivityV3.class);
                    // The detail screen receives the id under the extra key "request_id".
                    intent.putExtra("request_id", item.getId());
                    startActivity(intent);
                }
            }
        };

        return rootView;
    }
}

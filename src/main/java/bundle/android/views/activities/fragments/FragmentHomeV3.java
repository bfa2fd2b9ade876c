/*
 * Shows the home screen as a parallax-scrolling list of widgets, with a header view that scrolls
 * in parallax above them.
 */
package bundle.android.views.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bundle.android.adapters.HomeFragmentListViewAdapterV3;
import bundle.android.model.vo.Model;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nirhart.parallaxscroll.views.ParallaxListView;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;

public final class FragmentHomeV3 extends EventBusFragment
{
    public HomeFragmentListViewAdapterV3       adapter;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.v3listviewfragment, container, false);
        final ViewHolder views=new ViewHolder(view);

        // The header is inflated without a parent, so no layout parameters are taken from a
        // container.
        View headerView=inflater.inflate(R.layout.home_list_header, null, false);
        views.mWidgetsListView.addParallaxedHeaderView(headerView);
        // The adapter gets a copy of Model.widgets taken at this moment, so later changes to
        // Model.widgets do not reach the list unless a new adapter is set.
        adapter=new HomeFragmentListViewAdapterV3(getActivity(),new ArrayList<>(Model.widgets));
        views.mWidgetsListView.setAdapter(adapter);
        return view;
    }

    /**
     * Holds the list view, found by id in the inflated layout.
     */
    static class ViewHolder {
        @BindView(R.id.widgetsListView)
        ParallaxListView mWidgetsListView;

        ViewHolder(final View view) {
            ButterKnife.bind(this, view);
        }
    }
}

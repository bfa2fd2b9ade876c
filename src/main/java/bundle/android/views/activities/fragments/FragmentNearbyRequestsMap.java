/*
 * Shows the requests in the shared Model.requestsList as clustered markers on a Google map hosted
 * by the activity, with an overlay fragment that lists the requests of a tapped cluster.
 * onCreateView finds the map and overlay fragments in the activity's fragment manager and asks for
 * the map asynchronously. onMapReady configures the map, builds the cluster manager and renderer,
 * centers the camera and builds the markers; each later USER_NEARBY_REQUESTS event rebuilds them.
 * The inner info window adapter fills one shared view for each opened marker and loads its image.
 * Camera moves, opened info windows and refreshes hide the overlay.
 */
package bundle.android.views.activities.fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.UserEvent;
import bundle.android.model.vo.Model;
import bundle.android.network.legacy.models.RequestsListItem;
import bundle.android.utils.AppUtils;
import bundle.android.utils.FileTypeUtils;
import bundle.android.utils.map.RequestClusterItem;
import bundle.android.utils.map.StatusMarkerRenderer;
import bundle.android.views.activity.base.RequestDetailsActivityV3;
import bundle.android.views.activity.base.RequestListActivityV3;
import bundle.android.views.elements.extendedviews.ProfileEmptyView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentNearbyRequestsMap extends EventBusFragment implements GoogleMap.OnInfoWindowClickListener,
        OnMapReadyCallback, ClusterManager.OnClusterClickListener<RequestClusterItem> {
    private PublicStuffApplication app;
    private ProfileEmptyView emptyView;
    private SupportMapFragment mapFragment;
    private FragmentNearbyRequestsMapOverlay mapOverlay;
    /**
     * googleMap and clusterManager stay null until onMapReady and are set to null again in
     * onDestroyView, which is why the event handler checks clusterManager.
     */
    private GoogleMap googleMap;
    private ClusterManager<RequestClusterItem> clusterManager;
    /**
     * The renderer maps a marker back to its RequestClusterItem, which info windows and clicks
     * rely on.
     */
    private StatusMarkerRenderer clusterRenderer;
    
    @BindView(R.id.mainLayout)
    public RelativeLayout mMainLayout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(container.getContext(), R.layout.v3requestdetailsmap, null);
        unbinder = ButterKnife.bind(this, view);

        // The activity's empty view is stretched over the whole layout and stays hidden until
        // refreshMarkers finds no requests.
        mMainLayout.addView(emptyView = ((RequestListActivityV3) getActivity()).getEmptyView(),
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);

        app = (PublicStuffApplication) getActivity().getApplication();
        // Both fragments are looked up in the activity's fragment manager, not a child one, so
        // they are not owned by this fragment's view. The overlay may be absent, so every use of
        // mapOverlay checks for null and isAdded.
        mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later; until then googleMap and clusterManager are null.
        mapFragment.getMapAsync(this);
        mapOverlay =
                (FragmentNearbyRequestsMapOverlay) getActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.fragmentNearbyRequestsMapOverlay);
                
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the overlay if it is still shown.
        updateOverlay();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map can become ready after the activity has started finishing, and setting it up
        // then would touch a dying UI.
        if (getActivity() == null || getActivity().isFinishing()) return;
        
        googleMap = map;
        
        // The my-location layer is turned on only when coarse location permission is already
        // granted.
        googleMap.setMyLocationEnabled(AppUtils.isPermissionGranted(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION));
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        
        googleMap.setOnInfoWindowClickListener(this);
        // Any camera move, whether made by the user or by code, hides the cluster overlay.
        googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                updateOverlay();
            }
        });
        
        // create the cluster manager and renderer
        clusterManager = new ClusterManager<>(getActivity(), googleMap);
        clusterRenderer = new StatusMarkerRenderer(getActivity(), googleMap, clusterManager);
        
        clusterManager.setRenderer(clusterRenderer);
        // The cluster manager reclusters when the camera stops and handles marker clicks. Its
        // marker manager serves the info windows and passes them to the adapter set on the marker
        // collection below.
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());
        
        clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new CustomInfoWindowAdapter());
        // Cluster taps go to onClusterClick, which fills the overlay.
        clusterManager.setOnClusterClickListener(this);

        double latitude  = app.getLatitude();
        double longitude = app.getLongitude();

        LatLng latLng = new LatLng(latitude, longitude);
        // Centers on the application's stored position at nine zoom levels below the map's
        // maximum; for example, a maximum of 21 gives zoom 12.
        CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(latLng, googleMap.getMaxZoomLevel() - 9);
        googleMap.moveCamera(camera);

        refreshMarkers();
    }

    /**
     * Rebuilds every marker from a copy of Model.requestsList, skipping null entries, then
     * reclusters, since added items are not drawn until cluster() runs. A null or empty list shows
     * the empty view and hides the map fragment instead.
     */
    private void refreshMarkers() {
        // remove all items from the cluster manager
        clusterManager.clearItems();

        if (Model.requestsList != null && !Model.requestsList.isEmpty()) {
            List<RequestsListItem> items = new ArrayList<>(Model.requestsList);
            
            for (RequestsListItem item : items) {
                if (item != null) {
                    RequestClusterItem marker = new RequestClusterItem(item);
                    clusterManager.addItem(marker);
                }
            }
            
            // The map fragment is shown again only when switching back from the empty state, so an
            // ordinary refresh commits no transaction.
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
                getActivity().getSupportFragmentManager().beginTransaction().show(mapFragment).commitAllowingStateLoss();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, where commit would throw.
            getActivity().getSupportFragmentManager().beginTransaction().hide(mapFragment).commitAllowingStateLoss();
        }
        
        // Every refresh hides the overlay that lists a cluster's requests.
        updateOverlay();
        clusterManager.cluster();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // clusterRenderer is null before onMapReady. The marker is mapped back to its request, and
        // a marker without a request opens nothing.
        if (clusterRenderer != null) {
            RequestClusterItem clusterItem = clusterRenderer.getClusterItem(marker);
            
            if (clusterItem != null && clusterItem.request != null) {
                Bundle b = new Bundle();
                // The gallery fragment uses the same request_id key.
                b.putInt("request_id", clusterItem.request.getId());
    
                Intent intent = new Intent(getActivity(), RequestDetailsActivityV3.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event) {
        // Events can arrive while the activity is finishing, and refreshing then would touch a
        // dead UI. Before the map is ready, or after the view is gone, there is no cluster manager;
        // onMapReady builds the markers itself.
        if (event.status == UserEvent.UserStatus.USER_NEARBY_REQUESTS && clusterManager != null && getActivity() != null && !getActivity().isFinishing()) {
            refreshMarkers();
        }
    }

    /**
     * The map fragment belongs to the activity, so its map and markers would remain after this
     * view is gone. They are cleared here and the references set to null, and the null
     * clusterManager makes late events skip refreshMarkers.
     */
    @Override
    public void onDestroyView() {
        if (clusterManager != null) {
            clusterManager.clearItems();
            clusterManager = null;
        }
        if (googleMap != null) {
            googleMap.clear();
            googleMap = null;
        }
        super.onDestroyView();
    }

    /**
     * One inflated view is reused for every marker. A missing title, address, status or date
     * clears its text, so no field shows the previous marker's value.
     */
    public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private View infoWindow;
        // The marker whose window was last re-opened for its loaded image.
        private Marker redrawnMarker;

        @BindView(R.id.requestImage)
        ImageView mRequestImage;
        @BindView(R.id.textTitle) TextView mTextTitle;
        @BindView(R.id.textAddress) TextView mTextAddress;
        @BindView(R.id.textStatus) TextView mTextStatus;
        @BindView(R.id.textTime) TextView mTextTime;
        @BindView(R.id.textNumThumbs) TextView mTextNumThumbs;
        @BindView(R.id.textNumComments) TextView mTextNumComments;
        @BindView(R.id.imageThumbs) ImageView mImageThumbs;
        @BindView(R.id.imageComments) ImageView mImageComments;

        /**
         * Inflates through getActivity(), so the fragment must be attached; onMapReady creates it
         * only after checking the activity.
         */
        public CustomInfoWindowAdapter() {
            infoWindow = getActivity().getLayoutInflater().inflate(R.layout.v3mapinfowindow, null);
            ButterKnife.bind(this, infoWindow);
        }

        @Override
        public View getInfoWindow(final Marker marker) {
            // Opening an info window hides the cluster overlay.
            updateOverlay();
            
            RequestsListItem request = null;
            
            if (marker != null && clusterRenderer != null) {
                RequestClusterItem clusterItem = clusterRenderer.getClusterItem(marker);
                if (clusterItem != null) request = clusterItem.request;
            }

            // When no request is found, the view is returned unchanged and still shows the last
            // marker's values.
            if (marker != null && request != null) {
                // Title
                if (request.getTitle() != null && !request.getTitle().isEmpty()) {
                    mTextTitle.setText(request.getTitle());
                    mTextTitle.setTextColor(Color.parseColor(app.getPrimaryColor()));
                } else {
                    mTextTitle.setText("");
                }
                // Address
                if (!TextUtils.isEmpty(request.getFormattedAddress())) {
                    mTextAddress.setText(request.getFormattedAddress());
                } else {
                    mTextAddress.setText("");
                }
                // Thumbs up
                if (request.getUserFollows()) {
                    AppUtils.tintDrawable(mImageThumbs.getDrawable(), Color.parseColor(app.getPrimaryColor()), true);
                    mTextNumThumbs.setTextColor(Color.parseColor(app.getPrimaryColor()));
                } else {
                    AppUtils.tintDrawable(mImageThumbs.getDrawable(),
                            getActivity().getResources().getColor(R.color.ps_mid_grey), true);
                    mTextNumThumbs.setTextColor(getActivity().getResources().getColor(R.color.ps_mid_grey));
                }
                mTextNumThumbs.setText(String.valueOf(request.getCountFollowers()));
                // Comments
                if (request.getUserComments()) {
                    AppUtils.tintDrawable(mImageComments.getDrawable(), Color.parseColor(app.getPrimaryColor()), true);
                    mTextNumComments.setTextColor(Color.parseColor(app.getPrimaryColor()));
                } else {
                    AppUtils.tintDrawable(mImageComments.getDrawable(),
                            getActivity().getResources().getColor(R.color.ps_mid_grey), true);
                    mTextNumComments.setTextColor(getActivity().getResources().getColor(R.color.ps_mid_grey));
                }
                mTextNumComments.setText(String.valueOf(request.getCountComments()));
                // Status
                if (request.getStatus() != null && !request.getStatus().isEmpty()) {
                    // The switch matches exact strings, so case matters: "Submitted" or "closed"
                    // falls to the default and shows the other status in grey.
                    switch (request.getStatus()) {
                    case "submitted":
                        mTextStatus.setText(getActivity().getResources().getString(R.string.statusSubmitted)
                                .toUpperCase());
                        mTextStatus.setTextColor(getActivity().getResources().getColor(R.color.ps_orange));
                        break;
                    case "received":
                        mTextStatus.setText(getActivity().getResources().getString(R.string.statusReceived)
                                .toUpperCase());
                        mTextStatus.setTextColor(getActivity().getResources().getColor(R.color.ps_yellow));
                        break;
                    case "in progress":
                        mTextStatus.setText(getActivity().getResources().getString(R.string.statusInProgress)
                                .toUpperCase());
                        mTextStatus.setTextColor(getActivity().getResources().getColor(R.color.ps_blue));
                        break;
                    case "completed":
                        mTextStatus.setText(getActivity().getResources().getString(R.string.statusCompleted)
                                .toUpperCase());
                        mTextStatus.setTextColor(getActivity().getResources().getColor(R.color.ps_green));
                        break;
                    default:
                        mTextStatus.setText(getActivity().getResources().getString(R.string.statusOther)
                                .toUpperCase());
                        mTextStatus.setTextColor(getActivity().getResources().getColor(R.color.ps_grey));
                        break;
                    }
                } else {
                    mTextStatus.setText("");
                }
                // Time
                if (request.getDateCreated() != 0) {
                    mTextTime.setText(AppUtils.getRelativeTimeString(request.getDateCreated(),
                            getActivity()));
                } else {
                    mTextTime.setText("");
                }
                // Photo
                if (!TextUtils.isEmpty(request.getImageThumbnail())) {
                    // The map draws the info window as a snapshot. When the image arrives,
                    // getInfoContents re-opens the window to show the image, which is why marker is
                    // final. The window is re-opened once per marker: re-opening draws it again and
                    // loads the image again.
                    Glide.with(FragmentNearbyRequestsMap.this)
                            .load(request.getImageThumbnail()).centerCrop().crossFade().dontAnimate()
                            .into(new GlideDrawableImageViewTarget(mRequestImage) {
                                @Override
                                public void onResourceReady(GlideDrawable drawable,
                                        GlideAnimation<? super GlideDrawable> anim) {
                                    super.onResourceReady(drawable, anim);
                                    // Runs after the image is set on mRequestImage. The shown
                                    // snapshot still holds the old image until redraw re-opens the
                                    // window.
                                    redraw(marker);
                                }
                            });
                } else if (request.getPrimaryAttachment() != null) {
                    String contentType = request.getPrimaryAttachment().getContentType();
                    String thumbnail = request.getPrimaryAttachment().getUrlSmall();
    
                    if (!TextUtils.isEmpty(contentType)
                        && FileTypeUtils.isImage(contentType)
                        && !TextUtils.isEmpty(thumbnail)) {
    
                        Glide.with(FragmentNearbyRequestsMap.this)
                                .load(thumbnail).centerCrop().crossFade().dontAnimate()
                                .into(new GlideDrawableImageViewTarget(mRequestImage) {
                                    @Override
                                    public void onResourceReady(GlideDrawable drawable,
                                            GlideAnimation<? super GlideDrawable> anim) {
                                        super.onResourceReady(drawable, anim);
                                        redraw(marker);
                                    }
                                });
                    } else {
                        // A non-image attachment, or an image without a small URL, shows the icon
                        // for its content type.
                        mRequestImage.setImageResource(FileTypeUtils.getFileTypeIcon(contentType, true));
                    }
                } else {
                    mRequestImage.setImageResource(R.drawable.list_place_holder);
                }
            }

            return infoWindow;
        }

        /** Re-opens the window for a loaded image, unless it was already re-opened for this marker. */
        private void redraw(Marker marker) {
            // Example: opening marker A loads its image and calls redraw(A), which stores A and
            // re-opens the window. That calls getInfoWindow and loads the image again, and the
            // second redraw(A) stops here. Opening B and then A again re-opens A once more,
            // because only the last marker is remembered.
            if (!marker.equals(redrawnMarker)) {
                redrawnMarker = marker;
                getInfoContents(marker);
            }
        }

        /**
         * The map asks for getInfoContents only when getInfoWindow returns null, which never
         * happens here. This method therefore serves only redraw and always returns null.
         */
        @Override
        public View getInfoContents(Marker marker) {
            // re-open a shown info window so it redraws with the loaded image
            if (marker != null && marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                // Hiding and then showing makes the map call getInfoWindow again and take a new
                // snapshot.
                marker.showInfoWindow();
            }
            return null;
        }
    }

    /**
     * Puts the requests of the cluster's items into the overlay's adapter, scrolls to the top and
     * slides the overlay in if it is hidden. Nothing happens when the overlay is absent or not
     * added. Returning false leaves the click unconsumed, so the default marker-click handling
     * still runs.
     */
    @Override
    public boolean onClusterClick(Cluster<RequestClusterItem> cluster) {
        if (mapOverlay != null && mapOverlay.isAdded()) {
            List<RequestsListItem> items = new ArrayList<>();
            for (RequestClusterItem item : cluster.getItems()) items.add(item.request);
            mapOverlay.adapter.setItems(items);
            mapOverlay.mapOverlayRecyclerView.scrollToPosition(0);

            if (mapOverlay != null && mapOverlay.isAdded() && mapOverlay.isHidden()) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out)
                        .show(mapOverlay).commitAllowingStateLoss();
            }
        }

        return false;
    }

    /**
     * Never shows the overlay; it only hides it, with the slide-out-to-bottom exit animation, and
     * only when the overlay is added and visible. View creation, camera moves, opened info windows
     * and marker refreshes all call it.
     */
    private void updateOverlay() {
        if (mapOverlay == null || !mapOverlay.isAdded()) return;

        if (mapOverlay.isVisible()) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom)
                    .hide(mapOverlay).commitAllowingStateLoss();
        }
    }
}

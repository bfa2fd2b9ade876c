/*
 * Lets the user pick the location for a request draft received in the intent extras, then passes
 * the updated draft on to the confirmation screen. onCreate configures an address lookup and a
 * suggestion adapter from the request type's geocoder settings. The map then drives reverse
 * geocoding when the camera settles, while typed text or a picked suggestion drives forward
 * geocoding; both answer through EventBus handlers on the main thread that set selectedAddress and
 * the field text. A geofence is loaded and drawn once the map is ready, and the accept tap checks
 * focus, a required address and the boundary before submitRequest copies the address into the
 * draft. The followCamera flag is shared between the geocode handler and the camera-idle listener
 * so that a move made for a geocode result does not trigger a reverse geocode of its own.
 */
package bundle.android.views.activity.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import bundle.android.model.events.GeocodeEvent;
import bundle.android.model.events.GeoFenceEvent;
import bundle.android.model.events.ReverseGeocodeEvent;
import bundle.android.model.vo.GeocoderConfigVO;
import bundle.android.model.vo.GeocoderVO;
import bundle.android.model.vo.RequestDraftVO;
import bundle.android.network.legacy.models.GeoFence;
import bundle.android.network.legacy.models.request_type.RequestType;
import bundle.android.network.legacy.services.GeoFenceService;
import bundle.android.utils.AppUtils;
import bundle.android.utils.autocomplete.ArcGISAutoCompleteAdapter;
import bundle.android.utils.autocomplete.GooglePlacesAutoCompleteAdapter;
import bundle.android.utils.autocomplete.Suggestion;
import bundle.android.utils.geocoding.AddressLookup;
import bundle.android.utils.geocoding.ArcGisGeocoder;
import bundle.android.utils.geocoding.DefaultAddressLookup;
import bundle.android.utils.map.PolygonHelper;
import bundle.android.views.dialogs.CustomAlertDialog;
import bundle.android.views.dialogs.CustomProgressDialog;

import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class NewRequestMapActivityV3 extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {
    private ImageView acceptButton;
    private RequestDraftVO requestDraft;
    /**
     * Matched against the lowercased search text, so "Main AND Elm" counts as an intersection
     * because it contains " and ".
     */
    String[] separators = new String[]{" & ", " and "};
    /**
     * Replaces every matched separator in an intersection search; the geocoder config may override
     * it.
     */
    String intersectionConnector = "&";
    AutoCompleteTextView addressField;
    /**
     * The chosen location; null means none. It is set by geocode, reverse geocode or typed-text
     * fallback, and read by onClicked and submitRequest.
     */
    Address selectedAddress;
    GoogleMap map;
    AddressLookup addressLookup;
    /**
     * When true, a failed or offline geocode clears the address instead of keeping the typed text
     * with the app's default coordinates.
     */
    boolean addressStrict = false;
    private boolean addressOptional = false;
    /**
     * Set to false just before the camera moves to a geocode result, so the next idle callback
     * skips reverse geocoding; every idle callback sets it back to true.
     */
    private boolean followCamera = true;
    /**
     * Filled by PolygonHelper.drawBoundaries together with boundaryHoles; null or empty means no
     * boundary check runs on accept.
     */
    private List<List<LatLng>> boundaryPolygons;
    private List<List<LatLng>> boundaryHoles;
    private CustomProgressDialog progressDialog;

    private GoogleApiClient apiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newrequestmap);

        getSupportActionBar().setTitle(getResources().getString(R.string.issueLocation));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("requestDraft"))
                requestDraft = (RequestDraftVO) bundle.getSerializable("requestDraft");
        }

        // Without a draft and its request type nothing below can run, so the screen reports an
        // error and closes.
        if (requestDraft == null || requestDraft.getRequestType() == null) {
            Toast.makeText(this, getString(R.string.an_error_occured), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Address-disabled types never show the map: submitRequest sends the draft with its
        // location fields cleared, and this screen closes.
        if (requestDraft.getRequestType().isAddressDisabled()) {
            selectedAddress = null;
            submitRequest();
            finish();
            return;
        }

        // If address is marked optional, show a menu item to continue without address.
        if (requestDraft.getRequestType().isAddressOptional())
            addressOptional = true;

        RequestType requestType = requestDraft.getRequestType();
        addressField = (AutoCompleteTextView) findViewById(R.id.editLocation);

        // Used by both the lookup and the suggestion adapters; only a positive configured value
        // replaces it, and the Google adapter receives it truncated to an int.
        double radius = 20000; // default radius
        GeocoderVO geocoderVO = requestType.getGeocoder();
        // Each endpoint stays null unless the config gives a non-empty value, and the Esri branch
        // tests for that.
        String className = null, endpoint = null, endpoint_suggest = null, endpoint_intersection = null;
        if (geocoderVO != null) {
            className = geocoderVO.className;
            GeocoderConfigVO geocoderConfigVO = geocoderVO.config;
            if (geocoderConfigVO != null) {
                if (!TextUtils.isEmpty(geocoderConfigVO.endpoint)) endpoint = geocoderConfigVO.endpoint;
                if (!TextUtils.isEmpty(geocoderConfigVO.endpoint_intersection)) endpoint_intersection = geocoderConfigVO.endpoint_intersection;
                if (!TextUtils.isEmpty(geocoderConfigVO.endpoint_intersection_connector)) intersectionConnector = geocoderConfigVO.endpoint_intersection_connector;
                if (!TextUtils.isEmpty(geocoderConfigVO.endpoint_suggest)) endpoint_suggest = geocoderConfigVO.endpoint_suggest;
                if (geocoderConfigVO.strict != null) this.addressStrict = geocoderConfigVO.strict;
                if (geocoderConfigVO.radius != null && geocoderConfigVO.radius > 0) radius = geocoderConfigVO.radius;
            }
        }

        // Determine how to configure the address lookup
        if (!TextUtils.isEmpty(className)) {
            switch (className) {
                // Each Esri part is created only when its own endpoint is configured. Without a
                // lookup endpoint the platform default lookup takes its place; without a suggest
                // endpoint no suggestions are offered.
                case "Esri":
                    // Initialize ArcGIS Address Lookup
                    if (!TextUtils.isEmpty(endpoint))
                        addressLookup = new ArcGisGeocoder(this, endpoint, endpoint_intersection, radius);
                    else
                        addressLookup = new DefaultAddressLookup(this);

                    // Initialize ArcGIS Search Autocomplete
                    if (!TextUtils.isEmpty(endpoint_suggest))
                        addressField.setAdapter(new ArcGISAutoCompleteAdapter(this, endpoint_suggest, radius));
                    break;
                // Any class name other than "Esri" gets the same setup as having no class name:
                // the default lookup with Google Places suggestions.
                default:
                    addressLookup = new DefaultAddressLookup(this);
                    addressField.setAdapter(new GooglePlacesAutoCompleteAdapter(this, (int)radius));
                    break;
            }
        } else {
            addressLookup = new DefaultAddressLookup(this);
            addressField.setAdapter(new GooglePlacesAutoCompleteAdapter(this, (int)radius));
        }

        // Prefills the field from the draft without geocoding it; selectedAddress stays null until
        // a lookup sets it.
        if (!TextUtils.isEmpty(requestDraft.getAddress())) {
            setAddressText(requestDraft.getAddress());
        }

        addressField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Show the chosen suggestion and search for it
                Suggestion suggestion = (Suggestion) parent.getItemAtPosition(position);
                // The suggestion's magicKey goes along to the lookup with the displayed text;
                // Google suggestions use the same Suggestion type.
                setAddressText(suggestion.text);
                addressField.clearFocus();
                if (!TextUtils.isEmpty(addressField.getText())) {
                    submitSearch(addressField.getText().toString(), suggestion.magicKey);
                }
            }
        });

        addressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // Searching on focus loss is skipped while the suggestion list is open, so a
                    // pick from the list goes through the item-click path.
                    if (!addressField.isPopupShowing() && !TextUtils.isEmpty(addressField.getText())) {
                        submitSearch(addressField.getText().toString(), null);
                    }

                    // Hides the keyboard whenever the field loses focus, whether or not a search
                    // started.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        findViewById(R.id.clearAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both the text and the selection makes a later accept fail the
                // required-address check.
                setAddressText("");
                selectedAddress = null;
            }
        });

        acceptButton = (ImageView) findViewById(R.id.requestSubmitAccept);
        acceptButton.setOnClickListener(this);

        progressDialog = new CustomProgressDialog(this, getString(R.string.loadingDialog));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.v3signupmenu, menu);
        // The skip item is shown only for types whose address is optional.
        if (addressOptional)
            menu.findItem(R.id.action_skip).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Skipping submits with no location; unlike the address-disabled path, this screen
            // stays open underneath.
            case R.id.action_skip:
                setAddressText("");
                selectedAddress = null;
                submitRequest();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * The checks run in order. A tap while editing only clears focus, which starts a search, so a
     * second tap is needed once the result is in. The boundary check applies only when an address
     * is selected and a boundary is loaded. An optional, empty address goes straight to submit.
     */
    @Override
    public void onClicked(View v) {
        // Handle user clicks
        if (addressField.hasFocus()) {
            addressField.clearFocus();
        }

        // Ensure address is set
        else if (requestDraft.getRequestType().isAddressRequired() && selectedAddress == null) {
            AppUtils.showLocationError(NewRequestMapActivityV3.this);
        }

        // Verify address is within the boundary
        else if (selectedAddress != null && boundaryPolygons != null && !boundaryPolygons.isEmpty() && !PolygonHelper.containsPoint(new LatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude()), boundaryPolygons, boundaryHoles)){
            final CustomAlertDialog dialog = new CustomAlertDialog(NewRequestMapActivityV3.this, String.format(getString(R.string.dialogNotWithinBoundary), app.getClientName()), null, getString(R.string.dialogReEnter));
            dialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.alertCancel:
                            dialog.dismiss();
                            // Move the camera back to the default location
                            if (map != null) {
                                // Only the camera moves back; selectedAddress is left as it was,
                                // and the idle listener then reverse geocodes the default point.
                                CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(app.getDefaultLatitude(), app.getDefaultLongitude()));
                                GoogleMap.CancelableCallback callback = new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                };
                                map.animateCamera(update, 500, callback);
                            }
                            break;
                    }
                }
            });
            dialog.show();
        }

        //  Everything seems good, now submit
        else {
            submitRequest();
        }
    }

    /**
     * The typed text becomes the address line, but the coordinates are the app's default point, so
     * the map position and boundary check use that point rather than the place typed.
     */
    private void setTypedAddress(String typedText) {
        // Manually set the given address if it was not successfully geocoded and strict is disabled
        selectedAddress = new Address(getResources().getConfiguration().locale);
        selectedAddress.setAddressLine(0, typedText);
        selectedAddress.setLatitude(app.getDefaultLatitude());
        selectedAddress.setLongitude(app.getDefaultLongitude());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (!isFinishing()) {
            this.map = googleMap;

            // The my-location layer is on only when coarse location permission is already granted;
            // onRequestPermissionsResult updates it later.
            map.setMyLocationEnabled(AppUtils.isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION));

            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setMapToolbarEnabled(false);

            // The top padding, one default icon size, shifts the map's controls and camera center
            // down by that much.
            int topPadding = AppUtils.getDefaultIconSize(context);
            map.setPadding(0, topPadding, 0, 0);

            map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    // Reverse geocode the camera target unless the move came from a geocode result
                    if (followCamera && !addressField.hasFocus() && AppUtils.isNetworkConnected(NewRequestMapActivityV3.this)) {
                        acceptButton.setClickable(false);
                        CameraPosition position = map.getCameraPosition();
                        if (position != null && position.target != null)
                            addressLookup.reverseGeocode(position.target.latitude, position.target.longitude);
                    }
                    followCamera = true;
                }
            });
            map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {
                    // Dragging the map ends editing, and losing focus may start a forward search
                    // through the focus listener.
                    addressField.clearFocus();
                }
            });

            // Center at request location if available
            if (requestDraft.getLatitude() != null && requestDraft.getLongitude() != null) {
                // Zoom is six levels below the map's maximum, for example 15 when the maximum is
                // 21; the same rule is used for every camera jump here.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(requestDraft.getLatitude(), requestDraft.getLongitude()), map.getMaxZoomLevel() - 6f));
            }

            // Otherwise, check permissions
            else {
                if (AppUtils.isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    connectApiClient();
                } else {
                    // Request code 1 is the case handled in onRequestPermissionsResult, which
                    // connects location services or falls back to the default point.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }
            }

            // Runs on both camera paths, so the boundary loads whether or not a location fix
            // arrives.
            loadGeoFence();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    connectApiClient();
                    if (map != null)
                        map.setMyLocationEnabled(true);
                }
                else {
                    // On denial the camera goes to the app's default location, as it does when the
                    // connection fails.
                    if (map != null) {
                        map.setMyLocationEnabled(false);
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(app.getDefaultLatitude(), app.getDefaultLongitude()), map.getMaxZoomLevel() - 6f));
                    }
                }
            }
        }
    }

    /**
     * Builds the client only once and reuses it; connect is called on every invocation, and
     * onConnected then moves the camera.
     */
    private synchronized void connectApiClient() {
        if (apiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(LocationServices.API);
            apiClient = builder.build();
        }

        apiClient.connect();
    }

    @Override
    public final void onConnected(Bundle bundle) {
        if (apiClient != null && map != null) {
            // The last known location may be null, for example when there has been no recent fix,
            // and the app default is used then.
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            LatLng loc;

            if (lastLocation != null)
                loc = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            else
                loc = new LatLng(app.getDefaultLatitude(), app.getDefaultLongitude());

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, map.getMaxZoomLevel() - 6f));
        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        // Reconnects the existing client after a suspension instead of building a new one.
        if (apiClient != null) apiClient.connect();
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        // Falls back to the app's default location when location services can't connect.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(app.getDefaultLatitude(), app.getDefaultLongitude()), map.getMaxZoomLevel() - 6f));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The map is requested asynchronously on the first resume. Later resumes retry the
        // geofence only if no boundary is loaded yet, because onMapReady already loads it once.
        if (map == null) {
            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            supportMapFragment.getMapAsync(this);
        } else {
            if (boundaryPolygons == null || boundaryPolygons.isEmpty())
                loadGeoFence();
        }
    }

    @Override
    public void onStop() {
        // The client is disconnected whenever the activity stops; it reconnects only through a new
        // connectApiClient call.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
        super.onStop();
    }

    private void loadGeoFence() {
        // Load GeoFence
        if (requestDraft != null && requestDraft.getRequestType() != null && requestDraft.getRequestType().getGeoFenceId() > 0) {
            if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
            GeoFenceService.getGeoFenceView(app, requestDraft.getRequestType().getGeoFenceId());
        } else if (app.getGeoFenceId() > 0) {
            if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
            GeoFenceService.getGeoFenceView(app, app.getGeoFenceId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GeoFenceEvent result) {
        // Dismissing on every result, failure included, keeps the dialog from lingering after a
        // failed load.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (result.status == GeoFenceEvent.Status.SUCCESS) {
            // Draw polygons
            GeoFence geoFence = result.geoFence;
            if (geoFence != null) {
                try {
                    List<GeoJSONObject> geoJsonPolygons = new ArrayList<>();
                    // The whole fence is one GeoJSON document. If parsing throws, the lists are
                    // not replaced, so the boundary check keeps what it had before, which is none
                    // on the first load.
                    geoJsonPolygons.add(GeoJSON.parse(geoFence.getGeojson()));
                    boundaryPolygons = new ArrayList<>();
                    boundaryHoles = new ArrayList<>();
                    PolygonHelper.drawBoundaries(this, geoJsonPolygons, map, boundaryPolygons, boundaryHoles);
                } catch (JSONException ex) {
                    ex.getMessage();
                }
            }
        }
    }

    private void submitRequest() {
        // All four fields are cleared first, so a null selectedAddress never leaves a stale
        // location in the draft.
        requestDraft.setAddress(null);
        requestDraft.setZipcode(null);
        requestDraft.setLatitude(null);
        requestDraft.setLongitude(null);

        // Get details of the selected address
        if (selectedAddress != null) {
            requestDraft.setAddress(PolygonHelper.formatAddress(selectedAddress));
            requestDraft.setZipcode(selectedAddress.getPostalCode());
            requestDraft.setLatitude(selectedAddress.getLatitude());
            requestDraft.setLongitude(selectedAddress.getLongitude());
        }

        // Move to the next page
        Intent intent = new Intent(NewRequestMapActivityV3.this, RequestConfirmationV3.class);
        // Brings an existing confirmation screen to the front instead of stacking another one,
        // with the updated draft passed in the extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("requestDraft", requestDraft);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GeocodeEvent result) {
        if (result.status == GeocodeEvent.GeocodeStatus.SUCCESS) {
            this.selectedAddress = result.address;
            setAddressText(PolygonHelper.formatAddress(selectedAddress));

            // Without this, the camera-idle callback that follows the move would reverse geocode
            // the point and overwrite the address just chosen.
            followCamera = false;
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude()), map.getMaxZoomLevel() - 6f));
        } else if (!addressStrict && !TextUtils.isEmpty(result.query) ) {
            setTypedAddress(result.query);
        } else {
            selectedAddress = null;
            setAddressText("");
            AppUtils.showAlertDialog(this, null, getString(R.string.enterValidAddress));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReverseGeocodeEvent result) {
        // Success or failure, the accept button becomes clickable again, undoing the lock set in
        // the camera-idle listener.
        if (result.status == ReverseGeocodeEvent.ReverseGeocodeStatus.SUCCESS) {
            selectedAddress = result.address;
            setAddressText(PolygonHelper.formatAddress(selectedAddress));
        } else {
            selectedAddress = null;
            setAddressText("");
        }
        acceptButton.setClickable(true);
    }

    /**
     * On API 17 and above, setText with filtering off changes the text without opening the
     * suggestion list; older versions fall back to plain setText.
     */
    private void setAddressText(String addressText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            addressField.setText(addressText, false);
        else
            addressField.setText(addressText);
    }

    private void submitSearch(String searchText, String magicKey) {
        // Blank input is ignored entirely, so selectedAddress keeps its previous value.
        if (!AppUtils.isBlank(searchText)) {
            if (AppUtils.isNetworkConnected(this)) {
                // Determine if an intersection should be searched
                boolean intersection = false;
                if (!TextUtils.isEmpty(searchText)) {
                    for (String s : separators) {
                        if (searchText.toLowerCase().contains(s)) {
                            intersection = true;
                            break;
                        }
                    }
                }

                // Modify the address if this is an intersection search
                if (intersection && !TextUtils.isEmpty(searchText)) {
                    // Builds "(?i)( & | and )" from the separators, so with the default connector
                    // "Main AND Elm" becomes "Main & Elm" before geocoding.
                    String separatorsRegEx = "(?i)(";
                    for (String s : separators) {
                        if (!separatorsRegEx.endsWith("(")) separatorsRegEx += "|";
                        separatorsRegEx += s;
                    }
                    separatorsRegEx += ")";
                    searchText = searchText.replaceAll(separatorsRegEx, " " + intersectionConnector + " ");
                }

                // The result comes back as a GeocodeEvent; magicKey is null for searches started
                // by typing.
                addressLookup.geocode(searchText, intersection, magicKey);
            } else {
                // When offline, non-strict mode keeps the text with default coordinates, while
                // strict mode clears the address and shows a no-connection alert.
                if (!addressStrict) {
                    // Manually set the address if geocoding did not happen and address strict is disabled
                    setTypedAddress(searchText);
                } else {
                    selectedAddress = null;
                    setAddressText("");
                    AppUtils.showAlertDialog(this, null, getString(R.string.dialogNoConnection));
                }
            }
        }
    }
}

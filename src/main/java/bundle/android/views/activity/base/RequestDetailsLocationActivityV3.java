package bundle.android.views.activity.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import bundle.android.utils.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.publicstuff.pueblo_west_metro_co.R;

/**
 * Class that displays a location (pin) for a request
 */
public class RequestDetailsLocationActivityV3 extends BaseActivity
		implements OnMapReadyCallback {
	private GoogleMap map;

	private double latitude, longitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// Missing coordinate extras read as 0.0. Only when there are no extras at all does it fall
		// back to the app's stored location.
		if (bundle != null) {
			latitude = bundle.getDouble("latitude");
			longitude = bundle.getDouble("longitude");
		} else {
			latitude = app.getLatitude();
			longitude = app.getLongitude();
		}

		setContentView(R.layout.v3requestdetailslocation);

		// action bar setup
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(
				this);
	}

	@Override
    public final void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		LatLng coordinates = new LatLng(latitude, longitude);

		// If the permission is already granted, setMyLocationEnabled(true) runs here; otherwise it
		// is requested with code 1 and the same call is made on grant.
		if (!AppUtils.isPermissionGranted(this,
		                                  Manifest.permission.ACCESS_COARSE_LOCATION)) {
			String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
			ActivityCompat.requestPermissions(this,
			                                  permissions,
			                                  1);
		} else {
			map.setMyLocationEnabled(true);
		}

		map.getUiSettings().setZoomControlsEnabled(true);
		map.getUiSettings().setMapToolbarEnabled(false);

		// The pin and the camera both use the coordinates from onCreate.
		MarkerOptions markerOptions = new MarkerOptions()
		                .position(new LatLng(latitude,
		                              longitude));
		markerOptions.icon(BitmapDescriptorFactory
		                           .fromResource(R.drawable.map_pin_red));
		map.addMarker(markerOptions);

		map.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates,
                map.getMaxZoomLevel() - 6));
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// An empty result array, as from an interrupted request, counts as denied.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The map may not be ready yet when the result arrives.
					if (map != null) {
						map.setMyLocationEnabled(true);
					}
				} else {
					if (map != null) {
						map.setMyLocationEnabled(false);
					}
				}
				return;
			}
		}
	}
}

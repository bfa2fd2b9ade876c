package bundle.android.views.activity.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import bundle.android.utils.AppUtils;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.e;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.i;
import com.publicstuff.pueblo_west_metro_co.R;

/**
 * Class that displays a location (pin) for a request
 */
public class RequestDetailsLocationActivityV3 extends BaseActivity
		implements e {
	private c_2 map;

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
		d().a().a("");
		d().a().a(true);

		((SupportMapFragment) b_().a(R.id.map)).a(
				this);
	}

	@Override
    public final void a(c_2 googleMap) {
		map = googleMap;
		LatLng coordinates = new LatLng(latitude, longitude);

		// If the permission is already granted, map.a(true) runs here; otherwise it is requested
		// with code 1 and the same call is made on grant.
		if (!AppUtils.isPermissionGranted(this,
		                                  Manifest.permission.ACCESS_COARSE_LOCATION)) {
			String[] permissions = new String[1];
			permissions[0] = Manifest.permission.ACCESS_COARSE_LOCATION;
			android.support.v4.b.a_2.a(this,
			                                  permissions,
			                                  1);
		} else {
			map.a(true);
		}

		map.c().a();
		map.c().b();

		// The pin and the camera both use the coordinates from onCreate.
		i markerOptions = new i()
		                .a(new LatLng(latitude,
		                              longitude));
		markerOptions.d = com.google.android.gms.maps.model.b_2
		                           .a(R.drawable.map_pin_red);
		map.a(markerOptions);

		map.a(com.google.android.gms.maps.b_2.a(coordinates,
                map.b() - 6));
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
						map.a(true);
					}
				} else {
					if (map != null) {
						map.a(false);
					}
				}
				return;
			}
		}
	}
}

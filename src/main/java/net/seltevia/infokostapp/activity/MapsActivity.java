/*
 * Shows one location on a Google map. onCreate loads the layout and asks the map fragment for its
 * map asynchronously. onMapReady then reads a latitude and longitude from the starting intent,
 * places a custom marker there and centres the camera on it.
 */
package net.seltevia.infokostapp.activity;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import net.seltevia.infokostapp.R;

public class MapsActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * These are the intent extra keys for the coordinates, passed as doubles. Both are read with a
     * default of 0, so a missing extra reads as 0.
     */
    public static String EXTRA_LAT = "latitude";
    public static String EXTRA_LON = "longitude";

    private GoogleMap mMap;
    private LatLng markerPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        showBackButton();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map cannot be used until onMapReady is called back on this activity, and mMap stays
        // null until then.
        mapFragment.getMapAsync(this);

        analyticsPage("Map");
    }


    /**
     * Called when the map is ready to be used.
     * Places a marker at the coordinates passed in the intent extras and zooms to it;
     * without valid coordinates the camera is moved to a default location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.getUiSettings().setZoomControlsEnabled(true);
        // A coordinate of exactly 0 on either axis counts as missing. For example, latitude 0.0
        // with longitude 106.5 takes the else branch and shows the fallback view with no marker.
        if (getIntent().hasExtra(EXTRA_LAT)
                && getIntent().hasExtra(EXTRA_LON)
                && getIntent().getDoubleExtra(EXTRA_LAT, 0) != 0
                && getIntent().getDoubleExtra(EXTRA_LON, 0) != 0) {

            markerPosition =
                    new LatLng(getIntent().getDoubleExtra(EXTRA_LAT, 0),
                            getIntent().getDoubleExtra(EXTRA_LON, 0));
            // Clearing the map first leaves this as the only marker.
            mMap.clear();
            mMap.addMarker(new MarkerOptions()
                    .position(markerPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker)));

            mMap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(markerPosition, 15));

        } else {
            // The fallback is a fixed point at zoom 10, a wider view than the zoom 15 used around
            // a marker.
            mMap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(-6.2273389, 106.7697674), 10));
        }

    }
}

/*
 * Shows the activity_car_listing layout and implements OnMapReadyCallback, keeping the GoogleMap
 * passed to onMapReady in mMap for later use.
 */
package com.bradero.motorapp.activities;

import android.os.Bundle;

import com.bradero.motorapp.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public class MapActivity extends BaseActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    private int PROXIMITY_RADIUS = 15;
    double latitude;
    double longitude;
    String searchingPlace = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_listing);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // mMap stays null until the maps library calls onMapReady with a ready map.
        mMap = googleMap;
    }

}

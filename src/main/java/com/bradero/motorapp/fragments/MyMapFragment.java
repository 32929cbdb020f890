/*
 * Builds on SupportMapFragment. After the parent creates the map view, it looks up two child views
 * by numeric id. It then requests the map asynchronously, so that once the map is ready all
 * gestures are enabled and the compass is hidden.
 */
package com.bradero.motorapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

public class MyMapFragment extends SupportMapFragment {

    private LatLng mPosition;


    public MyMapFragment(){
        super();
    }

    public static MyMapFragment newInstance(LatLng position) {
        MyMapFragment mapFragment = new MyMapFragment();
        // The position is set on the field directly, not placed in the argument Bundle.
        mapFragment.mPosition = position;
        return mapFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        View view = super.onCreateView(inflater, parent, savedInstance);
        // look up the zoom controls and the compass view next to them
        View zoom = view.findViewById(Integer.parseInt("1"));
        // The second lookup runs only when the first view exists and searches that view's parent,
        // so a missing first view gives null instead of a NullPointerException.
        View map_compass = zoom == null ? null : ((View) zoom.getParent()).findViewById(Integer.parseInt("2"));

        initMap();

        return view;
    }

    private void initMap() {
        // The callback runs once the map is ready, so the UI settings are applied then rather than
        // during onCreateView.
        this.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                    googleMap.getUiSettings().setAllGesturesEnabled(true);
                    googleMap.getUiSettings().setCompassEnabled(false);

            }
        });
    }

}

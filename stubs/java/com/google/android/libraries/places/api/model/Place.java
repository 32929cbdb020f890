// Stand-in for the Places SDK's Place: a place fetched by PlacesClient, with the fields that were asked for.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    public enum Field {
        ADDRESS, LAT_LNG, NAME
    }

    /**
     * NAME and ADDRESS can be asked for, but unlike the SDK's Place there is no getter for them
     * here.
     */
    private final LatLng latLng;

    /** Made by PlacesClient from a place-details answer. */
    public Place(LatLng latLng) {
        this.latLng = latLng;
    }

    /** Null unless Field.LAT_LNG was requested. */
    public LatLng getLatLng() {
        return latLng;
    }
}

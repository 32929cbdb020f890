// Stand-in for the Google Maps SDK's CameraUpdate: a camera change (new target and/or zoom) that GoogleMap applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;      // null keeps the current target
    private final float zoom;         // NaN keeps the current zoom
    private final float zoomBy;

    CameraUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    CameraPosition applyTo(CameraPosition current) {
        float newZoom = Float.isNaN(zoom) ? current.zoom + zoomBy : zoom;
        return new CameraPosition.Builder()
                .target(target != null ? target : current.target)
                .zoom(newZoom)
                .build();
    }
}

// Stand-in for the Google Maps SDK's GoogleMap: keeps the markers, camera, map type, UI settings and listeners
// it is given. No map is drawn: the fragment's view stays blank except for one plain label per marker (tapping
// it is a marker tap) and a plain info window (tapping it is an info-window tap), so the map can still be used.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final LinearLayout markerLabels;
    private final TextView infoWindow;
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2f).build();
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private final Runnable cameraIdle = new Runnable() {
        @Override
        public void run() {
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        }
    };

    GoogleMap(FrameLayout root) {
        root.setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE0));
        // Empty views where the SDK keeps its zoom controls (id 1) and compass (id 2): MyMapFragment looks them up.
        View zoomControls = new View(root.getContext());
        zoomControls.setId(1);
        root.addView(zoomControls, new FrameLayout.LayoutParams(0, 0));
        View compass = new View(root.getContext());
        compass.setId(2);
        root.addView(compass, new FrameLayout.LayoutParams(0, 0));

        markerLabels = new LinearLayout(root.getContext());
        markerLabels.setOrientation(LinearLayout.VERTICAL);
        root.addView(markerLabels, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        infoWindow = new TextView(root.getContext());
        infoWindow.setBackgroundColor(Color.WHITE);
        infoWindow.setTextColor(Color.BLACK);
        infoWindow.setPadding(24, 16, 24, 16);
        infoWindow.setVisibility(View.GONE);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick((Marker) v.getTag());
                }
            }
        });
        root.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoWindow.setVisibility(View.GONE);
                if (mapClickListener != null) {
                    // Reports the camera target, unlike the SDK, which passes the point on the map
                    // that was tapped.
                    mapClickListener.onMapClick(cameraPosition.target);
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, infoWindow);
        TextView label = new TextView(markerLabels.getContext());
        LatLng p = marker.getPosition();
        label.setText(marker.getTitle() != null ? marker.getTitle() : p.latitude + ", " + p.longitude);
        label.setContentDescription(label.getText());
        label.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
        label.setTextColor(Color.WHITE);
        label.setPadding(16, 8, 16, 8);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the listener returns false, the SDK also moves the camera to the marker;
                // here only the info window opens.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(8, 8, 8, 0);
        markerLabels.addView(label, lp);
        return marker;
    }

    public void clear() {
        markerLabels.removeAllViews();
        infoWindow.setVisibility(View.GONE);
        infoWindow.setTag(null);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        cameraMoved();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Jumps at once and calls onFinish before returning, unlike the SDK, which animates over
     * durationMs and calls onFinish when the animation ends.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMapType(int type) {
        // Only stored: nothing is drawn, so unlike the SDK the type changes nothing on screen.
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    // Camera moves made in one go end in a single "idle", told on the main thread afterwards.
    private void cameraMoved() {
        mainHandler.removeCallbacks(cameraIdle);
        mainHandler.post(cameraIdle);
    }
}

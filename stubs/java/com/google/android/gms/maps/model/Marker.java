// Stand-in for the Google Maps SDK's Marker: a marker added to a GoogleMap (position, title, icon, snippet);
// showInfoWindow shows its title and snippet in the map's plain info window.
package com.google.android.gms.maps.model;

import android.view.View;
import android.widget.TextView;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final TextView infoWindow;
    private String snippet;

    /** Made by GoogleMap.addMarker; infoWindow is the map's info-window view. */
    public Marker(MarkerOptions options, TextView infoWindow) {
        this.position = options.position;
        this.title = options.title;
        // The icon is kept but never shown: the map's label for the marker has no image.
        this.icon = options.icon;
        this.infoWindow = infoWindow;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        if (infoWindow.getTag() == this && infoWindow.getVisibility() == View.VISIBLE) {
            showInfoWindow();
        }
    }

    /** As in the SDK, a marker with neither title nor snippet has no info window. */
    public void showInfoWindow() {
        boolean hasSnippet = snippet != null && !snippet.isEmpty();
        if (title == null && !hasSnippet) {
            return;
        }
        String text = title == null ? snippet : (hasSnippet ? title + "\n" + snippet : title);
        infoWindow.setTag(this);
        infoWindow.setText(text);
        infoWindow.setVisibility(View.VISIBLE);
    }
}

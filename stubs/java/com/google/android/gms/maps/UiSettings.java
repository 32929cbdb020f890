// Stand-in for the Google Maps SDK's UiSettings: keeps the gesture and compass settings given to it.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean allGesturesEnabled = true;
    private boolean compassEnabled = true;

    UiSettings() {
    }

    /**
     * Only stored: no gestures or compass exist here for these settings to change.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}

/*
 * Takes a one-time snapshot of the device position in the constructor. It notes which providers
 * are on, checks location permission, then keeps the newest last known fix from GPS and network.
 * Latitude and longitude are copied from that fix and never refreshed, so a newer position needs a
 * new tracker. canGetLocation reports only whether a provider is on, not whether a fix or
 * permission was found, and showSettingsAlert lets the user turn a provider on.
 */
package com.bradero.motorapp.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * The device's location through LocationManager: the newest last known fix of the enabled
 * providers (GPS, network), read when the tracker is made.
 */
public class GPSTracker {

    private final Context mContext;
    /**
     * Set before the permission check, so it can be true while latitude and longitude are still 0.
     */
    private boolean canGetLocation;
    private Location location;
    /**
     * Stays 0.0, like longitude, when permission is missing, no provider is on, or no fix is
     * known.
     */
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        mContext = context;
        // The whole lookup runs here, so callers can read the results right after construction.
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = gpsEnabled || networkEnabled;

        // Either fine or coarse permission is enough; getLastKnownLocation throws
        // SecurityException without one, so the method returns before calling it.
        boolean permitted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!permitted) {
            return;
        }
        if (gpsEnabled) {
            // getLastKnownLocation returns a cached fix, possibly null, and does not request a new
            // one.
            location = newer(location, locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        }
        if (networkEnabled) {
            location = newer(location, locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    private static Location newer(Location a, Location b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // Compares fix times: a GPS fix from time 1000 and a network fix from time 2000 give the
        // network fix, and equal times keep a, the GPS one.
        return b.getTime() > a.getTime() ? b : a;
    }

    /** True if GPS or the network location provider is switched on. */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Asks the user to switch location on and opens the location settings if they agree. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("Location is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings; this tracker is not refreshed when
                        // the user returns.
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}

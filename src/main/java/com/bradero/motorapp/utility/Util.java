/*
 * Stateless helpers built around a Context or Activity: a toast, hiding the keyboard, a
 * connectivity check, and building a map image request.
 */
package com.bradero.motorapp.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Small helpers: toast, keyboard, network state and the static map picture of a place.
 */
public class Util {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Hides the soft keyboard from the view that has the focus. */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still has a window token, so the hide request
            // still reaches this window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** True if the device has a connected network. */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // getActiveNetworkInfo returns null when no network is active; isConnected reports only a
        // link to the network, not that a server can be reached.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** URL of a static map picture centred on the place, with a marker on it. */
    public static String local(String latitude, String longitude) {
        // Latitude and longitude are inserted unchanged and used twice, once as the centre and
        // once for the red marker, at zoom 18 and 280x280 pixels. They are not encoded, so they
        // must be plain decimal text such as "12.5".
        return "https://maps.googleapis.com/maps/api/staticmap?center=" + latitude + "," + longitude
                + "&zoom=18&size=280x280&markers=color:red|" + latitude + "," + longitude;
    }
}

// Stand-in for the com.mukesh AppPermissions helper: checks and requests runtime permissions through
// ContextCompat/ActivityCompat; the answer comes to the activity's onRequestPermissionsResult.
package com.mukesh.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class AppPermissions {
    private final Activity activity;

    public AppPermissions(Activity activity) {
        this.activity = activity;
    }

    /** True only if every one of the permissions is granted. */
    public boolean hasPermission(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}

/*
 * Shortcuts that log at debug level under one fixed tag and show a short toast.
 */
package com.bradero.motorapp.utility;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Logging and toast shortcuts.
 */
public class MyUtils {

    private static final String TAG = "MotorApp";

    public static void MyLog(String message) {
        // String.valueOf turns null into the text "null", so a null message is still logged.
        Log.d(TAG, String.valueOf(message));
    }

    public static void ToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

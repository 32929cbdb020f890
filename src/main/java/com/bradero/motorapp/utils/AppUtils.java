/*
 * Static helpers with no shared state. The dialog helpers build and show an AlertDialog on the
 * given context. The date helpers all go through parseDbDate, which reads the server pattern with
 * a new formatter each call and gives null for unreadable text, so callers fall back to the raw
 * string. The view helpers restyle views in place, and updateOrientation returns either the input
 * bitmap or a rotated or mirrored copy.
 */
package com.bradero.motorapp.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradero.motorapp.activities.RegistrationMainActivity;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by screens: sign-in and approval prompts, server date formatting, fonts, ripple
 * backgrounds and photo orientation.
 */
public class AppUtils {

    /** Format of the dates the server sends ("created" fields). */
    private static final String DB_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Tells a guest that the action needs an account and offers to open the sign-in screen. */
    public static void showLogin(final Context context) {
        // The dialog needs a context that can host a window, normally an Activity.
        new AlertDialog.Builder(context)
                .setTitle("Login required")
                .setMessage("Please log in or register to continue.")
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens RegistrationMainActivity on top of the current screen; Cancel only
                        // closes the dialog.
                        context.startActivity(new Intent(context, RegistrationMainActivity.class));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Tells an agency whose account is not approved yet that it cannot post until it is. */
    public static void showAgencyApproval(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Approval pending")
                .setMessage("Your agency account is waiting for approval. You can add posts once it is approved.")
                .setPositiveButton("OK", null)
                .show();
    }

    /** The server date as "5 minutes ago", "2 days ago", ...; the text itself if it cannot be read. */
    public static String getTimeAgo(String created) {
        Date date = parseDbDate(created);
        if (date == null) {
            // A null created comes back as null, and unreadable text such as "abc" comes back
            // unchanged.
            return created;
        }
        // MINUTE_IN_MILLIS is the smallest unit reported, so a time 30 seconds ago shows as "0
        // minutes ago" and one 5 minutes ago as "5 minutes ago"; future times read as "in ...".
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** The time in milliseconds written with the given pattern. */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Formats in the device's default locale and time zone; dateFormat must be a valid
        // SimpleDateFormat pattern, or the constructor throws IllegalArgumentException.
        return new SimpleDateFormat(dateFormat, Locale.getDefault()).format(new Date(milliSeconds));
    }

    /** A server date rewritten with the given pattern; the text itself if it cannot be read. */
    public static String getDbDate(String date, String pattern) {
        Date parsed = parseDbDate(date);
        if (parsed == null) {
            return date;
        }
        // The date is parsed with Locale.US but written with the device locale, so month and day
        // names follow the user's language.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
    }

    /**
     * Returns null for null or unreadable input and never throws for bad text.
     */
    private static Date parseDbDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // A new formatter per call means no SimpleDateFormat instance is shared between
            // threads. Locale.US keeps parsing of the numeric pattern independent of the device
            // language, and the device time zone is used, so the server value is read as local
            // time. parse(String) may stop before the end, so trailing text such as fractional
            // seconds is ignored.
            return new SimpleDateFormat(DB_DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Gives every TextView under root the default typeface, keeping its style (bold, italic). */
    public static void applyDefaultFont(Context context, ViewGroup root) {
        // Walks the tree depth first; ViewGroup is tested first, so containers are entered rather
        // than styled.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyDefaultFont(context, (ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView tv = (TextView) child;
                // Keeps bold or italic from the current typeface; a view with no typeface is
                // treated as normal.
                int style = tv.getTypeface() == null ? Typeface.NORMAL : tv.getTypeface().getStyle();
                // Buttons and EditTexts are TextViews too, so they are changed as well.
                tv.setTypeface(Typeface.DEFAULT, style);
            }
        }
    }

    /** Makes the view show the theme's touch ripple when pressed. */
    public static void setRippleEffect(View view) {
        // Reads the theme's selectableItemBackground from the view's own context, so the ripple
        // matches that view's theme.
        TypedArray a = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        Drawable ripple = a.getDrawable(0);
        // The drawable is taken out before recycle(), which hands the TypedArray back for reuse
        // and must be called once.
        a.recycle();
        // Pressed states reach only views that handle clicks, so without this the ripple would not
        // show.
        view.setClickable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Drawn over the view so its own background stays.
            view.setForeground(ripple);
        } else {
            // Before API 23, View has no foreground setter, so the ripple replaces the view's
            // background.
            view.setBackground(ripple);
        }
    }

    /** The bitmap turned upright according to the EXIF orientation of the photo file at path. */
    public static Bitmap updateOrientation(String path, Bitmap bitmap) {
        // A null path or bitmap returns the input unchanged, as do an unreadable file and any
        // orientation not handled below.
        if (path == null || bitmap == null) {
            return bitmap;
        }
        int orientation;
        try {
            // A missing tag reads as ORIENTATION_NORMAL, which falls to the default case and
            // returns the same bitmap.
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1, -1);
                break;
            // Transposed and transverse orientations also land here and are returned as they are.
            default:
                return bitmap;
        }
        // A new bitmap is made and the input is not recycled here, so the caller holds both. For a
        // 4000x3000 photo tagged ROTATE_90, the result is 3000x4000, with filtering smoothing the
        // resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

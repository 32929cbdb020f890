/*
 * Reads and writes one private preference file named by Pref_Name. Every method opens the file
 * afresh through prefs, so no state is held here. Users are stored as Gson JSON strings and
 * rebuilt into a Result on read, while the language and long values are stored as plain entries.
 */
package com.bradero.motorapp.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.google.gson.Gson;

/**
 * Shared preferences of the app: the signed-in user (kept as JSON), the chosen language and a
 * long value (the id of the profile being viewed).
 */
public class PrefrenceUtil {

    /** Name of the preference file everything is kept in. */
    public static String Pref_Name = "MotorAppPref";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
    }

    public static void SavePrefrenceUserBO(Context context, String key, Result user) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after the save already sees the new user.
        prefs(context).edit().putString(key, new Gson().toJson(user)).apply();
    }

    /** The user stored under key, or null if none is stored. */
    public static Result GetPrefrenceUserBO(Context context, String key) {
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return null;
        }
        // Gson rebuilds the whole object, including the nested Post and User, from the keys the
        // save wrote; a stored string that is not valid JSON makes fromJson throw.
        return new Gson().fromJson(json, Result.class);
    }

    public static void SavePrefrenceLang(Context context, String key, String lang) {
        prefs(context).edit().putString(key, lang).apply();
    }

    /** The language stored under key, or null if none is stored. */
    public static String getPrefrenceLang(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void SavePrefrenceLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getPrefrenceLong(Context context, String key) {
        // Returns 0 when the key is absent, so a stored 0 and a missing entry look the same.
        return prefs(context).getLong(key, 0);
    }

    /** Removes everything kept in the preference file with the given name. */
    public static void clearPrefrence(Context context, String prefName) {
        // Passing Pref_Name wipes the stored user, language and long values together.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().apply();
    }
}

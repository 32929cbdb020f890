/*
 * Base class for the app's Robolectric tests. It clears static app state before each test and
 * posts form requests straight to the backend to register and sign in users. waitFor drives the
 * main looper until an asynchronous server answer shows up. type, tap and next act on activities.
 * Helpers that change views or start screens idle the main looper, so callbacks have run before a
 * test asserts.
 */
package com.bradero.motorapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.responses.GetLoginResponse.GetLoginResponse;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the backend stand-in (started by stubs/test), waiting for its answers, typing and tapping. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Every request URL is this base followed by the endpoint name.
     */
    protected static final String API = "http://backend.example/motor/api/";
    /**
     * Counts accounts made in this run and goes into each email, so two sign-ins in the same
     * nanosecond still get different addresses.
     */
    private static int accounts;

    @Before
    public void fresh() {
        // Tests share the app's static user state, so it is reset before each one to keep a
        // previous test's sign-in from leaking in.
        Constant.clearStatic();
    }

    /** Runs the main looper until the condition holds (the server's answer arrives on it), or fails after 20 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs callbacks already queued by the app, so a condition that holds at
            // once costs no sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is checked only after the condition fails, so a late answer on the last
            // round still passes.
            assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
            try { Thread.sleep(25); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** A url-encoded POST to the backend stand-in, as the app's forms send; returns the body. */
    protected static String post(String endpoint, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            // Arguments are key, value pairs. Only values are URL-encoded, so "a b" becomes "a+b";
            // an odd count throws out of bounds, which is rethrown as a RuntimeException.
            for (int i = 0; i < keyValues.length; i += 2)
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(API + endpoint).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) { o.write(form.toString().getBytes("UTF-8")); }
            // An error status makes getInputStream throw, which surfaces as a RuntimeException, so
            // tests never see error bodies.
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // read returns -1 at the end, and the loop stops on anything not above 0.
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                return b.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A new account (userType "2" a person, "1" an agency) registered and signed in, stored as the app stores it. */
    protected static Result signIn(String userType, String... extra) {
        String email = "user" + System.nanoTime() + "." + (++accounts) + "@example.com";
        // Agencies register with a companyEmail key while people use email; login below uses email
        // for both.
        String[] form = {userType.equals("1") ? "companyEmail" : "email", email, "password", "secret1", "firstName", "Sam", "lastName", "Driver",
                "userType", userType, "language", "en"};
        // Extra key, value pairs are appended after the standard ones, so the caller can add
        // fields to the registration request.
        String[] all = new String[form.length + extra.length];
        System.arraycopy(form, 0, all, 0, form.length);
        System.arraycopy(extra, 0, all, form.length, extra.length);
        post(userType.equals("1") ? "agencyRegister" : "register", all);
        GetLoginResponse r = new Gson().fromJson(post("login", "email", email, "password", "secret1", "language", "en"), GetLoginResponse.class);
        // The user is set both in memory and in preferences, the two places the app reads a
        // signed-in user from.
        Constant.user_info = r.getResult();
        PrefrenceUtil.SavePrefrenceUserBO(RuntimeEnvironment.getApplication(), PrefConstants.PREF_USER_INFO, r.getResult());
        return r.getResult();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick returns false when the view has no click listener, so tapping a missing or
        // inert view fails with that view's id name.
        assertTrue("tappable " + a.getResources().getResourceEntryName(id), v != null && v.performClick());
        // Idling after the click runs whatever the click posted, such as dialogs, toasts or
        // started screens, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last, or null. */
    protected static Intent next(Activity a) {
        // The intent is removed as it is read, so repeated calls step through the screens started
        // so far.
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

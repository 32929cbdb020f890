/*
 * Walks phone verification from start to end. EnterMobileNumberActivity validates the number
 * against the country chosen in its picker, asks the server to send a PIN and opens
 * PhoneVerificationActivity. That screen takes the PIN as four one-digit fields and opens the
 * dashboard when the PIN is right. The PINs are read back from the lines the backend writes to
 * target/backend.log. The second test drives the activity lifecycle by hand, so it can see the
 * countdown before its first tick, and it uses reflection to cut the two-minute countdown short.
 */
package com.bradero.motorapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.activities.EnterMobileNumberActivity;
import com.bradero.motorapp.activities.PhoneVerificationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J5: verifying the phone number. */
public class PhoneVerificationTest extends AppTest {
    @Test
    public void numberIsCheckedWithTheCountryPicker_thePinTypedInOpensTheDashboard() throws Exception {
        signIn("2");
        // A random seven-digit tail after 50 keeps each run's number unique, so pins sees only
        // this run's PINs. For example, nanoTime 123456789012 gives 6789012 and the digits
        // 506789012.
        String digits = "50" + String.format("%07d", System.nanoTime() % 10000000);
        EnterMobileNumberActivity enter = start(EnterMobileNumberActivity.class);
        type(enter, R.id.etMobileNumber, digits);
        tap(enter, R.id.ivNext); // the picker starts on the device's country (US): not a number there
        assertEquals("Please enter valid mobile number", toast());
        assertNull(next(enter));

        tap(enter, R.id.ccp);
        ListView countries = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        ListAdapter items = countries.getAdapter();
        // Finds the index of the first country whose text starts with United Arab Emirates; the
        // click passes that index as both position and id.
        int uae = 0;
        while (!items.getItem(uae).toString().startsWith("United Arab Emirates")) uae++;
        countries.performItemClick(null, uae, uae);
        // Once a country is chosen, the picker shows its code and dialling prefix.
        assertEquals("AE +971", ((TextView) enter.findViewById(R.id.ccp)).getText().toString());
        tap(enter, R.id.ivNext);
        // The full number is the chosen prefix followed by the typed digits, for example
        // +971506789012.
        String phone = "+971" + digits;
        // The PIN screen starts only after the server answers, so the test polls for a started
        // activity.
        waitFor("the PIN screen", () -> shadowOf(enter).peekNextStartedActivity() != null);
        assertEquals("A verification code has been sent to " + phone, toast());
        Intent pinScreen = next(enter);
        assertEquals(PhoneVerificationActivity.class.getName(), pinScreen.getComponent().getClassName());

        // setup creates, starts and resumes the screen in one step with the intent the number
        // screen sent.
        ActivityController<PhoneVerificationActivity> screen = Robolectric.buildActivity(PhoneVerificationActivity.class, pinScreen).setup();
        PhoneVerificationActivity verify = screen.get();
        // The last PIN logged for this number is the one just sent.
        typePin(verify, pins(phone).get(pins(phone).size() - 1));
        waitFor("the dashboard", () -> verify.isFinishing());
        screen.pause();
        assertEquals(DashboardActivity.class.getName(), next(verify).getComponent().getClassName());
        // Logging in again shows that the server now stores the verified number as the user's
        // phone.
        JSONObject user = new JSONObject(post("login", "email", Constant.user_info.getEmail(), "password", "secret1"));
        assertEquals(phone, user.getJSONObject("result").getString("phone"));
    }

    @Test
    public void aWrongPinShowsTheServersMessage_andAfterTheCountdownANewPinCanBeSent() throws Exception {
        String token = signIn("2").getAuth_token();
        String phone = "+97155" + String.format("%07d", System.nanoTime() % 10000000);
        post("sendPinCode", "auth_token", token, "phone", phone, "language", "en");
        // The screen below is built without an intent, so the number to verify is given through
        // Constant.phone.
        Constant.phone = phone;
        String pin = pins(phone).get(0);

        // Only create runs first, so the counter can be read before the timer ticks; the rest of
        // the lifecycle follows after the assert.
        ActivityController<PhoneVerificationActivity> screen = Robolectric.buildActivity(PhoneVerificationActivity.class).create();
        PhoneVerificationActivity verify = screen.get();
        TextView counter = verify.findViewById(R.id.tvCounter);
        assertEquals("the countdown's start, before its first tick", "120", counter.getText().toString());
        screen.start().postCreate(null).resume().visible();
        // Adds one to the first digit, wrapping 9 to 0, so the PIN surely differs. For example,
        // 4821 becomes 5821 and 9821 becomes 0821.
        typePin(verify, (char) ('0' + (pin.charAt(0) - '0' + 1) % 10) + pin.substring(1));
        waitFor("the server's answer", () -> toast() != null);
        assertEquals("The verification code is not correct", toast());
        assertFalse(verify.isFinishing());

        TextView resend = verify.findViewById(R.id.tvVerify);
        assertEquals(View.GONE, resend.getVisibility());
        // The regex accepts 100 to 129, which shows the timer is counting before its field is
        // changed.
        waitFor("the countdown from 120", () -> counter.getText().toString().matches("1[0-2][0-9]"));
        // the countdown is a java.util.Timer on real time (2 minutes): skip to its end
        java.lang.reflect.Field count = PhoneVerificationActivity.class.getDeclaredField("count");
        count.setAccessible(true);
        // With count set to 0 the timer's next tick ends the countdown. The name must match the
        // activity's private field, or getDeclaredField throws.
        count.setInt(verify, 0);
        waitFor("the resend option", () -> resend.getVisibility() == View.VISIBLE);
        assertEquals("0", counter.getText().toString());
        assertEquals("Resend Code", resend.getText().toString());
        // Resend does not reset this screen: it finishes it, starts a new
        // PhoneVerificationActivity and causes a second PIN to be logged.
        tap(verify, R.id.tvVerify);
        waitFor("a fresh PIN screen", () -> verify.isFinishing());
        screen.pause();
        assertEquals(PhoneVerificationActivity.class.getName(), next(verify).getComponent().getClassName());
        assertEquals("a second PIN was sent", 2, pins(phone).size());
    }

    /**
     * Puts one character into each of the four PIN fields in order. pin needs at least four
     * characters, or substring throws.
     */
    private static void typePin(PhoneVerificationActivity a, String pin) {
        type(a, R.id.etFirst, pin.substring(0, 1));
        type(a, R.id.etSecond, pin.substring(1, 2));
        type(a, R.id.etThird, pin.substring(2, 3));
        type(a, R.id.etFourth, pin.substring(3, 4));
    }

    /** The PINs the backend stand-in "texted" to this phone (its log is the SMS stand-in), oldest first. */
    private static List<String> pins(String phone) throws Exception {
        List<String> pins = new ArrayList<>();
        // The relative path resolves against the working directory, which must be the project
        // root.
        for (String line : Files.readAllLines(Paths.get("target/backend.log"), StandardCharsets.UTF_8)) {
            int at = line.indexOf("PIN for " + phone + ": ");
            // The offset skips "PIN for " (8 characters), the phone and ": " (2). For a line
            // ending "PIN for +971550000001: 1234", the code adds "1234".
            if (at >= 0) pins.add(line.substring(at + phone.length() + 10).trim());
        }
        return pins;
    }
}

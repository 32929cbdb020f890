/*
 * Drives the registration screen through its fields and button using AppTest's helpers, covering a
 * successful sign-up, the screen's own field checks, and the server's refusal. fill always types
 * all five fields in the same order, and assertError taps the register button and then reads one
 * field's error, so each check sees only the values from the fill just before it. Success is
 * judged by three things: the screen finishing, the class the next intent targets, and the user
 * kept both in Constant.user_info and in preferences.
 */
package com.bradero.motorapp;

import android.app.Activity;
import android.widget.EditText;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.activities.EnterMobileNumberActivity;
import com.bradero.motorapp.activities.LoginActivity;
import com.bradero.motorapp.activities.NormalRegisterActivity;
import com.bradero.motorapp.utility.PrefrenceUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** J3: registering a person. */
public class RegisterTest extends AppTest {
    @Test
    public void personRegistersAndThePhoneScreenOpens() {
        String email = "new" + System.nanoTime() + "@example.com";
        NormalRegisterActivity register = start(NormalRegisterActivity.class);
        fill(register, "Nora", "Haddad", email, "nora1234", "nora1234");
        tap(register, R.id.btnRegister);
        // Finishing is the sign that the server answered and the next screen was started;
        // next(register) then reads that started intent.
        waitFor("the phone screen", () -> register.isFinishing());
        assertEquals(EnterMobileNumberActivity.class.getName(), next(register).getComponent().getClassName());
        assertEquals(email, Constant.user_info.getEmail());
        // The registered person must carry user type "2", while SignInTest expects "1" for the
        // agency account.
        assertEquals("2", Constant.user_info.getUserType());
        assertEquals("Nora", PrefrenceUtil.GetPrefrenceUserBO(register, PrefConstants.PREF_USER_INFO).getFirstName());
    }

    @Test
    public void registerChecksItsFields_andATakenEmailShowsTheServersMessage() {
        NormalRegisterActivity register = start(NormalRegisterActivity.class);
        // A single-letter first name gets the "required" error, so the rule is stricter than
        // non-empty.
        fill(register, "N", "Haddad", "nora@example.com", "nora1234", "nora1234");
        assertError(register, R.id.etFirstName, "Your first name is required.");
        fill(register, "Nora", "", "nora@example.com", "nora1234", "nora1234");
        assertError(register, R.id.etLastName, "Your last name is required.");
        fill(register, "Nora", "Haddad", "nora-at-example.com", "nora1234", "nora1234");
        assertError(register, R.id.etEmail, "Incorrect email address.");
        fill(register, "Nora", "Haddad", "nora@example.com", "", "");
        assertError(register, R.id.etPassword, "Password is required.");
        fill(register, "Nora", "Haddad", "nora@example.com", "nora1234", "nora4321");
        assertError(register, R.id.etConfirmPassword, "Passwords does not match.");
        // Each case above fails before any request is made, so no toast has been shown yet.
        assertNull("no request while a field is wrong", toast());

        fill(register, "Nora", "Haddad", "sara@example.com", "nora1234", "nora1234");
        tap(register, R.id.btnRegister);
        waitFor("the server's answer", () -> toast() != null);
        assertEquals("This email is already registered", toast());
        assertFalse(register.isFinishing());
        // A refused registration must not finish the screen and must leave no user in
        // Constant.user_info.
        assertNull(Constant.user_info);

        tap(register, R.id.tvLogin);
        assertEquals(LoginActivity.class.getName(), next(register).getComponent().getClassName());
    }

    /**
     * Every field is overwritten each time, so a value from an earlier case never carries into the
     * next check.
     */
    private static void fill(Activity a, String first, String last, String email, String password, String confirm) {
        type(a, R.id.etFirstName, first);
        type(a, R.id.etLastName, last);
        type(a, R.id.etEmail, email);
        type(a, R.id.etPassword, password);
        type(a, R.id.etConfirmPassword, confirm);
    }

    /**
     * Validation only runs on the register tap, so the error is read afterwards; a null error
     * becomes null so the assert reports a missing message instead of throwing.
     */
    private static void assertError(Activity a, int field, String message) {
        tap(a, R.id.btnRegister);
        CharSequence error = ((EditText) a.findViewById(field)).getError();
        assertEquals(message, error == null ? null : error.toString());
    }
}

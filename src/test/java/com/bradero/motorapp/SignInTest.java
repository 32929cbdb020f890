/*
 * Drives the person and agency sign-in screens, the forgot-password screen, and a session whose
 * token the server refuses. It relies on AppTest's helpers and on seed accounts on the test
 * server. Each test checks some of the following: whether the screen finishes, which class the
 * next intent targets, the toast, and what is kept in Constant.user_info and preferences.
 * assertFieldError taps the sign-in button and then reads one field's error, so what has been
 * typed between checks decides which rule fails.
 */
package com.bradero.motorapp;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.activities.AgencyRegisterActivity;
import com.bradero.motorapp.activities.ChangePassActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.google.gson.Gson;
import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.activities.ForgotPassActivity;
import com.bradero.motorapp.activities.LoginActivity;
import com.bradero.motorapp.activities.LoginAgencyActivity;
import com.bradero.motorapp.utility.PrefrenceUtil;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J2: signing in. */
public class SignInTest extends AppTest {
    @Test
    public void personSignsInAndTheDashboardOpens() {
        // The person screen is started with the extra user=normal, while agencies use their own
        // LoginAgencyActivity.
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("user", "normal"));
        type(login, R.id.etEmail, "sara@example.com");
        type(login, R.id.etPassword, "sara1234");
        tap(login, R.id.btnLogin);
        waitFor("the dashboard", () -> login.isFinishing());
        assertEquals(DashboardActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("sara@example.com", Constant.user_info.getEmail());
        // The token in memory must match the stored one, so the saved session is the one just
        // returned.
        assertEquals(Constant.user_info.getAuth_token(),
                PrefrenceUtil.GetPrefrenceUserBO(login, PrefConstants.PREF_USER_INFO).getAuth_token());
    }

    @Test
    public void agencySignsInOnItsOwnScreenAndTheDashboardOpens() {
        LoginAgencyActivity login = start(LoginAgencyActivity.class);
        type(login, R.id.etEmail, "agency@example.com");
        type(login, R.id.etPassword, "agency1234");
        tap(login, R.id.btnLogin);
        waitFor("the dashboard", () -> login.isFinishing());
        assertEquals(DashboardActivity.class.getName(), next(login).getComponent().getClassName());
        // The agency account carries user type "1", while RegisterTest expects "2" for a person.
        assertEquals("1", Constant.user_info.getUserType());
        assertEquals("agency@example.com",
                PrefrenceUtil.GetPrefrenceUserBO(login, PrefConstants.PREF_USER_INFO).getEmail());
    }

    @Test
    public void signInChecksItsFields_andAWrongPasswordShowsTheServersMessage() {
        LoginAgencyActivity login = start(LoginAgencyActivity.class);
        // With both fields empty only the email error is expected, and the password error appears
        // once the email is valid, so email is checked first.
        assertFieldError(login, R.id.etEmail, "Your email address is required.");
        type(login, R.id.etEmail, "agency.example.com");
        assertFieldError(login, R.id.etEmail, "Incorrect email address.");
        type(login, R.id.etEmail, "agency@example.com");
        assertFieldError(login, R.id.etPassword, "Password is required.");
        // None of the failures above sends a request, so no toast exists yet.
        assertNull("no request while a field is wrong", toast());

        type(login, R.id.etPassword, "wrong-password");
        tap(login, R.id.btnLogin);
        waitFor("the server's answer", () -> toast() != null);
        assertEquals("Invalid email or password", toast());
        assertFalse(login.isFinishing());
        assertNull(Constant.user_info);
        // On the agency screen, the sign-up link opens agency registration.
        tap(login, R.id.tvSignup);
        assertEquals(AgencyRegisterActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordChecksTheEmailAndShowsTheServersAnswer() {
        // The email comes from signIn rather than a fixed seed address.
        String email = signIn("2").getEmail();
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("user", "normal"));
        tap(login, R.id.tvLogForgot);
        Intent forgotIntent = next(login);
        assertEquals(ForgotPassActivity.class.getName(), forgotIntent.getComponent().getClassName());
        ForgotPassActivity forgot = start(ForgotPassActivity.class, forgotIntent);
        tap(forgot, R.id.btnLogin);
        // Tapping with the field empty must set the "required" error without calling the server.
        assertEquals("Your email address is required.", error(forgot, R.id.etLogEmail));
        type(forgot, R.id.etLogEmail, "nobody");
        tap(forgot, R.id.btnLogin);
        assertEquals("Incorrect email address.", error(forgot, R.id.etLogEmail));
        assertNull(toast());

        type(forgot, R.id.etLogEmail, email);
        tap(forgot, R.id.btnLogin);
        waitFor("the server's answer", () -> toast() != null);
        assertEquals("A new password has been sent to your email", toast());
        // This logs in directly on the server with the earlier password, bypassing the screen; the
        // "Invalid" answer shows the reset really changed it.
        String login2 = post("login", "email", email, "password", "secret1");
        assertTrue("the old password no longer works", login2.contains("Invalid email or password"));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsSignsOutToTheEntryScreen() {
        // A user is built by hand with a token the server does not know and is kept in memory and
        // in preferences, the same way a saved session would be.
        Result expired = new Gson().fromJson("{\"id\":\"1\",\"auth_token\":\"expired0token\",\"email\":\"sara@example.com\"}", Result.class);
        Constant.user_info = expired;
        PrefrenceUtil.SavePrefrenceUserBO(RuntimeEnvironment.getApplication(), PrefConstants.PREF_USER_INFO, expired);
        // Changing the password is the signed-in request that makes the server reject the token.
        ChangePassActivity change = start(ChangePassActivity.class);
        type(change, R.id.etCPOldPass, "sara1234");
        type(change, R.id.etCPNewPass, "sara5678");
        type(change, R.id.etCPConfNewPass, "sara5678");
        tap(change, R.id.bCPsave);
        // Once the token is refused, the screen must finish, sign out and open the entry screen.
        waitFor("the entry screen", () -> change.isFinishing());
        assertEquals("Auth token not correct", toast());
        assertEquals(RegistrationMainActivity.class.getName(), next(change).getComponent().getClassName());
        assertNull(Constant.user_info);
        // Both the user in memory and the stored one must be cleared, so a restart does not bring
        // back the refused session.
        assertNull(PrefrenceUtil.GetPrefrenceUserBO(change, PrefConstants.PREF_USER_INFO));
    }

    private static String error(Activity a, int id) {
        // A null error stays null, so the assert shows a missing message instead of throwing.
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static void assertFieldError(Activity a, int field, String message) {
        tap(a, R.id.btnLogin);
        assertEquals(message, error(a, field));
    }
}

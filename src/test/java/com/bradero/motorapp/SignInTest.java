package com.bradero.motorapp;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.activities.LoginActivity;
import com.bradero.motorapp.utility.PrefrenceUtil;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J2: signing in. */
public class SignInTest extends AppTest {
    @Test
    public void personSignsInAndTheDashboardOpens() {
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("user", "normal"));
        type(login, R.id.etEmail, "sara@example.com");
        type(login, R.id.etPassword, "sara1234");
        tap(login, R.id.btnLogin);
        waitFor("the dashboard", () -> login.isFinishing());
        assertEquals(DashboardActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("sara@example.com", Constant.user_info.getEmail());
        assertEquals(Constant.user_info.getAuth_token(),
                PrefrenceUtil.GetPrefrenceUserBO(login, PrefConstants.PREF_USER_INFO).getAuth_token());
    }
}

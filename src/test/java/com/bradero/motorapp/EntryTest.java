/*
 * Toggles the language on the entry screen, checks that ar is saved and that the screen relaunches
 * itself, then starts the relaunched screen and checks the Arabic locale and the unchecked switch.
 * From that screen it then checks the three ways in: the dashboard as a guest, the normal login
 * with user extra normal, and the agency login.
 */
package com.bradero.motorapp;

import android.content.Intent;

import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.activities.LoginActivity;
import com.bradero.motorapp.activities.LoginAgencyActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.utility.PrefrenceUtil;

import android.support.v7.widget.SwitchCompat;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J1: the entry screen. */
public class EntryTest extends AppTest {
    @Test
    public void languageSwitchIsSavedAndAppliedOnRelaunch_andEachWayInOpensItsScreen() {
        RegistrationMainActivity entry = start(RegistrationMainActivity.class);
        tap(entry, R.id.switchCompat); // English -> Arabic
        assertEquals("ar", PrefrenceUtil.getPrefrenceLang(entry, PrefConstants.PREF_LANGUAGE));
        Intent relaunch = next(entry);
        assertEquals(RegistrationMainActivity.class.getName(), relaunch.getComponent().getClassName());

        // Starting from the relaunch intent is what applies the saved language, which shows in the
        // default locale.
        RegistrationMainActivity again = start(RegistrationMainActivity.class, relaunch);
        assertEquals("ar", Locale.getDefault().getLanguage());
        // An unchecked switch goes with Arabic, the opposite of its starting state.
        assertFalse(((SwitchCompat) again.findViewById(R.id.switchCompat)).isChecked());

        tap(again, R.id.btn_guest);
        assertEquals(DashboardActivity.class.getName(), next(again).getComponent().getClassName());
        tap(again, R.id.ivNormalAccount);
        Intent login = next(again);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("normal", login.getStringExtra("user"));
        tap(again, R.id.ivAgencyAccount);
        assertEquals(LoginAgencyActivity.class.getName(), next(again).getComponent().getClassName());
        // Restores English so the changed default locale does not carry into other tests.
        Locale.setDefault(Locale.ENGLISH);
    }
}

/*
 * Drives DashboardActivity in three tests. The first covers a signed-in user's tiles, search, bell
 * and unread badge. The second covers who may open the tabs. The third covers the language switch
 * and sign-out on a stale token. Helpers find the dashboard's own TabLayout by searching the view
 * tree for one with five tabs, select a tab, and read the text of the latest alert dialog. Tests
 * that check alerts call ShadowAlertDialog.reset first, so a null result means no alert appeared
 * since then.
 */
package com.bradero.motorapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.activities.CampingAndDesertActivity;
import com.bradero.motorapp.activities.CategoriesBikeActivity;
import com.bradero.motorapp.activities.CategoriesCarActivity;
import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.activities.NotificationActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.activities.UserListingActivity;
import com.bradero.motorapp.fragments.CategoriesListFragment;
import com.bradero.motorapp.fragments.ProfileFragment;
import com.bradero.motorapp.responses.GetLoginResponse.GetLoginResponse;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J6: the dashboard. */
public class DashboardTest extends AppTest {

    /** Waits until the dashboard's type tiles are loaded (its loading dialog closes). */
    private static void typesLoaded() {
        waitFor("the type tiles", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps a tile and returns the screen it opens once the categories arrive. */
    private static Intent tile(DashboardActivity d, int id) {
        tap(d, id);
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign to a local variable.
        Intent[] opened = new Intent[1];
        waitFor("the category screen", () -> (opened[0] = next(d)) != null);
        return opened[0];
    }

    /** The dashboard's own five tabs (the fragment has a TabLayout of the same id). */
    private static TabLayout tabs(View v) {
        // Searches depth first and returns the first TabLayout with five tabs, or null if the tree
        // holds none.
        if (v instanceof TabLayout && ((TabLayout) v).getTabCount() == 5) return (TabLayout) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TabLayout t = tabs(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void selectTab(DashboardActivity d, int position) {
        tabs(d.getWindow().getDecorView()).getTabAt(position).select();
        waitFor("the tab", () -> true);
    }

    private static String alert() {
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert has been shown since the last reset; otherwise the text of the
        // alert's message view.
        return a == null ? null : ((TextView) a.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void tilesOpenTheirCategoryScreens_badgeShowsUnread_bellMarksReadAndOpensNotifications() {
        Result follower = signIn("2");
        Result me = signIn("2");
        // After the other user follows me, the badge is expected to read 1.
        post("followUnFollowUser", "auth_token", follower.getAuth_token(), "followingId", me.getId());
        DashboardActivity d = start(DashboardActivity.class);
        TextView badge = d.findViewById(R.id.tvItemCount);
        waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        // Tiles are tapped only after the loading dialog has closed.
        typesLoaded();

        Intent cars = tile(d, R.id.rlCar);
        assertEquals(CategoriesCarActivity.class.getName(), cars.getComponent().getClassName());
        // The car tile must pass category ids and names as extras, for example id 1 for cars and
        // the parts category's name.
        assertEquals("1", cars.getStringExtra("CARS_CATEGORY_CARS_ID"));
        assertEquals("Auto Accessories & Parts", cars.getStringExtra("CARS_CATEGORY_AUTO_PARTS_NAME"));
        Intent bikes = tile(d, R.id.rlBike);
        assertEquals(CategoriesBikeActivity.class.getName(), bikes.getComponent().getClassName());
        assertEquals("4", bikes.getStringExtra("MOTORCYCLE_CATEGORY_STREET_ID"));
        assertEquals(CampingAndDesertActivity.class.getName(), tile(d, R.id.rlCamping).getComponent().getClassName());

        tap(d, R.id.tvDashSearch);
        assertEquals(UserListingActivity.class.getName(), next(d).getComponent().getClassName());

        tap(d, R.id.ivBell);
        assertEquals(NotificationActivity.class.getName(), next(d).getComponent().getClassName());
        // Opening the bell must mark notifications read, which shows up as a count of 0 from
        // getNotificationsCount.
        waitFor("notifications marked read", () -> post("getNotificationsCount", "auth_token", me.getAuth_token()).contains("\"notifications\":0"));
    }

    @Test
    public void guestsAreAskedToSignIn_anAgencyAwaitingApprovalIsToldSo_othersGetTheTabs() {
        DashboardActivity guest = start(DashboardActivity.class);
        // Tabs 1 to 4 must each ask a guest to sign in; tab 0 is not checked. The reset before
        // each selection makes a missing alert read as null instead of the previous one.
        for (int position = 1; position <= 4; position++) {
            ShadowAlertDialog.reset();
            selectTab(guest, position);
            assertEquals("Please log in or register to continue.", alert());
        }
        ShadowAlertDialog.reset();
        tap(guest, R.id.ivBell);
        assertEquals("Please log in or register to continue.", alert());
        // The bell must not start a screen for a guest.
        assertNull(next(guest));

        // Logs in a fixed account that is awaiting approval and sets it as the current user
        // directly, instead of using signIn.
        GetLoginResponse pending = new Gson().fromJson(post("login", "email", "pending@example.com", "password", "pending1234", "language", "en"), GetLoginResponse.class);
        Constant.user_info = pending.getResult();
        DashboardActivity agency = start(DashboardActivity.class);
        ShadowAlertDialog.reset();
        selectTab(agency, 2);
        assertEquals("Your agency account is waiting for approval. You can add posts once it is approved.", alert());

        signIn("2");
        DashboardActivity person = start(DashboardActivity.class);
        ShadowAlertDialog.reset();
        selectTab(person, 2);
        // A signed-in user gets no alert, and the tab's fragment is put in the container.
        assertNull(alert());
        assertTrue(person.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CategoriesListFragment);
        selectTab(person, 4);
        assertTrue(person.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
    }

    @Test
    public void languageSwitchSavesArabicAndRestartsTheDashboard_aStaleTokenSignsOut() {
        DashboardActivity d = start(DashboardActivity.class);
        SwitchCompat sw = d.findViewById(R.id.switchCompat);
        // The switch starts checked; clicking it below is what saves ar.
        assertTrue(sw.isChecked());
        sw.performClick(); // a switch toggles on click; it has no click listener of its own
        waitFor("the restart", d::isFinishing);
        assertEquals("ar", PrefrenceUtil.getPrefrenceLang(d, PrefConstants.PREF_LANGUAGE));
        // Switching languages starts a new DashboardActivity and finishes this one.
        assertEquals(DashboardActivity.class.getName(), next(d).getComponent().getClassName());
        assertTrue(d.isFinishing());
        // Puts the default locale back to English so that the rest of this test and later tests do
        // not run in Arabic.
        Locale.setDefault(Locale.ENGLISH);

        // A user with a stale auth token: the dashboard must finish, open the entry screen and
        // clear Constant.user_info.
        Constant.user_info = new Gson().fromJson("{\"id\":\"1\",\"auth_token\":\"stale\",\"userType\":\"2\"}", Result.class);
        DashboardActivity signedOut = start(DashboardActivity.class);
        waitFor("the entry screen", signedOut::isFinishing);
        assertEquals(RegistrationMainActivity.class.getName(), next(signedOut).getComponent().getClassName());
        assertNull(Constant.user_info);
    }
}

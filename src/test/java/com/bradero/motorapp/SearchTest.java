/*
 * Runs a single scenario on the search screen opened from the dashboard, where each step builds on
 * the one before. Typing alone narrows the rows already loaded, the keyboard's search key asks the
 * server, sort and filter replace the list, and the second tab switches to accounts. Several of
 * these steps answer by installing a new adapter. fresh therefore waits for an adapter other than
 * the one captured just before the action, and that capture must come before the action. The
 * titles and prices checked here are expected to exist on the test server.
 */
package com.bradero.motorapp;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.activities.ApplyFilterActivity;
import com.bradero.motorapp.activities.CategoryDetailActivity;
import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.activities.ProfileViewActivity;
import com.bradero.motorapp.activities.UserListingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: the dashboard's search: items and accounts, sort, filter, open one. */
public class SearchTest extends AppTest {
    private static final String FAT_BOY = "Harley-Davidson Fat Boy 2018";

    private static UserListingActivity search() {
        DashboardActivity d = start(DashboardActivity.class);
        tap(d, R.id.tvDashSearch);
        // The dashboard's tap only records an intent; the search screen is started by hand with
        // that intent.
        return start(UserListingActivity.class, next(d));
    }

    /** The rows once the list has an adapter other than before (the server's new answer). */
    private static RecyclerView fresh(Activity a, RecyclerView.Adapter before) {
        waitFor("the new answer", () -> {
            RecyclerView.Adapter now = ((RecyclerView) a.findViewById(R.id.rvStats)).getAdapter();
            // The comparison is by identity, so the wait ends only once the screen installs a new
            // adapter object, not when an existing one gets new data.
            return now != null && now != before;
        });
        // The minimum is 0 because a new answer may be empty; await still lays the list out so its
        // rows can be read.
        return Rows.await(a, R.id.rvStats, 0);
    }

    private static RecyclerView.Adapter adapter(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.rvStats)).getAdapter();
    }

    /** Types the words and presses the keyboard's search key. */
    private static RecyclerView searchFor(UserListingActivity s, String words) {
        type(s, R.id.etCarListingSearch, words);
        // The adapter is captured before the search key is pressed, so a quick answer cannot be
        // mistaken for the old list.
        RecyclerView.Adapter before = adapter(s);
        ((EditText) s.findViewById(R.id.etCarListingSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return fresh(s, before);
    }

    @Test
    public void findsItemsAndAccounts_sortsAndFilters_opensOne() {
        // The unique name makes the later account search match this one account only.
        String name = "Zayed" + System.nanoTime();
        // Only the id of the first account is kept, since the profile intent must carry it; the
        // second signIn("2") sets the user the search runs as.
        String sought = signIn("2", "firstName", name).getId();
        signIn("2");
        UserListingActivity s = search();
        List<String> all = Rows.texts(Rows.await(s, R.id.rvStats, 7), R.id.tvTitle);
        assertTrue(all.toString(), all.contains(FAT_BOY) && all.contains("Family tent for six"));
        android.support.v4.widget.SwipeRefreshLayout swipe = s.findViewById(R.id.swipeContainer);
        // The test waits for the pull-to-refresh to finish so its answer cannot replace the list
        // during the steps below.
        ListingTest.pull(swipe);
        waitFor("the pull answered", () -> !swipe.isRefreshing());

        // Typing without the search key filters the rows already shown, so every remaining title
        // contains the words, ignoring case.
        type(s, R.id.etCarListingSearch, "fat boy");
        List<String> typed = Rows.texts(Rows.await(s, R.id.rvStats, 1), R.id.tvTitle);
        assertTrue(typed.toString(), typed.contains(FAT_BOY));
        for (String t : typed) assertTrue(t, t.toLowerCase().contains("fat boy"));
        List<String> found = Rows.texts(searchFor(s, "Fat Boy"), R.id.tvTitle);
        assertTrue(found.toString(), found.contains(FAT_BOY));
        // The server search drops the tent, which shows that the search key replaced the rows
        // rather than keeping the earlier ones.
        assertFalse(found.contains("Family tent for six"));
        Rows.tap(Rows.await(s, R.id.rvStats, 1), R.id.tvTitle, FAT_BOY);
        Intent item = next(s);
        assertEquals(CategoryDetailActivity.class.getName(), item.getComponent().getClassName());

        List<String> dubai = Rows.texts(searchFor(s, "Dubai"), R.id.tvTitle);
        assertTrue(dubai.toString(), dubai.contains("Family tent for six") && dubai.contains("Toyota Land Cruiser 2019 GXR"));
        RecyclerView.Adapter before = adapter(s);
        tap(s, R.id.ivSort);
        ListingTest.pick("Price high to low");
        RecyclerView sorted = fresh(s, before);
        // The titles are compared as sets, because sorting may only change their order.
        assertEquals("the search's posts, of every type", new java.util.HashSet<>(dubai), new java.util.HashSet<>(Rows.texts(sorted, R.id.tvTitle)));
        List<String> prices = Rows.texts(sorted, R.id.tvStatPrice);
        // price strips everything except digits and dots, so "AED 1250.50" becomes 1250.5, and
        // each price must be no lower than the next one.
        for (int i = 1; i < prices.size(); i++) assertTrue(prices.toString(), price(prices.get(i - 1)) >= price(prices.get(i)));

        tap(s, R.id.ivFilter);
        Intent filterIntent = next(s);
        assertEquals("1", filterIntent.getStringExtra("typeId"));
        ApplyFilterActivity f = start(ApplyFilterActivity.class, filterIntent);
        int shown = ShadowDialog.getShownDialogs().size();
        // The tap is retried on every poll until the makes have loaded; the count of shown dialogs
        // tells a new picker apart from dialogs shown earlier.
        waitFor("the makes", () -> f.findViewById(R.id.tvFilMake).performClick() && ShadowDialog.getShownDialogs().size() > shown);
        ListingTest.pick("Toyota");
        tap(f, R.id.bFilApply);
        waitFor("the filtered posts", f::isFinishing);
        // Robolectric does not pass the filter screen's result back on its own, so RESULT_OK is
        // delivered to the search screen by hand.
        shadowOf(s).receiveResult(filterIntent, Activity.RESULT_OK, new Intent());
        List<String> toyotas = Rows.texts(Rows.await(s, R.id.rvStats, 1), R.id.tvTitle);
        assertTrue(toyotas.toString(), toyotas.contains("Toyota Land Cruiser 2019 GXR"));
        assertFalse(toyotas.contains("Nissan Patrol 2021 Platinum"));

        // Clearing the words makes the account tab list everyone, not only matches for the last
        // search.
        type(s, R.id.etCarListingSearch, "");
        before = adapter(s);
        ((TabLayout) s.findViewById(R.id.tabs)).getTabAt(1).select();
        assertTrue(fresh(s, before).getAdapter().getItemCount() >= 4); // the seed accounts, and any made since
        RecyclerView agency = searchFor(s, name.toLowerCase());
        // A lower-case search still finds the account, and it is the only row, shown as its name
        // followed by "Driver".
        assertEquals("[" + name + " Driver]", Rows.texts(agency, R.id.tvUserName).toString());
        assertTrue(agency.findViewHolderForAdapterPosition(0).itemView.performClick());
        Intent profile = next(s);
        assertEquals(ProfileViewActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the account's id under the PREF_USER_INFO key.
        assertEquals(sought, profile.getStringExtra(PrefConstants.PREF_USER_INFO));
        View account = agency.findViewHolderForAdapterPosition(0).itemView;
        // Contact opens the chat and call strip, and binding the row again closes it, so the open
        // state is not kept for each row.
        account.findViewById(R.id.btnContact).performClick();
        assertEquals(View.VISIBLE, account.findViewById(R.id.llChatCall).getVisibility());
        agency.getAdapter().bindViewHolder(agency.findViewHolderForAdapterPosition(0), 0); // the row bound again, as on scrolling
        assertEquals(View.GONE, account.findViewById(R.id.llChatCall).getVisibility());

        Constant.user_info = null;
        // Clearing earlier dialogs makes sure the latest alert is the one this tap shows; while
        // signed out, a tap asks the user to log in and opens no screen.
        ShadowAlertDialog.reset();
        assertTrue(agency.findViewHolderForAdapterPosition(0).itemView.performClick());
        assertEquals("Please log in or register to continue.",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(next(s));
    }

    private static double price(String shown) {
        // When no digits are left, the price counts as 0.
        String digits = shown.replaceAll("[^0-9.]", "");
        return digits.isEmpty() ? 0 : Double.parseDouble(digits);
    }
}

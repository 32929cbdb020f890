/*
 * Drives the post listing screen against the server. allCars sets the shared Constant ids that the
 * listing reads and then starts it. Every later step waits for the RecyclerView to get a new
 * adapter, which is how the screen shows a fresh server answer. The first test covers the chosen
 * ids, the four sort orders, the text filter and pull to refresh. The second goes through the
 * filter screen, which is started for a result and has that result fed back to the listing. The
 * third follows a map marker and its info window to a post's detail. The static Constant fields
 * are state shared with the app, so each test sets them before starting a screen. Other test
 * classes also use pick, pull, settle and marker.
 */
package com.bradero.motorapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.activities.ApplyFilterActivity;
import com.bradero.motorapp.activities.CampingAndDesertActivity;
import com.bradero.motorapp.activities.CarListingActivity;
import com.bradero.motorapp.activities.CategoryDetailActivity;
import com.bradero.motorapp.activities.MapListingActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the post listing: the chosen ids, sort, text filter, refresh, the filter screen and the map. */
public class ListingTest extends AppTest {
    /**
     * Titles of two car posts the server must hold. Their relative order is what the two date
     * sorts check.
     */
    private static final String LAND_CRUISER = "Toyota Land Cruiser 2019 GXR", PATROL = "Nissan Patrol 2021 Platinum";

    /** The ids "All Manufacturers" under cars leaves for the listing. */
    private static CarListingActivity allCars() {
        // The listing reads these static ids when it starts, so they must be set before start.
        // Make and model 0 are what All Manufacturers leaves.
        Constant.TYPE_ID = "1";
        Constant.CAT_ID = "1";
        Constant.MAKE_ID = "0";
        Constant.MODEL_ID = "0";
        return start(CarListingActivity.class, new Intent().putExtra("type", "car"));
    }

    /** Waits for the list to get a new adapter (the server's answer) and returns its rows' view. */
    private static RecyclerView fresh(Activity a, RecyclerView.Adapter before) {
        // A different adapter object marks a new server answer, not a change in item count. So
        // before must be the adapter read before the action that causes the reload.
        waitFor("the new answer", () -> ((RecyclerView) a.findViewById(R.id.rvStats)).getAdapter() != before);
        return Rows.await(a, R.id.rvStats, 0);
    }

    /** Picks the entry showing text in the list dialog open last (sort orders, makes, models, cities, ...). */
    static void pick(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.list);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Depending on the dialog, a row is either a plain TextView or a layout holding
            // tvCountries, so both shapes are read.
            String shown = row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.tvCountries)).getText().toString();
            // Every text seen is kept, so a missing entry fails with the whole list in the
            // message.
            seen.add(shown);
            if (shown.equals(text)) {
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + seen);
    }

    private static List<Double> prices(RecyclerView rv) {
        List<Double> prices = new ArrayList<>();
        for (String p : Rows.texts(rv, R.id.tvStatPrice)) {
            // Keeps only digits and dots, e.g. "150,000.50" becomes "150000.50".
            String digits = p.replaceAll("[^0-9.]", ""); // a post without a price sorts as 0
            prices.add(digits.isEmpty() ? 0 : Double.parseDouble(digits));
        }
        return prices;
    }

    /** Sorts the listing and returns it once the server's answer in that order is shown. */
    private static RecyclerView sortBy(CarListingActivity l, String order) {
        // The adapter is read before the sort is chosen, so fresh cannot mistake the old answer
        // for the new one.
        RecyclerView.Adapter before = ((RecyclerView) l.findViewById(R.id.rvStats)).getAdapter();
        tap(l, R.id.ivSort);
        pick(order);
        return fresh(l, before);
    }

    @Test
    public void listsTheChosenIds_sortsByPriceAndDate_filtersByText_refreshes() {
        // The seller's token is kept to store a new car post near the end of the test.
        Result seller = signIn("2");
        CarListingActivity l = allCars();
        RecyclerView rv = Rows.await(l, R.id.rvStats, 2);
        List<String> titles = Rows.texts(rv, R.id.tvTitle);
        assertTrue(titles.toString(), titles.contains(LAND_CRUISER) && titles.contains(PATROL));
        // Posts outside the chosen type and category must not appear in the listing.
        assertFalse(titles.contains("Set of four 20 inch alloy wheels"));
        assertFalse(titles.contains("Harley-Davidson Fat Boy 2018"));

        List<Double> up = prices(sortBy(l, "Price low to high"));
        // A copy sorted ascending by natural order (null comparator) must equal what the screen
        // shows. The same copy is then reversed for the high-to-low check, which requires both
        // answers to hold the same prices.
        List<Double> sorted = new ArrayList<>(up);
        sorted.sort(null);
        assertEquals(sorted, up);
        List<Double> down = prices(sortBy(l, "Price high to low"));
        sorted.sort(java.util.Collections.reverseOrder());
        assertEquals(sorted, down);
        titles = Rows.texts(sortBy(l, "Newest to Oldest"), R.id.tvTitle);
        // PATROL is the newer of the two posts, so it comes first here and last in the next sort.
        assertTrue(titles.indexOf(PATROL) < titles.indexOf(LAND_CRUISER));
        // rv keeps this answer's list because its adapter becomes the before for the refresh at
        // the end.
        titles = Rows.texts(rv = sortBy(l, "Oldest to Newest"), R.id.tvTitle);
        assertTrue(titles.indexOf(LAND_CRUISER) < titles.indexOf(PATROL));

        // Row count of the unfiltered list, used to check that clearing the text fully lifts the
        // filter.
        int all = titles.size();
        // Upper-case text against mixed-case titles; the loop below requires every remaining title
        // to contain the text ignoring case.
        type(l, R.id.etCarListingSearch, "PATROL");
        titles = Rows.texts(Rows.await(l, R.id.rvStats, 0), R.id.tvTitle);
        assertTrue(titles.toString(), titles.contains(PATROL) && !titles.contains(LAND_CRUISER));
        for (String t : titles) assertTrue(t, t.toLowerCase().contains("patrol"));
        type(l, R.id.etCarListingSearch, "");
        assertEquals(all, Rows.texts(Rows.await(l, R.id.rvStats, 0), R.id.tvTitle).size());

        // A nanoTime suffix keeps the title unique, so only the post stored in this run can match.
        String title = "Ford Mustang GT " + System.nanoTime();
        // The post is stored straight through the server API rather than the app, so only a
        // refresh can bring it onto the open listing.
        post("savePost", "auth_token", seller.getAuth_token(), "typeId", "1", "categoryId", "1", "makeId", "106",
                "modelId", "1051", "title", title, "priceTo", "150000", "city", "Dubai");
        RecyclerView.Adapter before = rv.getAdapter();
        pullToRefresh(l);
        assertTrue(Rows.texts(fresh(l, before), R.id.tvTitle).contains(title));
    }

    /** What the swipe-down gesture does: the layout calls its refresh listener. */
    private static void pullToRefresh(Activity a) {
        pull(a.findViewById(R.id.swipeContainer));
    }

    static void pull(SwipeRefreshLayout swipe) {
        try {
            // No public call fires the refresh listener, so reflection reads the layout's private
            // mListener field. setRefreshing(true) first puts the layout into its refreshing state
            // before the callback runs.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // If the field cannot be found or read, the reflective failure is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * The intent captured by the last filterFrom. receiveResult needs the very intent the screen
     * started for a result, so the answer is matched to that request.
     */
    private static Intent filterIntent;

    /** The filter screen the screen's filter button opens (for a result). */
    private static ApplyFilterActivity filterFrom(Activity screen, String typeId) {
        tap(screen, R.id.ivFilter);
        // The filter screen is only recorded, not started. Its intent is checked for the typeId
        // extra and then used to start ApplyFilterActivity directly.
        filterIntent = next(screen);
        assertEquals(ApplyFilterActivity.class.getName(), filterIntent.getComponent().getClassName());
        assertEquals(typeId, filterIntent.getStringExtra("typeId"));
        return start(ApplyFilterActivity.class, filterIntent);
    }

    @Test
    public void filterScreenNeedsAMakeBeforeAModel_appliesMakeModelConditionAndPrice_resetCancels() {
        signIn("2");
        CarListingActivity l = allCars();
        RecyclerView.Adapter before = Rows.await(l, R.id.rvStats, 2).getAdapter();
        ApplyFilterActivity f = filterFrom(l, "1");
        tap(f, R.id.tvFilModel);
        // Before a make is chosen, the model field only shows this toast.
        assertEquals("Select Manufacturer first", toast());
        // Dialog count before the make taps. The makes come from the server, so the field is
        // clicked again until a new dialog has been shown.
        int shown = ShadowDialog.getShownDialogs().size();
        waitFor("the makes", () -> f.findViewById(R.id.tvFilMake).performClick() && ShadowDialog.getShownDialogs().size() > shown);
        pick("Nissan");
        // Choosing a make loads its models, and the wait ends once the latest dialog is no longer
        // showing.
        waitFor("the models", () -> !ShadowDialog.getLatestDialog().isShowing());
        tap(f, R.id.tvFilModel);
        pick("Patrol");
        tap(f, R.id.tvFilCondition);
        pick("Used");
        tap(f, R.id.bFilApply);
        // Apply finishes the filter screen with RESULT_OK. The two activities are started
        // separately, so the listing learns of it only through receiveResult below.
        waitFor("the filtered posts", f::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        // The result carries no data. The filtered posts reach the listing through shared Constant
        // state, which the check on Constant.postList at the end also relies on.
        shadowOf(l).receiveResult(filterIntent, Activity.RESULT_OK, new Intent());
        RecyclerView.Adapter filtered = fresh(l, before).getAdapter();
        // Resuming the listing must not reload and replace the filtered adapter. settle gives an
        // unwanted reload a second to arrive before the identity check.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(l); // back on the listing
        settle();
        assertTrue("no reload over the filtered posts", filtered == Rows.await(l, R.id.rvStats, 0).getAdapter());
        List<String> titles = Rows.texts(Rows.await(l, R.id.rvStats, 0), R.id.tvTitle);
        assertTrue(titles.toString(), titles.contains(PATROL));
        assertFalse(titles.contains(LAND_CRUISER));

        ApplyFilterActivity reset = filterFrom(l, "1");
        // Reset finishes the filter screen at once with RESULT_CANCELED.
        tap(reset, R.id.tvReset);
        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reset).getResultCode());
        Constant.TYPE_ID = "2"; // a motorcycle listing filters motorcycles
        // The bike listing's filter button must pass typeId 2, taken from Constant.TYPE_ID.
        filterFrom(start(CarListingActivity.class, new Intent().putExtra("type", "bike")), "2");

        // Given a filter result, this screen starts CarListingActivity instead of reloading
        // itself, as the checks on next(camping) show.
        CampingAndDesertActivity camping = start(CampingAndDesertActivity.class, new Intent().putExtra("CategoryID", "3"));
        ApplyFilterActivity price = filterFrom(camping, "3");
        tap(price, R.id.tvFilPriceTo);
        pick("2000");
        tap(price, R.id.bFilApply);
        waitFor("the filtered posts", price::isFinishing);
        shadowOf(camping).receiveResult(filterIntent, Activity.RESULT_OK, new Intent());
        Intent listing = next(camping);
        assertEquals(CarListingActivity.class.getName(), listing.getComponent().getClassName());
        List<String> cheap = Rows.texts(Rows.await(start(CarListingActivity.class, listing), R.id.rvStats, 1), R.id.tvTitle);
        assertTrue(cheap.toString(), cheap.contains("Family tent for six"));
        // Every post the filter kept must be of type 3 and cost at most 2000, the upper price
        // picked above.
        for (Result r : Constant.postList) {
            assertEquals("3", r.getPost().getTypeId());
            assertTrue(Double.parseDouble(r.getPost().getPriceTo()) <= 2000);
        }
    }

    /** Lets a second of real time pass on the main looper (for an answer that should not come). */
    static void settle() {
        // Wall-clock deadline. waitFor's condition turns true after 1000 ms while the main looper
        // keeps running.
        long end = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > end);
    }

    /** The map's marker of the post with that title, once it shows. */
    static View marker(MapListingActivity map, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Polls for at most 20 seconds of wall time and advances the looper 100 ms per round.
        // Markers are found by content description, so the title must be set as one.
        long end = System.currentTimeMillis() + 20000;
        while (found.isEmpty()) {
            assertTrue("waited in vain for the marker " + title, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            map.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        }
        // If several views carry the title, the first match is returned.
        return found.get(0);
    }

    @Test
    public void mapShowsThePostsAsMarkers_andTheInfoWindowOpensThePost() {
        signIn("2");
        // Ids of one make and model, set before the listing starts because it reads them then.
        Constant.TYPE_ID = "1";
        Constant.CAT_ID = "1";
        Constant.MAKE_ID = "101";
        Constant.MODEL_ID = "1002";
        CarListingActivity l = start(CarListingActivity.class, new Intent().putExtra("type", "car"));
        tap(l, R.id.ivMapStories);
        Intent opened = next(l);
        assertEquals(MapListingActivity.class.getName(), opened.getComponent().getClassName());
        MapListingActivity map = start(MapListingActivity.class, opened);
        assertTrue(marker(map, LAND_CRUISER).performClick());
        ArrayList<View> shown = new ArrayList<>();
        // The open info window shows the title as text. Among the matches, a visible view tagged
        // with a Marker is the window, and the last such view wins.
        map.getWindow().getDecorView().findViewsWithText(shown, LAND_CRUISER, View.FIND_VIEWS_WITH_TEXT);
        View window = null;
        for (View v : shown) if (v.getTag() instanceof Marker && v.getVisibility() == View.VISIBLE) window = v;
        assertNotNull("the info window", window);
        assertTrue(window.performClick());
        waitFor("the post", () -> shadowOf(map).peekNextStartedActivity() != null);
        Intent detail = next(map);
        assertEquals(CategoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(LAND_CRUISER, ((Result) detail.getSerializableExtra(PrefConstants.PREF_BIZ_DETAIL)).getPost().getTitle());

        // With no signed-in user, the same info-window click shows a sign-in alert and starts
        // nothing.
        Constant.user_info = null; // a guest is asked to sign in
        assertTrue(window.performClick());
        assertEquals("Please log in or register to continue.",
                ((android.widget.TextView) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(next(map));
    }
}

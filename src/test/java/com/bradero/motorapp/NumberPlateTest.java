/*
 * Walks the number-plate screens. NumberPlateActivity lists the emirates, and a tapped emirate
 * starts NumberPlateListingActivity, whose filter, sort, tabs, map button and rows lead to the
 * other plate screens. Each next screen is only recorded, so its intent is taken with next and the
 * activity started directly; the search screen's result is handed back with receiveResult. rows
 * lays the plate list out at a tall fixed size so every holder exists, then reads each row's
 * number, which the tests use to find, order and tap rows. The detail part checks the favourite
 * icon against the server's favourites, and checks the share, call and chat intents.
 */
package com.bradero.motorapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.activities.GroupDetailActivity;
import com.bradero.motorapp.activities.MapListingActivity;
import com.bradero.motorapp.activities.NumberPlateActivity;
import com.bradero.motorapp.activities.NumberPlateDetailActivity;
import com.bradero.motorapp.activities.NumberPlateListingActivity;
import com.bradero.motorapp.activities.SearchNumberPlateActivity;
import com.bradero.motorapp.fragments.CarPlatesFragment;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: number plates, from the emirates list to a plate's detail. */
public class NumberPlateTest extends FormTest {

    /** The plate numbers the list shows, top to bottom. */
    private static List<String> rows(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rvStats);
        // The list is laid out 100000 pixels tall so that every adapter position gets a bound
        // holder. With no adapter yet the result is an empty list, so waits can poll before the
        // server answers.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            numbers.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvPlateNumber)).getText().toString());
        }
        return numbers;
    }

    private static View row(Activity a, String number) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rvStats);
        // Indexes in rows follow adapter positions in order, so the index found is the holder's
        // position. A missing number fails here.
        int i = rows(a).indexOf(number);
        assertTrue("row " + number, i >= 0);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int icon(Activity a) {
        // Reads the resource id the ivSave drawable was created from, which tells the favourite
        // icon from the plain one.
        return shadowOf(((ImageView) a.findViewById(R.id.ivSave)).getDrawable()).getCreatedFromResId();
    }

    private static NumberPlateListingActivity listing(String emirate) {
        NumberPlateActivity states = start(NumberPlateActivity.class, new Intent().putExtra("CategoryID", "4"));
        RecyclerView rv = (RecyclerView) states.findViewById(R.id.rvStates);
        // Same hand layout as rows, 5000 pixels tall, so every emirate row has a holder that can
        // be clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(R.id.tvStateName)).getText().toString().equals(emirate)) {
                item.performClick();
                // The emirate's click must start NumberPlateListingActivity, which is then started
                // from the captured intent.
                Intent open = next(states);
                assertEquals(NumberPlateListingActivity.class.getName(), open.getComponent().getClassName());
                return start(NumberPlateListingActivity.class, open);
            }
        }
        throw new AssertionError("no emirate " + emirate);
    }

    @Test
    public void plateFoundByEmirateAndCodeOpensWithFavouriteShareCallAndChat() {
        Result me = signIn("2");
        NumberPlateListingActivity plates = listing("Dubai");
        waitFor("Dubai's car plates", () -> rows(plates).contains("777"));

        // the search screen: city, then the city's codes, then apply
        tap(plates, R.id.ivFilter);
        Intent searchIntent = next(plates);
        assertEquals(SearchNumberPlateActivity.class.getName(), searchIntent.getComponent().getClassName());
        SearchNumberPlateActivity search = start(SearchNumberPlateActivity.class, searchIntent);
        tap(search, R.id.tvFilPlateCode);
        // Codes depend on the city, so before a city is chosen the code field only shows this
        // toast.
        assertEquals("Select City first", toast());
        pick(search, R.id.tvFilPlateCity, "Sharjah");
        pick(search, R.id.tvFilPlateCode, "2");
        pick(search, R.id.tvFilPlateCity, "Dubai"); // a new city drops the other city's code
        assertEquals("", ((TextView) search.findViewById(R.id.tvFilPlateCode)).getText().toString());
        pick(search, R.id.tvFilPlateCode, "A");
        tap(search, R.id.bFilPlateApply);
        waitFor("the filtered plates", search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // After the result, the list must still show 777, and every post in the shared
        // Constant.postList must carry code A.
        shadowOf(plates).receiveResult(searchIntent, Activity.RESULT_OK, new Intent());
        assertTrue(rows(plates).contains("777"));
        for (Result r : Constant.postList) assertEquals("A", r.getNoPlateCode().getCode());

        // the detail
        row(plates, "777").performClick();
        Intent detailIntent = next(plates);
        assertEquals(NumberPlateDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        NumberPlateDetailActivity detail = start(NumberPlateDetailActivity.class, detailIntent);
        assertEquals("777", ((TextView) detail.findViewById(R.id.tvPlateNumber)).getText().toString());
        assertEquals("A", ((TextView) detail.findViewById(R.id.tvPlateCode)).getText().toString());
        // The trailing space is part of the name as shown.
        assertEquals("Dubai Number Plate ", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());

        // The icon flips at once on the tap, while the server's favourites catch up later; hence
        // the waits on myFavriotePosts.
        tap(detail, R.id.ivSave);
        assertEquals(R.drawable.ic_favorite_selected, icon(detail));
        waitFor("the favourite stored", () -> post("myFavriotePosts", "auth_token", me.getAuth_token()).contains("\"noPlate\":\"777\""));
        tap(detail, R.id.ivSave);
        assertEquals(R.drawable.ic_favorite, icon(detail));
        waitFor("the favourite removed", () -> !post("myFavriotePosts", "auth_token", me.getAuth_token()).contains("\"noPlate\":\"777\""));

        tap(detail, R.id.ivShare);
        // The share intent starts later, so it is polled, and only an ACTION_SEND intent counts.
        waitFor("the share sheet", () -> { Intent i = shadowOf(detail).peekNextStartedActivity(); return i != null && Intent.ACTION_SEND.equals(i.getAction()); });
        String shared = next(detail).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must be the fixed greeting followed by exactly one word of word
        // characters.
        assertTrue(shared, shared.matches("Hey, check awesome item! \\w+"));

        // Contact is tapped before call and chat. Call must start ACTION_DIAL with the tel: data
        // shown, and chat must open GroupDetailActivity with toUserID 3.
        tap(detail, R.id.btnContact);
        tap(detail, R.id.btnCall);
        Intent dial = next(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+97143334444", dial.getDataString());
        tap(detail, R.id.btnChat);
        Intent chat = next(detail);
        assertEquals(GroupDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("3", chat.getStringExtra("toUserID"));
    }

    @Test
    public void theMapShowsTheEmiratesPlates() {
        signIn("2");
        NumberPlateListingActivity plates = listing("Abu Dhabi");
        tap(plates, R.id.ivMapStories);
        // marker fails the test if no view with this content description shows within its time
        // limit.
        ListingTest.marker(start(MapListingActivity.class, next(plates)), "Abu Dhabi 5 12345");
    }

    @Test
    public void tabsSplitCarAndMotorcyclePlates_sortOrdersThem_guestsAreAskedToSignIn() {
        Result me = signIn("2");
        // nanoTime makes the number vary between runs, so the plate stored below (prefixed with 9)
        // can be told from older ones.
        String number = String.valueOf(100 + (System.nanoTime() % 800));
        // The all-UAE row is matched through the app's own string resource.
        NumberPlateListingActivity plates = listing(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.all_UAE));
        waitFor("the plates", () -> rows(plates).contains("777"));
        // The plate is stored through the API, so only the pull below can bring it into the open
        // car tab.
        post("savePost", "auth_token", me.getAuth_token(), "typeId", "4", "isNumberPlate", "1", "noPlateType", "1",
                "noPlatecityId", "3", "codeId", "31", "noPlate", "9" + number, "codeCount", "4", "priceTo", "10", "priceFrom", "10", "lat", "25.2", "lng", "55.3");
        SwipeRefreshLayout carTab = null;
        // The car tab's swipe layout is taken from CarPlatesFragment, because the tabs share view
        // ids.
        for (Fragment f : plates.getSupportFragmentManager().getFragments())
            if (f instanceof CarPlatesFragment) carTab = f.getView().findViewById(R.id.swipeContainer);
        // The spinner sits in the swipe layout's parent and must be gone once the first plates
        // have shown.
        assertEquals("no spinner once the plates show", View.GONE, ((View) carTab.getParent()).findViewById(R.id.progressLatest).getVisibility());
        ListingTest.pull(carTab);
        waitFor("the new plate after a pull", () -> rows(plates).contains("9" + number));
        // The refreshing state must be cleared after the pull, and the plate 12345 must not appear
        // in the car tab.
        assertTrue(!carTab.isRefreshing());
        assertTrue(!rows(plates).contains("12345"));

        // choose is used here rather than pick, since the sort icon has no text that would show
        // the choice.
        choose(plates, R.id.ivSortPlate, "Price low to high");
        // The new plate is priced 10, so it must come before 777 in the low-to-high order and
        // after it in the high-to-low order.
        waitFor("cheapest first", () -> rows(plates).indexOf("9" + number) < rows(plates).indexOf("777"));
        choose(plates, R.id.ivSortPlate, "Price high to low");
        waitFor("dearest first", () -> rows(plates).indexOf("9" + number) > rows(plates).indexOf("777"));

        // Tapping lyoutNotifications switches the list to motorcycle plates and shows
        // lineNotifications.
        tap(plates, R.id.lyoutNotifications);
        waitFor("the motorcycle plates", () -> rows(plates).contains("12345"));
        assertTrue(!rows(plates).contains("777"));
        assertEquals(View.VISIBLE, plates.findViewById(R.id.lineNotifications).getVisibility());

        // As a guest, a tap on a plate shows a dialog and starts no screen.
        Constant.user_info = null;
        row(plates, "12345").performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotNull(login);
        assertTrue(login.isShowing());
        assertEquals(null, next(plates));
    }
}

/*
 * Checks the dashboard's Following tab. With nobody followed it shows the empty view; after a
 * follow and a pull to refresh it lists that user's post without a delete button. Liking the row
 * stores it in the favourites, and clicking the row opens the post detail. The static helpers tab,
 * shown and row are also used by other tests, to pick a dashboard tab, read a view of the current
 * fragment and get a laid-out row of a RecyclerView.
 */
package com.bradero.motorapp;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradero.motorapp.activities.CategoryDetailActivity;
import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: the Following tab (FavoritesFragment). */
public class FollowingFeedTest extends AppTest {

    /** The dashboard with one of its own five tabs chosen (its first fragment has a TabLayout of the same id). */
    static DashboardActivity tab(int position) {
        DashboardActivity d = start(DashboardActivity.class);
        tabs(d.getWindow().getDecorView()).getTabAt(position).select();
        // Idling the main looper lets the tab selection's work finish before the caller looks at
        // the container.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private static TabLayout tabs(View v) {
        if (v instanceof TabLayout && ((TabLayout) v).getTabCount() == 5) return (TabLayout) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TabLayout t = tabs(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A view of the fragment the dashboard shows now. */
    static <T extends View> T shown(DashboardActivity d, int id) {
        // Looks only inside the fragment in R.id.container, so an id is resolved in the shown
        // fragment rather than the whole activity.
        return d.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(id);
    }

    static View row(RecyclerView list, int i) {
        // The list is measured and laid out at a fixed 1080 by 4000 size so that view holders
        // exist for its first rows. findViewHolderForAdapterPosition returns null for a row that
        // was not laid out, and reading itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void followedUsersPostsShow_favouriteIsStored_andARowOpensTheDetail() {
        Result seller = signIn("2");
        // The nanoTime suffix keeps titles distinct between runs; the checks below match only the
        // Feed Jeep prefix.
        post("savePost", "auth_token", seller.getAuth_token(), "title", "Feed Jeep " + System.nanoTime(),
                "typeId", "1", "categoryId", "1", "priceTo", "50000", "model_year", "2015", "city", "Dubai");
        Result me = signIn("2");
        DashboardActivity d = tab(1);
        // The empty state is awaited before the follow, so it is seen first.
        waitFor("nobody followed yet", () -> shown(d, R.id.tvNoRecord).getVisibility() == View.VISIBLE);
        post("followUnFollowUser", "auth_token", me.getAuth_token(), "followingId", seller.getId());
        // The follow is made after the tab has loaded, so the list changes only once a pull to
        // refresh reloads it.
        ListingTest.pull(shown(d, R.id.swipeContainer));
        RecyclerView list = shown(d, R.id.rvStats);
        waitFor("the followed user's posts", () -> list.getAdapter() != null);
        assertEquals(View.GONE, shown(d, R.id.tvNoRecord).getVisibility());
        // The feed must hold exactly one post, the one saved above by the followed seller.
        assertEquals(1, list.getAdapter().getItemCount());
        View r = row(list, 0);
        assertTrue(((TextView) r.findViewById(R.id.tvTitle)).getText().toString().startsWith("Feed Jeep"));
        assertEquals(View.GONE, r.findViewById(R.id.ivRemovePost).getVisibility()); // not mine: no delete

        r.findViewById(R.id.ibLike).performClick();
        // The like is checked through myFavriotePosts, polled until the title appears there.
        waitFor("the favourite stored", () -> post("myFavriotePosts", "auth_token", me.getAuth_token()).contains("Feed Jeep"));

        r.performClick();
        // Clicking the row must start the detail screen.
        assertEquals(CategoryDetailActivity.class.getName(), next(d).getComponent().getClassName());
    }
}

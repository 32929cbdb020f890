/*
 * Checks the Stats tab and the monthly views chart from start to finish. Two accounts are signed
 * in: one creates a post, and the other records three views and one call on it through the
 * backend. The tab is then refreshed and its row buttons are tested, including the intents they
 * start and how the row resets on rebinding. The chart started from the views intent is checked
 * for the current and previous month. Finally the post is deleted from the tab and confirmed gone
 * on the server.
 */
package com.bradero.motorapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.fragments.ViewsFragment;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.github.mikephil.charting.charts.LineChart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J20: the Stats tab (StatFragment) and the monthly chart (ViewsFragment). */
public class StatsTest extends AppTest {

    /**
     * Builds the header text the chart is expected to show: the full English month name, a space,
     * then the year. For example, month 3 gives "March" followed by the year.
     */
    private static String label(YearMonth m) {
        return m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + m.getYear();
    }

    @Test
    public void ownPostsViewsOpenTheMonthlyChart_previousAndNextMonth() throws Exception {
        Result viewer = signIn("2");
        Result me = signIn("2");
        // The empty-list message must be visible before the post exists, so that the GONE check
        // after the refresh proves the tab reloaded.
        DashboardActivity d = FollowingFeedTest.tab(3);
        waitFor("no posts yet", () -> FollowingFeedTest.shown(d, R.id.tvNoRecord).getVisibility() == View.VISIBLE);
        String postId = new JSONObject(post("savePost", "auth_token", me.getAuth_token(), "title", "Stat Sedan",
                "typeId", "1", "categoryId", "1", "priceTo", "9000", "model_year", "2012")).getString("postId");
        // There are three type "1" records (views) and one type "3" record (a call). The chart
        // asks for views only, so its maximum must be 3, not 4.
        for (int i = 0; i < 3; i++) post("saveContactStats", "auth_token", viewer.getAuth_token(), "postId", postId, "type", "1");
        post("saveContactStats", "auth_token", viewer.getAuth_token(), "postId", postId, "type", "3");

        // The post was created after the tab had loaded, so only a pull-to-refresh brings it into
        // the list.
        ListingTest.pull(FollowingFeedTest.shown(d, R.id.swipeContainer));
        RecyclerView list = FollowingFeedTest.shown(d, R.id.rvStats);
        waitFor("my posts", () -> list.getAdapter() != null);
        assertEquals(View.GONE, FollowingFeedTest.shown(d, R.id.tvNoRecord).getVisibility());
        View row = FollowingFeedTest.row(list, 0);
        assertEquals("Stat Sedan", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        row.findViewById(R.id.btnContact).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.llChatCall).getVisibility());
        row.findViewById(R.id.btnCall).performClick();
        // The call button's intent carries view type "3", the same type code used for call stats
        // above.
        assertEquals("3", next(d).getStringExtra(PrefConstants.PREF_VIEW_TYPE)); // calls
        row.findViewById(R.id.btnViews).performClick();
        Intent views = next(d);
        assertEquals(ViewsFragment.class.getName(), views.getComponent().getClassName());
        assertEquals(postId, views.getStringExtra(PrefConstants.PREF_REG_ID));
        assertEquals("1", views.getStringExtra(PrefConstants.PREF_VIEW_TYPE));
        // Rebinding must collapse the chat/call panel opened above, so the expanded state does not
        // survive scrolling.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 0); // the row bound again, as on scrolling
        assertEquals(View.GONE, row.findViewById(R.id.llChatCall).getVisibility());

        ViewsFragment chart = start(ViewsFragment.class, views);
        LineChart lineChart = chart.findViewById(R.id.lineChart);
        waitFor("this month's chart", () -> lineChart.getData() != null);
        YearMonth now = YearMonth.now();
        // The chart has one entry per day of the month, so a 30-day month gives 30 entries.
        assertEquals(now.lengthOfMonth(), lineChart.getData().getEntryCount());
        // views only (type 1): three today, none on the other days
        assertEquals(3f, lineChart.getData().getYMax(), 0);
        // Entries start at day 1 with index 0, so today's value is at index day minus 1. All three
        // views were recorded today.
        assertEquals(3f, lineChart.getData().getDataSets().get(0).getEntryForIndex(java.time.LocalDate.now().getDayOfMonth() - 1).getY(), 0);
        TextView month = chart.findViewById(R.id.tvViewsMonth);
        assertEquals(label(now), month.getText().toString());

        // The current month is the upper limit, so tapping next leaves the label unchanged.
        tap(chart, R.id.tvViewsNext); // no month after the current one
        assertEquals(label(now), month.getText().toString());
        assertEquals("Views in " + now.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                ((TextView) chart.findViewById(R.id.tvWithdrawnf)).getText().toString());

        tap(chart, R.id.tvViewPrevious);
        waitFor("last month", () -> month.getText().toString().equals(label(now.minusMonths(1))));
        // The previous month may have a different length. Its maximum is 0 because every stat was
        // recorded today.
        assertEquals(now.minusMonths(1).lengthOfMonth(), lineChart.getData().getEntryCount());
        assertEquals(0f, lineChart.getData().getYMax(), 0);

        tap(chart, R.id.tvViewsNext);
        waitFor("this month again", () -> month.getText().toString().equals(label(now)));
        assertEquals(3f, lineChart.getData().getYMax(), 0);

        // deleting my own post from the tab
        row.findViewById(R.id.ivRemovePost).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the post deleted", () -> list.getAdapter().getItemCount() == 0);
        // The server's own list of this user's posts must no longer contain the title, not just
        // the adapter.
        assertFalse(post("myPost", "userId", me.getId()).contains("Stat Sedan"));
    }
}

/*
 * Helpers that the list tests share, for reading and tapping a screen's rows as a user would.
 * await waits until a RecyclerView's adapter has at least min rows, then lays the list out on a
 * fixed, very tall area. That layout gives every row a view holder, which texts, text and tap
 * depend on, so await must come first. tap and check then idle the main looper so a click's posted
 * work has run before the caller asserts. tile starts the dashboard itself and waits for its
 * dialog to close before tapping a tile.
 */
package com.bradero.motorapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradero.motorapp.activities.DashboardActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the list screens' tests share: a list's rows as the user sees them, tapping one, and the dashboard's tiles. */
final class Rows {
    private Rows() {
    }

    /** The list, once the server's rows are in it (at least min of them). */
    static RecyclerView await(Activity a, int id, int min) {
        // The view and its adapter are looked up again on every poll, because the screen may
        // replace the adapter when an answer arrives.
        AppTest.waitFor("rows of " + a.getResources().getResourceEntryName(id), () -> {
            RecyclerView rv = a.findViewById(id);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() >= min;
        });
        RecyclerView rv = a.findViewById(id);
        // Measuring exactly 1080 by 60000 pixels lets the list bind a holder for every row that
        // fits; for example, rows 200 px tall allow up to 300 holders. Without this layout,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 60000);
        return rv;
    }

    /** The text of each row's view textId. */
    static List<String> texts(RecyclerView rv, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) texts.add(text(rv, i, textId));
        return texts;
    }

    static String text(RecyclerView rv, int position, int textId) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // A row below the laid-out height has no holder, and this assert names the row that is
        // missing.
        assertNotNull("row " + position, h);
        return ((TextView) h.itemView.findViewById(textId)).getText().toString();
    }

    /** Taps the row whose view textId shows text. */
    static void tap(RecyclerView rv, int textId, String text) {
        // indexOf finds the first exact match, so when titles repeat the top row is tapped; when
        // there is no match the assert message lists every title.
        int position = texts(rv, textId).indexOf(text);
        assertTrue("a row " + text + " in " + texts(rv, textId), position >= 0);
        assertTrue(rv.findViewHolderForAdapterPosition(position).itemView.performClick());
        // Idling the main looper runs the click's posted work, such as starting the next screen,
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a tab of a segmented group (a radio button has no click listener of its own). */
    static void check(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((android.widget.RadioButton) a.findViewById(id)).isChecked());
    }

    /** The category screen a dashboard tile opens, as a user reaches it. */
    static Intent tile(int tileId) {
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Waits until the most recent dialog, shown when the dashboard starts, has been closed
        // before tapping a tile.
        AppTest.waitFor("the type tiles", () -> !ShadowDialog.getLatestDialog().isShowing());
        AppTest.tap(d, tileId);
        // A one-element array lets the lambda store the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] opened = new Intent[1];
        AppTest.waitFor("the category screen", () -> (opened[0] = AppTest.next(d)) != null);
        return opened[0];
    }
}

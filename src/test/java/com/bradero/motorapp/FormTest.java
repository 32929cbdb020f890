/*
 * Helpers the form tests share for driving a screen's fields under Robolectric. open, choose, pick
 * and tick find rows of a pick-list dialog by their shown text and click them. photo and place
 * answer the image picker and the place screen with a prepared result, and myPosts with
 * assertContains check what the server stored. open underlies the list helpers: it keeps tapping
 * the field until the latest dialog holds a list containing the wanted row, and the other helpers
 * then act on that list. After each click the main looper is idled, so the screen's handlers have
 * run before the next assertion.
 */
package com.bradero.motorapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the post forms' tests share: the pick-lists the forms open as dialogs, the photo picker and the place screen. */
public abstract class FormTest extends AppTest {

    /** The text a list row shows. */
    private static String rowText(ListView list, int i) {
        // Builds a fresh row view from the adapter instead of reading a laid-out child, so rows
        // outside the visible part of the list can be read too. The label is trimmed, so padding
        // spaces around the shown text don't stop a match.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.tvCountries)).getText().toString().trim();
    }

    /** Taps the field, waiting until its pick-list opens showing the text (lists loaded from the server open once they arrived). */
    protected static ListView open(Activity a, int id, String text) {
        // One-element array so the lambda can hand the list it found back out of the wait.
        ListView[] shown = new ListView[1];
        // The wait's description names the field by its resource entry name, so a failed wait says
        // which field and which text it expected.
        waitFor(text + " in the list of " + a.getResources().getResourceEntryName(id), () -> {
            tap(a, id);
            Dialog d = ShadowDialog.getLatestDialog();
            // Any of these counts as not ready, and the next attempt taps the field again: no
            // dialog yet, a closed dialog, or a dialog without the list.
            if (d == null || !d.isShowing() || d.findViewById(R.id.list) == null) return false;
            ListView list = (ListView) d.findViewById(R.id.list);
            for (int i = 0; i < list.getCount(); i++) if (rowText(list, i).equals(text)) { shown[0] = list; return true; }
            // The list opened but lacks the row, for example while server items are still on their
            // way. It is cancelled so that the next attempt starts with no list left open.
            d.cancel();
            return false;
        });
        return shown[0];
    }

    /** Opens the list behind the view and picks the row that shows the text. */
    protected static void choose(Activity a, int id, String text) {
        // open returns only after a row with this text exists, so the loop below finds it.
        // performItemClick gets the row's position as both position and id.
        ListView list = open(a, id, text);
        for (int i = 0; i < list.getCount(); i++) {
            if (rowText(list, i).equals(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Runs the work the item click posted, so the field already shows the choice when
                // the caller checks it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    /** Picks a row of the field's list; the field then shows it. */
    protected static void pick(Activity a, int id, String text) {
        choose(a, id, text);
        // Compares the field's whole text, so a field that decorates the chosen text fails here;
        // choose serves such fields.
        assertEquals(text, ((TextView) a.findViewById(id)).getText().toString());
    }

    /** Ticks rows of a many-choice list, then Done. */
    protected static void tick(Activity a, int id, String... texts) {
        // The list is opened by waiting on the first text only, so texts needs at least one entry,
        // and the other texts must already be loaded along with the first.
        ListView list = open(a, id, texts[0]);
        Dialog d = ShadowDialog.getLatestDialog();
        for (int i = 0; i < list.getCount(); i++) {
            // Clicks each row whose text is among texts; a text that has no row is skipped without
            // failing. The click goes to a freshly built row view, so it relies on click handling
            // the adapter sets on that view.
            if (Arrays.asList(texts).contains(rowText(list, i))) list.getAdapter().getView(i, null, list).performClick();
        }
        // Done belongs to the dialog fetched before the clicks, which is the dialog open found.
        d.findViewById(R.id.blistDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small photo file, as the camera leaves one. */
    protected static File photoFile() {
        try {
            // Each call makes a new temp file and writes fixed Base64 content into it, so the
            // picker's answer points to a real, readable file.
            File f = File.createTempFile("photo", ".png");
            try (FileOutputStream o = new FileOutputStream(f)) {
                o.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
            }
            return f;
        } catch (Exception e) {
            // Wraps the checked IO failure so that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Taps the first photo slot of the form's strip, chooses "Take photo" and answers the picker with a photo. */
    protected static void photo(Activity a, int stripId) {
        RecyclerView strip = (RecyclerView) a.findViewById(stripId);
        // The strip is measured and laid out by hand at 5000 by 400 pixels, because a RecyclerView
        // that has had no layout pass returns no holder for position 0.
        strip.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 5000, 400);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivBrowThumb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the slot opens an AlertDialog listing photo sources, and its first entry must
        // read Take photo.
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView options = ((AlertDialog) chooser).getListView();
        assertEquals("Take photo", String.valueOf(options.getAdapter().getItem(0)));
        options.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the started activity. The intent is taken from that record and
        // answered with RESULT_OK plus an image extra holding the temp file's URI as a string.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(com.bradero.motorapp.utils.MyImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("image", android.net.Uri.fromFile(photoFile()).toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the location field and answers the place screen as it answers. */
    protected static void place(Activity a, int id, double lat, double lng, String address) {
        tap(a, id);
        // The tap must start PlaceActivity for a result. The answer carries lat, lng and address
        // extras, and afterwards the field must show exactly the address.
        ShadowActivity.IntentForResult placeScreen = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(com.bradero.motorapp.activities.PlaceActivity.class.getName(), placeScreen.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(placeScreen.intent, Activity.RESULT_OK,
                new Intent().putExtra("lat", lat).putExtra("lng", lng).putExtra("address", address));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(address, ((TextView) a.findViewById(id)).getText().toString());
    }

    /** The signed-in user's posts as the server holds them. */
    protected static String myPosts(String token) {
        // Returns the raw response text; callers check it with assertContains.
        return post("myPost", "auth_token", token);
    }

    protected static void assertContains(String whole, String... parts) {
        // Checks the parts in turn, so the failure message names the first missing part together
        // with the whole text.
        for (String part : parts) assertTrue(part + " in " + whole, whole.contains(part));
    }
}

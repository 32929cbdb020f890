/*
 * Builds the entry screen under Robolectric and prints its visible views to standard output. The
 * output is a title line, followed by one line for each text view that has text, a hint or a check
 * state, and one for each named, clickable leaf view. print walks the tree depth-first and passes
 * the same indent down, so the output stays flat. A hidden view is skipped together with
 * everything inside it.
 */
package com.bradero.motorapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bradero.motorapp.activities.RegistrationMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command's launcher (stubs/start-app): opens the entry screen under Robolectric and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void open() {
        RegistrationMainActivity a = Robolectric.buildActivity(RegistrationMainActivity.class).setup().get();
        System.out.println("== " + a.getTitle() + " (" + a.getClass().getSimpleName() + ")");
        print(a.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        // Returning before the recursion skips every child of a hidden view as well.
        if (v.getVisibility() != View.VISIBLE) return;
        // A view without a positive id, such as one with View.NO_ID, gets an empty name.
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        // Unnamed text views directly inside a Toolbar are left out, while named ones still print.
        if (v instanceof TextView && !(v.getParent() instanceof android.support.v7.widget.Toolbar && name.isEmpty())) {
            CharSequence t = ((TextView) v).getText();
            String hint = ((TextView) v).getHint() == null ? "" : " [" + ((TextView) v).getHint() + "]";
            String on = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " (on)" : " (off)") : "";
            // A text view that has no text, no hint and no check state prints nothing.
            if (t.length() > 0 || hint.length() > 0 || on.length() > 0)
                System.out.println(indent + v.getClass().getSimpleName() + " " + name + ": " + t + hint + on);
        } else if (!(v instanceof ViewGroup) && !name.isEmpty() && v.isClickable()) {
            System.out.println(indent + v.getClass().getSimpleName() + " " + name + " (tap)");
        }
        // Children are visited even after their parent printed a line, so every visible descendant
        // is reached.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
    }
}

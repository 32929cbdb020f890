/*
 * Seeds one message from another user and opens the conversation screen with both user ids. It
 * checks the message list, then sends an empty message, a text and a photo. Sent items are
 * confirmed through getLatestMessages for the other user, and the list is expected to grow to
 * three rows. Tapping the photo must start the full-screen viewer with the uploaded image's
 * address.
 */
package com.bradero.motorapp;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradero.motorapp.activities.FullScreenImageActivity;
import com.bradero.motorapp.activities.GroupDetailActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J25: a conversation (GroupDetailActivity): messages, text, a photo. */
public class ChatTest extends AppTest {

    /**
     * Asks the adapter for a fresh view of row i, so no layout pass of the ListView is needed to
     * read it.
     */
    private static View message(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * True once the text appears anywhere in the other user's latest messages with me. waitFor
     * polls it until the send has reached the server.
     */
    private static boolean otherSees(Result other, Result me, String text) {
        return post("getLatestMessages", "auth_token", other.getAuth_token(), "to", me.getId(), "postId", "0").contains(text);
    }

    @Test
    public void messagesShow_textAndAPhotoAreSent_andThePhotoOpensFullScreen() throws Exception {
        Result other = signIn("2");
        Result me = signIn("2");
        post("addMessage", "auth_token", other.getAuth_token(), "to", me.getId(), "postId", "0", "message", "Photo please");

        GroupDetailActivity g = start(GroupDetailActivity.class, new Intent().putExtra("toUserID", other.getId())
                .putExtra("fromId", me.getId()).putExtra("postId", "0").putExtra("userName", "Sam Driver"));
        ListView list = g.findViewById(R.id.listView);
        waitFor("the messages", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Photo please", ((TextView) message(list, 0).findViewById(R.id.msgr)).getText().toString());

        // Sending with an empty box must only show the warning toast.
        tap(g, R.id.sendBtn);
        assertEquals("please enter some text", toast());

        type(g, R.id.chatBox, "Here it is");
        tap(g, R.id.sendBtn);
        waitFor("the text sent", () -> otherSees(other, me, "Here it is"));
        assertEquals("", ((TextView) g.findViewById(R.id.chatBox)).getText().toString());

        tap(g, R.id.attachBtn);
        ProfileTest.takePhoto(g);
        waitFor("the photo sent", () -> otherSees(other, me, "uploadImages/"));
        // Three rows are expected: the seeded message, the text and the photo.
        waitFor("the photo in the list", () -> list.getAdapter().getCount() == 3);
        View photo = message(list, 2).findViewById(R.id.ivSenderDp);
        assertEquals(View.VISIBLE, photo.getVisibility());
        photo.performClick();
        Intent full = org.robolectric.Shadows.shadowOf(g).getNextStartedActivity();
        // Skips any other screens this activity started earlier until the full-screen viewer is
        // reached. If none is found, full ends as null and the next line throws.
        while (full != null && !full.getComponent().getClassName().equals(FullScreenImageActivity.class.getName())) {
            full = org.robolectric.Shadows.shadowOf(g).getNextStartedActivity();
        }
        // The photo link must be a png under uploadImages/ on the app's host.
        assertTrue(full.getStringExtra("urlPhotoClick").matches("http://app\\.example/motor/uploadImages/.*\\.png"));
    }
}

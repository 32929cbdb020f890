/*
 * Seeds a conversation, opens the notifications screen and reads the conversations list in
 * MessagesFragment. It then checks a timed refresh every five seconds, a reload after pause and
 * resume, and the two gestures on a row. A plain click opens the conversation with both user ids.
 * A long press opens a menu whose delete empties the list at once and removes the conversation
 * from getAllMessagesUsers. The ActivityController is kept so the test can pause and resume the
 * activity.
 */
package com.bradero.motorapp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradero.motorapp.activities.GroupDetailActivity;
import com.bradero.motorapp.activities.NotificationActivity;
import com.bradero.motorapp.fragments.MessagesFragment;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.bradero.motorapp.FollowingFeedTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J24: the conversations list (NotificationActivity, MessagesFragment). */
public class ConversationsTest extends AppTest {

    /**
     * The newest-message text of the first conversation row.
     */
    private static String lastMessage(RecyclerView list) {
        return ((TextView) row(list, 0).findViewById(R.id.tvRecentMsg)).getText().toString();
    }

    @Test
    public void theListRefreshesEveryFiveSeconds_opensAConversation_andDeletesOne() {
        Result other = signIn("2");
        Result me = signIn("2");
        post("addMessage", "auth_token", other.getAuth_token(), "to", me.getId(), "postId", "0", "message", "Hi there");

        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity n = screen.get();
        RecyclerView list = NotificationsTest.list(n, MessagesFragment.class);
        waitFor("the conversations", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Hi there", lastMessage(list));
        assertEquals("Sam Driver", ((TextView) row(list, 0).findViewById(R.id.tvComName)).getText().toString());

        post("addMessage", "auth_token", other.getAuth_token(), "to", me.getId(), "postId", "0", "message", "Still available?");
        // Advancing the main looper's clock by five seconds lets the periodic refresh run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the refreshed list", () -> lastMessage(list).equals("Still available?"));

        // The current adapter is remembered so that the new one, set by the reload on resume, can
        // be told apart from it.
        RecyclerView.Adapter shown = list.getAdapter();
        screen.pause().resume(); // back from another screen: the list reloads, then refreshes every 5 s again
        waitFor("the list reloaded", () -> list.getAdapter() != shown);
        post("addMessage", "auth_token", other.getAuth_token(), "to", me.getId(), "postId", "0", "message", "Price?");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the refresh after the pause", () -> lastMessage(list).equals("Price?"));

        row(list, 0).findViewById(R.id.lyoutComments).performClick();
        Intent chat = next(n);
        assertEquals(GroupDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.getId(), chat.getStringExtra("toUserID"));
        assertEquals(me.getId(), chat.getStringExtra("fromId"));

        View item = row(list, 0).findViewById(R.id.lyoutComments); // press and hold: the menu, not the conversation
        long down = SystemClock.uptimeMillis();
        // A long press is simulated in three steps: a down event, then idling past the long-press
        // timeout plus 100 ms, then an up event at the same point.
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        item.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press must not start any screen.
        assertNull(next(n));
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tvDeleteGrp).performClick();
        // The row leaves the list immediately, before the confirmation toast is waited for.
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor("the conversation deleted", () -> "Conversation deleted".equals(toast()));
        // The server must no longer report the deleted conversation's messages.
        assertFalse(post("getAllMessagesUsers", "auth_token", me.getAuth_token()).contains("Still available?"));
    }
}

/*
 * Exercises ChatActivity's message list in three cases: a signed-in user's own message, a place
 * message written straight into the Firebase chatmodel node under another name, and a guest trying
 * to send. Each case counts the rows before acting and then waits for exactly one more, so
 * messages already in the room do not matter. Rows are laid out through FollowingFeedTest.row so
 * that their child views can be read.
 */
package com.bradero.motorapp;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bradero.motorapp.activities.ChatActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.models.ChatModel;
import com.bradero.motorapp.models.MapModel;
import com.bradero.motorapp.models.UserModel;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J26: the chat room over the realtime-database stand-in. */
public class ChatRoomTest extends AppTest {
    @Test
    public void aSentMessageShowsInTheRoomOnTheSendersSide() {
        signIn("2");
        ChatActivity room = start(ChatActivity.class);
        RecyclerView list = room.findViewById(R.id.rvChat);
        int before = list.getAdapter().getItemCount();
        // The nanoTime suffix makes the text unique, so the compared row is this run's message and
        // not an older one.
        String text = "Is the car still for sale? " + System.nanoTime();
        type(room, R.id.etChatMessage, text);
        tap(room, R.id.bChatSend);
        waitFor("the message in the room", () -> list.getAdapter().getItemCount() == before + 1);
        TextView shown = FollowingFeedTest.row(list, before).findViewById(R.id.txtMessage);
        assertEquals(text, shown.getText().toString());
        // After sending, the input box must be empty.
        assertEquals("", ((TextView) room.findViewById(R.id.etChatMessage)).getText().toString());
    }

    @Test
    public void aPlaceSentByAnotherUserShowsAsAPhotoRow() {
        signIn("2");
        ChatActivity room = start(ChatActivity.class);
        RecyclerView list = room.findViewById(R.id.rvChat);
        int before = list.getAdapter().getItemCount();
        MapModel place = new MapModel();
        // The fields are set by reflection, and the coordinates are stored as strings.
        ReflectionHelpers.setField(place, "latitude", "25.2");
        ReflectionHelpers.setField(place, "longitude", "55.3");
        ChatModel message = new ChatModel(new UserModel("Other Driver", ""), "", String.valueOf(System.currentTimeMillis()));
        ReflectionHelpers.setField(message, "mapModel", place);
        // Pushing to chatmodel directly, with a different user's name, skips the send button, so
        // the row arrives as someone else's message.
        FirebaseDatabase.getInstance().getReference().child("chatmodel").push().setValue(message);
        waitFor("the place in the room", () -> list.getAdapter().getItemCount() == before + 1);
        // A message that carries a mapModel must show the location view in its row.
        assertEquals(android.view.View.VISIBLE, FollowingFeedTest.row(list, before).findViewById(R.id.tvLocation).getVisibility());
    }

    @Test
    public void aGuestIsAskedToSignIn() {
        // There is no signIn call here, so the room runs as a guest.
        ChatActivity room = start(ChatActivity.class);
        RecyclerView list = room.findViewById(R.id.rvChat);
        int before = list.getAdapter().getItemCount();
        type(room, R.id.etChatMessage, "hello");
        tap(room, R.id.bChatSend);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The send is refused before anything is added: the row count is unchanged while the
        // dialog shows.
        assertEquals(before, list.getAdapter().getItemCount());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the dialog's answer", () -> !ask.isShowing());
        // Confirming the dialog must start the registration screen.
        assertEquals(RegistrationMainActivity.class.getName(), next(room).getComponent().getClassName());
    }
}

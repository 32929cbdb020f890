/*
 * Builds the chat screen over one shared database reference and sends new messages to it. onCreate
 * takes the user's display name and photo URL from Constant.user_info, then gives the reference
 * and name to ChatFirebaseAdapter, which fills the RecyclerView. A data observer scrolls to each
 * inserted message. Sending pushes a ChatModel under the same reference, and the adapter displays
 * it from there. Image and map taps come back through ClickListenerChatFirebase and open another
 * screen or a map.
 */
package com.bradero.motorapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.ChatFirebaseAdapter;
import com.bradero.motorapp.adapters.ClickListenerChatFirebase;
import com.bradero.motorapp.models.ChatModel;
import com.bradero.motorapp.models.UserModel;
import com.bradero.motorapp.utils.AppUtils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Chat room over the realtime database: every message under one reference, shown through
 * ChatFirebaseAdapter, which puts the signed-in user's own messages on the right. Started
 * without extras.
 */
public class ChatActivity extends BaseActivity implements ClickListenerChatFirebase, View.OnClickListener {

    /**
     * Every message is stored under this single child of the database root, so all users share one
     * room.
     */
    static final String CHAT_REFERENCE = "chatmodel";

    ImageView ivBack;
    RecyclerView rvChat;
    EditText etChatMessage;
    Button bChatSend;
    DatabaseReference mChatReference;
    ChatFirebaseAdapter adapter;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * The signed-in user's name, the way the adapter tells own messages apart; empty for a guest.
     */
    String nameUser = "";
    String urlPhotoUser = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        rvChat = (RecyclerView) findViewById(R.id.rvChat);
        etChatMessage = (EditText) findViewById(R.id.etChatMessage);
        bChatSend = (Button) findViewById(R.id.bChatSend);
        ivBack.setOnClickListener(this);
        bChatSend.setOnClickListener(this);

        if (Constant.user_info != null) {
            // Built as first name, a space and last name. This exact string is what the adapter
            // compares against to place messages.
            nameUser = Constant.user_info.getFirstName() + " " + Constant.user_info.getLastName();
            // The photo URL is the server's profile-image path with the user's picture name
            // appended.
            urlPhotoUser = "http://motor-server.example/motor/profileImage/" + Constant.user_info.getPicture();
        }

        mLinearLayoutManager = new LinearLayoutManager(this);
        // stackFromEnd starts the list at the bottom, so the newest messages show first when the
        // screen opens.
        mLinearLayoutManager.setStackFromEnd(true);
        rvChat.setLayoutManager(mLinearLayoutManager);

        mChatReference = FirebaseDatabase.getInstance().getReference().child(CHAT_REFERENCE);
        // The adapter is handed the same reference that sendMessage pushes to, so each sent
        // message comes back to this list through the adapter.
        adapter = new ChatFirebaseAdapter(mChatReference, nameUser, this);
        // A new message scrolls the list down to it.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Scrolling to positionStart keeps the newest inserted message in view.
                rvChat.scrollToPosition(positionStart);
            }
        });
        rvChat.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // cleanup runs before super.onDestroy, so the adapter is torn down together with the
        // screen.
        adapter.cleanup();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.bChatSend:
                sendMessage();
                break;
        }
    }

    /**
     * Pushes the typed text as a new message under the chat reference; a guest gets the login
     * prompt instead. Blank text is not sent.
     */
    private void sendMessage() {
        // The login check runs before reading the text, so a guest's typed text stays in the box.
        if (Constant.user_info == null) {
            AppUtils.showLogin(this);
            return;
        }
        String message = etChatMessage.getText().toString().trim();
        if (message.equals(""))
            return;
        // The timestamp is stored as milliseconds since the epoch, in string form.
        ChatModel model = new ChatModel(new UserModel(nameUser, urlPhotoUser), message, String.valueOf(System.currentTimeMillis()));
        // push creates a new unique child key, so each message becomes its own entry and never
        // overwrites another.
        mChatReference.push().setValue(model);
        // The box is cleared right after the write is started, without waiting for the database to
        // confirm it.
        etChatMessage.setText("");
    }

    @Override
    public void clickImageChat(View view, int position, String nameUser, String urlPhotoUser, String urlPhotoClick) {
        Intent intent = new Intent(this, FullScreenImageActivity.class);
        intent.putExtra("nameUser", nameUser);
        intent.putExtra("urlPhotoUser", urlPhotoUser);
        intent.putExtra("urlPhotoClick", urlPhotoClick);
        startActivity(intent);
    }

    @Override
    public void clickImageMapChat(View view, int position, String latitude, String longitude) {
        // The same "lat,lng" string is used as the geo point and as the query. For example, 25.2
        // and 55.3 give "geo:25.2,55.3?q=25.2,55.3", which also places a marker there.
        String place = latitude + "," + longitude;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + place + "?q=" + place)));
    }
}

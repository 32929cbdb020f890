/*
 * Binds chat messages stored at a Firebase Realtime Database location to `RecyclerView` rows.
 * `getItemViewType` chooses one of four layouts by checking whether a message carries a map or a
 * file and whether its author's name equals `nameUser`. `onCreateViewHolder` inflates the matching
 * layout, and `populateViewHolder` fills the avatar, text, relative timestamp and an optional
 * picture. Tapping the picture is reported to the `ClickListenerChatFirebase` given at
 * construction, as a map tap when coordinates exist and an image tap otherwise. The holder setters
 * skip views that the current layout lacks, so one holder class serves all four layouts.
 */
package com.bradero.motorapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bradero.motorapp.R;
import com.bradero.motorapp.models.ChatModel;
import com.bradero.motorapp.utility.Util;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.squareup.picasso.Picasso;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class ChatFirebaseAdapter extends FirebaseRecyclerAdapter<ChatModel, ChatFirebaseAdapter.MyChatViewHolder> {
    /**
     * View type codes: RIGHT means the current user's message, and the `_IMG` variants are for
     * messages with a file or a map.
     */
    private static final int RIGHT_MSG = 0;
    private static final int LEFT_MSG = 1;
    private static final int RIGHT_MSG_IMG = 2;
    private static final int LEFT_MSG_IMG = 3;
    /**
     * Own messages are recognised by comparing author names with this value, not by any id.
     */
    private String nameUser;
    private ClickListenerChatFirebase mClickListenerChatFirebase;

    public ChatFirebaseAdapter(DatabaseReference ref, String nameUser, ClickListenerChatFirebase clickListenerChatFirebase) {
        // `onCreateViewHolder` is overridden, so the layout passed here is not what rows use; the
        // real layout comes from the view type.
        super(ChatModel.class, R.layout.item_message_left, MyChatViewHolder.class, ref);
        this.nameUser = nameUser;
        mClickListenerChatFirebase = clickListenerChatFirebase;

    }

    @Override
    protected void populateViewHolder(final MyChatViewHolder viewHolder, final ChatModel model, final int position) {
        viewHolder.setIvUser(model.getUserModel().getPhoto_profile());
        viewHolder.setTxtMessage(model.getMessage());
        viewHolder.setTvTimestamp(model.getTimeStamp());
        // Hidden first because `RecyclerView` recycles holders; this keeps a location label from a
        // previous map row from staying visible.
        viewHolder.tvIsLocation(View.GONE);
        if (model.getFile() != null) {
            viewHolder.tvIsLocation(View.GONE);
            viewHolder.setIvChatPhoto(model.getFile().getUrl_file());
        } else if (model.getMapModel() != null) {
            // A map message shows the image whose address `Util.local` builds from its
            // coordinates, and is labelled as a location.
            viewHolder.setIvChatPhoto(Util.local(model.getMapModel().getLatitude(), model.getMapModel().getLongitude()));
            viewHolder.tvIsLocation(View.VISIBLE);
        }


    }

    @Override
    public MyChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == RIGHT_MSG) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_message_right, parent, false);

            return new MyChatViewHolder(view);
        } else if (viewType == LEFT_MSG) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_message_left, parent, false);

            return new MyChatViewHolder(view);
        } else if (viewType == RIGHT_MSG_IMG) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_message_right_img, parent, false);

            return new MyChatViewHolder(view);
        } else {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_message_left_img, parent, false);

            return new MyChatViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {

        ChatModel chatModel = getItem(position);

        Boolean isMe;
        // A map makes the row an image row whatever else the message holds, so the map check comes
        // before the file check.
        if (chatModel.getMapModel() != null) {
            String lastMesagenameUser = chatModel.getUserModel().getName();

            isMe = lastMesagenameUser.equals(this.nameUser);
            if (isMe) {
                return RIGHT_MSG_IMG;
            } else {
                return LEFT_MSG_IMG;
            }
        } else if (chatModel.getFile() != null) {

            // Only an "img" file from the current user goes right; for example, an own file of
            // type "pdf" or another user's image both give `LEFT_MSG_IMG`.
            if (chatModel.getFile().getType().equals("img") && chatModel.getUserModel().getName().equals(this.nameUser)) {
                return RIGHT_MSG_IMG;
            } else {
                return LEFT_MSG_IMG;
            }
        } else {
            String lastMesagenameUser = chatModel.getUserModel().getName();

            isMe = lastMesagenameUser.equals(this.nameUser);
            if (isMe) {
                return RIGHT_MSG;
            } else {
                return LEFT_MSG;
            }
        }

    }

    /**
     * Parses the stored text as epoch milliseconds, so a non-numeric timestamp throws
     * `NumberFormatException`; a message from 90 seconds ago renders roughly as "1 minute ago".
     */
    private CharSequence converteTimestamp(String mileSegundos) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

    public class MyChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTimestamp;
        EmojiconTextView txtMessage;
        TextView tvLocation;
        ImageView ivChatPhoto;
        ImageView ivUser;


        public MyChatViewHolder(View itemView) {
            super(itemView);
            tvTimestamp = (TextView) itemView.findViewById(R.id.timestamp);
            txtMessage = (EmojiconTextView) itemView.findViewById(R.id.txtMessage);
            tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
            ivChatPhoto = (ImageView) itemView.findViewById(R.id.img_chat);
            ivUser = (ImageView) itemView.findViewById(R.id.ivUserChat);

        }

        @Override
        public void onClick(View view) {
            // This can be `RecyclerView.NO_POSITION` if the holder is being removed while the tap
            // arrives.
            int position = getAdapterPosition();

            ChatModel chatModel = getItem(position);
            if (chatModel.getMapModel() != null) {
                mClickListenerChatFirebase.clickImageMapChat(view, position, chatModel.getMapModel().getLatitude(), chatModel.getMapModel().getLongitude());

            } else {
                // The listener is attached only by `setIvChatPhoto`, which runs only for file or
                // map messages, so a non-map message reaching here carries a file.
                mClickListenerChatFirebase.clickImageChat(view, position, chatModel.getUserModel().getName(), chatModel.getUserModel().getPhoto_profile(), chatModel.getFile().getUrl_file());
            }

        }

        public void setTxtMessage(String message) {
            if (txtMessage == null) return;
            txtMessage.setText(message);
        }

        public void setIvUser(String urlPhotoUser) {
            if (ivUser == null) return;
            // Draws the avatar center-cropped at 40 by 40 pixels through `CircleTransform`.
            Glide.with(ivUser.getContext())
                    .load(urlPhotoUser)
                    .apply(new RequestOptions()
                            .centerCrop()
                            .transform(new CircleTransform(ivUser.getContext()))
                            .override(40, 40))
                    .into(ivUser);
        }

        public void setTvTimestamp(String timestamp) {
            if (tvTimestamp == null) return;
            tvTimestamp.setText(converteTimestamp(timestamp));
        }

        public void setIvChatPhoto(String url) {
            if (ivChatPhoto == null) return;
            // Loads a 100 by 100 center-cropped preview, then registers this holder as the click
            // target, so only rows that show a picture respond to taps.
            Picasso.with(ivChatPhoto.getContext())
                    .load(url)
                    .resize(100, 100)
                    .centerCrop()
                    .into(ivChatPhoto);
            ivChatPhoto.setOnClickListener(this);
        }

        public void tvIsLocation(int visibility) {
            if (tvLocation == null) return;
            tvLocation.setVisibility(visibility);
        }
    }

}

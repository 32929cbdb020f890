/*
 * Renders chat messages as list rows, using the `right` layout when the sender id equals
 * `Constant.user_info`'s id and the `left` layout otherwise. `getView` inflates a new row on every
 * call and collects its views into a `CountryHolder`. It then inspects the message string to show
 * one of four things: an image loaded with Picasso for names ending in .png, .jpeg or .jpg, a
 * heart button for ":-heart", a post block for text ending in "Sound Sharing", or plain text. The
 * adapter also keeps a position-keyed selection set. Two pairs of handler and runnable poll
 * `mediaPlayer` and `mediaPlayerReceivng` to drive seek bars. The fields `holder`, `chatText` and
 * `chatTime` are overwritten on each `getView` call, so they refer only to the row built last.
 */
package com.bradero.motorapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.FullScreenImageActivity;
import com.bradero.motorapp.responses.GetLoginResponse.GetChatMessages.Messages;
import com.bradero.motorapp.utils.AppUtils;
import com.bradero.motorapp.utils.RoundedTransformation;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ChatAdapter extends ArrayAdapter<Messages> {

    /**
     * The same list handed to the `ArrayAdapter` constructor, so `remove` can edit it directly and
     * `getItem` still sees the change.
     */
    ArrayList<Messages> data = null;
    Context context;
    int layoutResourceId;
    /**
     * Playback positions in milliseconds last read by the sender and receiver polling runnables;
     * each is reset to 0 when its runnable is created.
     */
    double timeElapsed = 0, timeElapsedReceivng = 0;
    /**
     * Each handler is bound to the thread that builds the adapter, so the seek bar runnables
     * posted to it update views on that thread.
     */
    private Handler durationHandler = new Handler();
    private Handler durationHandlerReceiving = new Handler();
    private MediaPlayer mediaPlayer, mediaPlayerReceivng;
    /**
     * Total track lengths in milliseconds that the runnables subtract the elapsed position from to
     * get the remaining time shown.
     */
    private int finalTime = 0;
    private int finalTimeREceivng = 0;
    private TextView audioDuration, audioDurationReceiving;
    private TextView chatText;
    private TextView chatTime;
    private CountDownTimer counter;
    /**
     * Holds only true entries, because `selectView` deletes a position instead of storing false,
     * so its size is the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private Visualizer visualizer;
    /**
     * Replaced on every `getView` call and passed to `applyThumbClick`, so it describes only the
     * most recently built row.
     */
    private CountryHolder holder = null;
    /**
     * Every Picasso load here, message images and sender thumbnails alike, is resized to 1024 by
     * 768 pixels.
     */
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
    ImageView img;
    int last_position = 999;

    private Runnable updateSeekBarTime;
    private Runnable updateSeekBarTimeReceiving;

    /**
     * The resource id becomes the fallback row layout; the actual rows come from `R.layout.right`
     * or `R.layout.left`.
     */
    public ChatAdapter(Context context, int resource,
                       ArrayList<Messages> data) {
        super(context, resource, data);
        layoutResourceId = resource;
        this.context = context;
        mSelectedItemsIds = new SparseBooleanArray();
        this.data = data;
    }

    /**
     * Builds a fresh row for each position instead of reusing `convertView`. It binds the content
     * in several passes: layout choice, the own-message branch, the other-sender branch, then the
     * timestamp and delivery icon. Any exception is printed and whatever row exists at that point
     * is returned.
     */
    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // If the cast to `Activity` throws before any inflation, this `convertView`, possibly
        // null, is the value returned.
        View row = convertView;
        LayoutInflater inflater;
        try {
            // The context must be an `Activity`; any other context throws `ClassCastException`,
            // which the outer catch swallows.
            inflater = ((Activity) context).getLayoutInflater();
            // Both branches below replace this row, so it is returned only when `getItem` or the
            // sender id comparison throws.
            row = inflater.inflate(layoutResourceId, parent, false);

            final Messages chatMessageObj = getItem(position);

            if (chatMessageObj.getFrom().getId().trim().equals(Constant.user_info.getId())) {
                holder = new CountryHolder();


                row = inflater.inflate(R.layout.right, parent, false);
                holder.lyoutPost = (RelativeLayout) row.findViewById(R.id.lyoutPost);
                holder.root = (RelativeLayout) row.findViewById(R.id.root);
                holder.lyoutSound = (LinearLayout) row.findViewById(R.id.lyoutSound);
                holder.tvDbDuration = (TextView) row.findViewById(R.id.tvDbDuration);
                holder.tvPostName = (TextView) row.findViewById(R.id.tvPostName);
                holder.tvMsgCreated = (TextView) row.findViewById(R.id.tvMsgCreated);
                holder.ibDetWave = (ImageButton) row.findViewById(R.id.ibDetWave);
                holder.ivPost = (ImageView) row.findViewById(R.id.ivPost);
                holder.ivSenderDp = (RoundedImageView) row.findViewById(R.id.ivSenderDp);
                holder.tvPostTime = (TextView) row.findViewById(R.id.tvPostTime);
                holder.ibDbPlay = (ImageButton) row.findViewById(R.id.ibDbPlay);
                holder.ibHeart = (ImageButton) row.findViewById(R.id.ibHeart);
                holder.progressBar = (ProgressBar) row.findViewById(R.id.progressBar);

                // These go into fields rather than the holder, so the content code below works on
                // this row's text views until the next `getView` call.
                chatText = (TextView) row.findViewById(R.id.msgr);
                chatTime = (TextView) row.findViewById(R.id.msgrtime);

                holder.ivthumb = (ImageView) row.findViewById(R.id.ivDbThumb);

                row.setTag(holder);
            } else {
                holder = new CountryHolder();

                row = inflater.inflate(R.layout.left, parent, false);
                holder.root = (RelativeLayout) row.findViewById(R.id.root);

                holder.tvMsgCreated = (TextView) row
                        .findViewById(R.id.tvMsgCreated);
                holder.lyoutSound = (LinearLayout) row.findViewById(R.id.lyoutSound);
                holder.lyoutPost = (RelativeLayout) row.findViewById(R.id.lyoutPost);
                holder.tvDbDuration = (TextView) row.findViewById(R.id.tvDbDuration);
                holder.ivSenderDp = (RoundedImageView) row.findViewById(R.id.ivSenderDp);
                holder.tvPostTime = (TextView) row.findViewById(R.id.tvPostTime);
                holder.tvPostName = (TextView) row.findViewById(R.id.tvPostName);
                holder.ibHeart = (ImageButton) row.findViewById(R.id.ibHeart);
                holder.ivPost = (ImageView) row.findViewById(R.id.ivPost);
                holder.progressBar = (ProgressBar) row.findViewById(R.id.progressBar);
                holder.ibDetWave = (ImageButton) row.findViewById(R.id.ibDetWave);
                holder.ibDbPlay = (ImageButton) row.findViewById(R.id.ibDbPlay);
                chatText = (TextView) row.findViewById(R.id.msgr);
                // In the `left` layout `chatTime` points at the name view, and the code below
                // fills it with the sender's name, not a time.
                chatTime = (TextView) row.findViewById(R.id.msgrName);
                holder.ivthumb = (ImageView) row.findViewById(R.id.ivDbThumb);

                row.setTag(holder);
            }

            if (chatMessageObj.getFrom().getId().equals(Constant.user_info.getId())) {
                // A message string ending in an image extension is treated as an image URL; for
                // example "car.jpg" hides the text and shows `ivSenderDp`, while "car.gif" falls
                // through to the text branch.
                if (chatMessageObj.getMessage().getStringMessage().endsWith(".png") || chatMessageObj.getMessage().getStringMessage().endsWith(".jpeg") ||
                        chatMessageObj.getMessage().getStringMessage().endsWith(".jpg") && chatMessageObj.getFrom().getId().equals(Constant.user_info.getId())) {
                    chatText.setVisibility(View.GONE);
                    holder.ivSenderDp.setVisibility(View.VISIBLE);
                    holder.lyoutPost.setVisibility(View.GONE);
                    // Shows the placeholder while loading and on error, then applies the rounded
                    // transformation to the 1024 by 768 resize.
                    Picasso.with(context).load(chatMessageObj.getMessage().getStringMessage()).error(R.drawable.placeholder_image).
                            placeholder(R.drawable.placeholder_image).resize(MAX_WIDTH, MAX_HEIGHT).transform(new RoundedTransformation(50, 4)).into(holder.ivSenderDp);

                    holder.ivSenderDp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the full-screen viewer with the message URL under
                            // "urlPhotoClick"; the other two extras carry fixed strings equal to
                            // their own keys.
                            context.startActivity(new Intent(context, FullScreenImageActivity.class).putExtra("urlPhotoClick", chatMessageObj.getMessage().getStringMessage()).putExtra("nameUser", "nameUser").putExtra("urlPhotoUser", "urlPhotoUser"));
                        }
                    });
                } else {
                    chatText.setVisibility(View.VISIBLE);
                    holder.ivSenderDp.setVisibility(View.GONE);
                    holder.lyoutPost.setVisibility(View.GONE);
                    chatText.setText(chatMessageObj.getMessage().getStringMessage());
                    // Compared after trimming, so " :-heart " also swaps the already set text for
                    // the heart button.
                    if (chatMessageObj.getMessage().getStringMessage().trim().equals(":-heart")) {
                        chatText.setVisibility(View.GONE);
                        holder.lyoutSound.setVisibility(View.GONE);
                        holder.lyoutPost.setVisibility(View.GONE);
                        holder.ibHeart.setVisibility(View.VISIBLE);
                    }
                    // A text ending in "Sound Sharing" hides the text and shows the post block,
                    // overriding the visibility set just above.
                    if (chatMessageObj.getMessage().getStringMessage().endsWith("Sound Sharing")) {
                        chatText.setVisibility(View.GONE);
                        holder.lyoutSound.setVisibility(View.GONE);
                        holder.lyoutPost.setVisibility(View.VISIBLE);
                        holder.ibHeart.setVisibility(View.GONE);
                    }
                }
            }
            // Incoming messages go through the same image or text decision and additionally show
            // the sender's name and profile thumbnail.
            if (!chatMessageObj.getFrom().getId().equals(Constant.user_info.getId())) {
                if (chatMessageObj.getMessage().getStringMessage().endsWith(".png") || chatMessageObj.getMessage().getStringMessage().endsWith(".jpeg") ||
                        chatMessageObj.getMessage().getStringMessage().endsWith(".jpg")) {
                    chatText.setVisibility(View.GONE);
                    holder.ibHeart.setVisibility(View.GONE);
                    holder.ivSenderDp.setVisibility(View.VISIBLE);
                    holder.lyoutPost.setVisibility(View.GONE);
                    // An empty first name means the sender is shown by company name; otherwise
                    // `getName()` is used.
                    if (chatMessageObj.getFrom().getFirstName().equals("")) {
                        chatTime.setText(chatMessageObj.getFrom().getCompanyName());
                    } else {
                        chatTime.setText(chatMessageObj.getFrom().getName());
                    }
                    Picasso.with(context).load(chatMessageObj.getMessage().getStringMessage()).error(R.drawable.placeholder_image).
                            placeholder(R.drawable.placeholder_image).transform(new RoundedTransformation(100, 6)).resize(MAX_WIDTH, MAX_HEIGHT).into(holder.ivSenderDp);

                    holder.ivSenderDp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, FullScreenImageActivity.class).putExtra("urlPhotoClick", chatMessageObj.getMessage().getStringMessage()).putExtra("nameUser", "nameUser").putExtra("urlPhotoUser", "urlPhotoUser"));
                        }
                    });
                } else {
                    chatText.setVisibility(View.VISIBLE);
                    holder.ibHeart.setVisibility(View.GONE);
                    holder.lyoutPost.setVisibility(View.GONE);
                    chatText.setText(chatMessageObj.getMessage().getStringMessage());
                    if (chatMessageObj.getFrom().getFirstName().equals("")) {
                        chatTime.setText(chatMessageObj.getFrom().getCompanyName());
                    } else {
                        chatTime.setText(chatMessageObj.getFrom().getName());
                    }
                }
                // Loads the sender's profile picture by appending `getPicture()` to a fixed base
                // path; this thumbnail is set only for incoming messages.
                Picasso.with(context).load("http://media.example/motor/profileImage/" + chatMessageObj.getFrom().getPicture()).error(R.drawable.placeholder_image).
                        placeholder(R.drawable.placeholder_image).resize(MAX_WIDTH, MAX_HEIGHT).into(holder.ivthumb);

                // Checked after the text was set, so an incoming ":-heart" ends up showing only
                // the heart button.
                if (chatMessageObj.getMessage().getStringMessage().trim().equals(":-heart")) {
                    chatText.setVisibility(View.GONE);
                    holder.lyoutSound.setVisibility(View.GONE);
                    holder.lyoutPost.setVisibility(View.GONE);
                    holder.ibHeart.setVisibility(View.VISIBLE);
                }
            }
            // Every row gets a relative creation time from `AppUtils.getTimeAgo`, regardless of
            // sender or content type.
            holder.tvMsgCreated.setText(AppUtils.getTimeAgo(chatMessageObj.getMessage().getCreated()));

            // Delivery status icon is shown only on the user's own messages
            if (chatMessageObj.getMessage().getStatus() != null) {
                if (chatMessageObj.getFrom().getId().equals(Constant.user_info.getId())) {
                    // Status "1" shows the sent icon and "2" the read icon; because each row is
                    // freshly inflated, any other value keeps the layout's default drawable.
                    if (chatMessageObj.getMessage().getStatus().equals("1")) {
                        holder.tvMsgCreated.setCompoundDrawablesWithIntrinsicBounds(R.drawable.send_icon, 0, 0, 0);
                    }
                    if (chatMessageObj.getMessage().getStatus().equals("2")) {
                        holder.tvMsgCreated.setCompoundDrawablesWithIntrinsicBounds(R.drawable.read_icon, 0, 0, 0);
                    }
                }
            }

            // Wrapped separately so a failure here shows a toast and still lets the row be
            // returned fully bound.
            try {
                applyThumbClick(holder, chatMessageObj);
            } catch (Exception e) {
                Toast.makeText(context, "Something went wrong...please try again", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    private void applyThumbClick(CountryHolder holder, final Messages chatMessageObj) {
        holder.ivthumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Each argument is checked for null independently. A released player cannot be used again, and
     * the caller's reference to it stays non-null after this call.
     */
    private void resetValues(MediaPlayer mediaPlayer, SeekBar seekbarsendermessage, TextView tvDurationUpdate) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        if (seekbarsendermessage != null)
            seekbarsendermessage.setProgress(0);
        if (tvDurationUpdate != null) {
            tvDurationUpdate.setText("Duration");
        }
    }

    /**
     * While the stream buffers, the play icon is swapped for the progress bar and a toast is
     * shown, and both are swapped back when buffering ends. Returning false reports the info as
     * not handled.
     */
    private void setUpBufferListener(MediaPlayer mediaPlayer, final ImageView play_progress, final ProgressBar progressBar) {
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {

                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                        Log.d("Buffer start", " buffering started");
                        play_progress.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "buffering start", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                        Toast.makeText(context, "buffering end", Toast.LENGTH_SHORT).show();
                        play_progress.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        break;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Once the player is prepared, the play button replaces the loading spinner.
     */
    private void setPrepareListener(MediaPlayer mediaPlayer, final ImageView ibDbPlay, final ProgressBar progressBar) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ibDbPlay.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * `List.remove(Object)` drops only the first equal element, so a duplicate message stays in
     * the list.
     */
    @Override
    public void remove(Messages object) {
        data.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Selection is keyed by position, so removing an item does not shift the stored positions of
     * the items after it.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {

        return mSelectedItemsIds.size();
    }


    /**
     * Returns the live array, so a caller that changes it changes the adapter's selection.
     */
    public SparseBooleanArray getSelectedIds() {

        return mSelectedItemsIds;
    }

    /**
     * Every 100 ms this sets the seek bar to percent played and the label to time remaining. It
     * reposts itself on every run while mediaPlayer is set, and mediaPlayer must stay unreleased
     * while it runs.
     */
    public void setRunnableSender(final SeekBar seekBar, final TextView audioDura) {
        timeElapsed = 0;
        updateSeekBarTime = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == null) return;
                // Converts milliseconds to a percentage; for example, a duration of 40000 ms gives
                // 0.0025 per ms, and a position of 10000 ms gives a progress of 25.
                float timePerSecondsForSeekbar = (float) (100.0 / mediaPlayer.getDuration());
                float timeInSeconds = (float) (mediaPlayer.getCurrentPosition());
                timeElapsed = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) (timePerSecondsForSeekbar * timeInSeconds));
                // For example, with `finalTime` 95000 and 10000 ms elapsed, 85000 ms remain and
                // the label reads "1 min, 25 sec" (85 seconds minus 60).
                double timeRemaining = finalTime - timeElapsed;
                audioDura.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining), TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining))));
                durationHandler.postDelayed(this, 100);
            }
        };
        durationHandler.postDelayed(updateSeekBarTime, 100);
    }

    /**
     * Mirrors `setRunnableSender` for `mediaPlayerReceivng`, using its own handler, position and
     * total, so the sender and receiver loops run independently. Each run reposts itself every 100
     * ms until the receiving player is null.
     */
    public void setRunnableReceiver(final SeekBar seekbar, final TextView audioDurations) {
        timeElapsedReceivng = 0;
        updateSeekBarTimeReceiving = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayerReceivng == null) return;
                float timePerSecondsForSeekbar = (float) (100.0 / mediaPlayerReceivng.getDuration());
                float timeInSeconds = (float) (mediaPlayerReceivng.getCurrentPosition());
                timeElapsedReceivng = mediaPlayerReceivng.getCurrentPosition();
                seekbar.setProgress((int) (timePerSecondsForSeekbar * timeInSeconds));
                double timeRemaining = finalTimeREceivng - timeElapsedReceivng;
                audioDurations.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining), TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining))));

                durationHandlerReceiving.postDelayed(this, 100);
            }
        };
        durationHandlerReceiving.postDelayed(updateSeekBarTimeReceiving, 100);
    }

    /**
     * Stops, resets and releases the player only while it is playing, so a paused player is left
     * untouched. Any exception, such as one from querying a released player, is printed and
     * ignored.
     */
    public void stopMedia() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds one row's view references and is stored as that row's tag; a field stays null when the
     * inflated layout lacks the matching id.
     */
    static class CountryHolder {
        RelativeLayout lyoutPost, root;
        ProgressBar progressBar;
        LinearLayout lyoutSound;
        TextView tvPostTime, tvDbDuration, tvPostName, tvMsgCreated;
        ImageButton ibDetWave, ibHeart, ibDbPlay, ibPlayReceiving;
        ImageView ivPost, ivthumb;
        RoundedImageView ivSenderDp;
        SeekBar seekBar, seekBarReceviing;
        CheckBox checkBox;
    }
}

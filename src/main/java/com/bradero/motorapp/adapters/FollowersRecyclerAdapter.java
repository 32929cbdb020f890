/*
 * Shows a searchable list of users with a follow/unfollow button and a clickable profile picture.
 * The constructor keeps a full copy of the given list, and filter rebuilds the shown list from
 * that copy by first name. onBindViewHolder fills each row and attaches click handlers. A follow
 * button click changes the user's follow flag locally and refreshes the row before
 * sendFollowRequest posts it to the server. If the server rejects the auth token, the app logs the
 * user out. Thumbnail clicks pass the user id to a ThumbClickAdapterCallback that the host
 * registers with setCallback.
 */
package com.bradero.motorapp.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

    public class FollowersRecyclerAdapter extends RecyclerView.Adapter<FollowersRecyclerAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * The list the RecyclerView shows. This is the caller's own list object, so filter and
     * deleteItem change the caller's list too.
     */
    private ArrayList<Result> mDataset;
    private static MyClickListener myClickListener;
    private int mPreviousPosition = 0;
    private int time = 0;
    Context contxt;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    Handler mHandler = new Handler();
    Runnable mUpdateSeekbar;
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
    /**
     * Full snapshot taken in the constructor. filter reads from it and never changes it, so
     * clearing the search restores every row.
     */
    private ArrayList<Result> arraylist;

    /**
     * Matches case-insensitively with a substring test on the first name, using the default locale
     * on both sides. For example, "JO" becomes "jo" and matches "John" and "Majora". An empty
     * query restores the whole snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mDataset.clear();
        if (charText.length() == 0) {
            if (arraylist != null) {
                mDataset.addAll(arraylist);
            }

        } else {
            if (arraylist != null) {
                for (Result wp : arraylist) {
                    if (wp.getUser().getFirstName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        mDataset.add(wp);
                    }
                }


            }
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the row's four views once per inflated row, so binding does not repeat the lookups
     * when rows are recycled.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView ivUserThumb;
        ImageButton ibUserFollow;
        TextView tvUserName, tvUserSound;

        public DataObjectHolder(View itemView) {
            super(itemView);

            ivUserThumb = (ImageView) itemView.findViewById(R.id.ivUserThumb);
            ibUserFollow = (ImageButton) itemView.findViewById(R.id.ibUserFollow);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvUserSound = (TextView) itemView.findViewById(R.id.tvUserSound);
            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
        }
    }

    public FollowersRecyclerAdapter(ArrayList<Result> myDataset, Context cnt) {
        mDataset = myDataset;
        contxt = cnt;

        // The copy must be made before any filtering, because filter clears mDataset, which is the
        // same object as myDataset.
        arraylist = new ArrayList<Result>();
        arraylist.addAll(myDataset);
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_users_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {

        // The user's picture file name is appended to a fixed image path. The same placeholder
        // shows while the image loads and when it fails to load.
        Picasso.with(contxt).load("http://server.example/motor/profileImage/" + mDataset.get(position).getUser().getPicture())
                .error(R.drawable.placeholder_profile)
                .placeholder(R.drawable.placeholder_profile)
                .into(holder.ivUserThumb);
        holder.tvUserName.setText(mDataset.get(position).getUser().getFirstName());
        holder.tvUserSound.setText(mDataset.get(position).getUser().getEmail());
        // A follow value of 1 means the current user already follows this person, so the button
        // offers unfollow. Any other value shows follow.
        if (mDataset.get(position).getUser().isFollow() == 1)
            holder.ibUserFollow.setImageResource(R.drawable.unfollow_btn);
        else
            holder.ibUserFollow.setImageResource(R.drawable.follow_new);

        // Listeners are set again on every bind because recycled holders still carry the previous
        // row's handlers.
        applyClickListenerThumb(holder.ivUserThumb, mDataset.get(position));
        applyClickListenerIbUserFollow(holder.ibUserFollow, mDataset.get(position), position);
    }

    /**
     * Following happens at once: the flag is set and the row redrawn before the request is sent.
     * Unfollowing first asks for confirmation. The dialog cannot be cancelled, so only Yes or No
     * closes it. pos is the position from the bind that attached this listener.
     */
    private void applyClickListenerIbUserFollow(ImageButton imageButton, final Result result, final int pos) {
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result.getUser().isFollow() == 0) {
                    result.getUser().setFollow(1);
                    notifyItemChanged(pos);
                    sendFollowRequest(result, pos);
                } else {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(contxt);
                    dialogBuilder.setMessage("Unfollow " + result.getUser().getFirstName())
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    result.getUser().setFollow(0);
                                    notifyItemChanged(pos);
                                    sendFollowRequest(result, pos);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = dialogBuilder.create();
                    alert.show();

                }
            }
        });
    }

    /**
     * Follow and unfollow send the same request, with only followingId and the auth token when one
     * is stored. The local flag was already changed by the caller before this runs.
     */
    private void sendFollowRequest(Result result, final int pos) {
        HashMap<String, String> map = new HashMap<>();
        if (Constant.user_info != null)
            map.put("auth_token", Constant.user_info.getAuth_token());
        map.put("followingId", String.valueOf(result.getUser().getId()));


        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://server.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        RetrofitApi apiService = restAdapter.create(RetrofitApi.class);

        apiService.postFollowUser(map, new Callback<Response>() {

            @Override
            public void success(Response arg0, Response arg1) {

                // Reads the raw response body as bytes and parses it as JSON here, instead of
                // mapping it to a model.
                String json = new String(((TypedByteArray) arg1.getBody())
                        .getBytes());
                try {
                    JSONObject response = new JSONObject(json);
                    String status = response.optString("status");
                    String mgs = response.optString("message");
                    // Only the literal string "true" counts as success. A missing status gives an
                    // empty string and is handled as an error.
                    if (!status.equals("true")) {
                        // This exact server message ends the session. Stored statics and
                        // preferences are cleared, registration is opened, and on API 16+ the
                        // activity stack is finished. contxt must therefore be an Activity.
                        if (mgs.equals("Auth token not correct")) {
                            // Session is no longer valid: reset stored data and go back to registration
                            Constant.clearStatic();
                            Intent intent = new Intent(contxt, RegistrationMainActivity.class);
                            contxt.startActivity(intent);

                            PrefrenceUtil.clearPrefrence(contxt, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                ((Activity) contxt).finishAffinity(); //If we are in Activity.
                            }
                        } else
                            Toast.makeText(contxt, mgs, Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    // A malformed body is only logged, so the user sees no message.
                    e.printStackTrace();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Connection problems get a fixed message. Every other error shows Retrofit's own
                // message.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(contxt, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(contxt, error.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

        });
    }


    private void applyClickListenerThumb(ImageView imageView, final Result result) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is passed only when a host has registered a callback. Otherwise the
                // tap does nothing.
                if (callback != null)
                    callback.thumbPressed(result.getUser().getId());
            }
        });
    }

    /**
     * Removes the row from the shown list only. The snapshot keeps the item, so a later filter
     * call brings it back.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    private ThumbClickAdapterCallback callback;

    public void setCallback(ThumbClickAdapterCallback callback) {
        this.callback = callback;
    }

    public interface ThumbClickAdapterCallback {
        public void thumbPressed(String usrID);
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not the snapshot.
        return mDataset.size();
    }


}

/*
 * Shows one row per recent conversation, each a Message, with the other party's name and photo (or
 * the linked post's title and image when there is one), the last message text and how long ago it
 * was sent. A tap on a row, or the info choice in the long-press dialog, stores the post id in
 * Constant.post_info and starts GroupDetailActivity. That launch carries the two user ids, the
 * post id, and the name and image worked out during binding, which the holder keeps for its
 * listeners. The delete choice drops the row from the list at once and then asks the server to
 * delete the chat. If the server rejects the auth token, the user is logged out.
 */
package com.bradero.motorapp.adapters.MyAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.GroupDetailActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.Post;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.Message;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class MyGroupsRecyclerAdapter extends RecyclerView
        .Adapter<MyGroupsRecyclerAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;

    /**
     * The list the RecyclerView shows is the very list handed to the constructor, so removals and
     * filtering change the caller's list too.
     */
    private ArrayList<Message> mDataset;
    private static MyClickListener myClickListener;
    Context contxt;
    private int time = 0;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    Handler mHandler = new Handler();
    Runnable mUpdateSeekbar;
    private int mPreviousPosition = 0;
    private TextView tvDeleteGrp;
    private TextView tvGrpInfo;
    // Arraylist for searching
    private ArrayList<Message> arraylist;

    // Filter Class for searching
    public void filter(String charText) {

        // The query is lowered with the default locale, and the shown list is emptied before it is
        // rebuilt; an empty query puts back every message from the snapshot the constructor kept.
        charText = charText.toLowerCase(Locale.getDefault());
        mDataset.clear();
        if (charText.length() == 0) {
            if (arraylist != null) {
                mDataset.addAll(arraylist);
            }
            notifyDataSetChanged();
        } else {
            if (arraylist != null) {
                for (Message hc : arraylist) {

                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list as the live data and copies its current contents into arraylist, the
     * full set that filter restores from; messages added to the caller's list later are not in
     * that copy.
     */
    public MyGroupsRecyclerAdapter(ArrayList<Message> myDataset, Context cntxt) {
        mDataset = myDataset;
        contxt = cntxt;
        // added for searching
        arraylist = new ArrayList<Message>();
        arraylist.addAll(mDataset);
    }

    @Override
    @NonNull
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_chat, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, final int position) {
        // A null entry returns before any getter is called on it, which avoids a
        // NullPointerException in the lookups below.
        holder.messageModel = mDataset.get(position);
        if (holder.messageModel == null) {
            //don't show this item if data is null
            return;
        }
        // The counterpart is whichever side is not the current user: the recipient (getTO) when
        // the current user sent the message, otherwise the sender. A blank first name marks a
        // company account, so its company name is shown instead of getName(). For example, a
        // message from the current user to a dealer with first name "" and company "Star Cars"
        // shows "Star Cars" with the dealer's profile picture.
        if (holder.messageModel.getFrom().getId().trim().equals(Constant.user_info.getId())) {
            if (holder.messageModel.getTO().getFirstName().equals("")) {
                holder.companyName = holder.messageModel.getTO().getCompanyName();
            } else {
                holder.companyName = holder.messageModel.getTO().getName();
            }
            Picasso.with(contxt)
                    .load("http://api.example/profileImage/" + holder.messageModel.getTO().getPicture())
                    .error(R.drawable.placeholder_profile)
                    .placeholder(R.drawable.placeholder_profile)
                    .into(holder.ivUserThumb);
            holder.userImage = holder.messageModel.getTO().getPicture();
        } else {
            if (holder.messageModel.getFrom().getFirstName().equals("")) {
                holder.companyName = holder.messageModel.getFrom().getCompanyName();
            } else {
                holder.companyName = holder.messageModel.getFrom().getName();
            }
            Picasso.with(contxt)
                    .load("http://api.example/profileImage/" + holder.messageModel.getFrom().getPicture())
                    .error(R.drawable.placeholder_profile)
                    .placeholder(R.drawable.placeholder_profile)
                    .into(holder.ivUserThumb);
            holder.userImage = holder.messageModel.getFrom().getPicture();
        }
        // A message tied to a titled post is shown as that post. The counterpart's name moves to
        // userName, the title becomes the row heading, and the post image from the upload images
        // path replaces the profile picture. Without such a post, userName is not set here.
        if (holder.messageModel.getPost() != null && holder.messageModel.getPost().getTitle() != null) {
            holder.userName = holder.companyName;
            holder.companyName = holder.messageModel.getPost().getTitle();
            holder.userImage = holder.messageModel.getPost().getImage();
            Picasso.with(contxt)
                    .load("http://api.example/uploadImages/" + holder.messageModel.getPost().getImage())
                    .error(R.drawable.placeholder_profile)
                    .placeholder(R.drawable.placeholder_profile)
                    .into(holder.ivUserThumb);
        }
        holder.tvComName.setText(holder.companyName);


        if (holder.messageModel.getMessage().getMessage() != null) {
            // Text ending in .png or .jpg is treated as a shared picture's file name, so a caption
            // replaces it; the check is case-sensitive, so a name ending ".PNG" is shown as text.
            if (holder.messageModel.getMessage().getMessage().endsWith(".png") || holder.messageModel.getMessage().getMessage().endsWith(".jpg")) {
                holder.tvRecentMsg.setText("Shared a Image");
            } else {
                holder.tvRecentMsg.setText(holder.messageModel.getMessage().getMessage());
            }
        }
        holder.tvTimeAgo.setText(AppUtils.getTimeAgo(holder.messageModel.getMessage().getCreated()));

        // Listeners are set again on every bind so that they capture this row's holder, message
        // and position.
        applyClickListener(holder, holder.lyoutComments, holder.messageModel, position);
        applyLongClickListener(holder, holder.lyoutComments, holder.messageModel, position);
    }

    private void applyLongClickListener(final DataObjectHolder holder, RelativeLayout lyoutComments, final Message msg, final int position) {
        lyoutComments.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Builds a fresh dialog on each long press, and the two TextView fields are
                // reassigned each time. Returning true consumes the long press, so the row's plain
                // click listener does not also fire.
                final Dialog layout = new Dialog(contxt, R.style.DialogSlideAnim);
                layout.requestWindowFeature(Window.FEATURE_NO_TITLE);
                layout.setContentView(R.layout.dialog_group_delete);
                layout.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                tvDeleteGrp = (TextView) layout.findViewById(R.id.tvDeleteGrp);
                tvGrpInfo = (TextView) layout.findViewById(R.id.tvGrpInfo);
                tvDeleteGrp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout.dismiss();
                        // The row is removed locally before the server answers and is not put back
                        // if the request fails. notifyItemRangeChanged rebinds the rows after it,
                        // so their captured positions move down by one.
                        mDataset.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, getItemCount());
                        // send it to server
                        sendDeleteRequest(msg);
                    }
                });
                tvGrpInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout.dismiss();
                        Result res = new Result();
                        Post post = new Post();
                        // GroupDetailActivity gets the post only through the static
                        // Constant.post_info, holding just the id taken from the message's postId;
                        // the bundle carries the user ids and the display values computed in
                        // onBindViewHolder.
                        post.setId(mDataset.get(position).getMessage().getPostId());
                        res.setPost(post);
                        Constant.post_info = res;
                        Intent intent = new Intent(contxt, GroupDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // When the current user sent the message the ids go in as they are;
                        // otherwise they are swapped, so toUserID always names the side that
                        // onBindViewHolder showed as the counterpart.
                        if (msg.getFrom().getId().trim().equals(Constant.user_info.getId())) {
                            bundle.putString("toUserID", msg.getTO().getId());
                            bundle.putString("fromId", msg.getFrom().getId());
                        } else {
                            bundle.putString("fromId", msg.getTO().getId());
                            bundle.putString("toUserID", msg.getFrom().getId());
                        }
                        if (msg.getPost() != null) {
                            // postId is "0" when the post exists without an id, and it is left out
                            // when there is no post.
                            bundle.putString("postId", msg.getPost().getId() == null ? "0" : msg.getPost().getId());
                        }
                        bundle.putString("userImage", holder.userImage);
                        bundle.putString("userName", holder.userName);
                        bundle.putString("companyName", holder.companyName);
                        intent.putExtras(bundle);
                        contxt.startActivity(intent);
                    }
                });
                layout.show();
                return true;
            }
        });
    }

    /**
     * Builds a new RestAdapter on every call and identifies the chat by the auth token, the
     * message's post id and its sender and recipient ids. The callback runs after the row is
     * already gone, so it only reports back or logs the user out.
     */
    private void sendDeleteRequest(final Message message) {
        String url = "https://api.example/api";
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(url).setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);
        api.getDeleteChat(Constant.user_info.getAuth_token(), message.getMessage().getPostId(), message.getFrom().getId(), message.getTO().getId(), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // The raw body is read as a TypedByteArray and parsed by hand. optBoolean gives
                // false and optString gives an empty string when a key is missing, and any parse
                // error is only printed.
                TypedByteArray respBody = (TypedByteArray) response2.getBody();
                String string_response = new String(respBody.getBytes());
                try {
                    JSONObject jsonObject = new JSONObject(string_response);
                    boolean status = jsonObject.optBoolean("status");
                    String message = jsonObject.optString("message");
                    Toast.makeText(contxt, message, Toast.LENGTH_SHORT).show();
                    if (!status) {
                        if (message.equals("Auth token not correct")) {
                            // Logging out clears the static session state and the stored
                            // preferences, then finishAffinity closes every activity of the task;
                            // the cast requires the adapter's context to be an Activity.
                            Constant.clearStatic();
                            Intent intent = new Intent(contxt, RegistrationMainActivity.class);
                            contxt.startActivity(intent);
                            PrefrenceUtil.clearPrefrence(contxt, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                ((Activity) contxt).finishAffinity();
                            }
                        } else {
                            Toast.makeText(contxt, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                //show error
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(contxt, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(contxt, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void applyClickListener(final DataObjectHolder holder, RelativeLayout lyoutComments, final Message model, final int position) {
        lyoutComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives a plain tap the same navigation as the info choice in the long-press
                // dialog.
                Result res = new Result();
                Post post = new Post();
                post.setId(mDataset.get(position).getMessage().getPostId());
                res.setPost(post);
                Constant.post_info = res;

                Intent intent = new Intent(contxt, GroupDetailActivity.class);
                Bundle bundle = new Bundle();
                if (model.getFrom().getId().trim().equals(Constant.user_info.getId())) {
                    bundle.putString("toUserID", model.getTO().getId());
                    bundle.putString("fromId", model.getFrom().getId());
                } else {
                    bundle.putString("fromId", model.getTO().getId());
                    bundle.putString("toUserID", model.getFrom().getId());
                }
                if (model.getPost() != null) {
                    bundle.putString("postId", model.getPost().getId() == null ? "0" : model.getPost().getId());
                }
                bundle.putString("userImage", holder.userImage);
                bundle.putString("userName", holder.userName);
                bundle.putString("companyName", holder.companyName);
                intent.putExtras(bundle);
                contxt.startActivity(intent);
            }
        });
    }

    /**
     * Removes a row without any server request; index must be between 0 and getItemCount() - 1, or
     * ArrayList throws IndexOutOfBoundsException.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, getItemCount());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnItemClickListener(MyClickListener listener) {
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    /**
     * Holds the row views plus the display values worked out in onBindViewHolder (companyName,
     * userName, userImage), which the click handlers read when the row is tapped; the empty
     * strings are their values before any bind.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView ivUserThumb;
        TextView tvComName, tvRecentMsg, tvTimeAgo;
        RelativeLayout lyoutComments;
        Message messageModel;
        String companyName = "", userName = "";
        String userImage = "";

        public DataObjectHolder(View itemView) {
            super(itemView);
            ivUserThumb = (ImageView) itemView.findViewById(R.id.ivDbThumb);
            tvComName = (TextView) itemView.findViewById(R.id.tvComName);
            tvRecentMsg = (TextView) itemView.findViewById(R.id.tvRecentMsg);
            tvTimeAgo = (TextView) itemView.findViewById(R.id.tvTimeAgo);
            lyoutComments = (RelativeLayout) itemView.findViewById(R.id.lyoutComments);

            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

}

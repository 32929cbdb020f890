/*
 * Binds a list of listings into stat cards, each showing title, AED price, city, condition, year,
 * transmission, distance, age, a photo or a number-plate mockup, and favourite and delete
 * controls. onCreateViewHolder inflates item_stats and ViewHolder caches its child views;
 * onBindViewHolder fills them from the Result at that position and attaches click handlers that
 * open detail or statistics screens. Favourite and delete actions call the backend through
 * Retrofit, and a successful delete removes the item from the shared mValues list and redraws the
 * list. Both network callbacks treat an "Auth token not correct" reply as a lost session, clearing
 * stored login state and returning to registration.
 */
package com.bradero.motorapp.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.CategoryDetailActivity;
import com.bradero.motorapp.activities.NumberPlateDetailActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.fragments.ViewsFragment;
import com.bradero.motorapp.responses.GetLoginResponse.GetNumberPlate.NoPlateCode;
import com.bradero.motorapp.responses.GetLoginResponse.GetNumberPlate.noPlateCity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Adapter over a list of Result objects; the same list object passed in is kept and later mutated
 * by the delete callback.
 */
public class MyPostsAdapter extends RecyclerView.Adapter<MyPostsAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, so removals made after a delete are also seen by whoever
     * created the adapter.
     */
    private final List<Result> mValues;

    /**
     * Receives the string-based click callbacks raised from ViewHolder; may be null, and every
     * call site checks for that.
     */
    OnAllSizeClickListener listener;
    Context context;
    /**
     * Reloaded on every bind, so the favourite animation always uses the most recently loaded
     * instance.
     */
    Animation scaleAnim;
    String type;

    /**
     * The context is used to start activities, show dialogs and toasts, and is cast to Activity
     * when a session expires, so it must be an Activity for that path to work.
     */
    public MyPostsAdapter(ArrayList<Result> items, Context context, OnAllSizeClickListener listener) {
        mValues = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // applying the parent's layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stats, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.ivRemovePost.setVisibility(View.VISIBLE);

        // Loaded here rather than in the constructor, which leaves the field null until the first
        // row is bound.
        scaleAnim = AnimationUtils.loadAnimation(context, R.anim.scalling_anim);

        final Result result = mValues.get(position);

        // The empty-string prefix turns a null title into the text "null" instead of throwing.
        holder.title.setText("" + mValues.get(position).getPost().getTitle());
        holder.tvStatPrice.setText("AED " + result.getPost().getPriceTo());
        holder.tvStatCity.setText(result.getPost().getCity());
        holder.tvStatCOndition.setText(result.getPost().getCondition());

        // A model year of exactly "0000" is displayed as 2018; any other value is shown unchanged.
        if (result.getPost().getModel_year().equals("0000")) {
            holder.tvStatYear.setText("2018");
        } else {
            holder.tvStatYear.setText(result.getPost().getModel_year());
        }

        holder.tvStatTransmission.setText(result.getPost().getTransmission());

        holder.tvDistance.setText(result.getPost().getDriven_killometer() + " km");

        // The creation timestamp is turned into relative text by AppUtils.getTimeAgo.
        holder.tvDate.setText(AppUtils.getTimeAgo(result.getPost().getCreated()));

        // Only the first image is shown, resized to 500 by 300; the placeholder covers both
        // loading and load failure.
        if (result.getImages().size() > 0) {
            Picasso.with(context)
                    .load("http://backend.example/motor/uploadImages/" + result.getImages().get(0).getPostImage().getImage())
                    .resize(500, 300)
                    .error(R.drawable.placeholder_image)
                    .placeholder(R.drawable.placeholder_image)
                    .into(holder.ivStatImage);
        } else {
            // Setting the placeholder explicitly clears any photo left from the previous item
            // bound to this recycled row.
            holder.ivStatImage.setImageResource(R.drawable.placeholder_image);
        }

        // These bind-time listeners replace the ones set in the ViewHolder constructor; the three
        // buttons open the same screen with the post id and a view type of "1" for views, "3" for
        // calls and "2" for chat.
        holder.btnViews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ViewsFragment.class)
                        .putExtra(PrefConstants.PREF_REG_ID, result.getPost().getId())
                        .putExtra(PrefConstants.PREF_VIEW_TYPE, "1");
                context.startActivity(i);
            }
        });

        holder.btnCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ViewsFragment.class)
                        .putExtra(PrefConstants.PREF_REG_ID, result.getPost().getId())
                        .putExtra(PrefConstants.PREF_VIEW_TYPE, "3");
                context.startActivity(i);
            }
        });

        holder.btnChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ViewsFragment.class)
                        .putExtra(PrefConstants.PREF_REG_ID, result.getPost().getId())
                        .putExtra(PrefConstants.PREF_VIEW_TYPE, "2");
                context.startActivity(i);
            }
        });

        // Tapping the row opens the number-plate detail screen when isNumberPlate is "1",
        // otherwise the general category detail screen, passing the whole Result as an extra.
        holder.mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before opening plate details, the plate city object is rebuilt from the post's
                // city name and the plate code is copied into a new NoPlateCode, so the detail
                // screen receives both filled in on the Result.
                if (result.getPost().getIsNumberPlate().equals("1")) {
                    noPlateCity noPlateCity = new noPlateCity();
                    noPlateCity.setName(result.getPost().getNumberPlateCityName());
                    result.setNoPlateCity(noPlateCity);

                    NoPlateCode noPlateCode = new NoPlateCode();
                    noPlateCode.setCode(result.getNoPlateCode().getCode());
                    result.setNoPlateCode(noPlateCode);
                    context.startActivity(new Intent(context, NumberPlateDetailActivity.class)
                            .putExtra("type", "car")
                            .putExtra(PrefConstants.PREF_SEARCH_LIST, result));
                } else {
                    context.startActivity(new Intent(context, CategoryDetailActivity.class)
                            .putExtra("type", "car")
                            .putExtra(PrefConstants.PREF_BIZ_DETAIL, result));
                }
            }
        });

        // Decides the delete icon's final visibility: only posts whose owner id equals the
        // signed-in user's id keep it. Constant.user_info must be non-null here, since its id is
        // read without a check.
        if (result.getUser().getId().equals(Constant.user_info.getId())) {

            holder.ivRemovePost.setVisibility(View.VISIBLE);
        } else
            holder.ivRemovePost.setVisibility(View.GONE);

        // On bind only the exact string "1" counts as favourited; any other value shows the empty
        // heart.
        if (result.getPost().getIsFavriote().equals("1")) {
            holder.ibLike.setImageResource(R.drawable.ic_favorite_selected);
        } else {
            holder.ibLike.setImageResource(R.drawable.ic_favorite);
        }

        // The heart toggles optimistically: the icon and the local flag flip at once, before the
        // server replies, and the flag is not restored if the request fails.
        holder.ibLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a signed-in user the login prompt is shown and no request is sent.
                if (Constant.user_info == null) {
                    AppUtils.showLogin(context);
                } else {
                    // Here null, "0" and "false" all count as not favourited, so for example a
                    // value of "true" is treated as favourited and switched to "0".
                    if (result.getPost().getIsFavriote() != null && !result.getPost().getIsFavriote().equals("0") && !result.getPost().getIsFavriote().equals("false")) {
                        holder.ibLike.setImageResource(R.drawable.ic_favorite);
                        // The same request is sent in both directions; the server call carries
                        // only the token and post id, not the desired state.
                        sendFavoriteRequest(result);
                        result.getPost().setIsFavriote("0");
                    } else {
                        holder.ibLike.setImageResource(R.drawable.ic_favorite_selected);
                        sendFavoriteRequest(result);
                        result.getPost().setIsFavriote("1");
                    }
                    holder.ibLike.startAnimation(scaleAnim);
                }
            }
        });

        // Plate listings replace the photo with a plate mockup and hide the car-only fields; the
        // else branch restores them because rows are recycled between plate and car items.
        if (result.getPost().getIsNumberPlate().equals("1")) {
            holder.ivStatImage.setVisibility(View.GONE);
            holder.lyoutPlate.setVisibility(View.VISIBLE);
            holder.tvPlateNumber.setText(result.getPost().getNoPlate());
            holder.tvPlateCode.setText(result.getNoPlateCode().getCode());
            holder.title.setText("Number Plate");
            holder.tvStatCity.setText(result.getPost().getNumberPlateCityName());

            // plate background picked by the emirate's name
            if (result.getPost().getNumberPlateCityName().contains("Abu Dhabi")) {
                holder.ivPlateImage.setImageResource(R.drawable.abu_dhabi);
            } else if (result.getPost().getNumberPlateCityName().contains("Dubai") || result.getPost().getNoPlateCityId().equals("3")) {
                holder.ivPlateImage.setImageResource(R.drawable.dubai);
            } else if (result.getPost().getNumberPlateCityName().contains("Ajman")) {
                holder.ivPlateImage.setImageResource(R.drawable.ajman);
            } else if (result.getPost().getNumberPlateCityName().contains("Quwain")) {
                holder.ivPlateImage.setImageResource(R.drawable.quwain);
            } else if (result.getPost().getNumberPlateCityName().contains("khaimah")) {
                holder.ivPlateImage.setImageResource(R.drawable.ras_ul_hama);
            } else if (result.getPost().getNumberPlateCityName().contains("Sharjah")) {
                holder.ivPlateImage.setImageResource(R.drawable.sharjah);
            } else if (result.getPost().getNumberPlateCityName().contains("Fuj")) {
                holder.ivPlateImage.setImageResource(R.drawable.fujarah);
            }

            holder.tvStatTransmission.setVisibility(View.GONE);
            holder.tvStatCOndition.setVisibility(View.GONE);
            holder.tvStatYear.setVisibility(View.GONE);
            holder.tvDistance.setVisibility(View.GONE);

        } else {
            holder.ivStatImage.setVisibility(View.VISIBLE);
            holder.lyoutPlate.setVisibility(View.GONE);
            holder.tvStatTransmission.setVisibility(View.VISIBLE);
            holder.tvStatCOndition.setVisibility(View.VISIBLE);
            holder.tvStatYear.setVisibility(View.VISIBLE);
            holder.tvDistance.setVisibility(View.VISIBLE);

        }

        // Deleting asks for confirmation first; the request is sent only on "Yes", and the item
        // leaves the list only when the server reports success.
        holder.ivRemovePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure you want to Delete?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Reads the item through the position captured when the row was
                                // bound, not through the holder's current adapter position.
                                sendDeleteRequest(mValues.get(position));
                                notifyItemChanged(position);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        // Both buttons are hidden on every bind, so the constructor's contact handler that reveals
        // the chat and call bar cannot be reached from these rows.
        holder.btnViews.setVisibility(View.GONE);
        holder.btnContact.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's child views once per inflated view so binding avoids repeated findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final View mView;
        public final TextView title;
        public final TextView tvStatPrice;
        TextView tvDate, tvDistance, tvStatYear, tvStatCOndition, tvStatCity, tvStatTransmission;
        ImageView ivStatImage, ivRemovePost;
        Button btnViews, btnContact, btnChat, btnCall;
        /**
         * The listener callbacks in this class fire only when this field is non-null.
         */
        String item;
        TextView tvPlateNumber, tvPlateCode;
        ImageView ibLike;
        LinearLayout lyoutPlate;
        ImageView ivPlateImage;
        LinearLayout llChatCall;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            title = view.findViewById(R.id.tvTitle);
            tvStatPrice = view.findViewById(R.id.tvStatPrice);
            tvDate = view.findViewById(R.id.tvDate);
            tvDistance = view.findViewById(R.id.tvDistance);
            tvStatYear = view.findViewById(R.id.tvStatYear);
            tvStatCOndition = view.findViewById(R.id.tvStatCOndition);
            tvStatCity = view.findViewById(R.id.tvStatCity);
            tvStatTransmission = view.findViewById(R.id.tvStatTransmission);
            ivStatImage = view.findViewById(R.id.ivStatImage);
            btnViews = view.findViewById(R.id.btnViews);
            btnContact = view.findViewById(R.id.btnContact);
            btnChat = view.findViewById(R.id.btnChat);
            btnCall = view.findViewById(R.id.btnCall);
            tvPlateNumber = view.findViewById(R.id.tvPlateNumber);
            tvPlateCode = view.findViewById(R.id.tvPlateCode);
            ibLike = view.findViewById(R.id.ibLike);
            lyoutPlate = view.findViewById(R.id.lyoutPlate);
            ivPlateImage = view.findViewById(R.id.ivPlateImage);
            ivRemovePost = view.findViewById(R.id.ivRemovePost);
            llChatCall = view.findViewById(R.id.llChatCall);

            // The holder itself is first registered as click handler; later setOnClickListener
            // calls on the same views replace it, so only mView, and btnViews until a bind, keep
            // it.
            mView.setOnClickListener(this);
            btnViews.setOnClickListener(this);
            btnContact.setOnClickListener(this);
            btnChat.setOnClickListener(this);
            btnCall.setOnClickListener(this);

            // Reveals the chat and call bar in place of the contact button.
            btnContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnContact.setVisibility(View.GONE);
                    llChatCall.setVisibility(View.VISIBLE);
                }
            });

            // These report fixed tags "btnChat" and "btnCall" to the listener, but
            // onBindViewHolder overwrites them with its own handlers on every bind.
            btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null && listener != null) {
                        listener.onAllSizeClick("btnChat");
                    }
                }
            });
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null && listener != null) {
                        listener.onAllSizeClick("btnCall");
                    }
                }
            });

        }

        @Override
        public void onClick(View v) {
            // Every view id falls into the default case, so any click that reaches here reports
            // the holder's item string to the listener.
            switch (v.getId()) {
                default: {
                    if (item != null && listener != null) {
                        listener.onAllSizeClick(item);
                    }
                }
            }
        }
    }

    /**
     * Callback through which rows report a click as a single string: either the item value or a
     * button tag.
     */
    public interface OnAllSizeClickListener {
        void onAllSizeClick(String item);
    }

    /**
     * Sends a favourite toggle for the post with the signed-in user's auth token; the UI has
     * already been updated by the caller, and this method only reports errors.
     */
    private void sendFavoriteRequest(Result result) {

        // A new RestAdapter is built on every call, with logging turned off.
        final RestAdapter Adapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        RetrofitApi myApi = Adapter.create(RetrofitApi.class);

        myApi.postFavUnFav(Constant.user_info.getAuth_token(), result.getPost().getId(), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {

                // The raw body is read as bytes and parsed as JSON by hand; any parse failure is
                // caught and only printed.
                TypedByteArray byteArray = (TypedByteArray) response2.getBody();
                String res = new String(byteArray.getBytes());
                try {
                    JSONObject jMainObject = new JSONObject(res);

                    boolean status = jMainObject.optBoolean("status");
                    String message = jMainObject.optString("message");

                    // A false status with the exact message "Auth token not correct" ends the
                    // session; any other false status is shown as a toast.
                    if (!status) {
                        // expired session: drop the stored login and go back to registration
                        if (message.equals("Auth token not correct")) {
                            // Clears static state, opens registration, wipes the preference file
                            // and nulls the user, so later binds and clicks see no signed-in user.
                            Constant.clearStatic();
                            Intent i = new Intent(context, RegistrationMainActivity.class);
                            context.startActivity(i);
                            PrefrenceUtil.clearPrefrence(context, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;

                            // finishAffinity needs API 16, so older devices keep the back stack;
                            // the cast requires the adapter's context to be an Activity.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                ((Activity) context).finishAffinity();
                        } else
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Network errors get a fixed connectivity message; all other errors show
                // Retrofit's own message.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(context, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Asks the server to delete the post; on success removes the matching item from mValues and
     * redraws the whole list.
     */
    private void sendDeleteRequest(Result itemModel) {

        final RestAdapter Adapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        RetrofitApi myApi = Adapter.create(RetrofitApi.class);

        myApi.getDeletePost(Constant.user_info.getAuth_token(), itemModel.getPost().getId(), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {

                TypedByteArray byteArray = (TypedByteArray) response2.getBody();
                String res = new String(byteArray.getBytes());
                try {
                    JSONObject jMainObject = new JSONObject(res);

                    boolean status = jMainObject.optBoolean("status");
                    String message = jMainObject.optString("message");

                    if (status) {
                        // Removes by equality with the bound object rather than by index, so the
                        // right item goes even if positions shifted while the request was running.
                        mValues.remove(itemModel);
                        notifyDataSetChanged();
                    } else {
                        // expired session: drop the stored login and go back to registration
                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent i = new Intent(context, RegistrationMainActivity.class);
                            context.startActivity(i);
                            PrefrenceUtil.clearPrefrence(context, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                ((Activity) context).finishAffinity();
                        } else
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Failure handling matches sendFavoriteRequest, and the list is left unchanged.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(context, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


}

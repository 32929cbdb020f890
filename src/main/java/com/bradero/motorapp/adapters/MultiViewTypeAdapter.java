/*
 * Binds number-plate listing results into a RecyclerView, alternating two row layouts and wiring
 * each row to a detail screen and a favourite toggle. getItemViewType returns the position,
 * onCreateViewHolder picks the left or right layout from its parity, and onBindViewHolder fills
 * the plate fields from the Result at that position. Both the row click and the like button first
 * check the shared static Constant.user_info and show login when it is null. A like click flips
 * the icon and the local flag, then sendFavoriteRequest posts to the server, which can clear the
 * session and restart at registration if the token is rejected.
 */
package com.bradero.motorapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.NumberPlateDetailActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class MultiViewTypeAdapter extends RecyclerView.Adapter<MultiViewTypeAdapter.ImageTypeViewHolder> {

    /**
     * Kept by reference from the constructor; onBindViewHolder and getItemCount read it directly.
     */
    private ArrayList<Result> dataSet;
    Context mContext;
    /**
     * Captured once in the constructor, so later changes to dataSet do not update it; getItemCount
     * uses dataSet.size() instead.
     */
    int total_types;
    MediaPlayer mPlayer;

    OnAllSizeClickListener listener;

    /**
     * Loaded once in the constructor and replayed on every like-button press.
     */
    Animation scaleAnim;
    private boolean fabStateVolume = false;


    /**
     * Holds a single tvState text; its click forwards item to the listener only when both are set.
     */
    public class TextTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public final View mView;
        public final TextView tvState;
        String item;

        public TextTypeViewHolder(View view) {
            super(view);
            mView = view;

            this.tvState = (TextView) view.findViewById(R.id.tvState);

            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (item != null && listener != null) {
                listener.onAllSizeClick(item);
            }
        }
    }


    /**
     * Used for both plate layouts, so both layouts must define all these view ids.
     * onBindViewHolder later replaces the click listener set here on mView with its own.
     */
    public class ImageTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView tvPlateCode, tvPlateNumber, tvPlatePrice, tvDuration, tvPlateType;
        public ImageView ivPlateImage;
        public final View mView;
        public final TextView tvState;
        public ImageView ibLike;

        String item;

        public ImageTypeViewHolder(View view) {
            super(view);
            mView = view;

            tvState = (TextView) view.findViewById(R.id.tvState);
            tvPlateCode = (TextView) view.findViewById(R.id.tvPlateCode);
            tvPlateNumber = (TextView) view.findViewById(R.id.tvPlateNumber);
            tvPlatePrice = (TextView) view.findViewById(R.id.tvPlatePrice);
            tvDuration = (TextView) view.findViewById(R.id.tvDuration);
            tvPlateType = (TextView) view.findViewById(R.id.tvPlateType);
            ivPlateImage = (ImageView) view.findViewById(R.id.ivPlateImage);
            ibLike = (ImageView) view.findViewById(R.id.ibLike);

            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (item != null && listener != null) {
                listener.onAllSizeClick(item);
            }
        }


    }


    /**
     * context is used to resolve strings, start activities and show toasts, and is cast to
     * Activity when the session is rejected.
     */
    public MultiViewTypeAdapter(Context context, ArrayList<Result> data, OnAllSizeClickListener listener) {
        this.dataSet = data;
        mContext = context;
        total_types = dataSet.size();

        this.listener = listener;
        scaleAnim = AnimationUtils.loadAnimation(context, R.anim.scalling_anim);
    }

    @Override
    public ImageTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // alternate left and right plate layouts by position
        if ((viewType & 1) == 0) {
            // Because viewType equals the position, positions 0, 2 and 4 get the left layout and
            // odd ones the right; for example 5 & 1 = 1 selects the right layout.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_left_number_plate, parent, false);

            return new ImageTypeViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_right_number_plate, parent, false);


            return new ImageTypeViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(final ImageTypeViewHolder holder, final int position) {

        final Result result = dataSet.get(position);


        // Concatenating an empty string converts each value to text, with null shown as "null".
        holder.tvPlateCode.setText(result.getNoPlateCode().getCode() + "");
        holder.tvPlateNumber.setText(result.getPost().getNoPlate() + "");
        holder.tvPlatePrice.setText(result.getPost().getPriceTo() + "");
        // Type code "1" shows the car label, and every other code shows motorcycles.
        if (result.getPost().getNoPlateType().equals("1")) {
            holder.tvPlateType.setText(mContext.getString(R.string.car));
        } else {
            holder.tvPlateType.setText(mContext.getString(R.string.motorcycles));
        }

        // With no creation time, tvDuration is left as it is.
        if (result.getPost().getCreated() != null) {
            holder.tvDuration.setText(AppUtils.getTimeAgo(result.getPost().getCreated()));
        }


        // City-name substrings are tested in this order and the first match wins. Dubai is also
        // chosen when the post's city id is "3", whatever the name. With no match, this method
        // sets no image.
        if (result.getNoPlateCity().getName().contains("Abu Dhabi")) {
            holder.ivPlateImage.setImageResource(R.drawable.abu_dhabi);
        } else if (result.getNoPlateCity().getName().contains("Dubai") || result.getPost().getNoPlateCityId().equals("3")) {
            holder.ivPlateImage.setImageResource(R.drawable.dubai);
        } else if (result.getNoPlateCity().getName().contains("Ajman")) {
            holder.ivPlateImage.setImageResource(R.drawable.ajman);
        } else if (result.getNoPlateCity().getName().contains("Quwain")) {
            holder.ivPlateImage.setImageResource(R.drawable.quwain);
        } else if (result.getNoPlateCity().getName().contains("khaimah")) {
            holder.ivPlateImage.setImageResource(R.drawable.ras_ul_hama);
        } else if (result.getNoPlateCity().getName().contains("Sharjah")) {
            holder.ivPlateImage.setImageResource(R.drawable.sharjah);
        } else if (result.getNoPlateCity().getName().contains("Fuj")) {
            holder.ivPlateImage.setImageResource(R.drawable.fujarah);
        }


        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null Constant.user_info means no user is signed in, so login is shown instead
                // of the detail screen.
                if (Constant.user_info == null) {
                    AppUtils.showLogin(mContext);
                } else {
                    Intent intent = new Intent(mContext, NumberPlateDetailActivity.class);
                    // The whole Result is passed under PREF_SEARCH_LIST for the detail screen to
                    // read.
                    intent.putExtra(PrefConstants.PREF_SEARCH_LIST, result);
                    mContext.startActivity(intent);
                }


            }
        });


        holder.ibLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.user_info == null) {
                    AppUtils.showLogin(mContext);
                } else {

                    // Any non-null value other than "0" or "false" counts as already favourited,
                    // so this branch unfavourites. The icon and flag change before the server
                    // replies, and the same request is sent in both branches.
                    if (result.getPost().getIsFavriote() != null && !result.getPost().getIsFavriote().equals("0") && !result.getPost().getIsFavriote().equals("false")) {

                        holder.ibLike.setImageResource(R.drawable.ic_favorite);
                        sendFavoriteRequest(result);
                        // Updating the model flag keeps the next bind and the next click in line
                        // with the icon just shown.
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
        // On bind, only the exact value "1" shows the filled heart. For example, "true" shows the
        // empty heart here, although a click treats it as favourited.
        if (result.getPost().getIsFavriote().equals("1")) {
            holder.ibLike.setImageResource(R.drawable.ic_favorite_selected);
        } else {
            holder.ibLike.setImageResource(R.drawable.ic_favorite);
        }
    }

    private void sendFavoriteRequest(Result result) {


        // A new RestAdapter is built on every call, with logging turned off.
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint("https://api.example/motor/api").
                setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi retrofitApi = adapter.create(RetrofitApi.class);

        // Sends the signed-in user's auth token and the post id; both callers have already checked
        // that Constant.user_info is non-null.
        retrofitApi.postFavUnFav(Constant.user_info.getAuth_token(), result.getPost().getId(), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // The callback type is Response, so the second argument is the raw response; its
                // body bytes are decoded into a string for JSON parsing.
                String response_string = new String(((TypedByteArray) response2.getBody()).getBytes());

                try {
                    JSONObject jsonObject = new JSONObject(response_string);
                    // optBoolean yields false when status is missing, so a reply without it goes
                    // down the failure path.
                    boolean status = jsonObject.optBoolean("status");

                    String message = jsonObject.optString("message");
                    if (!status) {

                        // This exact message clears the statics and stored preferences and nulls
                        // user_info, so later clicks route to login. It also opens registration
                        // and, on API 16 and up, finishes every activity in the task, which needs
                        // mContext to be an Activity.
                        if (message.equals("Auth token not correct")) {

                            Constant.clearStatic();

                            Intent intent1 = new Intent(mContext, RegistrationMainActivity.class);
                            mContext.startActivity(intent1);

                            PrefrenceUtil.clearPrefrence(mContext, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                ((Activity)mContext).finishAffinity();
                            }
                        } else {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    // Parse errors are only printed; the icon and flag already changed by the
                    // click stay as they are.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network failures get a fixed hint, and other failure kinds show Retrofit's own
                // message.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(mContext, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position, and onCreateViewHolder relies on this to choose the layout by parity.
        return position;


    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public interface OnAllSizeClickListener {
        void onAllSizeClick(String id);
    }
}

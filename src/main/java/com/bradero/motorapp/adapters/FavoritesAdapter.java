/*
 * Shows the user's favourite posts as cards in a RecyclerView, using either a car-listing layout
 * or a number-plate layout per item. The user can open a post's detail screen or remove the post
 * from favourites. The unfavourite button first drops the card from the local list and then sends
 * a toggle request with the stored auth token. If the server rejects the token, the session ends:
 * static user state and saved preferences are cleared and the registration screen opens. The chat
 * and call buttons report to an OnAllSizeClickListener supplied by the host.
 */
package com.bradero.motorapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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

public class FavoritesAdapter extends
        RecyclerView.Adapter<FavoritesAdapter.ViewHolder> {

    /**
     * The same list object the caller passed in, so removals made here also change the caller's
     * list.
     */
    private final List<Result> mValues;
    OnAllSizeClickListener listener;
    /**
     * Used for Picasso, string resources, toasts and starting activities. sendFavoriteRequest
     * casts it to Activity, so it must be one.
     */
    Context context;
    String type;

    public FavoritesAdapter(ArrayList<Result> items, Context context, OnAllSizeClickListener listener) {
        mValues = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public FavoritesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_favorites, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Result item = mValues.get(position);
        holder.title.setText(mValues.get(position).getPost().getTitle() + "");
        holder.tvStatPrice.setText("AED " + item.getPost().getPriceTo());
        holder.tvStatCity.setText(item.getPost().getCity());
        holder.tvStatCOndition.setText(item.getPost().getCondition());
        // A model year of "0000" is not shown as it is; a fixed year is shown in its place, and
        // any other value is shown unchanged.
        if (item.getPost().getModel_year().equals("0000")) {
            holder.tvStatYear.setText("2018");
        } else {
            holder.tvStatYear.setText(item.getPost().getModel_year());
        }
        holder.tvStatTransmission.setText(item.getPost().getTransmission());
        // The price gets an "AED " prefix and the distance a " km" suffix. The creation time is
        // turned into display text by AppUtils.getTimeAgo.
        holder.tvDistance.setText(item.getPost().getDriven_killometer() + " km");
        holder.tvDate.setText(AppUtils.getTimeAgo(item.getPost().getCreated()));

        // Only the post's first image is loaded, resized to 500 by 300, with the placeholder
        // drawable shown while it loads and on error. A post with no images gets the placeholder
        // directly.
        if (item.getImages().size() > 0) {
            Picasso.with(context).load(
                    "http://developer.example/motor/uploadImages/" + item.getImages().get(0).getPostImage().getImage()).resize(500, 300)
                    .error(R.drawable.placeholder_image).placeholder(R.drawable.placeholder_image).into(holder.ivImage);

        } else {
            holder.ivImage.setImageResource(R.drawable.placeholder_image);
        }
        // Favourite cards never show the contact button, and the views button is relabelled to
        // serve as the unfavourite control.
        holder.btnContact.setVisibility(View.GONE);
        holder.btnViews.setText(context.getResources().getString(R.string.unfavorite));
        holder.btnViews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is removed and the whole list redrawn before the server call. The card
                // therefore disappears even if the request later fails, and nothing here puts it
                // back.
                mValues.remove(position);
                notifyDataSetChanged();
                sendFavoriteRequest(item);
            }
        });
        holder.lyoutFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Number-plate posts open NumberPlateDetailActivity with the item under
                // PREF_SEARCH_LIST. Before that, the item gets a new noPlateCity holding the
                // post's plate city name and a new NoPlateCode copying its current code. Other
                // posts open CategoryDetailActivity with the item under PREF_BIZ_DETAIL. Both
                // intents pass a type extra of "car".
                if (item.getPost().getIsNumberPlate().equals("1")) {
                    noPlateCity noPlateCity = new noPlateCity();
                    noPlateCity.setName(item.getPost().getNumberPlateCityName());
                    item.setNoPlateCity(noPlateCity);
                    NoPlateCode code = new NoPlateCode();
                    code.setCode(item.getNoPlateCode().getCode());
                    item.setNoPlateCode(code);
                    context.startActivity(new Intent(context, NumberPlateDetailActivity.class).putExtra("type", "car").putExtra(PrefConstants.PREF_SEARCH_LIST, item));

                } else {
                    context.startActivity(new Intent(context, CategoryDetailActivity.class).putExtra("type", "car").putExtra(PrefConstants.PREF_BIZ_DETAIL, item));

                }
            }
        });
        // A post counts as a number plate when its isNumberPlate value is the string "1". In that
        // case the photo is swapped for the plate layout, the title becomes "Number Plate", and
        // the city shown is the plate city instead of the listing city.
        if (item.getPost().getIsNumberPlate().equals("1")) {
            holder.ivImage.setVisibility(View.GONE);
            holder.lyoutPlate.setVisibility(View.VISIBLE);
            holder.tvPlateNumber.setText(item.getPost().getNoPlate());
            holder.tvPlateCode.setText(item.getNoPlateCode().getCode());
            holder.title.setText("Number Plate");
            holder.tvStatCity.setText(item.getPost().getNumberPlateCityName());
            // Plate artwork is chosen by substring match on the plate city name, tested in this
            // order, and the first match wins. Dubai is also chosen when the plate city id is "3".
            // For example, a name with none of the listed city texts but id "3" still gets the
            // Dubai plate.
            if (item.getPost().getNumberPlateCityName().contains("Abu Dhabi")) {
                holder.ivPlateImage.setImageResource(R.drawable.abu_dhabi);
            } else if (item.getPost().getNumberPlateCityName().contains("Dubai") || item.getPost().getNoPlateCityId().equals("3")) {
                holder.ivPlateImage.setImageResource(R.drawable.dubai);
            } else if (item.getPost().getNumberPlateCityName().contains("Ajman")) {
                holder.ivPlateImage.setImageResource(R.drawable.ajman);
            } else if (item.getPost().getNumberPlateCityName().contains("Quwain")) {
                holder.ivPlateImage.setImageResource(R.drawable.quwain);
            } else if (item.getPost().getNumberPlateCityName().contains("khaimah")) {
                holder.ivPlateImage.setImageResource(R.drawable.ras_ul_hama);
            } else if (item.getPost().getNumberPlateCityName().contains("Sharjah")) {
                holder.ivPlateImage.setImageResource(R.drawable.sharjah);
            } else if (item.getPost().getNumberPlateCityName().contains("Fuj")) {
                holder.ivPlateImage.setImageResource(R.drawable.fujarah);
            }
            // Car-only fields are hidden for plates and shown again in the other branch, because a
            // recycled holder keeps whatever visibility the previous item left.
            holder.tvStatTransmission.setVisibility(View.GONE);
            holder.tvStatCOndition.setVisibility(View.GONE);
            holder.tvStatYear.setVisibility(View.GONE);
            holder.tvDistance.setVisibility(View.GONE);
        } else {
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.lyoutPlate.setVisibility(View.GONE);
            holder.tvStatTransmission.setVisibility(View.VISIBLE);
            holder.tvStatCOndition.setVisibility(View.VISIBLE);
            holder.tvStatYear.setVisibility(View.VISIBLE);
            holder.tvDistance.setVisibility(View.VISIBLE);
        }
        // The agency tag shows only when the poster's user type is "1".
        if (item.getUser().getUserType().equals("1")) {
            holder.ibTagAgency.setVisibility(View.VISIBLE);
        } else {
            holder.ibTagAgency.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }


    /**
     * Holds a card's views. It first registers itself as the click handler for the card and its
     * buttons, then replaces the contact, chat and call handlers with specific ones further down.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public final View mView;
        public TextView title;
        ImageView ivImage, ivPlateImage;
        Button btnViews, btnContact, btnChat, btnCall;
        ImageButton ibTagAgency;
        LinearLayout llChatCall, lyoutFavorite, lyoutPlate;
        String item;
        public TextView tvStatPrice, tvPlateNumber, tvPlateCode;
        TextView tvDate, tvDistance, tvStatYear, tvStatCOndition, tvStatTransmission, tvStatCity;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            title = (TextView) view.findViewById(R.id.tvTitle);
            ivImage = (ImageView) view.findViewById(R.id.ivImage);
            ivPlateImage = (ImageView) view.findViewById(R.id.ivPlateImage);
            btnViews = (Button) view.findViewById(R.id.btnViews);
            btnContact = (Button) view.findViewById(R.id.btnContact);
            btnChat = (Button) view.findViewById(R.id.btnChat);
            btnCall = (Button) view.findViewById(R.id.btnCall);
            ibTagAgency = (ImageButton) view.findViewById(R.id.ibTagAgency);
            llChatCall = (LinearLayout) view.findViewById(R.id.llChatCall);
            lyoutFavorite = (LinearLayout) view.findViewById(R.id.lyoutFavorite);
            lyoutPlate = (LinearLayout) view.findViewById(R.id.lyoutPlate);
            title = (TextView) view.findViewById(R.id.tvTitle);
            tvStatPrice = (TextView) view.findViewById(R.id.tvStatPrice);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvPlateNumber = (TextView) view.findViewById(R.id.tvPlateNumber);
            tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            tvStatYear = (TextView) view.findViewById(R.id.tvStatYear);
            tvStatCOndition = (TextView) view.findViewById(R.id.tvStatCOndition);
            tvStatCity = (TextView) view.findViewById(R.id.tvStatCity);
            tvPlateCode = (TextView) view.findViewById(R.id.tvPlateCode);
            tvStatTransmission = (TextView) view.findViewById(R.id.tvStatTransmission);
            btnViews = (Button) view.findViewById(R.id.btnViews);
            btnContact = (Button) view.findViewById(R.id.btnContact);
            btnChat = (Button) view.findViewById(R.id.btnChat);
            btnCall = (Button) view.findViewById(R.id.btnCall);
            llChatCall = (LinearLayout) view.findViewById(R.id.llChatCall);

            view.setOnClickListener(this);
            view.setOnClickListener(this);
            btnViews.setOnClickListener(this);
            btnContact.setOnClickListener(this);
            btnChat.setOnClickListener(this);
            btnCall.setOnClickListener(this);

            // A later setOnClickListener replaces the earlier one, so this handler runs for the
            // contact button instead of ViewHolder.onClick. It swaps the contact button for the
            // chat and call row.
            btnContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnContact.setVisibility(View.GONE);
                    llChatCall.setVisibility(View.VISIBLE);
                }
            });
            // The chat and call buttons send the fixed tags "btnChat" and "btnCall" to the host,
            // not any post data, and only when both item and listener are set.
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

        /**
         * Handles taps on the card root. The views button's handler is replaced on every bind, so
         * taps on that button do not reach this method once the card is bound.
         */
        @Override
        public void onClick(View view) {
            if (item != null && listener != null) {
                listener.onAllSizeClick(item);
            } else {
                switch (view.getId()) {

                }
            }
        }

    }

    /**
     * Receives a single string: either the holder's item string or a button tag such as "btnChat".
     */
    public interface OnAllSizeClickListener {
        void onAllSizeClick(String item);
    }

    /**
     * Sends one favourite toggle for the post's id with the current user's auth token. A new
     * RestAdapter and service are built on every call, with logging turned off.
     */
    private void sendFavoriteRequest(Result result) {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://developer.example/motor/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi service = restAdapter.create(RetrofitApi.class);
        service.postFavUnFav(Constant.user_info.getAuth_token(), result.getPost().getId(), new Callback<retrofit.client.Response>() {
            @Override
            public void success(retrofit.client.Response result, retrofit.client.Response response) {
                // The raw body bytes are read as a string and parsed as JSON. Only a false status
                // leads to any action, and a missing status counts as false because optBoolean
                // defaults to false.
                String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                JSONObject object;
                try {
                    object = new JSONObject(responseStr);
                    boolean status = object.optBoolean("status");
                    String msg = object.optString("message");
                    if (!status) {
                        // Only this exact message logs the user out. Static session data is
                        // cleared, the registration screen starts, and saved preferences are
                        // wiped. On API 16 and above every activity in the task is also finished,
                        // so the user cannot go back to signed-in screens. Any other false status
                        // only shows the message in a toast.
                        if (msg.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent intent = new Intent(context, RegistrationMainActivity.class);
                            context.startActivity(intent);
                            PrefrenceUtil.clearPrefrence(context, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                ((Activity) context).finishAffinity();
                            }
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure shows a fixed connectivity message; any other kind of failure
                // shows Retrofit's own error message.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(context, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}

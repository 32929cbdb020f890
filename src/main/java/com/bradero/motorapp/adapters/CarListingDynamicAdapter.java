/*
 * Renders vehicle listing posts (Result objects) as cards showing price, city, condition, year,
 * mileage or colour, age and a first image. From a card the user can open the post, reveal contact
 * buttons and toggle a favourite. filter narrows the visible list by title, working from a
 * snapshot taken when the adapter was built. Opening details and favouriting both depend on the
 * static Constant.user_info session; without it the login prompt is shown. A favourite tap updates
 * the icon and the post's flag at once, then calls the server, whose reply may end the session and
 * send the user back to registration.
 */
package com.bradero.motorapp.adapters;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.CarListingActivity;
import com.bradero.motorapp.activities.CategoryDetailActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class CarListingDynamicAdapter extends RecyclerView.Adapter<CarListingDynamicAdapter.ViewHolder> {

    /**
     * This is the same list object the caller passed in, and filter clears and refills it in
     * place, so the caller's list changes too.
     */
    private List<Result> mValues;
    Context context;
    String type;
    /**
     * A copy of the initial items taken in the constructor. filter always works from this copy, so
     * items added to the caller's list later are never matched.
     */
    private ArrayList<Result> arraylist;
    private ArrayList<Result> templist;
    Animation scaleAnim;

    /**
     * Matches a case-insensitive substring of the post title using the default locale. Example:
     * "sed" keeps a post titled "Red Sedan" and drops "Blue Coupe". An empty query restores every
     * snapshot item.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mValues.clear();
        if (charText.length() == 0) {
            if (arraylist!=null) {
                this.notifyDataSetChanged();
                mValues.addAll(arraylist);
            }
        } else {
            if (arraylist!=null) {
                for (Result result : arraylist) {
                    // Each post and its title must be non-null, since both are dereferenced for
                    // every snapshot item.
                    if (result.getPost().getTitle().toLowerCase(Locale.getDefault()).contains((charText))) {
                        mValues.add(result);
                    }
                }
            }
            this.notifyDataSetChanged();
        }
    }
    public CarListingDynamicAdapter(ArrayList<Result> mValues, Context context, OnAllSizeClickListener listener) {
        this.mValues = mValues;
        this.context = context;
        this.arraylist = new ArrayList<Result>();
        this.arraylist.addAll(mValues);
        // The animation is loaded once and reused for every like tap in the list.
        scaleAnim=AnimationUtils.loadAnimation(context,R.anim.scalling_anim);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stats, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // These two sections are hidden on every bind, so they never appear in this list.
        holder.lyoutViews.setVisibility(View.GONE);
        holder.lyoutPlate.setVisibility(View.GONE);
        final Result item = mValues.get(position);
        holder.title.setText("" + mValues.get(position).getPost().getTitle());
        // The price shown is the post's upper price with a fixed currency prefix.
        holder.tvStatPrice.setText("AED " + item.getPost().getPriceTo());
        holder.tvStatCity.setText(item.getPost().getCity());
        holder.tvStatCOndition.setText(item.getPost().getCondition());
        holder.tvTitle.setText(item.getPost().getTitle());
        // A null year leaves the recycled holder's previous year text in place. An all-zero year
        // is replaced by a fixed year.
        if(item.getPost().getModel_year()!=null) {

            if(item.getPost().getModel_year().equals("0000")){
                holder.tvStatYear.setText("2018");
            }else {
                holder.tvStatYear.setText(item.getPost().getModel_year());
            }
        }

        holder.tvStatTransmission.setText(item.getPost().getTransmission());
        // Posts with type id "3" show their colour where other posts show distance in kilometres,
        // and they also hide the transmission field.
        if(item.getPost().getTypeId().equals("3")){
            holder.tvDistance.setText(item.getPost().getColor()+" ");

        }else{
            holder.tvDistance.setText(item.getPost().getDriven_killometer()+" km");
        }

        if (item.getPost().getTypeId().equals("3")) {
            holder.tvStatTransmission.setVisibility(View.GONE);
        } else {
            holder.tvStatTransmission.setVisibility(View.VISIBLE);
        }
        // The creation time is turned into relative text by AppUtils.getTimeAgo.
        holder.tvDate.setText(AppUtils.getTimeAgo(item.getPost().getCreated()));
        // Only the first image is shown. Picasso shows the placeholder while loading and on error,
        // and posts with no images get the placeholder directly.
        if (item.getImages().size() > 0) {
            Picasso.with(context).load("http://api-host.example/motor/uploadImages/" + item.getImages().get(0).getPostImage().getImage()).error(R.drawable.placeholder_image).placeholder(R.drawable.placeholder_image).into(holder.ivStatImage);
        } else {
            holder.ivStatImage.setImageResource(R.drawable.placeholder_image);
        }
        // A fresh listener is set on each bind so that it captures this row's item.
        holder.lyoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.user_info == null) {
                    AppUtils.showLogin(context);
                } else {
                    // The detail screen type defaults to "car" unless the host is a
                    // CarListingActivity, whose public type field is passed on.
                    String categoryType = "car";
                    if (context instanceof CarListingActivity) {
                        categoryType = ((CarListingActivity) context).type;
                    }
                    context.startActivity(new Intent(context, CategoryDetailActivity.class).putExtra("type", categoryType).putExtra(PrefConstants.PREF_BIZ_DETAIL, item));
                }
            }
        });
        // The filled icon appears only for exactly "1", while the tap handler treats any value
        // other than null, "0" or "false" as favourited.
        if (item.getPost().getIsFavriote().equals("1")) {
            holder.ibLike.setImageResource(R.drawable.ic_favorite_selected);
        } else {
            holder.ibLike.setImageResource(R.drawable.ic_favorite);
        }
        // The contact button is hidden on the user's own posts. Otherwise it is reset to visible,
        // which undoes an earlier tap on a recycled holder.
        if (Constant.user_info != null && item.getUser().getId().equals(Constant.user_info.getId())) {
            holder.btnContact.setVisibility(View.GONE);
        } else {
            holder.btnContact.setVisibility(View.VISIBLE);
        }
        holder.ibLike.setOnClickListener(view -> {

            if (Constant.user_info != null) {
                // The icon and flag change before the server answers. The same request, carrying
                // only the post id, is sent in both directions. Example: flag "1" gives the
                // outline icon, a request and flag "0"; the next tap gives the filled icon, a
                // request and flag "1".
                if (item.getPost().getIsFavriote() != null && !item.getPost().getIsFavriote().equals("0") && !item.getPost().getIsFavriote().equals("false")) {
                    holder.ibLike.setImageResource(R.drawable.ic_favorite);
                    sendFavoriteRequest(item);
                    item.getPost().setIsFavriote("0");

                } else {
                    holder.ibLike.setImageResource(R.drawable.ic_favorite_selected);
                    sendFavoriteRequest(item);
                    item.getPost().setIsFavriote("1");

                }
                // One shared Animation instance is started on whichever heart was tapped.
                holder.ibLike.startAnimation(scaleAnim);
            } else {
               AppUtils.showLogin(context);
            }

        });

        // User type "1" shows the agency tag, and a VIP flag of "1" shows the VIP tag; both values
        // must be non-null strings.
        if (item.getUser().getUserType().equals("1")) {
            holder.ibTagAgency.setVisibility(View.VISIBLE);
        } else {
            holder.ibTagAgency.setVisibility(View.GONE);

        }


        if (item.getUser().getIsVip().equals("1")) {
            holder.ibTagVip.setVisibility(View.VISIBLE);
        } else {
            holder.ibTagVip.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return mValues == null ? 0 : mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView title,tvTitle,tvStatPrice;
        TextView tvDate,tvDistance,tvStatYear,tvStatCOndition,tvStatCity,tvStatTransmission;
        ImageView ivStatImage;
        Button btnViews,btnContact,btnChat,btnCall;
        LinearLayout lyoutItem,llChatCall;
        ImageView ibLike;
        ImageButton ibTagAgency,ibTagVip;
        String item;
        LinearLayout lyoutViews,lyoutPlate;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            title = (TextView) view.findViewById(R.id.tvTitle);
            // title and tvTitle are looked up by the same id, so both refer to one TextView.
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvStatPrice = (TextView) view.findViewById(R.id.tvStatPrice);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            tvStatYear = (TextView) view.findViewById(R.id.tvStatYear);
            tvStatCOndition = (TextView) view.findViewById(R.id.tvStatCOndition);
            tvStatCity = (TextView) view.findViewById(R.id.tvStatCity);
            tvStatTransmission = (TextView) view.findViewById(R.id.tvStatTransmission);
            ivStatImage = (ImageView) view.findViewById(R.id.ivStatImage);
            btnViews = (Button) view.findViewById(R.id.btnViews);
            btnContact = (Button) view.findViewById(R.id.btnContact);
            btnChat = (Button) view.findViewById(R.id.btnChat);
            btnCall = (Button) view.findViewById(R.id.btnCall);
            lyoutItem = (LinearLayout) view.findViewById(R.id.lyoutItem);

            ibLike = (ImageView) view.findViewById(R.id.ibLike);
            ibTagAgency = (ImageButton) view.findViewById(R.id.ibTagAgency);
            ibTagVip = (ImageButton) view.findViewById(R.id.ibTagVip);
            lyoutPlate = (LinearLayout) view.findViewById(R.id.lyoutPlate);
            llChatCall = (LinearLayout) view.findViewById(R.id.llChatCall);
            lyoutViews = (LinearLayout) view.findViewById(R.id.lyoutViews);
            // Tapping contact hides the button and shows the chat and call row; binding a new item
            // makes the button visible again.
            btnContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnContact.setVisibility(View.GONE);

                    llChatCall.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public interface OnAllSizeClickListener {
        void onAllSizeClick(String item);
    }

    private void sendFavoriteRequest(final Result items) {
        // Builds a new Retrofit RestAdapter on each call and sends the session auth token with the
        // post id. Constant.user_info must be non-null, which the tap handler checks before
        // calling.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://api-host.example/motor/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);
        api.postFavUnFav(Constant.user_info.getAuth_token(), items.getPost().getId(), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

                // The raw body bytes are parsed as JSON. A status of false counts as failure even
                // though the HTTP call succeeded.
                String resp = new String(((TypedByteArray) response.getBody()).getBytes());
                try {
                    JSONObject object = new JSONObject(resp);

                    boolean status = object.optBoolean("status");
                    String message = object.optString("message");
                    if (!status) {
                        // This exact message ends the session. The static session and saved
                        // preferences are cleared and registration is opened. On API 16 and later
                        // every activity in the task is finished, which requires the context to be
                        // an Activity.
                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent intent = new Intent(context, RegistrationMainActivity.class);
                            context.startActivity(intent);
                            PrefrenceUtil.clearPrefrence(context, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                ((Activity) context).finishAffinity();
                            }
                        } else {
                            // Any other failure just shows the server's message.
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // A body that cannot be parsed is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Connection problems get a fixed message; HTTP and other errors show Retrofit's
                // own message.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(context, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }


        });
    }
}

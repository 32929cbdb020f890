/*
 * Binds a list of Result posts into item_stats rows of a RecyclerView, showing either a vehicle
 * listing or a number-plate listing in the same row layout. onBindViewHolder fills text and images
 * and shows owner-only controls by comparing the post's user id with the signed-in
 * Constant.user_info. It also attaches click handlers that open detail or views screens, flip the
 * favourite state, or confirm deletion. Favourite and delete requests go to the backend through
 * Retrofit callbacks, and a successful delete removes the Result from the shared mValues list.
 * Either request, on an "Auth token not correct" reply, clears the session and restarts at
 * registration.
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

public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.ViewHolder> {

    /**
     * Receives "btnChat" or "btnCall" from ViewHolder.onClick; may be null, which the holder
     * checks before each call.
     */
    OnAllSizeClickListener listener;
    String type;
    Animation scaleAnim;
    /**
     * Held by reference, so removals in sendDeleteRequest change the list the caller passed in.
     */
    private final List<Result> mValues;
    /**
     * Used for inflating images, dialogs, toasts and starting activities; the session-expiry path
     * casts it to Activity.
     */
    Context context;

    /**
     * The type field is never assigned here; only the list, context and listener are stored.
     */
    public StatsAdapter(ArrayList<Result> items, Context context, OnAllSizeClickListener listener) {
        mValues = items;
        this.listener = listener;
        this.context = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // A guest (no Constant.user_info) owns no post; the like handler below asks them to sign in.
        if (mValues.get(position).getUser().getUserType().equals("1")){
            // A user type of "1" shows the agency tag, and any other value hides it; both branches
            // are needed because a recycled holder may still show the previous row's state.
            holder.ibTagAgency.setVisibility(View.VISIBLE);
        }else {
            holder.ibTagAgency.setVisibility(View.GONE);
        }

        // The animation is reloaded on every bind into one field shared by all rows; the like
        // handler reads that field when tapped, so it plays whichever instance was loaded last.
        scaleAnim = AnimationUtils.loadAnimation(context, R.anim.scalling_anim);
        final Result result = mValues.get(position);
        // Concatenating with "" converts the title to a String, so a null title is shown as the
        // text "null" rather than passed to setText as null.
        holder.title.setText("" + mValues.get(position).getPost().getTitle());
        holder.tvStatPrice.setText("AED "  + result.getPost().getPriceTo());
        holder.tvStatCity.setText(result.getPost().getCity());
        holder.tvStatCOndition.setText(result.getPost().getCondition());
        // getModel_year must be non-null, since equals is called on it directly; "0000" is
        // replaced by a fixed year text.
        if(result.getPost().getModel_year().equals("0000")){
            holder.tvStatYear.setText("2018");
        }else{
            holder.tvStatYear.setText(result.getPost().getModel_year());
        }

        holder.tvStatTransmission.setText(result.getPost().getTransmission());
        holder.tvDistance.setText(result.getPost().getDriven_killometer() + " km");
        holder.tvDate.setText(AppUtils.getTimeAgo(result.getPost().getCreated()));
        // Only the first image of the post is loaded, and getImages must be non-null. Picasso
        // shows the placeholder while loading and on error. The else branch sets the placeholder
        // explicitly so a recycled ImageView does not keep another row's picture.
        if (result.getImages().size()>0) {
            Picasso.with(context).load("http://backend.example/motor/uploadImages/"+result.getImages().get(0).getPostImage().getImage()).error(R.drawable.placeholder_image).placeholder(R.drawable.placeholder_image).into(holder.ivStatImage);
        }else{
            holder.ivStatImage.setImageResource(R.drawable.placeholder_image);
        }
        if(Constant.user_info != null && result.getUser().getId().equals(Constant.user_info.getId())){
            holder.ivRemovePost.setVisibility(View.VISIBLE);
        }else{
            holder.ivRemovePost.setVisibility(View.GONE);
        }
        // Binding treats only the exact string "1" as favourited; any other value, including
        // null-safe mismatches, shows the empty heart.
        if (result.getPost().getIsFavriote().equals("1")){
            holder.ibLike.setImageResource(R.drawable.ic_favorite_selected);
        }else{
            holder.ibLike.setImageResource(R.drawable.ic_favorite);
        }
        // Each setOnClickListener here replaces the listener the ViewHolder constructor set on the
        // same view. The views, call and chat buttons all open ViewsFragment with the post id,
        // differing only in the view type extra: "1", "3" and "2" respectively.
        holder.btnViews.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ViewsFragment.class)
                        .putExtra(PrefConstants.PREF_REG_ID, result.getPost().getId())
                        .putExtra(PrefConstants.PREF_VIEW_TYPE, "1"));
            }
        } );

        holder.btnCall.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ViewsFragment.class)
                        .putExtra(PrefConstants.PREF_REG_ID, result.getPost().getId())
                        .putExtra(PrefConstants.PREF_VIEW_TYPE, "3"));
            }
        } );

        holder.btnChat.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ViewsFragment.class)
                        .putExtra(PrefConstants.PREF_REG_ID, result.getPost().getId())
                        .putExtra(PrefConstants.PREF_VIEW_TYPE, "2"));
            }
        } );


        // For number plates, the post's city name and plate code are copied into new plate objects
        // on result itself before result is sent. result is mutated in place. Passing it as an extra needs
        // Result to be Serializable or Parcelable.
        holder.mView.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(result.getPost().getIsNumberPlate().equals("1")){
                    // The replacement objects have only the city name and the code set;
                    // getNoPlateCode must be non-null, as its code is read before the old object
                    // is replaced.
                    noPlateCity noPlate = new noPlateCity();
                    noPlate.setName(result.getPost().getNumberPlateCityName());
                    result.setNoPlateCity(noPlate);
                    NoPlateCode plateCode = new NoPlateCode();
                    plateCode.setCode(result.getNoPlateCode().getCode());
                    result.setNoPlateCode(plateCode);
                    context.startActivity(new Intent(context, NumberPlateDetailActivity.class)
                            .putExtra("type", "car")
                            .putExtra(PrefConstants.PREF_SEARCH_LIST, result));

                }else {
                    context.startActivity(new Intent(context, CategoryDetailActivity.class)
                            .putExtra("type", "car")
                            .putExtra(PrefConstants.PREF_BIZ_DETAIL, result));
                }
            }
        } );



        holder.ibLike.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A guest only gets the login prompt; the icon and the stored flag stay unchanged.
                if (Constant.user_info == null) {
                    AppUtils.showLogin(context);
                } else {
                    // Here any non-null value other than "0" or "false" counts as favourited, so a
                    // post marked "1" or "true" is unliked on tap. Both branches send the same
                    // request (token and post id); they differ only in the icon and the local
                    // flag. The icon and flag change at once, before the server replies, and stay
                    // as set whatever the reply.
                    if (result.getPost().getIsFavriote() != null && !result.getPost().getIsFavriote().equals("0") && !result.getPost().getIsFavriote().equals("false")) {
                        holder.ibLike.setImageResource(R.drawable.ic_favorite);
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


        } );


        // Number-plate rows overwrite the title and city set above. result.getNoPlateCode() must be
        // non-null here.
        if (result.getPost().getIsNumberPlate().equals("1")) {
            // The plate layout replaces the photo, and the vehicle-only fields are hidden; the
            // else branch restores all of them because holders are reused across both kinds of
            // row.
            holder.ivStatImage.setVisibility(View.GONE);
            holder.lyoutPlate.setVisibility(View.VISIBLE);
            holder.tvPlateNumber.setText(result.getPost().getNoPlate());
            holder.tvPlateCode.setText(result.getNoPlateCode().getCode());
            holder.title.setText(context.getResources().getString(R.string.number_plates));
            holder.tvStatCity.setText(result.getPost().getNumberPlateCityName());
            // Matching uses case-sensitive contains on the city name, and the first match wins;
            // for example "Abu Dhabi" stops at the first branch. getNoPlateCityId is read only if
            // the name lacks "Dubai", so it must be non-null whenever that branch is reached. If
            // no branch matches, ivPlateImage keeps whatever image it held from an earlier bind.
            if (result.getPost().getNumberPlateCityName().contains("Abu Dhabi")){
                holder.ivPlateImage.setImageResource(R.drawable.abu_dhabi);
            }else if (result.getPost().getNumberPlateCityName().contains("Dubai") || result.getPost().getNoPlateCityId().equals("3")){
                holder.ivPlateImage.setImageResource(R.drawable.dubai);
            }else if (result.getPost().getNumberPlateCityName().contains("Ajman")){
                holder.ivPlateImage.setImageResource(R.drawable.ajman);
            }else if (result.getPost().getNumberPlateCityName().contains("Quwain")){
                holder.ivPlateImage.setImageResource(R.drawable.quwain);
            }else if (result.getPost().getNumberPlateCityName().contains("khaimah")){
                holder.ivPlateImage.setImageResource(R.drawable.ras_ul_hama);
            }else if (result.getPost().getNumberPlateCityName().contains("Sharjah")){
                holder.ivPlateImage.setImageResource(R.drawable.sharjah);
            }else if (result.getPost().getNumberPlateCityName().contains("Fuj")){
                holder.ivPlateImage.setImageResource(R.drawable.fujarah);
            }

            holder.tvStatTransmission.setVisibility(View.GONE);
            holder.tvStatCOndition.setVisibility(View.GONE);
            holder.tvStatYear.setVisibility(View.GONE);
            holder.tvDistance.setVisibility(View.GONE);
        }else {
            holder.ivStatImage.setVisibility(View.VISIBLE);
            holder.lyoutPlate.setVisibility(View.GONE);
            holder.tvStatTransmission.setVisibility(View.VISIBLE);
            holder.tvStatCOndition.setVisibility(View.VISIBLE);
            holder.tvStatYear.setVisibility(View.VISIBLE);
            holder.tvDistance.setVisibility(View.VISIBLE);
        }
        // The dialog cannot be dismissed by back or outside taps; only Yes or No closes it.
        holder.ivRemovePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure you want to Delete?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // position is the value captured when this row was bound. The item
                                // leaves mValues only when the server replies with status true,
                                // inside sendDeleteRequest; notifyItemChanged only rebinds the row
                                // right away.
                                sendDeleteRequest(mValues.get(position));
                                notifyItemChanged(position);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });


        // Contact, views and delete are shown only when the signed-in user owns the post; the chat
        // and call buttons stay hidden until contact is tapped.
        holder.llChatCall.setVisibility(View.GONE);
        // This block runs last, so its visibility for ivRemovePost overrides the one set earlier
        // in this method. It also checks that the signed-in user has a non-null id before
        // comparing; result.getUser().getId() must be non-null.
        if (Constant.user_info != null && Constant.user_info.getId() != null && result.getUser().getId().equals(Constant.user_info.getId())) {
            holder.btnContact.setVisibility(View.VISIBLE);
            holder.btnViews.setVisibility(View.VISIBLE);
            holder.ivRemovePost.setVisibility(View.VISIBLE);
        }else{
            holder.btnContact.setVisibility(View.GONE);
            holder.btnViews.setVisibility(View.GONE);
            holder.ivRemovePost.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never reached with it.
        return mValues==null ? 0 : mValues.size();

    }


    /**
     * Every id looked up below must exist in the inflated layout; findViewById returns null for a
     * missing id, and the setOnClickListener calls at the end would then throw.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public final TextView title, tvStatPrice;
        TextView tvDate, tvDistance, tvStatYear, tvStatCOndition, tvStatCity, tvStatTransmission;
        ImageView ivStatImage, ivRemovePost,ivPlateImage,ibLike;
        String item;
        Button btnViews, btnChat, btnCall, btnContact;
         LinearLayout llChatCall,lyoutPlate;
         TextView tvPlateNumber,tvPlateCode;
        ImageButton ibTagAgency;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            title = (TextView) view.findViewById(R.id.tvTitle);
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
            tvPlateNumber = (TextView) view.findViewById(R.id.tvPlateNumber);
            tvPlateCode = (TextView) view.findViewById(R.id.tvPlateCode);
            // ibLike is looked up as a plain ImageView; ibTagAgency is the only field cast to
            // ImageButton.
            ibLike = (ImageView) view.findViewById(R.id.ibLike);
            lyoutPlate = (LinearLayout) view.findViewById(R.id.lyoutPlate);
            ivPlateImage = (ImageView) view.findViewById(R.id.ivPlateImage);
            ivRemovePost = (ImageView) view.findViewById(R.id.ivRemovePost);
            ibTagAgency = (ImageButton) view.findViewById(R.id.ibTagAgency);
            llChatCall = (LinearLayout) view.findViewById(R.id.llChatCall);



            mView.setOnClickListener(this);
            btnViews.setOnClickListener(this);
            btnContact.setOnClickListener(this);
            btnChat.setOnClickListener(this);
            btnCall.setOnClickListener(this);

        }

        /**
         * Only btnContact keeps this listener after binding, since onBindViewHolder sets its own
         * listeners on mView, btnViews, btnChat and btnCall. Tapping contact swaps itself for the
         * chat and call row, which the next bind hides again.
         */
        @Override
        public void onClick(View v) {
            if (v.equals(btnContact)) {
                btnContact.setVisibility(View.GONE);
                llChatCall.setVisibility(View.VISIBLE);
            } else if (v.equals(btnChat)) {
                if (listener != null) {
                    listener.onAllSizeClick("btnChat");
                }
            } else if (v.equals(btnCall)) {
                if (listener != null) {
                    listener.onAllSizeClick("btnCall");
                }

            }
        }
    }

    /**
     * The string passed identifies which button was tapped: "btnChat" or "btnCall".
     */
    public interface OnAllSizeClickListener {
        void onAllSizeClick(String type);
    }

    /**
     * Constant.user_info must be non-null, since its token is read at once; the like handler calls
     * this only after checking for a signed-in user. A new RestAdapter is built on every call.
     */
    private void sendFavoriteRequest(final Result result) {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi myApi = restAdapter.create(RetrofitApi.class);
        myApi.postFavUnFav(Constant.user_info.getAuth_token(),result.getPost().getId(),new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // The raw body is cast to TypedByteArray and decoded with the platform default
                // charset before parsing.
                TypedByteArray typedByteArray = (TypedByteArray) response2.getBody();
                String Response = new String(typedByteArray.getBytes());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(Response);
                    // optBoolean returns false when "status" is missing or not a boolean, so such
                    // a reply takes the error path.
                    boolean flag = jsonObject.optBoolean("status");
                    String msg = jsonObject.optString("message");
                    // A true status needs no action here, because the icon was already changed
                    // before the request. Only the exact message "Auth token not correct" logs the
                    // user out; any other message is shown as a toast.
                    if (!flag) {
                        if (msg.equals("Auth token not correct")) {
                            // Session teardown: static data and stored preferences are cleared,
                            // user_info is nulled, the registration screen is started, and on API
                            // 16 and above the current task's activities are finished. The cast
                            // requires context to be an Activity.
                            Constant.clearStatic();
                            Intent i = new Intent(context, RegistrationMainActivity.class);
                            context.startActivity(i);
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
            public void failure(RetrofitError retrofitError) {

                // Network failures get a fixed connection message; every other kind shows
                // Retrofit's own error message.
                if (retrofitError.getKind().equals(RetrofitError.Kind.NETWORK)) {

                    Toast.makeText(context, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, retrofitError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Same reply format and invalid-session handling as sendFavoriteRequest.
     */
    private void sendDeleteRequest(final Result data) {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi myApi = restAdapter.create(RetrofitApi.class);
        // Constant.user_info must be non-null; the delete icon that leads here is shown only when
        // a signed-in user owns the post.
        myApi.getDeletePost(Constant.user_info.getAuth_token(),data.getPost().getId(),new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                TypedByteArray typedByteArray = (TypedByteArray) response2.getBody();
                String Response = new String(typedByteArray.getBytes());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(Response);
                    boolean flag = jsonObject.optBoolean("status");
                    String msg = jsonObject.optString("message");
                    if (flag) {
                        // remove drops the first element equal to data, then every visible row is
                        // rebound. The list changes only on a true status.
                        mValues.remove(data);
                        notifyDataSetChanged();
                    }
                    else {
                        if (msg.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent i = new Intent(context, RegistrationMainActivity.class);
                            context.startActivity(i);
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
            public void failure(RetrofitError retrofitError) {

                // Same failure handling as in sendFavoriteRequest; nothing is removed from the
                // list.
                if (retrofitError.getKind().equals(RetrofitError.Kind.NETWORK)) {

                    Toast.makeText(context, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, retrofitError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}

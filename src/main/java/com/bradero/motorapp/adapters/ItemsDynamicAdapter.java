/*
 * Shows a list of sale posts as RecyclerView cards. Each card shows either a vehicle, with its
 * photo and specs, or a number plate, with a city image. From a card the user can favourite the
 * post, dial the seller, open chat, open the detail screen or delete the post. mValues is the list
 * the RecyclerView reads, and arraylist is a copy taken in the constructor that filter() rebuilds
 * mValues from. onBindViewHolder fills a recycled holder and sets click listeners for that item,
 * some of which call sendFavoriteRequest or sendDeleteRequest; their Retrofit callbacks read a
 * JSON status and log the user out when the auth token is rejected.
 */
package com.bradero.motorapp.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.bradero.motorapp.activities.ChatActivity;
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
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ItemsDynamicAdapter extends RecyclerView.Adapter<ItemsDynamicAdapter.ViewHolder> {

    /**
     * The list the RecyclerView counts and binds from. It is the same list object the caller
     * passed in, not a copy, so filter() and successful deletes also change the caller's list.
     */
    private List<Result> mValues;
    Context context;
    /**
     * Snapshot of all items taken at construction. filter() only reads it, so clearing the filter
     * text restores every starting item.
     */
    private ArrayList<Result> arraylist;
    private ArrayList<Result> templist;
    /**
     * Scale animation played on the heart button when it is tapped. It is reloaded on every bind,
     * so every row's like listener uses the instance from the latest bind.
     */
    Animation scaleAnim;
    String type;


    /**
     * Case-insensitive substring match on post titles, using the default locale. mValues is
     * cleared first and then refilled from arraylist. For example, with titles "Camry" and
     * "Corolla", the input "CAM" becomes "cam" and keeps only Camry, while an empty string puts
     * back every item.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mValues.clear();
        if (charText.length() == 0) {
            if (arraylist != null) {
                notifyDataSetChanged();
                mValues.addAll(arraylist);
            }
        } else {
            if (arraylist != null) {
                for (Result wp : arraylist) {
                    // Calls getPost().getTitle() on every item, so each item needs a post with a
                    // non-null title.
                    if (wp.getPost().getTitle().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        mValues.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Copies items into arraylist before any filtering can happen, so the filter source is the
     * full starting list.
     */
    public ItemsDynamicAdapter(ArrayList<Result> items, Context context, OnAllSizeClickListener listener) {
        mValues = items;
        this.context = context;
        arraylist = new ArrayList<Result>();
        this.arraylist.addAll(items);

        scaleAnim = AnimationUtils.loadAnimation(context, R.anim.scalling_anim);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates item_stats without attaching it to the parent, because RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stats, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Fills every view of a holder that may be recycled. Where one case hides a view, the other
     * case shows it again. Listeners are replaced on each bind so that they capture this row's
     * item.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.ivRemovePost.setVisibility(View.VISIBLE);

        final Result item = mValues.get(position);
        if (item.getUser().getUserType().equals("1")) { // 1 means agency
            // Agency tag visibility is set in both branches so a recycled card does not keep the
            // previous row's tag.
            holder.ibTagAgency.setVisibility(View.VISIBLE);
        } else {
            holder.ibTagAgency.setVisibility(View.GONE);
        }

        scaleAnim = AnimationUtils.loadAnimation(context, R.anim.scalling_anim);
        // The empty-string concatenation shows a null title as the text "null" instead of passing
        // null to setText.
        holder.title.setText("" + mValues.get(position).getPost().getTitle());
        // Only the upper price bound is shown, prefixed with the currency code AED.
        holder.tvStatPrice.setText("AED " + item.getPost().getPriceTo());
        holder.tvStatCity.setText(item.getPost().getCity());
        holder.tvStatCOndition.setText(item.getPost().getCondition());
        // A model year of "0000" is replaced by a fixed year instead of being shown as zeros.
        if (item.getPost().getModel_year().equals("0000")) {
            holder.tvStatYear.setText("2018");
        } else {
            holder.tvStatYear.setText(item.getPost().getModel_year());
        }
        holder.tvStatTransmission.setText(item.getPost().getTransmission());
        holder.tvDistance.setText(item.getPost().getDriven_killometer() + " km");
        // The post creation time is turned into relative text by AppUtils.getTimeAgo.
        holder.tvDate.setText(AppUtils.getTimeAgo(item.getPost().getCreated()));
        // Only the first image is loaded, and Picasso shows the placeholder while loading and on
        // error. With no images, the placeholder is set directly so a recycled view does not keep
        // another post's photo.
        if (item.getImages().size() > 0) {
            Picasso.with(context)
                    .load("http://backend.example/motor/uploadImages/" + item.getImages().get(0).getPostImage().getImage())
                    .error(R.drawable.placeholder_image).placeholder(R.drawable.placeholder_image)
                    .into(holder.ivStatImage);
        } else {
            holder.ivStatImage.setImageResource(R.drawable.placeholder_image);
        }

        holder.btnViews.setOnClickListener(new View.OnClickListener() {

                                               @Override
                                               public void onClick(View v) {
                                                   // Passes the post id and view type "1" as extras.
                                                   context.startActivity(new Intent(context, ViewsFragment.class).putExtra(PrefConstants.PREF_REG_ID,item.getPost().getId()).putExtra(PrefConstants.PREF_VIEW_TYPE,"1"));
                                               }
                                           }

        );

        holder.btnCall.setOnClickListener(new View.OnClickListener() {

                                              @Override
                                              public void onClick(View v) {
                                                  // A null, empty or blank phone number shows a toast.
                                                  // Otherwise ACTION_DIAL opens the dialer with the
                                                  // number filled in but does not place the call.
                                                  if(item.getUser().getPhone() ==null || item.getUser().getPhone().trim().equals("")){
                                                      Toast.makeText(context,"Phone number not given",Toast.LENGTH_SHORT).show();

                                                  }else{
                                                      Intent intent = new Intent(Intent.ACTION_DIAL);
                                                      intent.setData(Uri.parse("tel:" + item.getUser().getPhone()));
                                                      context.startActivity(intent);
                                                  }
                                              }
                                          }

        );

        holder.btnChat.setOnClickListener(new View.OnClickListener() {

                                              @Override
                                              public void onClick(View v) {
                                                  // Opens ChatActivity with no extras, so nothing
                                                  // about this post or its seller is passed.
                                                  Intent intent = new Intent(context, ChatActivity.class);
                                                  context.startActivity(intent);
                                              }
                                          }

        );


        holder.mView.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // Plate posts open NumberPlateDetailActivity and
                                                // other posts open CategoryDetailActivity. Both get
                                                // "car" as the type and the whole Result as an
                                                // extra.
                                                if (item.getPost().getIsNumberPlate().equals("1")){
                                                    // Before the activity starts, the item gets a new
                                                    // city object holding the post's plate city name and
                                                    // a new code object copying its existing code. This
                                                    // changes the Result held in mValues itself.
                                                    noPlateCity plateCity=new noPlateCity();
                                                    plateCity.setName(item.getPost().getNumberPlateCityName());
                                                    item.setNoPlateCity(plateCity);
                                                    NoPlateCode planeCode=new NoPlateCode();
                                                    planeCode.setCode(item.getNoPlateCode().getCode());
                                                    item.setNoPlateCode(planeCode);
                                                    context.startActivity(new Intent(context, NumberPlateDetailActivity.class).putExtra("type", "car").putExtra(PrefConstants.PREF_SEARCH_LIST, item));

                                                }else {
                                                    context.startActivity(new Intent(context, CategoryDetailActivity.class).putExtra("type", "car").putExtra(PrefConstants.PREF_BIZ_DETAIL, item));

                                                }
                                            }
                                        }

        );
        // The heart icon follows the favourite flag stored on the post, where "1" means
        // favourited.
        if (item.getPost().getIsFavriote().equals("1")) {
            holder.ibLike.setImageResource(R.drawable.ic_favorite_selected);
        } else {
            holder.ibLike.setImageResource(R.drawable.ic_favorite);

        }
        // These three controls end up hidden on every card, whatever was set at the top of this
        // method.
        holder.btnContact.setVisibility(View.GONE);
        holder.btnViews.setVisibility(View.GONE);
        holder.ivRemovePost.setVisibility(View.GONE);

        holder.ibLike.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 // Signed-out users get the login prompt instead.
                                                 // This also keeps sendFavoriteRequest from reading a
                                                 // null user_info.
                                                 if (Constant.user_info == null) {
                                                     AppUtils.showLogin(context);
                                                 } else {
                                                     // A null, "0" or "false" flag counts as not
                                                     // favourited. Both branches send the same request
                                                     // with only the post id, so the server decides the
                                                     // new state. The icon and the local flag flip at
                                                     // once without waiting for the response; for example
                                                     // "0" becomes "1" and the filled heart is shown.
                                                     if (item.getPost().getIsFavriote() == null || item.getPost().getIsFavriote().equals("0") || item.getPost().getIsFavriote().equals("false")) {
                                                         holder.ibLike.setImageResource(R.drawable.ic_favorite_selected);
                                                         sendFavoriteRequest(item);
                                                         item.getPost().setIsFavriote("1");
                                                     } else {
                                                         holder.ibLike.setImageResource(R.drawable.ic_favorite);
                                                         //remove select
                                                         sendFavoriteRequest(item);
                                                         item.getPost().setIsFavriote("0");
                                                     }
                                                     // Plays the scale animation on the heart after
                                                     // either change.
                                                     holder.ibLike.startAnimation(scaleAnim);
                                                 }
                                             }
                                         }

        );

        // Plate posts hide the photo and vehicle specs and show the plate layout with its number
        // and code. The title becomes the number_plates string and the city comes from the plate
        // city name. The else branch shows the hidden views again, which recycled holders need.
        if (item.getPost().getIsNumberPlate().equals("1")) {
            holder.ivStatImage.setVisibility(View.GONE);
            holder.lyoutPlate.setVisibility(View.VISIBLE);
            holder.tvPlateNumber.setText(item.getPost().getNoPlate());
            holder.tvPlateCode.setText(item.getNoPlateCode().getCode());
            holder.title.setText(context.getResources().getString(R.string.number_plates));
            holder.tvStatCity.setText(item.getPost().getNumberPlateCityName());
            // The city image is chosen by a substring of the plate city name, and the first match
            // wins. A plate city id of "3" also picks the Dubai image. If nothing matches, the
            // image view keeps whatever it showed before.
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
        // Delete asks for confirmation first. "Yes" sends the delete for the item at the position
        // captured during this bind.
        holder.ivRemovePost.setOnClickListener(new View.OnClickListener() {

                                                   @Override
                                                   public void onClick(View v) {

                                                       AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                       builder.setMessage("Are you sure you want to Delete?")
                                                               .setCancelable(false)
                                                               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                   public void onClick(DialogInterface dialog, int id) {
                                                                       sendDeleteRequest(mValues.get(position));
                                                                       // Rebinds the row at once; the item is only removed
                                                                       // from mValues when the server reports success in
                                                                       // sendDeleteRequest.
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
                                               }
        );
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the card's views once. The holder registers itself as click listener on the card
     * and four buttons. onBindViewHolder later replaces the listeners on the card, btnViews,
     * btnChat and btnCall, so after a bind only btnContact still reaches onClick here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        String item;
        public final View mView;
        public final TextView title;
        public final TextView tvStatPrice;
        TextView tvDate, tvDistance;
        TextView tvStatYear, tvStatCOndition, tvStatCity, tvStatTransmission;
        ImageView ivStatImage;
        Button btnViews, btnContact, btnChat, btnCall;
        LinearLayout llChatCall, lyoutPlate;
        TextView tvPlateNumber, tvPlateCode;
        ImageView ibLike, ivPlateImage, ivRemovePost;
        ImageButton ibTagAgency;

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
            ibTagAgency = view.findViewById(R.id.ibTagAgency);
            llChatCall = view.findViewById(R.id.llChatCall);


            view.setOnClickListener(this);
            btnViews.setOnClickListener(this);
            btnContact.setOnClickListener(this);
            btnChat.setOnClickListener(this);
            btnCall.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap on btnContact hides that button and shows the llChatCall row in its place.
            if (v.equals(btnContact)) {

                btnContact.setVisibility(View.GONE);
                llChatCall.setVisibility(View.VISIBLE);
            } else if (v.equals(btnChat)) {

                Intent intent = new Intent(context, ChatActivity.class);
                context.startActivity(intent);
            } else if (v.equals(btnCall)) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "0123456789"));
                context.startActivity(intent);
            }
        }
    }

    public interface OnAllSizeClickListener {
        void onAllSizeClick(String code);
    }

    /**
     * Asks the server to toggle the favourite state of the post. A new RestAdapter is built for
     * each call, and postFavUnFav sends the user's auth token and the post id. Constant.user_info
     * must be non-null when this runs.
     */
    private void sendFavoriteRequest(Result result) {
        RestAdapter postAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        RetrofitApi postsAPI = postAdapter.create(RetrofitApi.class);
        postsAPI.postFavUnFav(Constant.user_info.getAuth_token(), result.getPost().getId(), new Callback<Response>() {
            @Override
            public void success(Response o, Response response) {
                // The body is read as raw bytes into a JSON object. A missing status reads as
                // false and a missing message reads as an empty string.
                String json = new String(((TypedByteArray) response.getBody()).getBytes());
                try {
                    JSONObject object = new JSONObject(json);
                    boolean status = object.optBoolean("status");
                    String msg = object.optString("message");
                    // A true status needs no action, because the click already updated the icon
                    // and the local flag.
                    if (status == false) {

                        // Only this exact message logs the user out. It clears static state and
                        // stored preferences, sets user_info to null and starts the registration
                        // screen. On API 16 and up, finishAffinity then closes this task's
                        // activities; the cast requires context to be an Activity.
                        if (msg.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent intent = new Intent(context, RegistrationMainActivity.class);
                            context.startActivity(intent);
                            PrefrenceUtil.clearPrefrence(context, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                ((Activity) context).finishAffinity();
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                        }
                    }


                } catch (Exception e) {
                    // A malformed body is only printed, and the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // A network-kind failure shows a connection hint. HTTP and other failures show
                // Retrofit's own error message.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK))
                    Toast.makeText(context, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                else {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Deletes the post on the server, with the same response and auth-token handling as
     * sendFavoriteRequest. Constant.user_info must be non-null when this is called.
     */
    private void sendDeleteRequest(final Result itemModel) {
        RestAdapter postAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        RetrofitApi postsAPI = postAdapter.create(RetrofitApi.class);
        postsAPI.getDeletePost(Constant.user_info.getAuth_token(), itemModel.getPost().getId(), new Callback<Response>() {
            @Override
            public void success(Response o, Response response) {
                String json = new String(((TypedByteArray) response.getBody()).getBytes());
                try {
                    JSONObject object = new JSONObject(json);
                    boolean status = object.optBoolean("status");
                    String msg = object.optString("message");
                    if (status == false) {

                        if (msg.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent intent = new Intent(context, RegistrationMainActivity.class);
                            context.startActivity(intent);
                            PrefrenceUtil.clearPrefrence(context, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                ((Activity) context).finishAffinity();
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        // On success the item is removed by equals rather than by index, so the
                        // right item goes even if rows have shifted since the dialog opened.
                        mValues.remove(itemModel);
                        notifyDataSetChanged();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                if (error.getKind().equals(RetrofitError.Kind.NETWORK))
                    Toast.makeText(context, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                else {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}

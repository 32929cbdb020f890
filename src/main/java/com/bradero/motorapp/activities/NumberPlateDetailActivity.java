/*
 * Shows one number-plate listing passed in through the launching Intent and lets the viewer
 * favourite, share, call or chat with its seller. onCreate binds the views, wires the click
 * handlers and then calls receivedPassObject, which fills the screen from the Result extra held in
 * plateDet. The onClick handlers read that same object and the static Constant.user_info, where
 * null means no one is signed in. The share, view-count and favourite actions each build their own
 * Retrofit adapter. Each of them sends the user to registration when the server replies "Auth
 * token not correct".
 */
package com.bradero.motorapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.From;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.InnerMessage;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.Message;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.TO;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.User;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.Users;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class NumberPlateDetailActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivBack;


    private TextView tvPlateCode;

    private TextView tvName;
    private TextView tvCreated;
    private TextView tvpayment;
    /**
     * The listing read from the PREF_SEARCH_LIST extra. Every handler reads it, and the favourite
     * handler changes its isFavriote flag in place. It stays null when the extra is missing.
     */
    private Result plateDet;
    ImageView ivSave;
    ImageView ivShare;
    private TextView tvPrice;
    private TextView tvDescription;
    private TextView tvSummary;
    private TextView tvOrdSubExcVAT;
    private TextView tvOrdDetTotVAT;
    private TextView tvOrdDetShipCharges;
    private TextView tvOrdDetAdditionalInfo;
    private TextView TvAdditional_fee;
    private TextView tvDiscount;
    RelativeLayout lyoutView;
    Button btnContact, btnChat, btnCall;
    ImageView ivPlateImage, ivPerson,ivHeader;
    LinearLayout llChatCall;

    private TextView tvUserName, tvPlatePrice, tvPlateNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before receivedPassObject, because tvPrice and tvCreated are only
        // looked up there.
        setContentView(R.layout.activity_number_plate_detail);
        initViews();
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivPlateImage = (ImageView) findViewById(R.id.ivPlateImage);
        tvName = (TextView) findViewById(R.id.tvName);

        tvPlateCode = (TextView) findViewById(R.id.tvPlateCode);


        tvPlatePrice = (TextView) findViewById(R.id.tvPlatePrice);

        tvPlateNumber = (TextView) findViewById(R.id.tvPlateNumber);
        tvDescription = (TextView) findViewById(R.id.tvDescription);


        // This anonymous listener is replaced further down by setOnClickListener(this), whose
        // ivBack case also calls finish.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivSave = (ImageView) findViewById(R.id.ivSave);
         ivPerson = (ImageView) findViewById(R.id.ivPerson);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        btnContact = (Button) findViewById(R.id.btnContact);
        btnChat = (Button) findViewById(R.id.btnChat);
        btnCall = (Button) findViewById(R.id.btnCall);
        lyoutView = (RelativeLayout) findViewById(R.id.lyoutView);
        llChatCall = (LinearLayout) findViewById(R.id.llChatCall);
        ivBack.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnChat.setOnClickListener(this);
        btnContact.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        // Runs last so that every view field it writes to has already been looked up.
        receivedPassObject();
    }

    /**
     * Copies the listing's fields into the views. Nothing is shown when the extra is absent. The
     * plate and seller sections sit in separate try blocks, so an exception in the first one still
     * lets the seller details load.
     */
    private void receivedPassObject() {
        plateDet = (Result) getIntent().getSerializableExtra(PrefConstants.PREF_SEARCH_LIST);
        if (plateDet != null) {

            if (plateDet.getNoPlateCity() != null) {
                // The city-name guard only covers this line. The image chain below reads the city
                // again and relies on the catch if the city is null.
                tvName.setText(plateDet.getNoPlateCity().getName() + " Number Plate ");
            }
            tvPrice.setText(plateDet.getPost().getPriceTo());
            tvDescription.setText(plateDet.getPost().getDetail());
            tvCreated.setText(AppUtils.getTimeAgo(plateDet.getPost().getCreated()));
            try {
                tvPlateCode.setText("" + plateDet.getNoPlateCode().getCode());
                tvPlateNumber.setText("" + plateDet.getPost().getNoPlate());
                // The code has to choose the plate artwork from the city name. Tests run in order,
                // the first substring match wins, and contains is case-sensitive. For example,
                // "Ras Al Khaimah" matches "khaimah". "Umm Al Quwain" fails the lowercase "quwain"
                // test but matches the later "Quwain" one. A name that matches nothing leaves the
                // image the layout gave it.
                plateDet.getPost().getAddress().split("-");

                if (plateDet.getNoPlateCity().getName().contains("Abu Dhabi")) {
                    ivPlateImage.setImageResource(R.drawable.abu_dhabi);

                } else if (plateDet.getNoPlateCity().getName().contains("Dubai") ||
                        plateDet.getPost().getNoPlateCityId().equals("3")) {
                    ivPlateImage.setImageResource(R.drawable.dubai);

                } else if (plateDet.getNoPlateCity().getName().contains("Ajman")) {
                    ivPlateImage.setImageResource(R.drawable.ajman);

                } else if (plateDet.getNoPlateCity().getName().contains("quwain")) {
                    ivPlateImage.setImageResource(R.drawable.quwain);

                } else if (plateDet.getNoPlateCity().getName().contains("khaimah")) {
                    ivPlateImage.setImageResource(R.drawable.ras_ul_hama);

                } else if (plateDet.getNoPlateCity().getName().contains("Quwain")) {
                    ivPlateImage.setImageResource(R.drawable.quwain);

                } else if (plateDet.getNoPlateCity().getName().contains("Sharjah")) {
                    ivPlateImage.setImageResource(R.drawable.sharjah);

                } else if (plateDet.getNoPlateCity().getName().contains("Fujairah")) {
                    ivPlateImage.setImageResource(R.drawable.fujarah);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {

                // Loads the seller's picture, scaled to 100 by 100. The placeholder shows while it
                // loads and also when loading fails.
                Picasso.with(this).load("http://developer.vendor.example/motor/profileImage/" + plateDet.getUser().getPicture()).resize(100,100).error(R.drawable.placeholder_profile).placeholder(R.drawable.placeholder_profile).into(ivPerson);
                tvUserName.setText(plateDet.getUser().getFirstName() + " " + plateDet.getUser().getLastName());
                lyoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only the seller's id is passed, so the profile screen has to work out
                        // the rest of the seller's details itself.
                        startActivity(new Intent(NumberPlateDetailActivity.this, ProfileViewActivity.class).putExtra(PrefConstants.PREF_USER_INFO, plateDet.getUser().getId()));

                    }
                });


                // The favourite flag is the string "1" for saved. Any other value shows the empty
                // heart.
                if (plateDet.getPost().getIsFavriote().equals("1")) {
                    ivSave.setImageResource(R.drawable.ic_favorite_selected);
                } else {
                    ivSave.setImageResource(R.drawable.ic_favorite);
                }

                // A viewer looking at their own listing gets no Contact button, so the chat and
                // call row can never be revealed.
                if (plateDet.getUser().getId().equals(Constant.user_info.getId())) {
                    btnContact.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }

    private void initViews() {
        tvName = (TextView) findViewById(R.id.tvName);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvCreated = (TextView) findViewById(R.id.tvCreated);


    }


    @Override
    public void onClick(View v) {
        // Call and Chat report a view to the server before the login check. A guest's tap is
        // therefore counted, just without an auth token.
        switch (v.getId()) {
            case R.id.btnCall:

                sendViewRequest("3");
                if (Constant.user_info == null) {
                    AppUtils.showLogin(NumberPlateDetailActivity.this);
                } else {
                    callDial();
                }

                break;
            case R.id.btnChat:

                // Stores the listing in a static so the chat flow can read it.
                Constant.post_info = plateDet;
                sendViewRequest("2");

                if (Constant.user_info == null) {
                    AppUtils.showLogin(NumberPlateDetailActivity.this);
                } else {
                    openPostMessages();
                }

                break;
            case R.id.btnContact:
                // Contact only swaps itself for the chat and call row. It makes no request.
                btnContact.setVisibility(View.GONE);
                llChatCall.setVisibility(View.VISIBLE);

                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivSave:

                // Guests are sent to log in, and their favourite state is left untouched.
                if (Constant.user_info == null) {
                    AppUtils.showLogin(NumberPlateDetailActivity.this);
                    break;
                }

                // The icon and the local flag flip before the request is sent, so the screen
                // updates at once. The server callback only reports errors and never changes the
                // icon back.
                if (plateDet.getPost().getIsFavriote().equals("1")) {
                    ivSave.setImageResource(R.drawable.ic_favorite);
                    plateDet.getPost().setIsFavriote("0");
                } else {
                    ivSave.setImageResource(R.drawable.ic_favorite_selected);
                    plateDet.getPost().setIsFavriote("1");
                }

                sendFavoriteRequest(plateDet);

                break;
            case R.id.ivShare:
                // Unlike the other handlers, sharing checks for a missing listing or post and does
                // nothing in that case.
                if (plateDet != null && plateDet.getPost() != null)
                    sendTokenRequest(plateDet.getPost().getId());

                break;
        }
    }

    /**
     * Asks the server for a share token for the post, then hands it to shareItem. The progress
     * dialog is dismissed on both the success path and the failure path. Status is compared as
     * text, and optString turns a JSON boolean true into "true".
     */
    private void sendTokenRequest(String postId) {
        final ProgressDialog csprogress = new ProgressDialog(this);
        csprogress.setMessage("Loading...");
        csprogress.show();
        String server_url = "https://developer.vendor.example/motor/api";
        RetrofitApi retrofit_api = new RestAdapter.Builder()
                .setEndpoint(server_url)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build()
                .create(RetrofitApi.class);
        retrofit_api.getShareToken(postId, "android", new retrofit.Callback<Response>() {
            @Override
            public void success(Response resultResponse, Response JsonResponse) {
                TypedByteArray body = (TypedByteArray) JsonResponse.getBody();
                String string = new String(body.getBytes());
                csprogress.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.optString("status");
                    String message = jsonObject.optString("message");
                    String token = jsonObject.optString("token");
                    if (status.equals("true")) {
                        shareItem(token);
                    } else if (message.equals("Auth token not correct")) {
                        Constant.clearStatic();
                        Intent intent = new Intent(NumberPlateDetailActivity.this, RegistrationMainActivity.class);
                        startActivity(intent);
                        PrefrenceUtil.clearPrefrence(NumberPlateDetailActivity.this, PrefrenceUtil.Pref_Name);
                        Constant.user_info = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            finishAffinity();
                    } else {
                        Toast.makeText(NumberPlateDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception je) {
                    je.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError errorResponse) {
                Toast.makeText(NumberPlateDetailActivity.this, errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                csprogress.dismiss();
            }
        });
    }

    /**
     * Sends the token as plain text through the system share chooser, appended to a fixed message.
     */
    public void shareItem(String token) {
        //create the send intent
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");
        //build the body of the message to be shared
        String shareMessage = "Hey, check awesome item! " + token;

        //add the message
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
        startActivity(shareIntent);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. A null or whitespace-only phone number shows a toast instead.
     */
    public void callDial() {
        if (plateDet != null && plateDet.getUser().getPhone() != null && !plateDet.getUser().getPhone().trim().equals("")) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + plateDet.getUser().getPhone()));
            startActivity(callIntent);
        } else {
            Toast.makeText(NumberPlateDetailActivity.this, "Phone Number not given", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Records a contact action against the post. The type is "2" for chat and "3" for call, as
     * passed from onClick. auth_token is left out for guests. deviceId holds the current time in
     * milliseconds, so every request sends a different value. A success response with status
     * "true" is ignored.
     */
    private void sendViewRequest(String type) {
        String server_url = "https://developer.vendor.example/motor/api";
        RetrofitApi viewRequestApi = new RestAdapter.Builder()
                .setEndpoint(server_url)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build()
                .create(RetrofitApi.class);
        Map<String, String> options = new HashMap<String, String>();
        if (Constant.user_info != null)
            options.put("auth_token", Constant.user_info.getAuth_token());
        options.put("deviceId", "" + System.currentTimeMillis());
        options.put("type", "" + type);
        if (plateDet != null)
            options.put("postId", plateDet.getPost().getId());
        viewRequestApi.postViewPost(options, new retrofit.Callback<Response>() {

            @Override
            public void success(Response resultResponse, Response JsonResponse) {
                TypedByteArray body = (TypedByteArray) JsonResponse.getBody();
                String string = new String(body.getBytes());
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.optString("status");
                    String message = jsonObject.optString("message");

                    if (!status.equals("true")) {
                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent intent = new Intent(NumberPlateDetailActivity.this, RegistrationMainActivity.class);
                            startActivity(intent);
                            PrefrenceUtil.clearPrefrence(NumberPlateDetailActivity.this, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                finishAffinity();
                        } else
                            Toast.makeText(NumberPlateDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception je) {
                    je.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError errorResponse) {
                Toast.makeText(NumberPlateDetailActivity.this, errorResponse.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Builds a Message from the signed-in user to the post's owner and turns it into the extras
     * that open the conversation screen. It needs a signed-in user, because Constant.user_info is
     * read without a null check.
     */
    public void openPostMessages() {
        Constant.post_info = plateDet;
        Users users = new Users();
        User user = new User();
        Message message = new Message();
        InnerMessage innerMessage = new InnerMessage();
        innerMessage.setPostId(plateDet.getPost().getId());
        message.setMessage(innerMessage);
        message.setPost(Constant.post_info.getPost());
        From from = new From();
        from.setId(Constant.user_info.getId());
        message.setFrom(from);
        // The TO side is filled from the post's userId and the seller's names. Its picture is
        // never set, so the post's image decides the avatar below.
        TO to = new TO();
        to.setId(plateDet.getPost().getUserId());
        to.setFirstName(plateDet.getUser().getFirstName());
        to.setName(plateDet.getUser().getFirstName() + " " + plateDet.getUser().getLastName());
        to.setCompanyName(plateDet.getUser().getCompanyName());
        message.setTO(to);
        user.setId(plateDet.getPost().getUserId());
        users.setUser(user);

        Intent intent = new Intent(NumberPlateDetailActivity.this, GroupDetailActivity.class);
        Bundle bundle = new Bundle();

        String image = "";
        // from was just set to the signed-in user's id, so this branch runs whenever that id has
        // no surrounding whitespace. toUserID then becomes the seller and fromId becomes the
        // viewer.
        if (message.getFrom().getId().trim().equals(Constant.user_info.getId())) {
            bundle.putString("toUserID", message.getTO().getId()); //To Id
            bundle.putString("fromId", message.getFrom().getId()); //From Id
            image = message.getTO().getPicture();
            // A seller with an empty first name is shown by company name. Otherwise the joined
            // first and last name is used.
            if (message.getTO().getFirstName().equals("")) {
                bundle.putString("userName", message.getTO().getCompanyName());
            } else {
                bundle.putString("userName", message.getTO().getName());
            }
        } else {
            bundle.putString("fromId", message.getTO().getId()); //From Id
            bundle.putString("toUserID", message.getFrom().getId());  //To UserId
            image = message.getFrom().getPicture();
            if (message.getFrom().getFirstName().equals("")) {
                bundle.putString("userName", message.getFrom().getCompanyName());
            } else {
                bundle.putString("userName", message.getFrom().getName());
            }
        }
        // A missing post id is sent as "0" and a missing title as "". For the image, main_image is
        // used when it is set and not empty, then image, then "". For example, a post with
        // main_image "" and image "x.jpg" sends "x.jpg".
        if (message.getPost() != null) {
            bundle.putString("postId", message.getPost().getId() == null ? "0" : message.getPost().getId());
            bundle.putString("companyName", message.getPost().getTitle() == null ? "" : message.getPost().getTitle());

            if (message.getPost().getMain_image() != null && !message.getPost().getMain_image().equals("")) {
                image = message.getPost().getMain_image();
            } else if (message.getPost().getImage() != null) {
                image = message.getPost().getImage();
            } else {
                image = "";
            }
        }

        bundle.putString("userImage", image);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Tells the server to toggle the favourite state of the post, using the signed-in user's auth
     * token. Here status is read with optBoolean, so a missing or non-boolean value counts as
     * failure and leads to a toast or a logout.
     */
    private void sendFavoriteRequest(Result postInfo) {
        String server_url = "https://developer.vendor.example/motor/api";
        RetrofitApi retrofit_api = new RestAdapter.Builder()
                .setEndpoint(server_url)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build()
                .create(RetrofitApi.class);
        retrofit_api.postFavUnFav(Constant.user_info.getAuth_token(), postInfo.getPost().getId(), new retrofit.Callback<Response>() {
            @Override
            public void success(Response resultResponse, Response JsonResponse) {
                TypedByteArray body = (TypedByteArray) JsonResponse.getBody();
                String string = new String(body.getBytes());

                try {
                    JSONObject jsonObject = new JSONObject(string);
                    boolean status = jsonObject.optBoolean("status");
                    String message = jsonObject.optString("message");
                    if (!status) {

                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent intent = new Intent(NumberPlateDetailActivity.this, RegistrationMainActivity.class);
                            startActivity(intent);
                            PrefrenceUtil.clearPrefrence(NumberPlateDetailActivity.this, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                finishAffinity();
                        } else
                            Toast.makeText(NumberPlateDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception je) {
                    je.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError errorResponse) {
                // Network-kind failures, such as having no connection, get a fixed hint. Every
                // other failure shows Retrofit's own message.
                if (errorResponse.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(NumberPlateDetailActivity.this, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(NumberPlateDetailActivity.this, errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        });
    }
}

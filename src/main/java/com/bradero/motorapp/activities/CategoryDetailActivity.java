/*
 * Shows the full detail screen for one vehicle listing that arrives in the launching Intent as a
 * serialized Result. onCreate looks up the views, asks for the map asynchronously and then fills
 * every label, the image pager and the seller block from that Result. The Result field is shared
 * by the map callback and all click handlers, while the static Constant.user_info decides whether
 * the viewer counts as logged in. Share, favourite and view-tracking calls go through Retrofit,
 * and each parses a JSON status/message reply. When the reply says the auth token is wrong, the
 * handler wipes the stored session and sends the user to registration.
 */
package com.bradero.motorapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.bradero.motorapp.Constants.WebServices;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.ImagesPagerAdapter;
import com.bradero.motorapp.adapters.TopRatedPagerAdapter;
import com.bradero.motorapp.fragments.TopRatedFragment;
import com.bradero.motorapp.models.Image;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.Images;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.From;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.InnerMessage;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.Message;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.TO;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.User;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.Users;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.AppUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Acts as its own click listener for every tappable view and as the map-ready callback, so each
 * tap is routed through a single switch on the view id.
 */
public class CategoryDetailActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    List<Image> imagesList = new ArrayList<>();
    ImagesPagerAdapter imagesPagerAdapter;
    LinearLayout advDetailLL, advDetailAreaLL;
    ImageView advDetailIV;
    /**
     * Kept as a field so the anonymous Retrofit callbacks and listeners can reach the activity,
     * because inside them this means the callback object.
     */
    Activity mActivity = this;
    ImageView ivBack, ivSave, ivPerson, ivShare, ivHeader;
    Button btnContact;
    LinearLayout llChatCall;
    TextView tvTitle, tvName, tvPrice, tvCondition, tvCountry, tvUsingCondition, tvDetColor, tvDescription, tvYear, tvUserName;
    TextView tvDoors, tvCylindersNo, tvFeatures, tvExtras, tvBodyType, tvHorsePower, tvFuelType, tvServiceHistory;
    RelativeLayout lyoutView;
    static final LatLng HAMBURG = new LatLng(53.558, 9.927);
    static final LatLng KIEL = new LatLng(53.551, 9.993);
    /**
     * The listing being shown, set once by receivedPassedObject. It stays null when the Intent has
     * no such extra, which is why the map callback and the share case check it.
     */
    Result result;
    Button btnChat, btnCall;
    String type;
    private SupportMapFragment mapFragment;
    /**
     * Assigned only in onMapReady, so it is null until the map has loaded.
     */
    private GoogleMap mMap;
    /**
     * The adapter and pager are only created when the listing has at least one image.
     */
    private TopRatedPagerAdapter pageAdapter;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);

        // The layout must contain a SupportMapFragment with this id. getMapAsync returns at once
        // and onMapReady is called later, once the map is usable.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        type = getIntent().getStringExtra("type");
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvCondition = (TextView) findViewById(R.id.tvCondition);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        tvUsingCondition = (TextView) findViewById(R.id.tvUsingCondition);
        tvDetColor = (TextView) findViewById(R.id.tvDetColor);
        tvDescription = (TextView) findViewById(R.id.tvDescription);

        tvCylindersNo = (TextView) findViewById(R.id.tvCylindersNo);
        tvFeatures = (TextView) findViewById(R.id.tvFeatures);
        tvDoors = (TextView) findViewById(R.id.tvDoors);
        tvYear = (TextView) findViewById(R.id.tvYear);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvServiceHistory = (TextView) findViewById(R.id.tvServiceHistory);
        tvExtras = (TextView) findViewById(R.id.tvExtras);
        tvBodyType = (TextView) findViewById(R.id.tvBodyType);
        tvHorsePower = (TextView) findViewById(R.id.tvHorsePower);
        tvFuelType = (TextView) findViewById(R.id.tvFuelType);


        lyoutView = (RelativeLayout) findViewById(R.id.lyoutView);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivSave = (ImageView) findViewById(R.id.ivSave);
        ivPerson = (ImageView) findViewById(R.id.ivPerson);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        btnContact = (Button) findViewById(R.id.btnContact);
        btnChat = (Button) findViewById(R.id.btnChat);
        btnCall = (Button) findViewById(R.id.btnCall);

        llChatCall = (LinearLayout) findViewById(R.id.llChatCall);
        advDetailLL = (LinearLayout) findViewById(R.id.advDetailLL);
        advDetailIV = (ImageView) findViewById(R.id.advDetailIV);
        advDetailAreaLL = (LinearLayout) findViewById(R.id.advDetailAreaLL);


        ivBack.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnChat.setOnClickListener(this);
        btnContact.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        advDetailLL.setOnClickListener(this);

        // Has to run after all findViewById calls above, because it writes straight into those
        // views.
        receivedPassedObject();

    }


    /**
     * Copies the passed listing into the views. If the extra is missing, nothing is filled and the
     * layout keeps its default texts. Most optional fields show "N/A" when the server sent an
     * empty string instead of leaving the label blank.
     */
    private void receivedPassedObject() {
        result = (Result) getIntent().getSerializableExtra(PrefConstants.PREF_BIZ_DETAIL);
        if (result != null) {
            // Records a view of type "1" as soon as the screen opens. sendViewRequest returns
            // without a request for guests.
            sendViewRequest("1");
            tvName.setText(result.getPost().getTitle());
            if (result.getPost().getBodyType().equals("")) {
                tvBodyType.setText("N/A");
            } else {
                tvBodyType.setText(result.getPost().getBodyType());
            }

            if (result.getPost().getDoors().equals("")) {
                tvDoors.setText("N/A");
            } else {
                tvDoors.setText(result.getPost().getDoors());
            }

            if (result.getPost().getNoOfCylinder() != null && result.getPost().getNoOfCylinder().equals("")) {
                tvCylindersNo.setText("N/A");
            } else {
                tvCylindersNo.setText(result.getPost().getNoOfCylinder());
            }

            if (result.getPost().getTechnicalFeatures().equals("")) {
                tvFeatures.setText("N/A");
            } else {
                tvFeatures.setText(result.getPost().getTechnicalFeatures());
            }

            if (result.getPost().getExtras().equals("")) {
                tvExtras.setText("N/A");
            } else {
                // Extras and horse power are trimmed before display, so surrounding whitespace
                // from the server does not shift the text.
                tvExtras.setText(result.getPost().getExtras().trim());
            }

            if (result.getPost().getHorsePower().equals("")) {
                tvHorsePower.setText("N/A");
            } else {
                tvHorsePower.setText(result.getPost().getHorsePower().trim());
            }
            if (result.getPost().getFuelType().equals("")) {
                tvFuelType.setText("N/A");
            } else {
                tvFuelType.setText(result.getPost().getFuelType());
            }

            if (result.getPost().getHistoryOfCarService().equals("")) {
                tvServiceHistory.setText("N/A");
            } else {
                tvServiceHistory.setText(result.getPost().getHistoryOfCarService());
            }

            tvPrice.setText(result.getPost().getPriceTo());
            // The distance gets a unit suffix, so a value of "45000" is shown as "45000 km".
            tvCondition.setText(result.getPost().getDriven_killometer() + " km");

            tvCountry.setText(result.getPost().getCity());

            tvUsingCondition.setText(result.getPost().getCondition());
            tvDetColor.setText(result.getPost().getColor());
            tvYear.setText(result.getPost().getModel_year());
            tvDescription.setText(result.getPost().getDetail());

            //for image slide show
            if (result != null) {
                // With a null or empty image list no adapter is set, so the ViewPager stays empty
                // instead of showing blank pages.
                if (result.getImages() != null && result.getImages().size() > 0) {
                    List<Fragment> fragments = getFragments(result.getImages());
                    if (fragments != null) {
                        pageAdapter = new TopRatedPagerAdapter(getSupportFragmentManager(), fragments);
                        pager = (ViewPager) findViewById(R.id.viewpager);
                        pager.setAdapter(pageAdapter);
                    }
                }
            }


            // Everything about the seller sits in one try block. If any step throws, the remaining
            // steps are skipped, including the favourite icon and the ivSave listener.
            try {
                // Picasso fetches the seller's profile picture by file name, scales it to 100x100
                // and shows the placeholder both while loading and if loading fails.
                Picasso.with(mActivity).load("http://developer.app.example/motor/profileImage/" + result.getUser().getPicture()).resize(100,100).error(R.drawable.placeholder_profile).placeholder(R.drawable.placeholder_profile).into(ivPerson);
                tvUserName.setText(result.getUser().getFirstName() + " " + result.getUser().getLastName());
                lyoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the seller's profile and passes only the seller's user id.
                        startActivity(new Intent(mActivity, ProfileViewActivity.class).putExtra(PrefConstants.PREF_USER_INFO, result.getUser().getId()));

                    }
                });

                if (Constant.user_info != null) {
                    // A logged-in viewer who owns this listing gets no contact button, since they
                    // cannot contact themselves.
                    if (result.getUser().getId().equals(Constant.user_info.getId())) {
                        btnContact.setVisibility(View.GONE);
                    }
                }

                // Only the exact value "1" shows the filled heart. Any other value, such as "0",
                // shows the outline.
                if (result.getPost().getIsFavriote().equals("1")) {
                    ivSave.setImageResource(R.drawable.ic_favorite_selected);
                } else {
                    ivSave.setImageResource(R.drawable.ic_favorite);
                }
                // The heart only becomes clickable here, so it stays inert when no listing was
                // passed.
                ivSave.setOnClickListener(this);

                // For user type "1" the company name replaces the "first last" name set above.
                if (result.getUser().getUserType().equals("1")) {
                    tvUserName.setText(result.getUser().getCompanyName());
                }

                if (Constant.user_info != null) {
                    if (result.getUser().getId().equals(Constant.user_info.getId())) {
                        btnContact.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Builds one TopRatedFragment per image, in list order. Each fragment gets the image file
     * name, the fixed "USD " prefix and the whole listing.
     */
    private List<Fragment> getFragments(ArrayList<Images> getImages) {
        List<Fragment> fList = new ArrayList<Fragment>();

        for (int i = 0; i < getImages.size(); i++) {
            fList.add(TopRatedFragment.newInstance(getImages.get(i).getPostImage().getImage(), "USD ", result));
        }

        return fList;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advDetailLL:
                // Expands or collapses the advanced-details area. GONE becomes VISIBLE with the
                // arrow rotated 90 degrees; any other state is hidden and the arrow goes back to 0
                // degrees.
                if (advDetailAreaLL.getVisibility() == View.GONE) {
                    advDetailAreaLL.setVisibility(View.VISIBLE);
                    advDetailIV.setRotation(90);
                } else {
                    advDetailAreaLL.setVisibility(View.GONE);
                    advDetailIV.setRotation(0);
                }
                break;

            case R.id.ivBack:
                finish();
                break;

            case R.id.ivShare:
                // Sharing needs a server-issued token, so the share sheet only opens after
                // sendTokenRequest succeeds.
                if (result != null) {
                    if (result.getPost() != null) {
                        sendTokenRequest(result.getPost().getId());
                    }
                }

                break;

            case R.id.btnContact:
                // The contact button swaps itself for the chat/call row. Nothing in this class
                // swaps it back.
                btnContact.setVisibility(View.GONE);
                llChatCall.setVisibility(View.VISIBLE);
                break;

            case R.id.btnChat:
                // The listing is stored in the static post_info before the login check, so it is
                // set even when the login prompt appears instead of the chat.
                Constant.post_info = result;
                // View event "2" is sent for chat taps and "3" for call taps. sendViewRequest
                // drops both for guests.
                sendViewRequest("2");
                if (Constant.user_info == null) {
                    AppUtils.showLogin(mActivity);
                } else {
                    openPostMessages();
                }
                break;

            case R.id.btnCall:
                sendViewRequest("3");
                if (Constant.user_info == null) {
                    AppUtils.showLogin(mActivity);
                } else {
                    callDial();
                }
                break;

            case R.id.ivSave:
                // favouriting needs a logged-in user's auth token
                if (Constant.user_info == null) {
                    AppUtils.showLogin(mActivity);
                    break;
                }
                // The icon and the local flag flip before the request is sent. The server reply
                // never reverts them, so the screen shows the new state even if the call fails.
                if (result.getPost().getIsFavriote().equals("1")) {
                    ivSave.setImageResource(R.drawable.ic_favorite);
                    result.getPost().setIsFavriote("0");
                } else {
                    ivSave.setImageResource(R.drawable.ic_favorite_selected);
                    result.getPost().setIsFavriote("1");
                }
                // The same call is made for favouriting and unfavouriting. Only the token and post
                // id are sent, never the new state.
                sendFavoriteRequest(result);
                break;
        }
    }


    //For map
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        // A post without a place has no marker.
        if (result == null || TextUtils.isEmpty(result.getPost().getLat()) || TextUtils.isEmpty(result.getPost().getLng())) return;

        // Coordinates arrive as strings; for example "25.2" and "55.3" become LatLng(25.2, 55.3).
        // A non-numeric value makes parseDouble throw NumberFormatException.
        LatLng currentLatLng = new LatLng(Double.parseDouble(result.getPost().getLat()), Double.parseDouble(result.getPost().getLng()));
        MarkerOptions options = new MarkerOptions().position(currentLatLng);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_current_ic));
        mMap.addMarker(options);

        //Move camera to the post location
        mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
        // moveCamera centres the map instantly, then animateCamera zooms to level 14 around that
        // centre.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(14));
    }

    /**
     * The connection and location callbacks below have empty bodies. The class implements these
     * interfaces but takes no action on their events.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }


    /**
     * Shows a blocking "Loading..." dialog, asks the server for a share token for the post with
     * platform "android", and on success opens the share sheet. The dialog is dismissed on both
     * success and failure.
     */
    private void sendTokenRequest(String postId) {
        final ProgressDialog csprogress;
        csprogress = new ProgressDialog(mActivity);
        csprogress.setMessage("Loading...");
        csprogress.show();

        // A new RestAdapter is built for each request. The FULL log level is paired with the NONE
        // log sink, so nothing is actually printed.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://developer.app.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();

        RetrofitApi service = restAdapter.create(RetrofitApi.class);
        service.getShareToken(postId, "android", new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

                // The body is read as raw bytes and decoded with the platform default charset. The
                // cast assumes Retrofit returned a TypedByteArray body.
                TypedByteArray typed = (TypedByteArray) response.getBody();
                String responseStr = new String(typed.getBytes());

                // Dismissed before parsing, so a malformed JSON reply still closes the dialog.
                csprogress.dismiss();
                try {
                    JSONObject mainObject = new JSONObject(responseStr);

                    // optString gives "" for a missing key. A reply without status therefore takes
                    // the error path, and one without message shows an empty toast.
                    String status = mainObject.optString("status");
                    String message = mainObject.optString("message");
                    String token = mainObject.optString("token");


                    // The status is compared as the text "true". sendFavoriteRequest reads the
                    // same key with optBoolean instead.
                    if (status.equals("true")) {
                        shareItem(token);
                    } else {
                        // An invalid session is handled by clearing static state and stored
                        // preferences, nulling the user, opening registration, and on API 16 and
                        // later finishing every activity in the task.
                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent i = new Intent(mActivity, RegistrationMainActivity.class);
                            startActivity(i);
                            PrefrenceUtil.clearPrefrence(mActivity, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                finishAffinity();
                            }

                        } else {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Any transport or HTTP failure shows Retrofit's own error text.
                Toast.makeText(mActivity, retrofitError.getMessage(), Toast.LENGTH_LONG).show();
                csprogress.dismiss();
            }
        });
    }


    /**
     * Builds a plain-text share with the token appended to a fixed sentence and lets the user pick
     * the target app.
     */
    public void shareItem(String token) {
        String shareBody = "Hey, check awesome item! " + token;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(sharingIntent);
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. A number that is null, empty or only spaces shows a toast instead.
     */
    public void callDial() {
        if (result != null && result.getUser().getPhone() != null && !result.getUser().getPhone().trim().equals("")) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + result.getUser().getPhone()));
            startActivity(callIntent);
        } else {
            Toast.makeText(mActivity, "Phone Number not given", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reports an interaction with the listing, using type "1", "2" or "3" depending on the caller.
     * Guests return before any request is built. The parameter hides the activity's type field
     * inside this method.
     */
    private void sendViewRequest(String type) {
        if (Constant.user_info == null)
            return;

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://developer.app.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();

        RetrofitApi service = restAdapter.create(RetrofitApi.class);

        Map<String, String> params = new HashMap<String, String>();
        // Always true here, because the guard above has already returned for guests.
        if (Constant.user_info != null) {
            params.put("auth_token", Constant.user_info.getAuth_token());
        }
        // The empty-string prefix turns the registration value into text, so a null becomes the
        // text "null".
        params.put("deviceId", "" + WebServices.GCM_REGISTRATION);

        params.put("type", "" + type);
        if (result != null) {
            // postId is left out of the request when no listing was passed.
            params.put("postId", result.getPost().getId());
        }

        service.postViewPost(params, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                TypedByteArray typed = (TypedByteArray) response.getBody();
                String responseStr = new String(typed.getBytes());

                try {
                    JSONObject mainObject = new JSONObject(responseStr);
                    String status = mainObject.optString("status");
                    String message = mainObject.optString("message");

                    // A successful ping has no visible effect. Only failures reach the user.
                    if (status.equals("true")) {

                    } else {
                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent i = new Intent(mActivity, RegistrationMainActivity.class);
                            startActivity(i);
                            PrefrenceUtil.clearPrefrence(mActivity, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;

                            finishAffinity();
                        } else {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A failed view ping is still reported to the user as a long toast.
                Toast.makeText(mActivity, retrofitError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


    }


    /**
     * Builds a local Message with the current user as sender and the post owner as recipient, then
     * turns it into the extras GroupDetailActivity reads. It reads Constant.user_info without a
     * null check, so callers must make sure the user is logged in, as the btnChat case does.
     */
    public void openPostMessages() {
        Constant.post_info = result;

        Users users = new Users();
        User user = new User();

        Message message = new Message();
        InnerMessage innerMessage = new InnerMessage();
        innerMessage.setPostId(result.getPost().getId());
        message.setMessage(innerMessage);
        message.setPost(Constant.post_info.getPost());
        From from = new From();
        from.setId(Constant.user_info.getId());
        message.setFrom(from);
        TO to = new TO();
        to.setId(result.getPost().getUserId());
        to.setFirstName(result.getUser().getFirstName());
        to.setName(result.getUser().getFirstName() + " " + result.getUser().getLastName());
        to.setCompanyName(result.getUser().getCompanyName());
        message.setTO(to);


        //For users model
        user.setId(result.getPost().getUserId());
        users.setUser(user);


        Intent i = new Intent(this, GroupDetailActivity.class);
        Bundle b = new Bundle();
        String userImage = "";
        // From was just set to the current user's id, so after trimming this branch is taken:
        // toUserID is the post owner and fromId is the viewer.
        if (message.getFrom().getId().trim().equals(Constant.user_info.getId())) {
            b.putString("toUserID", message.getTO().getId());
            b.putString("fromId", message.getFrom().getId());

            userImage = message.getTO().getPicture();
            // An empty first name falls back to the company name; otherwise the "first last" name
            // built above is used.
            if (message.getTO().getFirstName().equals("")) {
                b.putString("userName", message.getTO().getCompanyName());
            } else {
                b.putString("userName", message.getTO().getName());
            }
        } else {
            b.putString("fromId", message.getTO().getId());
            b.putString("toUserID", message.getFrom().getId());

            userImage = message.getFrom().getPicture();
            if (message.getFrom().getFirstName().equals("")) {
                b.putString("userName", message.getFrom().getCompanyName());
            } else {
                b.putString("userName", message.getFrom().getName());
            }
        }

        if (message.getPost() != null) {
            // A missing post id is sent as "0" and a missing title as "". The title travels under
            // the companyName key.
            b.putString("postId", message.getPost().getId() == null ? "0" : message.getPost().getId());
            b.putString("companyName", message.getPost().getTitle() == null ? "" : message.getPost().getTitle());

            // The post's main image is preferred, then its plain image, otherwise an empty string.
            // This replaces the participant picture chosen above whenever the post is present.
            if (message.getPost().getMain_image() != null && !message.getPost().getMain_image().equals("")) {
                userImage = message.getPost().getMain_image();
            } else if (message.getPost().getImage() != null) {
                userImage = message.getPost().getImage();
            } else {
                userImage = "";
            }
        }
        b.putString("userImage", userImage);

        i.putExtras(b);
        startActivity(i);
    }


    /**
     * Runs without a progress dialog. Constant.user_info is read directly, so the caller must have
     * confirmed a logged-in user, as the ivSave case does.
     */
    private void sendFavoriteRequest(Result item) {


        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://developer.app.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi service = restAdapter.create(RetrofitApi.class);

        service.postFavUnFav(Constant.user_info.getAuth_token(), item.getPost().getId(), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

                TypedByteArray typed = (TypedByteArray) response.getBody();
                String responseStr = new String(typed.getBytes());

                try {
                    JSONObject mainObject = new JSONObject(responseStr);
                    // optBoolean accepts either a JSON true or the text "true". A missing or other
                    // value counts as failure.
                    boolean status = mainObject.optBoolean("status");
                    String message = mainObject.optString("message");

                    if (status) {

                    } else {
                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent i = new Intent(mActivity, RegistrationMainActivity.class);
                            startActivity(i);
                            PrefrenceUtil.clearPrefrence(mActivity, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                finishAffinity();
                            }
                        } else {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Network failures get a fixed connectivity message; all other failure kinds show
                // Retrofit's raw error text.
                if (retrofitError.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(mActivity, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, retrofitError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}

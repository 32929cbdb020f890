/*
 * Shows another user's profile screen: it reads the viewed user's id from the launching intent,
 * fetches that user's profile and post list in two independent Retrofit callbacks, and fills the
 * header views and a stats list. The parsed profile is kept in userResult, which stays null until
 * the profile reply arrives, so most button handlers check it before acting. The static
 * Constant.user_info decides whether the viewer is logged in; it supplies the auth token (the
 * literal "0" is sent when logged out) and gates reporting, following and chat. Every request that
 * gets status false with the message "Auth token not correct" clears the stored login and restarts
 * at the registration screen.
 */
package com.bradero.motorapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.CarListingAdapter;
import com.bradero.motorapp.adapters.StatsAdapter;
import com.bradero.motorapp.adapters.TopRatedPagerAdapter;
import com.bradero.motorapp.fragments.AgencyPicFragment;
import com.bradero.motorapp.responses.GetLoginResponse.GetLoginResponse;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.GetMyPosts;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.Post;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.From;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.InnerMessage;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.Message;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.TO;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.User;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.Users;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.AppUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Buttons registered with `this` are handled by the id switch in onClick; report and back use
 * their own anonymous listeners instead.
 */
public class ProfileViewActivity extends BaseActivity implements CarListingAdapter.OnAllSizeClickListener, View.OnClickListener {

    TextView tvName, tvPostsCount, tvprofFollowers, tvprofFollowing, tvNoRecord;
    Button btnVIP, btnSettings, bEditProfile, btnReport;
    ImageButton ibChat, ibTagAgency;
    ImageView ivProfile, ibSetBack;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ProgressBar pb;
    private TopRatedPagerAdapter pageAdapter;
    private SwipeRefreshLayout swipeContainer;
    private String mParam1;
    private String mParam2;
    private View view;
    private Context context;
    /**
     * Holds this same instance, and is used as the Context for Toasts, Picasso, the adapter and
     * the intents built inside Retrofit callbacks, where `this` would mean the callback.
     */
    private Activity mActivity = ProfileViewActivity.this;
    /**
     * Null until getPrfile's success parses the "User" object. loadUserInfo reads it, onClick
     * mutates its follow and blocked flags, and openPostMessages publishes it to
     * Constant.post_info.
     */
    private Result userResult;
    /**
     * Taken from the intent extras under PrefConstants.PREF_USER_INFO and reused by the
     * pull-to-refresh listener, so a refresh always reloads the same user's posts.
     */
    private String userId;
    RecyclerView rvStats;

    private StatsAdapter adapter;

    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after the content is set.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_view_profile);
        LinearLayout layoutProfile = (LinearLayout ) findViewById(R.id.lyoutProfile);
        // All view lookup and request start-up happens in onCreateView, which gets the inflated
        // root layout.
        onCreateView(layoutProfile);
    }

    /**
     * Runs once from onCreate, not from a fragment lifecycle. It binds views, wires the listeners
     * and starts both network requests, then returns the same layout it was given. When the intent
     * has no extras bundle, no request is sent and the progress bar stays visible.
     */
    public View onCreateView(LinearLayout view) {

        LinearLayout layoutProfile = view;
        btnVIP = (Button) layoutProfile.findViewById(R.id.btnVIP);
        btnSettings = (Button) layoutProfile.findViewById(R.id.btnSettings);
        bEditProfile = (Button) layoutProfile.findViewById(R.id.bEditProfile);
        ivProfile = (ImageView) layoutProfile.findViewById(R.id.ivProfile);
        ibSetBack =  (ImageView) layoutProfile.findViewById(R.id.ibSetBack);

        tvName = (TextView) layoutProfile.findViewById(R.id.tvName);
        tvprofFollowers = (TextView) layoutProfile.findViewById(R.id.tvprofFollowers);
        tvprofFollowing = (TextView) layoutProfile.findViewById(R.id.tvprofFollowing);
        tvPostsCount = (TextView) layoutProfile.findViewById(R.id.tvPostsCount);
        btnReport = (Button) layoutProfile.findViewById(R.id.btnReport);
        ibChat = (ImageButton) layoutProfile.findViewById(R.id.ibChat);
        ibTagAgency = (ImageButton) layoutProfile.findViewById(R.id.ibTagAgency);

        btnVIP.setOnClickListener(this);
        // Logged-out viewers get the login prompt instead of the confirmation dialog. This keeps
        // sendReportRequest, which dereferences Constant.user_info directly, from being reached
        // without a login.
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constant.user_info == null) {
                    AppUtils.showLogin(ProfileViewActivity.this);
                } else {
                    showPopUp();
                }
            }
        });
        btnSettings.setOnClickListener(this);
        bEditProfile.setOnClickListener(this);
        tvprofFollowers.setOnClickListener(this);
        tvprofFollowing.setOnClickListener(this);
        ibChat.setOnClickListener(this);
        ibSetBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // showPopUp and the Toast in onClick use this field, and both run only after this
        // assignment.
        context = this;
        rvStats = (RecyclerView) layoutProfile.findViewById(R.id.rvStats);
        swipeContainer = (SwipeRefreshLayout) layoutProfile.findViewById(R.id.swipeContainer);
        pb = (ProgressBar) layoutProfile.findViewById(R.id.progressLatest);
        tvNoRecord = (TextView) layoutProfile.findViewById(R.id.tvNoRecord);
        // The refresh listener calls getRequest(userId). Both getRequest callbacks call
        // setRefreshing(false) so the spinner stops.
        setRefresh(swipeContainer);

        this.mLayoutManager = new LinearLayoutManager(mActivity);
        rvStats.setLayoutManager(mLayoutManager);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvStats.setLayoutManager(linearLayoutManager);
        rvStats.setHasFixedSize(true);
        rvStats.setItemViewCacheSize(20);
        rvStats.setDrawingCacheEnabled(true);
        rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Stays visible until a getRequest callback hides it; sendRequest's success also hides it.
        pb.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Yields null if the extra is missing, and that null is passed on to both requests
            // unchanged.
            this.userId = bundle.getString(PrefConstants.PREF_USER_INFO);

            // A logged-in viewer's token lets the server report relationship flags such as
            // isFollow and isBlocked. Logged-out viewers send "0" as the token.
            if (Constant.user_info != null) {
                getPrfile(userId, Constant.user_info.getAuth_token());
                if (Constant.user_info.getId().equals(userId)) {
                }
            } else {
                getPrfile(userId,"0");
            }
            // Runs whether or not the viewer is logged in. Its reply and the profile reply can
            // arrive in either order, since they touch different views.
            getRequest(userId);
        }
        return layoutProfile;
    }

    /**
     * Builds a confirmation that cannot be dismissed by back or an outside tap, because
     * setCancelable(false) is set. Only "yes" sends the report, and only once the profile has
     * loaded, because the id comes from userResult.
     */
    private void showPopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Report");
        builder.setMessage("Are you sure you want to report this User?").setCancelable(false)

                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(DialogInterface dialog, final int id) {
                        dialog.cancel();
                        if (userResult != null) {       //Null if user data is not set
                            sendReportRequest(userResult.getId());
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Called only from getPrfile's success, right after userResult is assigned, so `user` and
     * userResult refer to the same object here. Example: first name "Ana", last name "Ruiz" shows
     * "Ana Ruiz"; an empty first name shows getName() instead.
     */
    private void loadUserInfo(Result user) {
        if (user.getFirstName().equals("")) {
            tvName.setText(user.getName());
        } else {
            tvName.setText(user.getFirstName() + " " + user.getLastName());
        }

        tvPostsCount.setText(user.getPostsCount());
        tvprofFollowers.setText(user.getTotalFollowers());
        tvprofFollowing.setText(user.getTotalFollowing());

        // The picture value is appended to a fixed image path. Picasso shows the placeholder while
        // loading and also on error, such as a missing file name.
        Picasso.with(mActivity).load("http://backend.example/motor/profileImage/" + user.getPicture())
                .error(R.drawable.placeholder_profile).placeholder(R.drawable.placeholder_profile).into(ivProfile);

        // When the viewed id equals the viewer's id, this is the viewer's own profile. The follow
        // button becomes "Edit Profile", and report and block are hidden. Otherwise the label
        // follows isFollow, where 1 means already following.
        if (Constant.user_info != null) {
            if (userResult.getId().equals(Constant.user_info.getId())) {
                bEditProfile.setText("Edit Profile");
                btnReport.setVisibility(View.GONE);
                btnSettings.setVisibility(View.GONE);
            } else {
                if (userResult.isFollow() == 1) {
                    bEditProfile.setText(getString(R.string.following));
                } else {
                    bEditProfile.setText(getString(R.string.follow));
                }
            }

        } else {
            // Logged-out viewers get the same label logic, driven by whatever isFollow the server
            // returned for the token "0".
            if (userResult.isFollow() == 1) {
                bEditProfile.setText(getString(R.string.following));
            } else {
                bEditProfile.setText(getString(R.string.follow));
            }
        }

        // An isBlocked of 1 labels the button "Unblock". onClick flips this flag locally whenever
        // the button is pressed.
        if (userResult.getIsBlocked() == 1) {
            btnSettings.setText("Unblock");
        } else {
            btnSettings.setText("Block");
        }

        // The VIP and user-type flags are strings compared with "1", unlike isFollow and
        // isBlocked, which are compared as numbers.
        if (userResult.getIsVip().equals("1")) {
            btnVIP.setVisibility(View.VISIBLE);
        } else {
            btnVIP.setVisibility(View.GONE);
        }

        if (userResult.getUserType().equals("1")) {
            ibTagAgency.setVisibility(View.VISIBLE);
        } else {
            ibTagAgency.setVisibility(View.GONE);
        }

        // Only VIP users get the pager: a single page showing the cover image through
        // AgencyPicFragment. For other users the pager is left without an adapter.
        if (userResult != null) {
            if (userResult.getIsVip().equals("1")) {
                List<Fragment> fragmentList = new ArrayList<>();
                fragmentList.add(AgencyPicFragment.newInstance(userResult.getImg_cover(), "USD ", userResult));
                pageAdapter = new TopRatedPagerAdapter(getSupportFragmentManager(), fragmentList);
                ((ViewPager) (findViewById(R.id.viewpager))).setAdapter(pageAdapter);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Handles every view registered with `this`. An id not listed falls through and does
        // nothing.
        switch (view.getId()){
            case R.id.bEditProfile:
                // There are three outcomes. On your own loaded profile the button opens
                // EditProfileActivity. For another user while logged in it toggles follow. In
                // every other case, meaning the profile is not loaded yet or the viewer is logged
                // out, it shows the Toast.
                if(userResult != null && Constant.user_info != null && userResult.getId().equals(Constant.user_info.getId())){
                    startActivity(new Intent(this, EditProfileActivity.class));
                }
                else if(userResult != null && Constant.user_info != null && !userResult.getId().equals(Constant.user_info.getId())){
                    // The request goes out first, then the label and flag flip locally without
                    // waiting for the reply. The callbacks never touch the label again, so the new
                    // state stays shown even if the request fails.
                    sendFollowUnFollowRequest();
                    if(userResult.isFollow()==1){
                        bEditProfile.setText("Follow");
                        userResult.setFollow(0);
                    }else {
                        bEditProfile.setText("Following");
                        userResult.setFollow( 1);
                    }
                }
                else {
                    Toast.makeText(context, "You cant Follow yourself.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnSettings:
                // Flips the local flag and label before sending. The request map carries only the
                // target id and the token, not the new flag value.
                if(userResult != null){
                   if(userResult.getIsBlocked()==1){
                        btnSettings.setText("Block");
                        userResult.setIsBlocked(0);
                    }else {
                        btnSettings.setText("unblock");
                        userResult.setIsBlocked(1);
                    }
                    sendRequest();
                }
                break;

            case R.id.ibChat:
                // Chat needs a login because openPostMessages reads Constant.user_info's id.
                if (Constant.user_info == null) {
                    AppUtils.showLogin(this);
                } else if (userResult != null) {
                    openPostMessages();
                }
                break;
            case R.id.tvprofFollowers:

                if (userResult != null) {
                    // Saves the viewed user's id as a long under PREF_DEVICE_ID (the key name as
                    // it stands) before opening the list. Long.parseLong throws
                    // NumberFormatException if the id is not numeric.
                    PrefrenceUtil.SavePrefrenceLong(ProfileViewActivity.this, PrefConstants.PREF_DEVICE_ID, Long.parseLong(userResult.getId()));
                    Intent intent = new Intent(ProfileViewActivity.this, FollowersFragment.class);
                    startActivity(intent);
                }

                break;

            case R.id.tvprofFollowing:

                if (userResult != null) {
                    PrefrenceUtil.SavePrefrenceLong(ProfileViewActivity.this, PrefConstants.PREF_DEVICE_ID, Long.parseLong(userResult.getId()));
                    Intent intent = new Intent(ProfileViewActivity.this, FollowingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btnVIP:
                // Opens the VIP info dialog. The button is only visible for VIP users, as set in
                // loadUserInfo.
                showDialog();
                break;
        }
    }



    /**
     * Inflates the vip_account layout into a plain AlertDialog. The close icon is the only
     * control, and it dismisses the dialog.
     */
    public void showDialog(){
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.vip_account,
                (ViewGroup) findViewById(R.id.layout_root));
        final ImageView closeButton = (ImageView) layout.findViewById(R.id.ivCross);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(layout);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Pull-to-refresh reloads only the post list; the profile header is not fetched again.
     */
    private void setRefresh(SwipeRefreshLayout swipeContainer) {
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRequest(userId);
            }
        });
    }

    /**
     * Builds a new RestAdapter on every call. On success it replaces the list adapter with a new
     * StatsAdapter holding the returned posts. A null body, a null result or an empty result list
     * all show the "no record" text instead.
     */
    private void getRequest(String id) {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);

        // Matches the token choice in onCreateView: the viewer's token when logged in, otherwise
        // "0".
        String authToken = Constant.user_info != null ? Constant.user_info.getAuth_token() : "0";
        api.postMyPosts(id, authToken, new Callback<GetMyPosts>() {
            @Override
            public void success(GetMyPosts posts, Response response) {
                String json;
                byte[] bytes = ((TypedByteArray) response.getBody()).getBytes();
                json = new String(bytes);
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);
                if (posts != null) {
                    if (posts.getResult() != null) {
                        if (posts.getResult().size() > 0) {
                            // The item callback is empty, so tapping a stats row does nothing
                            // here.
                            adapter = new StatsAdapter(posts.getResult(), mActivity, item -> {
                            });

                            rvStats.setHasFixedSize(true);
                            rvStats.setItemViewCacheSize(20);
                            rvStats.setDrawingCacheEnabled(true);
                            rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            rvStats.setAdapter(adapter);
                        } else {
                            tvNoRecord.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvNoRecord.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvNoRecord.setVisibility(View.VISIBLE);
                }

            }
            @Override
            public void failure(RetrofitError error) {
                // Failure also stops the refresh spinner and hides the progress bar, so the screen
                // never stays in a loading state.
                swipeContainer.setRefreshing(false);
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                pb.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Ignores the typed loginResponse and parses the raw body by hand. A "status" string of "true"
     * leads to results.User being deserialized into Result with Gson. If "results" or "User" is
     * missing, optJSONObject returns null, and the resulting NullPointerException is caught and
     * logged, so the header stays unfilled.
     */
    private void getPrfile(String id, String authToken) {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);
        api.getProfile(id, authToken, new Callback<GetLoginResponse>() {
            @Override
            public void success(GetLoginResponse loginResponse, Response response) {
                String json;
                byte[] bytes = ((TypedByteArray) response.getBody()).getBytes();
                json = new String(bytes);
                try {
                    JSONObject root = new JSONObject(json);
                    String status = root.optString("status");
                    String message = root.optString("message");
                    if (status.equals("true")) {
                        JSONObject object = root.optJSONObject("results").optJSONObject("User");
                        userResult = new Gson().fromJson( object.toString(),Result.class);
                        // userResult must be assigned before this call, because loadUserInfo reads
                        // the field as well as its parameter.
                        loadUserInfo(userResult);
                    }  else {
                        // A rejected token clears the static state and the stored preferences,
                        // then opens registration. finishAffinity closes this task's activities
                        // only on API 16 and above; on older devices this screen stays behind the
                        // registration screen.
                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent intent = new Intent(mActivity, RegistrationMainActivity.class);
                            startActivity(intent);
                            com.bradero.motorapp.utility.PrefrenceUtil.clearPrefrence(mActivity, com.bradero.motorapp.utility.PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) mActivity.finishAffinity();
                        } else {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ProfileViewActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends auth_token and followingId as a form map, leaving out each key whose source is null. A
     * "true" status does nothing, because onClick has already updated the label.
     */
    private void sendFollowUnFollowRequest() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);
        HashMap<String, String> map = new HashMap<>();
        if (Constant.user_info != null) {
            map.put("auth_token", Constant.user_info.getAuth_token());
        }
        if (userResult != null) {       //Null if user data is not set
            map.put("followingId", userResult.getId());
        }
        api.postFollowUser(map, new Callback<Response>() {
            @Override
            public void success(Response success, Response response) {

                String json;
                byte[] bytes = ((TypedByteArray) response.getBody()).getBytes();
                json = new String(bytes);
                try {
                    JSONObject root = new JSONObject(json);
                    String status = root.optString("status");
                    String message = root.optString("message");
                    // Success needs no UI change; only failures are handled below.
                    if (status.equals("true")) {

                    } else {
                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent intent = new Intent(mActivity, RegistrationMainActivity.class);
                            startActivity(intent);
                            com.bradero.motorapp.utility.PrefrenceUtil.clearPrefrence(mActivity, com.bradero.motorapp.utility.PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) mActivity.finishAffinity();
                        } else {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ProfileViewActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Precondition: Constant.user_info is non-null. The only caller is the dialog opened from the
     * report button, which requires a login. Here the status is read with optBoolean, where the
     * other callbacks compare a string with "true".
     */
    private void sendReportRequest(String id) {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);
        api.getReportUser(Constant.user_info.getAuth_token(), id, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String json;
                byte[] bytes = ((TypedByteArray) response2.getBody()).getBytes();
                json = new String(bytes);
                try {
                    JSONObject root = new JSONObject(json);
                    boolean status = root.optBoolean("status");
                    String message = root.optString("message");
                    // The server message is shown for every parsed reply, success or not.
                    Toast.makeText(ProfileViewActivity.this, message, Toast.LENGTH_SHORT).show();
                    if (status) {
                        Gson gson = new Gson();
                    } else {
                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent intent = new Intent(mActivity, RegistrationMainActivity.class);
                            startActivity(intent);
                            com.bradero.motorapp.utility.PrefrenceUtil.clearPrefrence(mActivity, com.bradero.motorapp.utility.PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) mActivity.finishAffinity();
                        } else {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // Network failures get a fixed connectivity message; other kinds show Retrofit's
                // own error text.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(ProfileViewActivity.this, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ProfileViewActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onAllSizeClick(String id) {

    }
    /**
     * Builds an in-memory Message from the viewer to the viewed user, tied to a post whose id is
     * "0", and opens GroupDetailActivity with the extras taken from it. It also stores userResult,
     * with that post attached, in the static Constant.post_info, so it replaces whatever post was
     * there before.
     */
    public void openPostMessages() {
        Post p = new Post();
        p.setId("0");
        userResult.setPost(p);
        Constant.post_info = userResult;
        Users users = new Users();
        User user = new User();
        Message msg = new Message();
        InnerMessage message = new InnerMessage();
        message.setPostId("0");
        msg.setMessage(message);
        msg.setPost(Constant.post_info.getPost());
        From from = new From();
        from.setId(Constant.user_info.getId());
        msg.setFrom(from);
        TO to = new TO();
        to.setId(userResult.getId());
        to.setFirstName(userResult.getFirstName());
        // Joins the first and last name, for example "Ana Ruiz". The company name is used only
        // when the first name is empty.
        to.setName(userResult.getFirstName() + " " + userResult.getLastName());
        to.setCompanyName(userResult.getCompanyName());
        msg.setTO(to);
        user.setId(userResult.getId());
        users.setUser(user);

        Intent mIntent = new Intent(this, GroupDetailActivity.class);
        Bundle bundle = new Bundle();
        String image = "";
        // The from id was set to the viewer's own id above, so this branch is the one taken unless
        // that id has surrounding whitespace. The TO side then supplies toUserID and the display
        // name.
        if (msg.getFrom().getId().trim().equals(Constant.user_info.getId())) {
            bundle.putString("toUserID", msg.getTO().getId());
            bundle.putString("fromId", msg.getFrom().getId());
            image = msg.getTO().getPicture();
            if (msg.getTO().getFirstName().equals("")) {
                bundle.putString("userName", msg.getTO().getCompanyName());
            } else {
                bundle.putString("userName", msg.getTO().getName());
            }
        } else {
            bundle.putString("fromId", msg.getTO().getId());
            bundle.putString("toUserID", msg.getFrom().getId());
            image = msg.getFrom().getPicture();
            if (msg.getFrom().getFirstName().equals("")) {
                bundle.putString("userName", msg.getFrom().getCompanyName());
            } else {
                bundle.putString("userName", msg.getFrom().getName());
            }
        }
        // msg's post is the Post p created above, which is non-null. postId therefore becomes "0",
        // and the title and image come from whatever p holds by default, with null turned into "".
        if (msg.getPost() != null) {

            bundle.putString("postId", msg.getPost().getId() != null ? msg.getPost().getId() : "0");
            bundle.putString("companyName", msg.getPost().getTitle() != null ? msg.getPost().getTitle() : "");
            // The main image is preferred over the plain image, and either one replaces the
            // picture chosen in the branch above.
            if (msg.getPost().getMain_image() != null && !msg.getPost().getMain_image().equals("")) {
                image = msg.getPost().getMain_image();
            } else {
                image = msg.getPost().getImage() != null ? msg.getPost().getImage() : "";
            }
        }
        bundle.putString("userImage", image);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    /**
     * Sends the block request with blockTo and auth_token, leaving out each key whose source is
     * null. Only a failing status or a network error produces feedback; the label was already
     * flipped in onClick.
     */
    private void sendRequest() {
        HashMap<String, String> map = new HashMap<>();
        if (userResult != null) {
            map.put("blockTo", userResult.getId());
        }
        if (Constant.user_info != null) {
            map.put("auth_token", Constant.user_info.getAuth_token());
        }
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);
        api.getBlockUser(map, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String json;
                byte[] bytes = ((TypedByteArray) response2.getBody()).getBytes();
                json = new String(bytes);
                // Hides the progress bar on every successful reply, before the body is parsed.
                pb.setVisibility(View.GONE);
                try {
                    JSONObject root = new JSONObject(json);
                    String status = root.optString("status");
                    String message = root.optString("message");
                    if (status.equals("true")) {

                    } else {
                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent intent = new Intent(mActivity, RegistrationMainActivity.class);
                            startActivity(intent);
                            com.bradero.motorapp.utility.PrefrenceUtil.clearPrefrence(mActivity, com.bradero.motorapp.utility.PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) mActivity.finishAffinity();
                        } else {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ProfileViewActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}

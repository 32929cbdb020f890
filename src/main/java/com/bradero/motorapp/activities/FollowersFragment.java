/*
 * Lists the current user's followers in a filterable RecyclerView. onCreate inflates the layout,
 * and initViews binds views under lyoutFollowers, then fetches only when Constant.user_info is
 * set. sendRequest posts userId and auth_token to getMyFollowers. On a "true" status the result
 * array is parsed with Gson into an adapter whose row callback opens ProfileViewActivity;
 * otherwise the error view is shown. Text typed in the filter box reaches the adapter once it
 * exists.
 */
package com.bradero.motorapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.FollowersRecyclerAdapter;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class FollowersFragment extends BaseActivity implements TextWatcher {

    FollowersRecyclerAdapter adapter;
    private EditText etFilter;


    ProgressBar pb;

    RelativeLayout lyoutFollowers;


    private TextView lyoutError;
    private TextView tvHeaderFollowing;
    public int current_page = 1;


    private ArrayList<Result> nearByArrayList;


    private BackClickAdapterCallback callback;
    private RecyclerView.LayoutManager mLayoutManager;

    RecyclerView recycler;
    int pageCount = 1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_following);
        lyoutFollowers = findViewById(R.id.lyoutFollowers);
        initViews(lyoutFollowers);

    }


    public void initViews(View view) {
        // Lookups are scoped to lyoutFollowers, which onCreate assigns before calling initViews.
        findVIews(lyoutFollowers);

        // Without a logged-in user no request is made, so the list stays empty and the error view
        // keeps its layout default.
        if (Constant.user_info != null) {
            sendRequest();
        }


    }

    private void findVIews(View view) {
        pb = view.findViewById(R.id.progressLatest);
        lyoutError = view.findViewById(R.id.lyoutError);
        tvHeaderFollowing = view.findViewById(R.id.tvHeaderFollowing);
        // The layout activity_following is shared, so this header text is what marks the screen as
        // the followers list.
        tvHeaderFollowing.setText("Followers");
        recycler = view.findViewById(R.id.recyclerview_users);

        etFilter = view.findViewById(R.id.etFilter);
        etFilter.addTextChangedListener(this);

        mLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(mLayoutManager);

        view.findViewById(R.id.ibSetBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    private void sendRequest() {


        HashMap<String, String> requestHashMap = new HashMap<String, String>();

        // The long stored under PREF_DEVICE_ID is turned into text and sent as userId, e.g. 42
        // becomes "42".
        String userProfile = String.valueOf(PrefrenceUtil.getPrefrenceLong(this, PrefConstants.PREF_DEVICE_ID));
        if (userProfile != null) {
            requestHashMap.put("userId", userProfile);
        } else {
            requestHashMap.put("userId", "0");
        }

        if (Constant.user_info != null) {
            // auth_token is added only for a logged-in user; initViews already requires one before
            // calling here.
            requestHashMap.put("auth_token", Constant.user_info.getAuth_token());
        }


        RestAdapter radapt = new RestAdapter.Builder()
                .setEndpoint("https://api.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        RetrofitApi restInterface = radapt.create(RetrofitApi.class);

        restInterface.getMyFollowers(requestHashMap, new retrofit.Callback<Response>() {


            @Override
            public void success(Response response, Response response2) {


                // Body bytes are decoded with the platform default charset.
                TypedByteArray resultBytes = (TypedByteArray) response2.getBody();
                String jsonStr = new String(resultBytes.getBytes());

                // Hidden before parsing so the progress bar is gone even when parsing throws.
                pb.setVisibility(View.GONE);

                try {

                    JSONObject json = new JSONObject(jsonStr);
                    String status = json.optString("status");

                    String message = json.optString("message");

                    if (status.equals("true")) {


                        // getJSONArray throws when "result" is missing or not an array; the catch
                        // below only logs it, and the error view is not shown.
                        JSONArray json_array = json.getJSONArray("result");
                        Type listType = new TypeToken<ArrayList<Result>>() {
                        }.getType();

                        // Gson maps each array element to a Result, so a JSON array of two users
                        // yields a list of size two.
                        ArrayList<Result> arrayList = new Gson().fromJson(json_array.toString(), listType);
                        if (arrayList != null && arrayList.size() > 0) {

                            if (FollowersFragment.this != null) {
                                adapter = new FollowersRecyclerAdapter(arrayList, FollowersFragment.this);
                                FollowersRecyclerAdapter.ThumbClickAdapterCallback callback = new FollowersRecyclerAdapter.ThumbClickAdapterCallback() {
                                    @Override
                                    public void thumbPressed(String userInfo) {

                                        Intent intent = new Intent(FollowersFragment.this, ProfileViewActivity.class);
                                        // The tapped row's user info string is passed on to
                                        // ProfileViewActivity under PREF_USER_INFO.
                                        intent.putExtra(PrefConstants.PREF_USER_INFO, userInfo);
                                        startActivity(intent);
                                    }
                                };
                                adapter.setCallback(callback);

                                recycler.setAdapter(adapter);
                            }
                        } else {


                            // A successful call with an empty list shows the same error view as a
                            // failure.
                            lyoutError.setVisibility(View.VISIBLE);
                        }
                    } else {

                        if (FollowersFragment.this != null) {

                            // Any status other than "true" gets this fixed toast text.
                            Toast.makeText(FollowersFragment.this, "Error retrieving data from server", Toast.LENGTH_LONG).show();
                        }


                        lyoutError.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {


                if (FollowersFragment.this != null) {

                    // The toast carries Retrofit's message; then the progress bar is hidden and
                    // the error view shown.
                    Toast.makeText(FollowersFragment.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }

                pb.setVisibility(View.GONE);
                lyoutError.setVisibility(View.VISIBLE);


            }

        });
    }


    public void setCallback(BackClickAdapterCallback callback) {
        this.callback = callback;
    }

    public interface BackClickAdapterCallback {
        void thumbPressed();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Lowercased with the default locale before filtering, e.g. "BoB" becomes "bob"; before
        // the list loads adapter is null and typing has no effect.
        String text = etFilter.getText().toString().toLowerCase(Locale.getDefault());
        if (adapter != null)
            adapter.filter(text);
    }
}

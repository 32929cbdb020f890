/*
 * Loads a list of business sectors from the server, lets the user tick some, and posts the ticked
 * titles back as the user's business type. onCreate applies the saved language and then calls
 * initialize, findVIews and getRequest in that order, so every view the callbacks touch exists
 * before a response can arrive. The field adapter is set only after a successful load, and the
 * save button does nothing until it is set. A successful save replaces the user held in
 * Constant.user_info and in preferences, then closes the screen.
 */
package com.bradero.motorapp.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.Constants.WebServices;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.FilterCategoriesAdapterRecyclerAdapter;
import com.bradero.motorapp.adapters.ViewPagerAdapter;
import com.bradero.motorapp.fragments.MessagesFragment;
import com.bradero.motorapp.fragments.NotificationsFragment;
import com.bradero.motorapp.responses.GetLoginResponse.GetBizSectors.Data;
import com.bradero.motorapp.responses.GetLoginResponse.GetBizSectors.GetBizSectors;
import com.bradero.motorapp.responses.GetLoginResponse.GetLoginResponse;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utility.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

public class EditBusinessActivity extends BaseActivity {
    RecyclerView recycler;
    FilterCategoriesAdapterRecyclerAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeContainer;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    Context context;
    private String lang;
    ImageView ivBack;
    ProgressBar pb;
    private TextView tvNoRecord, tvSaveBiz;
    private ArrayList<Data> bizSectorsList;
    String bizTypes = "";
    private ProgressDialog dialogSave;
    TextView tvTitle;

    FragmentPagerAdapter adapterViewPager;
    MessagesFragment messagesFragment;
    NotificationsFragment notificationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a language code is stored, it becomes the default Locale and is written into the
        // base context's resources before setContentView. This way the layout inflates its strings
        // in that language. With no stored code, the device locale is kept.
        if (PrefrenceUtil.getPrefrenceLang(this, PrefConstants.PREF_LANGUAGE) != null) {
            if (PrefrenceUtil.getPrefrenceLang(this, PrefConstants.PREF_LANGUAGE) != null) {
                lang = PrefrenceUtil.getPrefrenceLang(this, PrefConstants.PREF_LANGUAGE);
                Locale myLocale = new Locale(lang);
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            }
        }
        // The three calls below depend on their order: getRequest's callbacks use swipeContainer,
        // pb, recycler and tvNoRecord, which findVIews assigns.
        setContentView(R.layout.activity_business_sectors);
        initialize();
        findVIews();
        getRequest();
    }


    private void initialize() {
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvNoRecord = (TextView) findViewById(R.id.tvNoRecord);
        ivBack = (ImageView) findViewById(R.id.ivBack);

        ViewPager vpPager = (ViewPager) findViewById(R.id.vpPager);
        // A limit of 2 keeps up to two pages on each side of the current one alive, so both pages
        // of this two-page pager stay created.
        vpPager.setOffscreenPageLimit(2);
        setupViewPager(vpPager);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // The tab labels come from the page titles given to the pager adapter, so setupViewPager
        // must run before this call.
        tabLayout.setupWithViewPager(vpPager);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Pages are added in order, notifications first and messages second, and that order sets the
     * tab order.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        notificationFragment = new NotificationsFragment();
        messagesFragment = new MessagesFragment();
        adapter.addFragment(notificationFragment, getString(R.string.Notifications));
        adapter.addFragment(messagesFragment, getString(R.string.Messages));
        viewPager.setAdapter(adapter);
    }


    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.home_selector));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.favorite_selector));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.add_selector));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.stat_selector));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.profile_selector));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (Util.isConnectingToInternet(EditBusinessActivity.this)) {

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void findVIews() {
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Pulling down on the list reruns getRequest.
        setRefresh(swipeContainer);
        pb = (ProgressBar) findViewById(R.id.progressLatest);
        tvNoRecord = (TextView) findViewById(R.id.tvNoRecord);
        tvSaveBiz = (TextView) findViewById(R.id.tvSaveBiz);
        recycler = (RecyclerView) findViewById(R.id.recyclerview_users);
        mLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(mLayoutManager);

        tvSaveBiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button acts only after a list has loaded and the adapter returns a
                // selection. bizTypes is rebuilt from empty on each click, so earlier clicks do
                // not pile up. Each title is followed by a comma. For example, picks "Cars" and
                // "Bikes" give "Cars,Bikes,". An empty selection gives "" and is still sent.
                if (adapter != null && adapter.getSelectedCat() != null) {
                    bizTypes = "";
                    for (int i = 0; i < adapter.getSelectedCat().size(); i++) {
                        bizTypes = bizTypes + adapter.getSelectedCat().get(i).getTitle() + ",";
                    }
                    sendSaveRequest();
                }
            }
        });
    }

    /**
     * Builds a new RestAdapter on each call, including each pull-to-refresh. It reads the auth
     * token from Constant.user_info, which must already be set. Retrofit delivers both callbacks
     * on the main thread, so they can touch views directly.
     */
    private void getRequest() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE)
                .build();

        RetrofitApi getResponse = restAdapter.create(RetrofitApi.class);
        getResponse.getBizSectors(Constant.user_info.getAuth_token(), new Callback<GetBizSectors>() {
            @Override
            public void success(GetBizSectors getBizSectors, Response response) {
                TypedByteArray body = (TypedByteArray) response.getBody();
                String data = new String(body.getBytes());
                // The refresh spinner and progress bar are cleared before the status is checked,
                // so they stop whatever the server answers.
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);

                // The list is shown only when the status equals PrefConstants.ERROR_TRUE. Any
                // other status leaves the screen as it was, without a message. Each load builds a
                // new adapter, so ticks made before a refresh are dropped.
                if (getBizSectors.getStatus().equals(PrefConstants.ERROR_TRUE)) {
                    bizSectorsList = getBizSectors.getData();
                    if (bizSectorsList != null && bizSectorsList.size() > 0) {
                        adapter = new FilterCategoriesAdapterRecyclerAdapter(bizSectorsList, EditBusinessActivity.this);
                        recycler.setAdapter(adapter);
                    } else {
                        // Shown when the returned list is null or has no items.
                        tvNoRecord.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a failed load, the spinner and progress bar are cleared and Retrofit's error
                // message is shown as a toast.
                swipeContainer.setRefreshing(false);
                Toast.makeText(EditBusinessActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                pb.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows a modal progress dialog, and both callbacks dismiss it. The file map is left empty, so
     * the request carries only text fields.
     */
    private void sendSaveRequest() {
        dialogSave = new ProgressDialog(this);
        dialogSave.setMessage("Loading...");
        dialogSave.show();

        HashMap<String, TypedFile> uploadPic = new HashMap<>();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        RetrofitApi getResponse = restAdapter.create(RetrofitApi.class);

        HashMap<String, String> params = new HashMap();
        // The auth token is added only when a user is loaded. Without one, the request is sent
        // with no token.
        if (Constant.user_info != null) {
            params.put("auth_token", Constant.user_info.getAuth_token());
        }
        // deviceType and deviceId both carry the fixed value "android". deviceToken is read from
        // WebServices.GCM_REGISTRATION at the time of sending.
        params.put("deviceType", "android");
        params.put("deviceId", "android");
        params.put("deviceToken", WebServices.GCM_REGISTRATION);
        // The comma-joined titles built by the save button's click handler.
        params.put("businessType", bizTypes);

        getResponse.postUpdateAgency(uploadPic, params, new Callback<GetLoginResponse>() {
            @Override
            public void success(GetLoginResponse getLoginResponse, Response response) {
                dialogSave.dismiss();
                // On "true", the user returned by the server replaces the in-memory user and the
                // copy saved under PREF_USER_INFO, and the screen closes. On any other status, only the
                // message is shown and the user can retry.
                if (getLoginResponse.getStatus().equals("true")) {
                    Toast.makeText(EditBusinessActivity.this, getLoginResponse.getMessage(), Toast.LENGTH_LONG).show();
                    Constant.user_info = getLoginResponse.getResult();
                    PrefrenceUtil.SavePrefrenceUserBO(EditBusinessActivity.this, PrefConstants.PREF_USER_INFO, getLoginResponse.getResult());
                    finish();
                } else {
                    Toast.makeText(EditBusinessActivity.this, getLoginResponse.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Network failures get a fixed message asking the user to check the connection.
                // Every other kind of failure shows Retrofit's own message.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(EditBusinessActivity.this, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(EditBusinessActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
                dialogSave.dismiss();
            }

        });
    }

    /**
     * Sets the spinner colour from colorPrimaryDark and ties the pull gesture to getRequest.
     */
    private void setRefresh(final SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRequest();
            }
        });
    }
}

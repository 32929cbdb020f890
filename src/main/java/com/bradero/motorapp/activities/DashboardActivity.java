/*
 * Hosts the main tabbed screen. Each of five icon tabs swaps a fragment into one shared container
 * and adjusts the toolbar title, language switch, bell and count badge. Before the layout is
 * inflated, a saved language code is applied to the resources. Toggling the switch saves "en" or
 * "ar" and restarts the activity so the new locale takes effect. For a signed-in user, the unread
 * notification count is fetched on create, and tapping the bell sends a badge-reset request and
 * then opens the notifications screen. Every tab except home, and the bell itself, requires
 * Constant.user_info; without it a login prompt is shown. A response of "Auth token not correct"
 * from either request clears the stored session and restarts at registration.
 */
package com.bradero.motorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.fragments.CategoriesListFragment;
import com.bradero.motorapp.fragments.DashboardFragment;
import com.bradero.motorapp.fragments.FavoritesFragment;
import com.bradero.motorapp.fragments.ProfileFragment;
import com.bradero.motorapp.fragments.SettingsFragment;
import com.bradero.motorapp.fragments.StatDetailFragment;
import com.bradero.motorapp.fragments.StatFragment;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.AppUtils;

import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class DashboardActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private Toolbar toolbar;
    SwitchCompat switchCompat;
    TextView tvTitle;
    ImageView ivBell;
    ImageView ivBack;
    TextView tvItemCount;
    private Context context;
    /**
     * Starts empty so the equals check in initialize is safe when no language has been saved.
     */
    String lang = "";

    DashboardFragment dashboardFragment;
    StatFragment statFragment;
    ProfileFragment profileFragment;
    SettingsFragment settingsFragment;
    StatDetailFragment statDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView, so the inflated layout and its strings use
        // the chosen language.
        if (PrefrenceUtil.getPrefrenceLang(this, PrefConstants.PREF_LANGUAGE) != null) {
            lang = PrefrenceUtil.getPrefrenceLang(this, PrefConstants.PREF_LANGUAGE);
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_dashboard);
        initialize();

        // Only signed-in users are queried, because the request reads the auth token from
        // user_info.
        if (Constant.user_info != null) {

            getNotifCountRequest();
        }
        // Tabs are added before the listener is attached. TabLayout's automatic selection of the
        // first added tab therefore does not call replaceFragment, and inflateDefaultFragment
        // supplies the first screen instead.
        setupTabs();
        inflateDefaultFragment();
    }

    private void initialize() {
        context = this;
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        switchCompat = (SwitchCompat) findViewById(R.id.switchCompat);
        tvItemCount = (TextView) findViewById(R.id.tvItemCount);
        tvItemCount.setVisibility(View.GONE);
        // A checked switch means English. "ar" leaves it unchecked; any other value, including the
        // empty default, checks it.
        if (lang.equals("ar"))
            switchCompat.setChecked(false);

        else
            switchCompat.setChecked(true);


        // The listener is attached after the initial setChecked call, so setting the starting
        // state does not trigger a restart.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (switchCompat.isChecked()) {
                    PrefrenceUtil.SavePrefrenceLang(DashboardActivity.this, PrefConstants.PREF_LANGUAGE, "en");
                    Intent intent = new Intent(DashboardActivity.this, DashboardActivity.class);
                    startActivity(intent);
                    // finishAffinity clears the task, so only the freshly started dashboard,
                    // inflated with the newly saved language, remains.
                    finishAffinity();

                } else {
                    PrefrenceUtil.SavePrefrenceLang(DashboardActivity.this, PrefConstants.PREF_LANGUAGE, "ar");
                    Intent intent = new Intent(DashboardActivity.this, DashboardActivity.class);
                    startActivity(intent);
                    finishAffinity();

                }
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBell = (ImageView) findViewById(R.id.ivBell);
        ivBack = (ImageView) findViewById(R.id.ivBack);


        ivBell.setOnClickListener(this);
    }

    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.home_selector));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.favorite_selector));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.add_selector));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.stat_selector));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.profile_selector));


        // Positions follow the addTab order: 0 home, 1 favorites, 2 add post, 3 stats, 4 profile.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                replaceFragment(tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Each selection builds a new fragment instance and replaces whatever the container holds.
     * When a guest picks a restricted tab, only the login prompt appears and the container keeps
     * its previous fragment.
     */
    private void replaceFragment(int position) {

        if (position == 0) {
            dashboardFragment = new DashboardFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, dashboardFragment).commit();
            tvTitle.setText("The Motor");
            switchCompat.setVisibility(View.VISIBLE);
            ivBell.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);
            tvItemCount.setVisibility(View.VISIBLE);

        } else if (position == 1) {
            if (Constant.user_info == null) {
                AppUtils.showLogin(this);
            } else {
                FavoritesFragment favoritesFragment = new FavoritesFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, favoritesFragment).commit();
                tvTitle.setText(getString(R.string.Following));
                switchCompat.setVisibility(View.GONE);
                ivBell.setVisibility(View.GONE);
                tvItemCount.setVisibility(View.GONE);
            }

        } else if (position == 2) {
            // An approved user can open the add-post list. A user whose type is "1" and whose
            // isApproved value is "0" gets the approval notice instead.
            tvItemCount.setVisibility(View.GONE);
            if (Constant.user_info == null) {
                AppUtils.showLogin(this);
            } else if (Constant.user_info != null && Constant.user_info.getUserType().equals("1") && Constant.user_info.getIsApproved().equals("0"))
                AppUtils.showAgencyApproval(this);
            else {
                CategoriesListFragment categoriesListFragment = new CategoriesListFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, categoriesListFragment).commit();
                tvTitle.setText(getString(R.string.Add_Post));
                switchCompat.setVisibility(View.GONE);
                ivBell.setVisibility(View.GONE);
            }

        } else if (position == 3) {
            tvItemCount.setVisibility(View.GONE);
            if (Constant.user_info == null) {
                AppUtils.showLogin(this);
            } else {
                statFragment = new StatFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, statFragment).commit();
                tvTitle.setText(getString(R.string.Stats));
                switchCompat.setVisibility(View.GONE);
                ivBell.setVisibility(View.GONE);
            }

        } else if (position == 4) {
            tvItemCount.setVisibility(View.GONE);
            if (Constant.user_info == null) {
                AppUtils.showLogin(this);
            } else {
                profileFragment = new ProfileFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, profileFragment).commit();
                tvTitle.setText(getString(R.string.Profile));
                switchCompat.setVisibility(View.GONE);
                ivBell.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Replaces the container outside the tab flow, so the selected tab stays as it was.
     */
    public void loadSettingsFragment() {
        settingsFragment = new SettingsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, settingsFragment).commit();
        tvTitle.setText("Settings");
        switchCompat.setVisibility(View.GONE);
        ivBell.setVisibility(View.GONE);
    }

    public void loadStatDetailFragment() {
        statDetailFragment = new StatDetailFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, statDetailFragment).commit();
        tvTitle.setText("Stats");
        switchCompat.setVisibility(View.GONE);
        ivBell.setVisibility(View.GONE);
    }

    /**
     * Adds the dashboard only when the container is empty. After the activity is recreated, the
     * fragment manager restores the previous fragment and nothing is added on top of it.
     */
    private void inflateDefaultFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            dashboardFragment = new DashboardFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, dashboardFragment).commit();
        }

    }

    @Override
    public void onBackPressed() {

        // From any other tab, back selects tab 0, which through the tab listener puts the
        // dashboard fragment back. Only on tab 0 does back perform the default action.
        if (tabLayout.getSelectedTabPosition() == 0) {
            super.onBackPressed();
        } else {
            tabLayout.getTabAt(0).select();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBell) {
            if (Constant.user_info == null) {

                AppUtils.showLogin(this);
            } else {
                // The reset request is issued before the notifications screen is started; its
                // callback arrives later through Retrofit.
                new Thread(() ->

                        sendBadgeresetRequest()

                ).run();

                startActivity(new Intent(this, NotificationActivity.class));
            }
        }
    }

    private void getNotifCountRequest() {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://developer.app-host.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        RetrofitApi retrofitInterface = restAdapter.create(RetrofitApi.class);
        // Assumes user_info is set, which onCreate checks before calling this method.
        retrofitInterface.getNotifCount(Constant.user_info.getAuth_token(), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                TypedByteArray responseBody = (TypedByteArray) response2.getBody();
                String responseString = new String(responseBody.getBytes());

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    boolean status = jsonObject.optBoolean("status");
                    // optInt yields 0 when the field is missing, so a reply without a count shows
                    // "0".
                    final int notifications = jsonObject.optInt("notifications");
                    // The badge becomes visible whenever status is true, even when the count is
                    // zero.
                    if (status) {
                        tvItemCount.setVisibility(View.VISIBLE);
                        tvItemCount.setText(notifications + "");
                    } else {

                        String message = jsonObject.optString("message");

                        // A rejected token follows the same sign-out path as the password screen:
                        // clear state, open registration, close the task.
                        if (message.equals("Auth token not correct")) {

                            Constant.clearStatic();

                            Intent intent = new Intent(DashboardActivity.this, RegistrationMainActivity.class);
                            startActivity(intent);

                            PrefrenceUtil.clearPrefrence(DashboardActivity.this, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                finishAffinity();

                        } else {
                            Toast.makeText(DashboardActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(DashboardActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    private void sendBadgeresetRequest() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://developer.app-host.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        RetrofitApi retrofitInterface = restAdapter.create(RetrofitApi.class);
        retrofitInterface.getresetBadge(Constant.user_info.getAuth_token(), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                TypedByteArray responseBody = (TypedByteArray) response2.getBody();
                String responseString = new String(responseBody.getBytes());

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    // Status is read as a string, so a JSON boolean true arrives as "true".
                    // Success needs no further action.
                    String status = jsonObject.optString("status");
                    String message = jsonObject.optString("message");
                    if (status.equals("true")) {

                    } else {

                        if (message.equals("Auth token not correct")) {

                            Constant.clearStatic();

                            Intent intent = new Intent(DashboardActivity.this, RegistrationMainActivity.class);
                            startActivity(intent);

                            PrefrenceUtil.clearPrefrence(DashboardActivity.this, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                finishAffinity();

                        } else {
                            Toast.makeText(DashboardActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures of the reset request are ignored, so opening notifications is unaffected.
            @Override
            public void failure(RetrofitError error) {
            }
        });

    }

}

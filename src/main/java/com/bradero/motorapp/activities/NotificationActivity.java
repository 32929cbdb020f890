/*
 * Shows a two-page screen for notifications and messages, using a ViewPager whose TabLayout tabs
 * come from the adapter's page titles. The saved language preference is applied to the locale
 * before the layout is inflated, so the tab titles resolve in that language. A fromNotification
 * extra decides what back does: it either just finishes, or it starts DashboardActivity and closes
 * this task's activities.
 */
package com.bradero.motorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.ViewPagerAdapter;
import com.bradero.motorapp.fragments.MessagesFragment;
import com.bradero.motorapp.fragments.NotificationsFragment;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utility.Util;

import java.util.Locale;

public class NotificationActivity extends BaseActivity {
    Context context;
    NotificationsFragment notificationFragment;
    MessagesFragment messagesFragment;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private String lang;
    ImageView ivBack;
    TextView tvTitle;
    FragmentPagerAdapter adapterViewPager;
    boolean fromNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView and getString, so that inflated views and tab titles
        // use the saved language rather than the device default.
        if (PrefrenceUtil.getPrefrenceLang(NotificationActivity.this, PrefConstants.PREF_LANGUAGE) != null) {
            if (PrefrenceUtil.getPrefrenceLang(NotificationActivity.this, PrefConstants.PREF_LANGUAGE) != null) {
                lang = PrefrenceUtil.getPrefrenceLang(NotificationActivity.this, PrefConstants.PREF_LANGUAGE);
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            }
        }
        setContentView(R.layout.activity_notification);
        Bundle bundle=getIntent().getExtras();

        // With no extras, fromNotification stays false and back simply finishes.
        if (bundle!=null){
            fromNotification=bundle.getBoolean("fromNotification",false);
        }

        initialize();
    }

    private void initialize() {
        context=this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ViewPager vpPager = (ViewPager) findViewById(R.id.vpPager);
        // With only two pages, a limit of 2 keeps both fragments alive when the user swipes
        // between them.
        vpPager.setOffscreenPageLimit(2);
        setupViewPager(vpPager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // This has to follow setupViewPager, because the tabs are built from the adapter's titles:
        // Notifications, then Messages.
        tabLayout.setupWithViewPager(vpPager);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
    }


    /**
     * The toolbar arrow and the system back key both come here. When opened from a notification,
     * it starts DashboardActivity with a slide animation, then finishAffinity closes this activity
     * and the ones below it in the task.
     */
    private void onBackPress(){
        if (!fromNotification){
            finish();
        }else{
            startActivity(new Intent(this,DashboardActivity.class));
            overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
            finishAffinity();
        }
    }

    @Override
    public void onBackPressed() {
        onBackPress();
    }

    /**
     * Page order follows addFragment order, so Notifications is page 0 and Messages is page 1.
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
        tabLayout.addTab(tabLayout.newTab()
                .setIcon(R.drawable.home_selector));

        tabLayout.addTab(tabLayout.newTab()
                .setIcon(R.drawable.favorite_selector));

        tabLayout.addTab(tabLayout.newTab()
                .setIcon(R.drawable.add_selector));

        tabLayout.addTab(tabLayout.newTab()
                .setIcon(R.drawable.stat_selector));

        tabLayout.addTab(tabLayout.newTab()
                .setIcon(R.drawable.profile_selector));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Util.isConnectingToInternet(NotificationActivity.this);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}

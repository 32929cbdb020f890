/*
 * Account-choice screen: it applies the saved app language before showing its layout, asks for
 * location, storage, camera and audio permissions, and sends the user on to a normal login, an
 * agency login or the dashboard as a guest. A switch flips the saved language between English and
 * Arabic and relaunches this screen, so that onCreate applies the new locale.
 */
package com.bradero.motorapp.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.mukesh.permissions.AppPermissions;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RegistrationMainActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivNormalAccount, ivAgencyAccount;
    Button btn_guest;
    String lang= "";
    private SwitchCompat switchCompat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // When a language has been saved, its locale becomes the process default and is pushed
        // into the base context's resources before setContentView, so the layout inflates with
        // that language's strings; with no saved value, lang stays empty.
        if (PrefrenceUtil.getPrefrenceLang(this, PrefConstants.PREF_LANGUAGE) != null && PrefrenceUtil.getPrefrenceLang(this, PrefConstants.PREF_LANGUAGE) != null) {
            lang = PrefrenceUtil.getPrefrenceLang(this, PrefConstants.PREF_LANGUAGE);

            Locale myLocale = new Locale(lang);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        }
        setContentView(R.layout.activity_registration_main);


        setPermission();

        ivNormalAccount = (ImageView) findViewById(R.id.ivNormalAccount);
        ivAgencyAccount = (ImageView) findViewById(R.id.ivAgencyAccount);
        btn_guest = (Button) findViewById(R.id.btn_guest);
        btn_guest.setOnClickListener(this);

        ivNormalAccount.setOnClickListener(this);
        ivAgencyAccount.setOnClickListener(this);

        switchCompat = (SwitchCompat) findViewById(R.id.switchCompat);

        // Checked means English and unchecked means Arabic, so an empty or any non-"ar" value, as
        // on first launch, shows the switch checked.
        if (lang.equals("ar"))
            switchCompat.setChecked(false);
        else
            switchCompat.setChecked(true);




        switchCompat.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // The click has already toggled the switch, so its new state picks the language to
                // save; the activity then relaunches itself and finishAffinity clears the task, so
                // the fresh instance reapplies the locale in onCreate.
                if (switchCompat.isChecked()) {


                    PrefrenceUtil.SavePrefrenceLang(RegistrationMainActivity.this, PrefConstants.PREF_LANGUAGE, "en");
                    Intent intent = new Intent(RegistrationMainActivity.this, RegistrationMainActivity.class);
                    startActivity(intent);
                    finishAffinity();
                } else {

                    PrefrenceUtil.SavePrefrenceLang(RegistrationMainActivity.this, PrefConstants.PREF_LANGUAGE, "ar");
                    Intent intent = new Intent(RegistrationMainActivity.this, RegistrationMainActivity.class);
                    startActivity(intent);
                    finishAffinity();
                }
            }
        });
    }

    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        // Each choice starts its next screen on top of this one; the two login paths add a "user"
        // extra, "normal" or "agency", while the guest path passes nothing.
        switch (v.getId()) {
            case R.id.btn_guest:
                Intent i= new Intent(RegistrationMainActivity.this,DashboardActivity.class);
                startActivity(i);
                break;
            case R.id.ivNormalAccount:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("user", "normal");
                startActivity(intent);
                break;
            case R.id.ivAgencyAccount:
                Intent intent1 = new Intent(this, LoginAgencyActivity.class);
                intent1.putExtra("user", "agency");
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context through Calligraphy lets its custom fonts apply to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    // runtime permission..............
    private static final String[] ALL_PERMISSIONS = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO
    };
    private static final int ALL_REQUEST_CODE = 0;
    private AppPermissions mRuntimePermission;

    /**
     * Called from onCreate before the views are bound; the whole permission set is requested under
     * request code 0 only when hasPermission reports it is not already held, and any exception is
     * printed rather than thrown.
     */
    public void setPermission() {
        try {
            mRuntimePermission = new AppPermissions(this);
            if (!mRuntimePermission.hasPermission(ALL_PERMISSIONS)) {
                mRuntimePermission.requestPermission(ALL_PERMISSIONS,
                        ALL_REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            switch (requestCode) {
                case ALL_REQUEST_CODE:
                    ArrayList<Integer> AllPermisstionResult = new ArrayList<>();
                    for (int result : grantResults) {
                        AllPermisstionResult.add(result);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

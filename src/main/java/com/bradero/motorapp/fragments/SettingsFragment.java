/*
 * Offers two actions. Change password opens ChangePassActivity. Logout first asks for confirmation
 * in an AlertDialog, then clears shared state and preferences and moves to
 * RegistrationMainActivity. The host activity saved in onAttach builds the dialog, starts the
 * intents and is finished at the end.
 */
package com.bradero.motorapp.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.ChangePassActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.utility.PrefrenceUtil;

/**
 * Settings, loaded into the dashboard container by DashboardActivity.loadSettingsFragment():
 * change password and log out.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Held from onAttach. The dialog and its callbacks use it, so they expect the fragment to
     * still be attached when a button is pressed.
     */
    private Activity mActivity;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        view.findViewById(R.id.tvSettingsChangePass).setOnClickListener(this);
        view.findViewById(R.id.tvSettingsLogout).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSettingsChangePass:
                startActivity(new Intent(mActivity, ChangePassActivity.class));
                break;
            case R.id.tvSettingsLogout:
                LogoutDialog();
                break;
        }
    }

    /**
     * The same sign-out the other screens run: static state and preferences are cleared and the
     * registration screen starts in place of this task.
     */
    private void LogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(getString(R.string.Are_you_sure_you_want_to_log_out));
        // Back closes the dialog without logging out, just as Cancel does.
        builder.setCancelable(true);

        builder.setPositiveButton(getString(R.string.Logout),
                new DialogInterface.OnClickListener() {
                    // finishAffinity exists only from API 16, the level this annotation names.
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int id) {
                        // The steps run in this order: static state is cleared, the registration
                        // screen is started, the preference file Pref_Name is wiped and user_info
                        // set to null. Only then are all activities of this affinity finished, so
                        // Back from registration cannot lead to a signed-in screen.
                        Constant.clearStatic();
                        Intent intent = new Intent(mActivity, RegistrationMainActivity.class);
                        startActivity(intent);
                        PrefrenceUtil.clearPrefrence(mActivity, PrefrenceUtil.Pref_Name);
                        Constant.user_info = null;
                        mActivity.finishAffinity();
                    }
                });

        builder.setNegativeButton(getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel() would also run a cancel listener; none is set here, so it only
                        // closes the dialog.
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }
}

/*
 * Collects a phone number through a country code picker and asks the server to send a PIN to it.
 * The Next button checks the full number with the picker. sendRequest then shows a progress
 * dialog, stores the number in Constant.phone and calls getPin with the language chosen in
 * onResume and the saved auth token; a "true" status opens PhoneVerificationActivity. Fragment
 * helpers swap EnterMobileFragment and VerificationFragment in R.id.fragment_container and keep
 * the back stack short, working through the static fragmentManager. Because onResume runs before
 * any click can happen, language is set before a request is sent.
 */
package com.bradero.motorapp.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.fragments.EnterMobileFragment;
import com.bradero.motorapp.fragments.VerificationFragment;
import com.bradero.motorapp.utility.Util;
import com.hbb20.CountryCodePicker;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class EnterMobileNumberActivity extends  BaseActivity {
    EnterMobileNumberActivity activity;
    /**
     * Language code sent with getPin; checkPhoneLanguage sets it to "ar" or "en" on each onResume.
     */
    private String  language;
    TextView tvTitle,tvCountryCode;
    Context context = this;
    CountryCodePicker ccp;
    EditText etMobileNumber;

     ProgressDialog csprogress;
    Toolbar toolbar;
    ImageView ivBack, ivNext;

    /**
     * Created when the class loads; replaceFragment compares against its class name to recognise
     * an EnterMobileFragment request.
     */
    public static EnterMobileFragment mainFragment = EnterMobileFragment.newInstance();
    public static VerificationFragment verificationFragment = VerificationFragment.newInstance();

    /**
     * Static manager read by getTopFragment, clearBackStack, replaceFragment and the back-stack
     * listener; it must hold a manager before any of them run, or they throw NullPointerException.
     */
    public static FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_mobile_number);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        ccp = (CountryCodePicker) findViewById(R.id.ccp);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivNext = (ImageView) findViewById(R.id.ivNext);

        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);

        // Links the edit text to the picker so isValidFullNumber and getFullNumberWithPlus read
        // the typed digits together with the chosen country code.
        ccp.registerCarrierNumberEditText(etMobileNumber);

        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone_number = etMobileNumber.getText().toString();
                // Validation goes through the picker rather than the raw text, so the number is
                // judged against the selected country's rules.
                boolean isValid = ccp.isValidFullNumber();

                if (!isValid) {
                    Util.showToast(context, "Please enter valid mobile number");
                } else {

                    sendRequest();
                }
            }
        });
    }

    public void loadEnterMobileFragment() {
        // Each call builds a fresh fragment instead of reusing the static instances, and replaces
        // whatever the container shows.
        loadFragment(new EnterMobileFragment());
    }

    public void loadVerificationFragment() {
        loadFragment(new VerificationFragment());
    }

    public void updateTitle(String title) {
        tvTitle.setText(title);
    }

    public Fragment getTopFragment() {

        // Walks the list from the end and returns the first non-null entry, the most recently
        // added fragment; returns null when the list is empty or holds only nulls.
        List<Fragment> fragments = fragmentManager.getFragments();
        Fragment topFragment = null;
        for (int nIter = fragments.size() - 1; nIter >= 0; nIter--) {
            topFragment = fragments.get(nIter);
            if (topFragment != null) {
                return topFragment;
            }
        }
        return topFragment;
    }

    private void clearBackStack() {
        //Here we are clearing back stack fragment entries
        while (fragmentManager.getBackStackEntryCount() != 0) {
            // popBackStackImmediate pops synchronously, so the count drops on each pass; the
            // queued popBackStack would leave the count unchanged and the loop would not end.
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * replace fragment to another
     *
     * @param fragment             new fragment to open
     * @param isWithAnimation      add the fragment when addFragmentToBackStack is false
     * @param addFragmentToBackStack whether to add the fragment on top of the current back stack
     */
    public void replaceFragment(Fragment fragment, boolean isWithAnimation, boolean addFragmentToBackStack) {
        // The class name serves as both the transaction tag and the back-stack name, so
        // findFragmentByTag and the top-fragment check compare by class.
        String fragmentTag = fragment.getClass().getName();
        /** Returns number of entries found on fragment back stack */
        int backStackCount = fragmentManager.getBackStackEntryCount();
        Log.e("backStackCount", "" + backStackCount);

        // An EnterMobileFragment resets the screen: the whole stack is popped and it replaces the
        // container content as the single entry.
        if (fragmentTag.equals(mainFragment.getClass().getName())) {
            clearBackStack();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment_container, fragment, fragmentTag);
            ft.addToBackStack(fragmentTag);
            ft.commit();

        } else {
            if (addFragmentToBackStack) {
                // With two entries the stack stays at two, e.g. X on top and Y requested: pop to
                // 1, add Y, count 2 again; requesting X again changes nothing.
                if (backStackCount == 2) {
                    Fragment topFragment = getTopFragment();
                    String topFragmentTAG = topFragment.getClass().getName();
                    if (topFragmentTAG.equals(fragmentTag)) {
                        Log.e("currentFragment", "fuck");
                    } else {
                        fragmentManager.popBackStackImmediate();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.add(R.id.fragment_container, fragment, fragmentTag);
                        ft.addToBackStack(fragmentTag);
                        ft.commit();
                    }
                } else if (backStackCount == 1) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(R.id.fragment_container, fragment, fragmentTag);
                    ft.addToBackStack(fragmentTag);
                    ft.commit();
                } else if (backStackCount > 2) {
                    Fragment mFragment = fragmentManager.findFragmentByTag(fragmentTag);
                    if (mFragment != null) {
                        fragmentManager.popBackStackImmediate();
                    } else {
                        fragmentManager.popBackStackImmediate();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.add(R.id.fragment_container, fragment, fragmentTag);
                        ft.addToBackStack(fragmentTag);
                        ft.commit();
                    }
                }
            } else if (isWithAnimation) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(R.id.fragment_container, fragment, fragmentTag);
                ft.addToBackStack(fragmentTag);
                ft.commit();
            }
        }
    }

    /**
     * Method called on back stack changed
     */

    private FragmentManager.OnBackStackChangedListener getListener() {
        // On every back-stack change the listener logs the entry names and count, then hides the
        // soft keyboard.
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                EnterMobileNumberActivity fragmentActivity = EnterMobileNumberActivity.this;

                if (fragmentActivity != null) {
                    shouldDisplayHomeUp();
                    for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                        Log.e("replaceFragment", "Found fragment: " + fragmentManager.getBackStackEntryAt(i).getName());
                    }

                    Log.e("c", "fv " + fragmentManager.getBackStackEntryCount());
                    fragmentManager.getBackStackEntryCount();
                    Util.hideKeyboard(EnterMobileNumberActivity.this);
                }
            }
        };
        return result;
    }

    /**
     * Method to show back arrow
     */
    public boolean shouldDisplayHomeUp() {
        boolean canBack = false;
        try {
            // Reads the platform getFragmentManager() count, not the support manager's; any
            // exception leaves the answer false.
            canBack = getFragmentManager().getBackStackEntryCount() > 0;
        } catch (Exception e) {

        }
        return canBack;
    }

    /**
     * Method for loading fragment
     *
     * @param fragment fragment to open
     */
    private void loadFragment(Fragment fragment) {
        // Goes through getSupportFragmentManager directly rather than the static field; the class
        // name becomes the back-stack entry name.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commit();
    }


    private void sendRequest() {
        // A new dialog for each request; both callbacks dismiss it.
        csprogress = new ProgressDialog(this);
        csprogress.setMessage("Loading...");
        csprogress.show();


        // Full number with a leading plus and the country code; the same value is stored in
        // Constant.phone.
        String phone_number = ccp.getFullNumberWithPlus();

        Constant.phone = phone_number;

        RestAdapter radapt = new RestAdapter.Builder()
                .setEndpoint("https://api.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        RetrofitApi restInterface = radapt.create(RetrofitApi.class);

        // Constant.user_info must be non-null here, since getAuth_token is called without a check.
        restInterface.getPin(language,Constant.user_info.getAuth_token(), phone_number, new retrofit.Callback<Response>() {

            @Override
            public void success(Response response, Response response2) {
                // The raw body is cast to TypedByteArray and decoded with the platform default
                // charset.
                TypedByteArray resultBytes = (TypedByteArray) response2.getBody();
                String jsonStr = new String(resultBytes.getBytes());

                // Dismissed before parsing so the dialog closes even when the JSON is malformed.
                csprogress.dismiss();

                try {
                    JSONObject json = new JSONObject(jsonStr);
                    String status = json.optString("status");
                    String message = json.optString("message");
                    // The server message is shown whatever the status; optString returns an empty
                    // string for a missing key, so a missing status never matches "true".
                    Toast.makeText(EnterMobileNumberActivity.this, message, Toast.LENGTH_SHORT).show();

                    if (status.equals("true")) {
                        Intent intent = new Intent(context, PhoneVerificationActivity.class);

                        startActivity(intent);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Shows Retrofit's message for network or HTTP failures, then closes the dialog.
                Toast.makeText(EnterMobileNumberActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                csprogress.dismiss();
            }

        });
    }


    private void checkPhoneLanguage() {
        String phone_language = Locale.getDefault().getLanguage();
        // Any default locale whose language is Arabic maps to "ar"; every other language, e.g.
        // "fr", falls back to "en".
        if (phone_language.equals("ar")) {
            this.language = "ar";
        } else {
            this.language = "en";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume, so a language change made while the app was in the background
        // applies to the next request.
        checkPhoneLanguage();
    }
}

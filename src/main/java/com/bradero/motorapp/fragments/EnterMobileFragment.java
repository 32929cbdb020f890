/*
 * Collects a phone number with a country picker that defaults to country code "ae". When the
 * picker judges the full number valid, it opens phone verification; otherwise it shows a toast.
 * The number is stored in the static Constant.phone before the check, so it is set even for an
 * invalid entry. The host must be EnterMobileNumberActivity, because onCreateView casts to it and
 * onResume calls its title update.
 */
package com.bradero.motorapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.EnterMobileNumberActivity;
import com.bradero.motorapp.activities.PhoneVerificationActivity;
import com.bradero.motorapp.utility.Util;
import com.hbb20.CountryCodePicker;

public class EnterMobileFragment extends Fragment {

    CountryCodePicker ccp;
    ImageView ivNext;
    EditText etMobileNumber;
    EnterMobileNumberActivity activity;

    public EnterMobileFragment() {
        // Required empty public constructor
    }

    public static EnterMobileFragment newInstance() {
        EnterMobileFragment fragment = new EnterMobileFragment();

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_mobile, container, false);
        activity = (EnterMobileNumberActivity) getActivity();
        ccp = (CountryCodePicker)view.findViewById(R.id.ccp);
        ivNext = view.findViewById(R.id.ivNext);
        etMobileNumber = view.findViewById(R.id.etMobileNumber);
        // Linking the edit text lets the picker combine its selected country code with the typed
        // digits, both for the full number and for the validity check.
        ccp.registerCarrierNumberEditText(etMobileNumber);
        ccp.setDefaultCountryUsingNameCode("ae");

        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Written before validation. The verification activity is started with no extras.
                Constant.phone = ccp.getFullNumberWithPlus();
               if( ccp.isValidFullNumber()) {
                   Intent intent = new Intent(getActivity(), PhoneVerificationActivity.class);
                   startActivity(intent);
               }else{
                   Util.showToast(getActivity(), "Please enter valid phone number");

               }

            }
        });

        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once, so the title is reapplied each time the fragment
        // returns to the foreground.
        activity.updateTitle(getActivity().getResources().getString(R.string.enter_phone_number));
    }


}

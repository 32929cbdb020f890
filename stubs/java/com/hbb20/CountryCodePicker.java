// Stand-in for the hbb20 CountryCodePicker: a TextView showing the chosen country and its calling code;
// tapping it lists the countries to choose from. The country is the one the user chose, else the default
// (setDefaultCountryUsingNameCode, else the device's country). Number checks hand on to libphonenumber.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Here a TextView showing text; the hbb20 CountryCodePicker is a RelativeLayout holding its own
 * flag and code views.
 */
public class CountryCodePicker extends TextView {
    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private String defaultNameCode;
    private String selectedNameCode;
    private EditText carrierNumberEditText;

    public CountryCodePicker(Context context) {
        super(context);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        String country = Locale.getDefault().getCountry();
        defaultNameCode = phoneUtil.getSupportedRegions().contains(country) ? country : "US";
        setPadding(16, 16, 16, 16);
        showCountry();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCountry();
            }
        });
    }

    private String nameCode() {
        return selectedNameCode != null ? selectedNameCode : defaultNameCode;
    }

    private void showCountry() {
        setText(nameCode() + " +" + phoneUtil.getCountryCodeForRegion(nameCode()));
    }

    private void chooseCountry() {
        final List<String> codes = new ArrayList<>(phoneUtil.getSupportedRegions());
        final List<String> names = new ArrayList<>();
        Collections.sort(codes, (a, b) -> new Locale("", a).getDisplayCountry().compareTo(new Locale("", b).getDisplayCountry()));
        for (String code : codes) {
            names.add(new Locale("", code).getDisplayCountry() + " (+" + phoneUtil.getCountryCodeForRegion(code) + ")");
        }
        // A plain list with no search box or flags; the hbb20 dialog shows flags and lets the user
        // search.
        new AlertDialog.Builder(getContext())
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedNameCode = codes.get(which);
                        showCountry();
                    }
                })
                .show();
    }

    /** Name code as "ae" or "AE". */
    public void setDefaultCountryUsingNameCode(String nameCode) {
        defaultNameCode = nameCode.toUpperCase(Locale.US);
        showCountry();
    }

    /**
     * Only keeps the field; the hbb20 picker also attaches a watcher that formats the number as it
     * is typed.
     */
    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumberEditText = editText;
    }

    private String carrierNumber() {
        return carrierNumberEditText == null ? "" : carrierNumberEditText.getText().toString();
    }

    public boolean isValidFullNumber() {
        try {
            return phoneUtil.isValidNumber(phoneUtil.parse(carrierNumber(), nameCode()));
        } catch (NumberParseException e) {
            return false;
        }
    }

    /** The number in international form, e.g. "+971501234567". */
    public String getFullNumberWithPlus() {
        try {
            Phonenumber.PhoneNumber number = phoneUtil.parse(carrierNumber(), nameCode());
            return phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return "+" + phoneUtil.getCountryCodeForRegion(nameCode()) + carrierNumber().replaceAll("[^0-9]", "");
        }
    }
}

/*
 * Lets the user build a number plate filter, sends it to the server and returns the matches to the
 * calling screen. Tapping the city opens a fixed city list; a pick stores cityId, clears any
 * chosen code and fetches that city's plate codes into codeList, which the code picker then
 * offers. The digit-count picker builds one input box per digit, and the price pickers offer a
 * fixed range. Apply sets NumberPlateListingActivity.isFilterOn, sends only the filters that were
 * set, and on success leaves the results in Constant.postList and finishes with RESULT_OK; Reset
 * clears the flag and finishes with RESULT_CANCELED.
 */
package com.bradero.motorapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.CitiesAdapter;
import com.bradero.motorapp.adapters.MakeAdapter;
import com.bradero.motorapp.models.City;
import com.bradero.motorapp.responses.GetLoginResponse.GetModels.GetModels;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SearchNumberPlateActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivBack;
    TextView tvFilPlateCity;
    EditText etFilPlateCode, etFilPlateNumber;
    TextView tvFilPlateDigits, tvFilPlatePriceFrom, tvFilPlatePriceTo, tvFilPlateCode;
    LinearLayout digitBoxLL;
    TextView tvReset;
    Button bFilPlateApply;
    Activity mActivity;
    ArrayList<String> priceList = new ArrayList<>();
    /**
     * These are the choices for the digit count; each value later becomes the number of input
     * boxes built by populateBoxes.
     */
    String[] digits = {"1", "2", "3", "4", "5"};
    String cityCode = "+9712";
    ArrayList<Result> codeList = new ArrayList<>();
    /**
     * cityId stays 0 and codeId stays empty until the user picks them, and sendRequest leaves out
     * each filter still at that value.
     */
    int cityId = 0;
    String codeId = "";
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_number_plate);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        mActivity = this;
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvFilPlateCity = (TextView) findViewById(R.id.tvFilPlateCity);
        etFilPlateCode = (EditText) findViewById(R.id.etFilPlateCode);
        etFilPlateNumber = (EditText) findViewById(R.id.etFilPlateNumber);
        tvFilPlateDigits = (TextView) findViewById(R.id.tvFilPlateDigits);
        tvFilPlatePriceFrom = (TextView) findViewById(R.id.tvFilPlatePriceFrom);
        tvFilPlatePriceTo = (TextView) findViewById(R.id.tvFilPlatePriceTo);
        tvFilPlateCode = (TextView) findViewById(R.id.tvFilPlateCode);
        digitBoxLL = (LinearLayout) findViewById(R.id.digitBoxLL);
        tvReset = (TextView) findViewById(R.id.tvReset);
        bFilPlateApply = (Button) findViewById(R.id.bFilPlateApply);

        ivBack.setOnClickListener(this);
        tvFilPlateDigits.setOnClickListener(this);
        digitBoxLL.setOnClickListener(this);
        bFilPlateApply.setOnClickListener(this);
        tvFilPlatePriceFrom.setOnClickListener(this);
        tvFilPlatePriceTo.setOnClickListener(this);
        tvFilPlateCity.setOnClickListener(this);
        tvFilPlateCode.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        loadPriceRange();
        // This listener replaces the one set just above; finish() closes the screen without going
        // through onBackPressed, so the toolbar arrow leaves NumberPlateListingActivity.isFilterOn
        // as it was.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by the system back key counts as turning the filter off.
        NumberPlateListingActivity.isFilterOn = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs before any click can reach getModel or sendRequest, so language is set by the
        // time either sends it; only Arabic is passed through, and every other device language
        // maps to English.
        checkPhoneLanguage();
    }

    private void loadPriceRange() {
        // Builds 100 entries in steps of 1000, "1000", "2000" ... "99000", with the last one as
        // "100000+"; both price pickers share this list.
        for (int i = 1000; i <= 100000; i += 1000) {
            if (i == 100000)
                priceList.add(String.valueOf(i) + "+");
            else
                priceList.add(String.valueOf(i));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFilPlateCity:
                populateCities(tvFilPlateCity);
                break;
            case R.id.tvFilPlateCode:

                // Codes depend on the chosen city, so the city must be set first; the picker also
                // stays closed while codeList is empty, for example before getModel has answered.
                if (tvFilPlateCity.getText().toString().equals(""))
                    Toast.makeText(mActivity, "Select City first", Toast.LENGTH_LONG).show();
                else {
                    if(codeList.size()>0)
                    populateDynamicModel(tvFilPlateCode, codeList);
                }

                break;
            case R.id.tvFilPlateDigits:
                populateModel(tvFilPlateDigits, digits);
                break;
            case R.id.tvFilPlatePriceFrom:
                populateModel(tvFilPlatePriceFrom, priceList.toArray(new String[priceList.size()]));
                break;
            case R.id.tvFilPlatePriceTo:
                populateModel(tvFilPlatePriceTo, priceList.toArray(new String[priceList.size()]));
                break;
            // Reset sends RESULT_CANCELED and does not touch Constant.postList.
            case R.id.tvReset:
                NumberPlateListingActivity.isFilterOn = false;
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.bFilPlateApply:
                // The flag is raised before the request is sent; the screen only closes with a
                // result once sendRequest succeeds.
                NumberPlateListingActivity.isFilterOn = true;
                sendRequest();
                break;
        }
    }


    /**
     * @param size creates a number of boxes based on the size
     */
    private void populateBoxes(String size) {
        // Old boxes are removed first, so picking a new digit count rebuilds the row rather than
        // appending to it.
        digitBoxLL.removeAllViews();
        // size comes from the digits array, 1 to 5, and boxes 0 through 4 each get their own
        // background color.
        int digitSize = Integer.parseInt(size);
        for (int i = 0; i < digitSize; i++) {
            View child = LayoutInflater.from(this).inflate(R.layout.item_box_blue, null, false);
            final EditText editText = (EditText) child.findViewById(R.id.editText);
            if (i == 0)
                editText.setBackgroundColor(getResources().getColor(R.color.box1Color));
            else if (i == 1)
                editText.setBackgroundColor(getResources().getColor(R.color.box2Color));
            else if (i == 2)
                editText.setBackgroundColor(getResources().getColor(R.color.box3Color));
            else if (i == 3)
                editText.setBackgroundColor(getResources().getColor(R.color.box4Color));
            else if (i == 4)
                editText.setBackgroundColor(getResources().getColor(R.color.box5Color));

            digitBoxLL.addView(child);
        }
    }

    /**
     * @return returns digits from boxes, "_" for each empty box
     */
    private String getDigitCodeFromBox() {
        final int childCount = digitBoxLL.getChildCount();
        String result = "";
        View itemView;
        for (int i = 0; i < childCount; i++) {
            itemView = digitBoxLL.getChildAt(i);
            EditText editText = (EditText) itemView.findViewById(R.id.editText);
            // A box with text adds its trimmed text and an empty one adds "_", so position is
            // kept: three boxes holding "1", "" and "5" give "1_5".
            if (editText != null && !editText.getText().toString().trim().equals(""))
                result += editText.getText().toString().trim();
            else if (editText != null && editText.getText().toString().trim().equals(""))
                result += "_";
        }
        return result;
    }

    private void populateCities(final TextView textView) {
        // Each picker builds a fresh dialog on every click with the same list layout, and shows it
        // before the adapter is set.
        final Dialog mDialogView = new Dialog(mActivity);
        mDialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogView.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) mDialogView.findViewById(R.id.list);
        mDialogView.show();
        // The cities are fixed in code; each id is parsed into cityId and sent as noPlateCityId,
        // so Dubai gives 3.
        ArrayList<City> cities = new ArrayList<>();
        cities.add(new City("Abu Dhabi", "2"));
        cities.add(new City("Dubai", "3"));
        cities.add(new City("Sharjah", "4"));
        cities.add(new City("Ajman", "5"));
        cities.add(new City("Umm al-Quwain", "6"));
        cities.add(new City("Ras al-Khaimah", "8"));
        cities.add(new City("Fujairah", "9"));

        CitiesAdapter adapter = new CitiesAdapter(mActivity, R.layout.item_countries, cities, 999);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City selectedItem = (City) listView.getItemAtPosition(position);
                textView.setText(selectedItem.getName());
                cityId = Integer.parseInt(selectedItem.getId());
                // A code belongs to one city, so a new city drops the code chosen before.
                codeId = "";
                tvFilPlateCode.setText("");
                // Codes are fetched only when the target view's hint reads exactly "City"; under
                // any other hint text, codeList is left as it was.
                if (textView.getHint().toString().equals("City"))
                    getModel(String.valueOf(cityId));
                mDialogView.cancel();
            }
        });
    }

    private void populateDynamicModel(final TextView textView, ArrayList<Result> modelNames) {
        final Dialog mDialogView = new Dialog(mActivity);
        mDialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogView.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) mDialogView.findViewById(R.id.list);
        mDialogView.show();
        MakeAdapter adapter = new MakeAdapter(mActivity, R.layout.item_countries, modelNames, 11);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Result itemValue = (Result) listView.getItemAtPosition(position);
                // The list shows the code text, while the id goes into codeId, which sendRequest
                // sends as "code".
                textView.setText(itemValue.getNoPlateCode().getCode());
                codeId = itemValue.getNoPlateCode().getId();
                mDialogView.cancel();
            }
        });
    }

    /**
     * Fetches the plate codes for one city id in the current language and, on a non-empty result,
     * replaces codeList for the code picker; the progress dialog is dismissed on both success and
     * failure.
     */
    private void getModel(String noPlateCityId) {
        final ProgressDialog csprogress = new ProgressDialog(mActivity);
        csprogress.setMessage("Loading...");
        csprogress.show();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi retrofitApi = restAdapter.create(RetrofitApi.class);
        retrofitApi.getPlateCodes(language, noPlateCityId, new Callback<GetModels>() {
            @Override
            public void success(GetModels model, Response response) {
                TypedByteArray bytes = (TypedByteArray) response.getBody();
                String res = new String(bytes.getBytes());
                csprogress.dismiss();
                try {
                    // An empty list only raises a toast; an exception here, such as a null result
                    // list, is printed after the dialog is already gone.
                    if (model.getResult().size() > 0) {
                        codeList = model.getResult();
                    } else {
                        Toast.makeText(mActivity, "Codes not found in this City", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(mActivity, (error.getMessage()), Toast.LENGTH_LONG).show();
                csprogress.dismiss();
            }
        });
    }



    private void checkPhoneLanguage(){
        String defaultLang = Locale.getDefault().getLanguage();
        if(defaultLang.equals("ar"))
            language = "ar";
        else
            language = "en";
    }

    /**
     * Shows a plain string list in a dialog and writes the pick back into the view that opened it;
     * the dialog closes after one pick.
     */
    private void populateModel(final TextView textView, String[] modelNames) {
        final Dialog mDialogView = new Dialog(mActivity);
        mDialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogView.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) mDialogView.findViewById(R.id.list);
        mDialogView.show();
        ArrayAdapter adapter = new ArrayAdapter(mActivity, R.layout.item_countries, R.id.tvCountries, modelNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a selection made for tvFilPlateCode updates cityCode.
                if (textView.getId() == R.id.tvFilPlateCode) {
                    String itemValue = (String) listView.getItemAtPosition(position);
                    cityCode = itemValue;
                }

                String itemValue = (String) listView.getItemAtPosition(position);
                textView.setText(itemValue);
                // Only the digit count needs more work here, because it rebuilds the input boxes;
                // for the other views the chosen text is all that is kept, and sendRequest reads
                // it back later.
                switch (textView.getId()) {
                    case R.id.tvFilPlateCode:
                        break;
                    case R.id.tvFilPlateDigits:
                        populateBoxes(itemValue);
                        break;
                    case R.id.tvFilPlatePriceFrom:
                        break;
                    case R.id.tvFilPlatePriceTo:
                        break;
                }
                mDialogView.cancel();
            }
        });
    }

    /**
     * create a map with the required parameters and send
     */
    private void sendRequest() {
        final ProgressDialog csprogress = new ProgressDialog(mActivity);
        csprogress.setMessage("Loading...");
        csprogress.show();
        HashMap<String, String> params = new HashMap<String, String>();
        String digitsCode = getDigitCodeFromBox();


        // Each filter is added only when set, so the server receives just what the user chose; for
        // example, Dubai, three boxes holding "1_5" and a from-price of "5000" give
        // noPlateCityId=3, codeCount=3, codeValue and plate_number "1_5", priceFrom=5000, plus
        // language.
        if (cityId > 0)
            params.put("noPlateCityId", String.valueOf(cityId));
        if (codeId != null && !codeId.trim().equals(""))
            params.put("code", codeId);
        if (digitBoxLL.getChildCount() > 0)
            params.put("codeCount", String.valueOf(digitBoxLL.getChildCount()));
        // Digit text is sent only if it holds at least one digit, so a row of empty boxes, all
        // "_", adds nothing, while codeCount still reports the box count.
        if (!digitsCode.trim().equals("") && stringContainsNumber(digitsCode)) {
            params.put("codeValue", digitsCode);
            params.put("plate_number", digitsCode);
        }
        if (!tvFilPlatePriceTo.getText().toString().trim().equals(""))
            params.put("priceTo", tvFilPlatePriceTo.getText().toString().trim());
        if (!tvFilPlatePriceFrom.getText().toString().trim().equals(""))
            params.put("priceFrom", tvFilPlatePriceFrom.getText().toString().trim());
        if(!language.equals(""))
            params.put("language", language);


        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi retrofitApi = restAdapter.create(RetrofitApi.class);
        retrofitApi.getFilteredPlates(params, new Callback<GetModels>() {
            @Override
            public void success(GetModels getModels, Response response) {
                try {
                    TypedByteArray bytes = (TypedByteArray) response.getBody();
                    String res = new String(bytes.getBytes());
                    csprogress.cancel();
                    // Only a status equal to PrefConstants.ERROR_TRUE counts as success: the
                    // result list is left in Constant.postList for the caller and RESULT_OK closes
                    // the screen, while any other status shows a toast and the screen stays open.
                    if (getModels.getStatus().equals(PrefConstants.ERROR_TRUE)) {
                        Constant.postList = getModels.getResult();
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else
                        Toast.makeText(mActivity, "Error retrieving data from server", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the dialog is dismissed and the error message is shown, and
                // isFilterOn keeps the true value set when Apply was pressed.
                csprogress.dismiss();
                Toast.makeText(mActivity, (error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Matches any single digit anywhere, so "_7_" returns true and "___" returns false; the
     * pattern is compiled again on each call.
     */
    public boolean stringContainsNumber(String s) {
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(s);
        return m.find();
    }
}

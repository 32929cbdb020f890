/*
 * onCreate reads the "typeId" extra, builds the year and price lists in memory and starts an
 * asynchronous load of makes for the category makeCategory derives from the type. Each field opens
 * a single-choice dialog, and the chosen text becomes both what is shown and what is sent.
 * Choosing a make stores its id and starts loading its models, so the model field only works once
 * that request has answered. Apply copies only the fields that were set into a parameter map and
 * waits for the answer before the screen closes.
 */
package com.bradero.motorapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.CitiesAdapter;
import com.bradero.motorapp.adapters.MakeAdapter;
import com.bradero.motorapp.models.City;
import com.bradero.motorapp.responses.GetLoginResponse.GetMakers.GetMakers;
import com.bradero.motorapp.responses.GetLoginResponse.GetModels.GetModels;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.GetMyPosts;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Post filter screen, the counterpart of SearchNumberPlateActivity for posts. The user picks among
 * the fields posts carry (make, model, model year, condition, city, price range). Apply sends
 * "typeId" (the extra) and the picks to getPostList, stores the posts in Constant.postList and
 * returns RESULT_OK. Reset returns RESULT_CANCELED without results.
 */
public class ApplyFilterActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivBack;
    TextView tvReset;
    TextView tvFilMake, tvFilModel, tvFilYear, tvFilCondition, tvFilCity, tvFilPriceFrom, tvFilPriceTo;
    Button bFilApply;
    Activity mActivity;
    /**
     * Null when the caller passed no "typeId"; it is then left out of the request.
     */
    String typeId;
    /**
     * Empty means not chosen, and the parameter is then left out.
     */
    String makeId = "", modelId = "";
    /**
     * Starts empty and is replaced as a whole by getMake's answer; until that arrives, tapping the
     * make field does nothing.
     */
    ArrayList<Result> makeList = new ArrayList<>();
    /**
     * Refilled for each chosen make; cleared as soon as a different make is picked.
     */
    ArrayList<Result> modelList = new ArrayList<>();
    ArrayList<String> yearsList = new ArrayList<>();
    ArrayList<String> priceList = new ArrayList<>();
    /**
     * Sent to the server as the exact text shown, "New" or "Used".
     */
    String[] condition = {"New", "Used"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_filter);
        mActivity = this;
        // Read once here. makeCategory and sendRequest both depend on it, and it is not changed
        // afterwards.
        typeId = getIntent().getStringExtra("typeId");

        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvReset = (TextView) findViewById(R.id.tvReset);
        tvFilMake = (TextView) findViewById(R.id.tvFilMake);
        tvFilModel = (TextView) findViewById(R.id.tvFilModel);
        tvFilYear = (TextView) findViewById(R.id.tvFilYear);
        tvFilCondition = (TextView) findViewById(R.id.tvFilCondition);
        tvFilCity = (TextView) findViewById(R.id.tvFilCity);
        tvFilPriceFrom = (TextView) findViewById(R.id.tvFilPriceFrom);
        tvFilPriceTo = (TextView) findViewById(R.id.tvFilPriceTo);
        bFilApply = (Button) findViewById(R.id.bFilApply);

        ivBack.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvFilMake.setOnClickListener(this);
        tvFilModel.setOnClickListener(this);
        tvFilYear.setOnClickListener(this);
        tvFilCondition.setOnClickListener(this);
        tvFilCity.setOnClickListener(this);
        tvFilPriceFrom.setOnClickListener(this);
        tvFilPriceTo.setOnClickListener(this);
        bFilApply.setOnClickListener(this);

        // The year and price lists are built locally and are ready before any tap. The make list
        // arrives later from the network.
        loadYearData();
        loadPriceRange();
        getMake(makeCategory());
    }

    /**
     * Makes are listed per category, as on the add-post forms: "1" for cars, "4" for motorcycles
     * and "8" for camping.
     */
    private String makeCategory() {
        // The string literal goes first, so a null typeId gives "1" and not a
        // NullPointerException. For example, typeId "2" gives "4", and "5" or null gives "1".
        if ("2".equals(typeId))
            return "4";
        if ("3".equals(typeId))
            return "8";
        return "1";
    }

    private void loadYearData() {
        // The top of the range is next year, so the list runs from 1930 to the year after the
        // current one, oldest first.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        for (int i = 1930; i <= year; i++) {
            yearsList.add(String.valueOf(i));
        }
    }

    private void loadPriceRange() {
        // Produces 100 entries: 1000, 2000 and so on up to 100000, with the last one shown as
        // "100000+". If that entry is picked, putIfSet sends the text with the plus sign.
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
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvFilMake:
                // Without makes loaded there is nothing to show, so the tap is ignored and no
                // empty dialog opens.
                if (makeList.size() > 0)
                    populateMake(tvFilMake, makeList, 9);
                break;
            case R.id.tvFilModel:
                // Checks the make field's text, not makeId. populateMake sets both together, so
                // the two agree.
                if (tvFilMake.getText().toString().equals(""))
                    Toast.makeText(mActivity, "Select Manufacturer first", Toast.LENGTH_LONG).show();
                else if (modelList.size() > 0)
                    populateMake(tvFilModel, modelList, 10);
                break;
            case R.id.tvFilYear:
                // The list is copied into a new array on every tap, because ArrayAdapter here
                // takes an array.
                populateModel(tvFilYear, yearsList.toArray(new String[yearsList.size()]));
                break;
            case R.id.tvFilCondition:
                populateModel(tvFilCondition, condition);
                break;
            case R.id.tvFilCity:
                populateCities(tvFilCity);
                break;
            case R.id.tvFilPriceFrom:
                populateModel(tvFilPriceFrom, priceList.toArray(new String[priceList.size()]));
                break;
            case R.id.tvFilPriceTo:
                populateModel(tvFilPriceTo, priceList.toArray(new String[priceList.size()]));
                break;
            case R.id.tvReset:
                // Returns without touching Constant.postList, so the caller sees only the cancel
                // code and keeps whatever list it had.
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.bFilApply:
                sendRequest();
                break;
        }
    }

    /**
     * Single-choice dialog that writes the chosen string into textView. putIfSet later reads that
     * same text, so what the user sees is exactly what gets sent.
     */
    private void populateModel(final TextView textView, String[] values) {
        final Dialog mDialogView = new Dialog(mActivity);
        mDialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every pick dialog on this screen uses this one list layout, with its ListView at
        // R.id.list.
        mDialogView.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) mDialogView.findViewById(R.id.list);
        mDialogView.show();
        listView.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.item_countries, R.id.tvCountries, values));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textView.setText((String) listView.getItemAtPosition(position));
                mDialogView.cancel();
            }
        });
    }

    /**
     * Posts store the city by name, so the name is what the filter sends.
     */
    private void populateCities(final TextView textView) {
        final Dialog mDialogView = new Dialog(mActivity);
        mDialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogView.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) mDialogView.findViewById(R.id.list);
        mDialogView.show();
        ArrayList<City> cities = new ArrayList<>();
        cities.add(new City("Abu Dhabi", "2"));
        cities.add(new City("Dubai", "3"));
        cities.add(new City("Sharjah", "4"));
        cities.add(new City("Ajman", "5"));
        cities.add(new City("Umm al-Quwain", "6"));
        cities.add(new City("Ras al-Khaimah", "8"));
        cities.add(new City("Fujairah", "9"));
        listView.setAdapter(new CitiesAdapter(mActivity, R.layout.item_countries, cities, 999));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the name goes into the field, and that name is what the filter sends as
                // "city".
                textView.setText(((City) listView.getItemAtPosition(position)).getName());
                mDialogView.cancel();
            }
        });
    }

    /**
     * type 9 lists makes, type 10 models (MakeAdapter shows the brand name for both). Picking a
     * make clears the model and loads that make's models.
     */
    private void populateMake(final TextView textView, ArrayList<Result> values, final int type) {
        final Dialog mDialogView = new Dialog(mActivity);
        mDialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogView.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) mDialogView.findViewById(R.id.list);
        mDialogView.show();
        listView.setAdapter(new MakeAdapter(mActivity, R.layout.item_countries, values, type));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Result item = (Result) listView.getItemAtPosition(position);
                // The field shows the brand name, while the id goes to makeId or modelId, which
                // sendRequest sends.
                textView.setText(item.getSubCategoryBrands().getName());
                if (type == 9) {
                    makeId = item.getSubCategoryBrands().getId();
                    // Clearing the model text, modelId and modelList stops the previous make's
                    // model from being sent with the new make. It also keeps the model dialog
                    // closed until the new models arrive.
                    tvFilModel.setText("");
                    modelId = "";
                    modelList.clear();
                    getModel(makeId);
                } else {
                    // Any type other than 9 is treated as a model pick.
                    modelId = item.getSubCategoryBrands().getId();
                }
                mDialogView.cancel();
            }
        });
    }

    /**
     * On success the list is only stored; no dialog opens, so the user taps the make field again.
     * On failure a toast is shown and makeList stays empty.
     */
    private void getMake(String categoryId) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api-host.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi retrofitApi = restAdapter.create(RetrofitApi.class);
        retrofitApi.getMake(categoryId, new Callback<GetMakers>() {
            @Override
            public void success(GetMakers model, Response response) {
                // A null answer or null result leaves the current list as it was.
                if (model != null && model.getResult() != null)
                    makeList = model.getResult();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void getModel(String makeId) {
        // The progress dialog covers the wait for models and is dismissed in both success and
        // failure.
        final ProgressDialog csprogress = new ProgressDialog(mActivity);
        csprogress.setMessage("Loading...");
        csprogress.show();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api-host.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi retrofitApi = restAdapter.create(RetrofitApi.class);
        retrofitApi.postModels(makeId, new Callback<GetModels>() {
            @Override
            public void success(GetModels model, Response response) {
                csprogress.dismiss();
                // With a null result, modelList keeps the empty list cleared in populateMake.
                if (model != null && model.getResult() != null)
                    modelList = model.getResult();
            }

            @Override
            public void failure(RetrofitError error) {
                csprogress.dismiss();
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends "typeId" and each pick that was made, under the names the add-post forms save them
     * with, plus the auth token for a signed-in user as the listing does.
     */
    private void sendRequest() {
        final ProgressDialog csprogress = new ProgressDialog(mActivity);
        csprogress.setMessage("Loading...");
        csprogress.show();
        HashMap<String, String> params = new HashMap<>();
        // The token is added only for a signed-in user; a guest's request goes without it.
        if (Constant.user_info != null)
            params.put("auth_token", Constant.user_info.getAuth_token());
        if (typeId != null)
            params.put("typeId", typeId);
        // An empty string means no choice was made, so the key is left out entirely rather than
        // sent empty.
        if (!makeId.equals(""))
            params.put("makeId", makeId);
        if (!modelId.equals(""))
            params.put("modelId", modelId);
        // Each text field is sent only when it is not blank. For example, choosing 5000 as "from"
        // adds priceFrom=5000, and an untouched "to" field adds no priceTo.
        putIfSet(params, "model_year", tvFilYear);
        putIfSet(params, "condition", tvFilCondition);
        putIfSet(params, "city", tvFilCity);
        putIfSet(params, "priceFrom", tvFilPriceFrom);
        putIfSet(params, "priceTo", tvFilPriceTo);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api-host.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi retrofitApi = restAdapter.create(RetrofitApi.class);
        retrofitApi.getFilteredPosts(params, new Callback<GetMyPosts>() {
            @Override
            public void success(GetMyPosts model, Response response) {
                csprogress.dismiss();
                // The posts go back through the static Constant.postList, as with the plate
                // filter.
                Constant.postList = model != null ? model.getResult() : null;
                // The result code is set before finish so that the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the screen stays open with every choice kept, so Apply can simply be
                // pressed again.
                csprogress.dismiss();
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void putIfSet(HashMap<String, String> params, String key, TextView textView) {
        // trim makes whitespace-only text count as not set.
        String value = textView.getText().toString().trim();
        if (!value.equals(""))
            params.put(key, value);
    }
}

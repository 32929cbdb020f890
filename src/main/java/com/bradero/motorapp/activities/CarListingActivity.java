/*
 * Shows a list of posts in a RecyclerView. The posts are either fetched using the sort and
 * category parameters held in the shared Constant fields, or taken ready-made from
 * Constant.postList after the filter screen returns. The static isSearch flag decides which. While
 * it is true, onResume skips the fetch so the filtered results are not replaced, and
 * onActivityResult sets or clears the flag from the filter screen's reply. Each successful load
 * builds a fresh CarListingDynamicAdapter. The search box filters that adapter as the user types,
 * and the sort dialog changes filterType and fetches again.
 */
package com.bradero.motorapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.AutoSpareListingAdapter;
import com.bradero.motorapp.adapters.CarListingAdapter;
import com.bradero.motorapp.adapters.CarListingDynamicAdapter;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.GetMyPosts;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class CarListingActivity extends BaseActivity implements
        CarListingAdapter.OnAllSizeClickListener,
        AutoSpareListingAdapter.OnAllSizeClickListener,
        View.OnClickListener {

    ImageView ivBack, ivFilter, ivSort, ivMapStories;
    RecyclerView rvStats;
    ProgressBar pb;
    TextView tvNoRecord;
    EditText etCarListingSearch;
    private CarListingDynamicAdapter adapterListing;
    private RecyclerView.LayoutManager mLayoutManager;
    String typeId = "1";
    String subcatId = "1";
    ArrayList<Result> list = new ArrayList<>();
    /**
     * Static, so every instance of this screen shares the value. onCreate overwrites it from the
     * isSearch extra, which defaults to false.
     */
    public static boolean isSearch;
    public String type;
    private SwipeRefreshLayout swipeContainer;
    TextView tvTitle;

    /**
     * Sent as the sort parameter; populateList replaces it with one of five server keys.
     */
    private String filterType = "best_match";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_listing);
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        type = getIntent().getStringExtra("type");
        rvStats = (RecyclerView) findViewById(R.id.rvStats);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        setRefresh(swipeContainer);
        pb = (ProgressBar) findViewById(R.id.progressLatest);
        tvNoRecord = (TextView) findViewById(R.id.tvNoRecord);
        etCarListingSearch = (EditText) findViewById(R.id.etCarListingSearch);

        etCarListingSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // When user changed the Text
                String text = etCarListingSearch.getText().toString().toLowerCase(Locale.getDefault());
                // The adapter exists only after a load has succeeded, so typing before then does
                // nothing. The text is lowercased with the default locale before filtering.
                if (adapterListing != null) {
                    adapterListing.filter(text);
                }
            }
        });

        etCarListingSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, and returning true consumes it.
                // Filtering has already happened in the text watcher.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dismissKeyboard(CarListingActivity.this);
                    return true;
                }
                return false;
            }
        });

        mLayoutManager = new LinearLayoutManager(this);
        rvStats.setLayoutManager(mLayoutManager);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivSort = (ImageView) findViewById(R.id.ivSort);
        ivFilter = (ImageView) findViewById(R.id.ivFilter);
        ivMapStories = (ImageView) findViewById(R.id.ivMapStories);

        tvTitle = (TextView) findViewById(R.id.tvTitle);

        ivBack.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        ivSort.setOnClickListener(this);
        ivMapStories.setOnClickListener(this);
        // Called directly, rather than through a returned result, to show Constant.postList when
        // this screen opens in search mode. It runs last so that rvStats and tvNoRecord already
        // exist. The null intent causes no problem because the handler never reads it.
        if (isSearch) onActivityResult(9, RESULT_OK, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return; in search mode the filtered list stays on
        // screen.
        if (!isSearch) {
            getRequest();
        }
    }

    @Override
    public void onAllSizeClick(String id) {
        // Only the listing type is forwarded; the clicked id is not put into the intent.
        Intent intent = new Intent(CarListingActivity.this, CategoryDetailActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivFilter:
                Intent intent = new Intent(this, ApplyFilterActivity.class);
                // The current type goes to the filter screen, whose reply comes back under request
                // code 9.
                intent.putExtra("typeId", Constant.TYPE_ID);
                startActivityForResult(intent, 9);
                break;
            case R.id.ivSort:
                populateList();
                break;
            case R.id.ivMapStories:
                // This shared flag is cleared each time the map screen is opened from here.
                Constant.IS_NUMBER_PLATE = false;
                startActivity(new Intent(CarListingActivity.this, MapListingActivity.class));
                break;
        }
    }

    private void setRefresh(SwipeRefreshLayout srf) {
        srf.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        // Pulling to refresh always runs the parameter-based request, even when isSearch is true.
        srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                getRequest();
            }
        });

    }

    private void getRequest() {
        // With no signed-in user the token is empty, and the auth_token key is then left out of
        // the request.
        String authToken = Constant.user_info != null ? Constant.user_info.getAuth_token() : "";
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api-host.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);
        HashMap<String, String> paramsList = new HashMap<>();
        if (!authToken.equals("")) {
            paramsList.put("auth_token", authToken);
        }
        // Example: after a brand tap in CampingAndDesertActivity, the map holds sort best_match,
        // typeId 3, categoryId 8, makeId set to that brand's id, and modelId 0.
        paramsList.put("sort", filterType);
        paramsList.put("typeId", Constant.TYPE_ID);
        paramsList.put("categoryId", Constant.CAT_ID);
        paramsList.put("makeId", Constant.MAKE_ID);
        paramsList.put("modelId", Constant.MODEL_ID);
        // The auth token is left out of the log
        HashMap<String, String> loggedParams = new HashMap<>(paramsList);
        loggedParams.remove("auth_token");
        Log.i("paramsListCall", loggedParams.toString());
        api.getAllPosts(paramsList, new Callback<GetMyPosts>() {
            @Override
            public void success(GetMyPosts model, Response response) {
                // The refresh spinner and the progress bar are stopped on every reply, success or
                // failure.
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);
                if (model != null && model.getResult() != null) {
                    // A new adapter replaces the old one on each load, so any search text typed
                    // earlier is not applied to it again.
                    adapterListing = new CarListingDynamicAdapter(model.getResult(), CarListingActivity.this, null);
                    rvStats.setHasFixedSize(true);
                    rvStats.setItemViewCacheSize(20);
                    rvStats.setDrawingCacheEnabled(true);
                    rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    rvStats.setAdapter(adapterListing);
                    if (model.getResult().size() > 0) {
                        tvNoRecord.setVisibility(View.GONE);
                    } else {
                        tvNoRecord.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null body or result shows the empty message but leaves the previous
                    // adapter attached.
                    tvNoRecord.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                swipeContainer.setRefreshing(false);
                Toast.makeText(CarListingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                pb.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends a free-text query to the search endpoint and shows the posts it returns. Because the
     * log is NONE, the FULL level writes nothing.
     */
    private void getSearchRequest(String query) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api-host.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE)
                .build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);
        api.getSearchPosts(query, new Callback<GetMyPosts>() {
            @Override
            public void success(GetMyPosts model, Response response) {
                String object = new String(((TypedByteArray) response.getBody()).getBytes());
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);
                // Only a non-empty result replaces list and the adapter; otherwise the empty
                // message shows over whatever adapter was already attached.
                if (model != null && model.getResult() != null && model.getResult().size() > 0) {
                    list = model.getResult();
                    adapterListing = new CarListingDynamicAdapter(model.getResult(), CarListingActivity.this, null);
                    rvStats.setHasFixedSize(true);
                    rvStats.setItemViewCacheSize(20);
                    rvStats.setDrawingCacheEnabled(true);
                    rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    rvStats.setAdapter(adapterListing);
                } else {
                    tvNoRecord.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                swipeContainer.setRefreshing(false);
                Toast.makeText(CarListingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                pb.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 9 comes from the filter screen. OK switches to search mode so onResume will not
        // fetch again, and CANCELED returns to fetching on the next resume. Other result codes
        // leave the flag as it is.
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                isSearch = true;
                // The empty message is hidden first and shown again only when the shared list is
                // null or empty.
                tvNoRecord.setVisibility(View.GONE);
                // The filtered posts arrive through the shared Constant.postList, not through the
                // returned intent.
                ArrayList<Result> resultList = Constant.postList;
                if (resultList != null && resultList.size() > 0) {
                    adapterListing = new CarListingDynamicAdapter(resultList, CarListingActivity.this, null);
                    rvStats.setHasFixedSize(true);
                    rvStats.setItemViewCacheSize(20);
                    rvStats.setDrawingCacheEnabled(true);
                    rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    rvStats.setAdapter(adapterListing);
                } else {
                    tvNoRecord.setVisibility(View.VISIBLE);
                }
            }
            if (resultCode == RESULT_CANCELED) {
                isSearch = false;
            }
        }
    }

    private void populateList() {
        final Dialog d = new Dialog(CarListingActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) d.findViewById(R.id.list);
        // The position in this array picks the sort key below: 0 best_match, 1 price_high_to_low,
        // 2 price_low_to_high, 3 new_high_to_low, 4 new_low_to_high.
        final String[] sortOptions = {"Best match", "Price high to low", "Price low to high", "Newest to Oldest", "Oldest to Newest"};
        d.show();
        listView.setAdapter(new ArrayAdapter(CarListingActivity.this, R.layout.item_countries, R.id.tvCountries, sortOptions));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                String s1 = (String) listView.getItemAtPosition(index);
                if (index == 0) {
                    filterType = "best_match";
                    // getRequest runs asynchronously, so list is cleared and the adapter notified
                    // before the reply arrives; the reply then attaches a new adapter. The other
                    // branches follow the same steps.
                    getRequest();
                    list.clear();
                    if (adapterListing != null) {
                        adapterListing.notifyDataSetChanged();
                    }
                } else if (index == 1) {
                    filterType = "price_high_to_low";
                    getRequest();
                    list.clear();
                    if (adapterListing != null) {
                        adapterListing.notifyDataSetChanged();
                    }
                } else if (index == 2) {
                    filterType = "price_low_to_high";
                    getRequest();
                    list.clear();
                    if (adapterListing != null) {
                        adapterListing.notifyDataSetChanged();
                    }
                } else if (index == 3) {
                    filterType = "new_high_to_low";
                    getRequest();
                    list.clear();
                    if (adapterListing != null) {
                        adapterListing.notifyDataSetChanged();
                    }
                } else if (index == 4) {
                    filterType = "new_low_to_high";
                    getRequest();
                    list.clear();
                    if (adapterListing != null) {
                        adapterListing.notifyDataSetChanged();
                    }
                }
                // The dialog closes after any choice.
                d.cancel();
            }
        });
    }

    public void dismissKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), 0);
    }
}

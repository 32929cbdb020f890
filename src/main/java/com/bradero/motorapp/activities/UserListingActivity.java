/*
 * Shows a searchable list that switches between posted items and user accounts, fetched from a
 * REST backend through Retrofit and shown in one RecyclerView. The selected tab, the search box,
 * pull-to-refresh and the intent extras decide which of two requests runs: getRequestItems for
 * items or getSearchRequest for accounts. The field accountType is the shared state that records
 * which kind the list holds, and it steers both the request choice and local filtering. Each
 * callback swaps in a fresh adapter and then shows or hides the empty-state text. A sort dialog
 * reissues a sorted post query through getRequest, and a filter screen hands back results through
 * the static Constant.postList.
 */
package com.bradero.motorapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.AutoSpareListingAdapter;
import com.bradero.motorapp.adapters.CarListingAdapter;
import com.bradero.motorapp.adapters.ItemsDynamicAdapter;
import com.bradero.motorapp.adapters.TopRatedPagerAdapter;
import com.bradero.motorapp.adapters.UserListingDynamicAdapter;
import com.bradero.motorapp.responses.GetLoginResponse.GetAccountsResponse.GetAccountsResponse;
import com.bradero.motorapp.responses.GetLoginResponse.GetAccountsResponse.Results;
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

/**
 * Serves as the click listener for its own header icons and as the row-click listener for the
 * category adapters, which open the detail screen.
 */
public class UserListingActivity extends BaseActivity implements CarListingAdapter.OnAllSizeClickListener, AutoSpareListingAdapter.OnAllSizeClickListener, View.OnClickListener {

    TextView tvTitle, tvNoRecord;
    EditText etCarListingSearch;
    AutoSpareListingAdapter autoSpareListingAdapter;
    /**
     * Read from the "type" extra and compared with equals in onCreate, so it must be present; it
     * picks typeId, the title and the category names.
     */
    String type;

    /**
     * Starts as the PREF_REG_ID extra and is then overwritten with the items, accounts or
     * retailers string resource. It decides which request runs, which adapter receives local
     * filtering, and it is sent as a parameter of getAccount.
     */
    String accountType;
    ImageView ivBack, ivMapStories, ivFilter, ivSort;

    private View view;

    private Context context;
    private TopRatedPagerAdapter pageAdapter;

    TabLayout tabLayout;
    ViewPager pager;

    RecyclerView rvStats;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView.LayoutManager mLayoutManager;
    ProgressBar pb;

    /**
     * Category id passed to the filter screen: "1" for car, auto and heavy, "2" for bike and
     * bike_accessories, "3" for camping, and left at "1" for any other type.
     */
    String typeId = "1";
    /**
     * Both adapters stay null until a request succeeds; each success replaces them, so local
     * filtering always works on the latest response.
     */
    private ItemsDynamicAdapter itemsAdapter;
    private UserListingDynamicAdapter adapterListing;
    /**
     * Sort key sent as the "sort" field by getRequest; the sort dialog changes it, and it starts
     * as best match.
     */
    private String filterType="best_match";
    /**
     * Cleared by the sort dialog before adapterListing is notified; it is a separate list from the
     * local one built in onCreate.
     */
    ArrayList<Result> list=new ArrayList<>();
    /**
     * Search term taken from the PREF_COUNTRY_NAME extra when the activity opens in special-list
     * mode.
     */
    String value;
    /**
     * True in special-list mode: the first load queries accounts with the passed value, and
     * pull-to-refresh only stops the spinner.
     */
    private boolean isSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and listeners are all wired before the first load at the end, because every
        // request callback touches pb, swipeContainer, rvStats and tvNoRecord.
        setContentView(R.layout.activity_user_listing);
        type = getIntent().getStringExtra("type");
        accountType = getIntent().getStringExtra(PrefConstants.PREF_REG_ID);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        rvStats = (RecyclerView) findViewById(R.id.rvStats);

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Must run after swipeContainer is looked up, since the refresh listener is attached to
        // that instance.
        setRefresh(swipeContainer);
        pb = (ProgressBar) findViewById(R.id.progressLatest);
        tvNoRecord = (TextView) findViewById(R.id.tvNoRecord);

        etCarListingSearch = (EditText) findViewById(R.id.etCarListingSearch);
        etCarListingSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lowercased with the default locale before it goes to the adapter filter; the
                // emptiness check below uses the raw text.
                String text = etCarListingSearch.getText().toString().toLowerCase(Locale.getDefault());
                // Clearing the box reloads the full list for the selected tab from the server
                // instead of filtering locally; for example, deleting "audi" down to "" triggers a
                // fresh request.
                if (etCarListingSearch.getText().toString().length() < 1) {
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        accountType=getResources().getString(R.string.items);
                        getRequestItems(etCarListingSearch.getText().toString().trim());
                    } else if (tabLayout.getSelectedTabPosition() == 1) {
                        accountType=getResources().getString(R.string.accounts);
                        getSearchRequest(etCarListingSearch.getText().toString().trim());
                    } else if (tabLayout.getSelectedTabPosition() == 2) {
                        accountType=getResources().getString(R.string.retailers);
                        getSearchRequest(etCarListingSearch.getText().toString().trim());
                    }
                } else {
                    // Non-empty text only filters on the device, using whichever adapter
                    // accountType names. No request is sent per keystroke, and if no response has
                    // arrived yet (adapter null), typing does nothing.
                    if (accountType.equals(getResources().getString(R.string.items))){
                        if (itemsAdapter!=null){
                            itemsAdapter.filter(text);
                        }
                    }else {
                        if (adapterListing!=null){
                            adapterListing.filter(text);
                        }
                    }
                }
            }
        });
        // The search key sends the query to the server for the selected tab and returns true to
        // consume the action; any other editor action returns false and keeps its default
        // handling.
        etCarListingSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Hides the keyboard before the request so the results are not covered.
                    dismissKeyboard(UserListingActivity.this);
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        accountType=getResources().getString(R.string.items);
                        getRequestItems(etCarListingSearch.getText().toString().trim());
                    } else if (tabLayout.getSelectedTabPosition() == 1) {
                        accountType=getResources().getString(R.string.accounts);
                        getSearchRequest(etCarListingSearch.getText().toString().trim());
                    } else if (tabLayout.getSelectedTabPosition() == 2) {
                        accountType=getResources().getString(R.string.retailers);
                        getSearchRequest(etCarListingSearch.getText().toString().trim());
                    }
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

        pager = (ViewPager) findViewById(R.id.viewpager2);

        ivMapStories = (ImageView) findViewById(R.id.ivMapStories);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        ivSort.setOnClickListener(this);


        ivMapStories.setOnClickListener(this);


        // Keeps the tab indicator in step with page swipes; only two tabs are added below, items
        // at position 0 and accounts at position 1.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.items)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.accounts)));


        // Selecting a tab first sets accountType and then refetches with the current search text,
        // so the query carries over when switching tabs.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab.getPosition()==0){
                    accountType=getResources().getString(R.string.items);
                    getRequestItems(etCarListingSearch.getText().toString().trim());
                }
                if (tab.getPosition()==1){
                    accountType=getResources().getString(R.string.accounts);
                    getSearchRequest(etCarListingSearch.getText().toString().trim());
                }
                if (tab.getPosition()==2){
                    accountType=getResources().getString(R.string.retailers);
                    getSearchRequest(etCarListingSearch.getText().toString().trim());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // This local list shadows the field of the same name and only feeds the category names to
        // AutoSpareListingAdapter.
        ArrayList<String> list = new ArrayList<>();


        // An unmatched type leaves typeId at "1", keeps the layout's title and creates no category
        // adapter.
        if (type.equals("car")) {
            typeId = "1";
            list.add("Audi All Road");
            list.add("Audi All Road");
            list.add("Audi All Road");
            list.add("Audi All Road");
            list.add("Audi All Road");
            list.add("Audi All Road");
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        } else if (type.equals("auto")) {
            typeId = "1";
            tvTitle.setText(getResources().getString(R.string.items));
            list.add("Body & Frames ");
            list.add("Brakes & Suspensions ");
            list.add("Accessories");
            list.add("Accessories");
            list.add("Accessories");
            list.add("Accessories");
            autoSpareListingAdapter = new AutoSpareListingAdapter(list, this, "auto");
        } else if (type.equals("heavy")) {
            typeId = "1";
            tvTitle.setText(getResources().getString(R.string.items));
            list.add("Heavy Trucks");
            list.add("Heavy Trucks");
            list.add("Heavy Trucks");
            list.add("Heavy Trucks");
            list.add("Heavy Trucks");
            list.add("Heavy Trucks");
            list.add("Toyota Univeils");
            autoSpareListingAdapter = new AutoSpareListingAdapter(list, this, "heavy");
        } else if (type.equals("bike")) {
            typeId = "2";
            tvTitle.setText(getResources().getString(R.string.items));
            list.add("HONDA");
            list.add("RETRO MOTORCYCLE");
            list.add("GAS GAS");
            list.add("INDIAN");
            list.add("BMW-TVS");
            list.add("BMW-TVS");
            list.add("BMW-TVS");
            list.add("BMW-TVS");
            autoSpareListingAdapter = new AutoSpareListingAdapter(list, this, "bike");
        } else if (type.equals("camping")) {
            typeId = "3";
            tvTitle.setText(getResources().getString(R.string.items));
            list.add("SOLAR POWERED CAMPS");
            list.add("GRILLS CAMP");
            list.add("GENERATORS");
            list.add("HEAVY INDUSTRIES");
            list.add("FITNESS EQUIPMENT");
            list.add("FITNESS EQUIPMENT");
            list.add("FITNESS EQUIPMENT");
            list.add("FITNESS EQUIPMENT");
            autoSpareListingAdapter = new AutoSpareListingAdapter(list, this, "camping");
        } else if (type.equals("bike_accessories")) {
            typeId = "2";
            tvTitle.setText("Bike and Accessories Listing");
            list.add("Body & Frames ");
            list.add("Brakes & Suspensions ");
            list.add("Accessories");
            list.add("Accessories");
            list.add("Accessories");
            list.add("Accessories");
            autoSpareListingAdapter = new AutoSpareListingAdapter(list, this, "bike_accessories");
        }

        // getBoolean yields false when the key is absent, so a missing flag means the normal load.
        isSearch=getIntent().getExtras().getBoolean(PrefConstants.PREF_SPECIAL_LIST);

        // The normal load chooses the request from the incoming accountType. Special-list mode
        // always calls getSearchRequest with the passed value and leaves accountType as the extra
        // set it.
        if (!isSearch){
            if (accountType.equals(getResources().getString(R.string.items))) {
                getRequestItems(etCarListingSearch.getText().toString().trim());
            } else {
                getSearchRequest(etCarListingSearch.getText().toString().trim());
            }
        }else{
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                value = extras.getString(PrefConstants.PREF_COUNTRY_NAME);
                getSearchRequest(value);
            }
        }


    }


    /**
     * The clicked size is not used; only the current type is forwarded to the detail screen.
     */
    @Override
    public void onAllSizeClick(String size) {
        Intent intent = new Intent(UserListingActivity.this, CategoryDetailActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivMapStories:
                // Resets the shared static flag before the map screen opens.
                Constant.IS_NUMBER_PLATE = false;
                startActivity(new Intent(UserListingActivity.this, MapListingActivity.class));
                break;

            case R.id.ivFilter:
                Intent intent = new Intent(UserListingActivity.this, ApplyFilterActivity.class);
                intent.putExtra("typeId", typeId);
                // Request code 9 must match the check in onActivityResult, or the filtered results
                // are ignored.
                startActivityForResult(intent, 9);
                break;
            case R.id.ivSort:
                populateList();
                break;
        }
    }

    private void setRefresh(SwipeRefreshLayout swipeContainer) {
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh repeats the current mode's request with the current text. Special-list
                // mode has no refetch path, so the spinner is stopped at once rather than left
                // spinning.
                if (!isSearch){
                    if (accountType.equals(getResources().getString(R.string.items))){
                        getRequestItems(etCarListingSearch.getText().toString().trim());
                    }else {
                        getSearchRequest(etCarListingSearch.getText().toString().trim());
                    }
                } else swipeContainer.setRefreshing(false);
            }
        });
    }


    /**
     * Fetches all posts sorted by filterType, with the search box text as keyword. A logged-out
     * user (null Constant.user_info) sends "0" as auth_token, while a logged-in user sends their
     * stored token.
     */
    private void getRequest() {
        String authToken="";
        if (Constant.user_info == null) {
            authToken = "0";
        } else {
            authToken = Constant.user_info.getAuth_token();
        }

        // A new RestAdapter is built on every call; the level is FULL but the log sink is
        // Log.NONE, so nothing is printed.
        RestAdapter restAdapter = new RestAdapter.Builder().
                setEndpoint("https://backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi retrofitApi = restAdapter.create(RetrofitApi.class);
        HashMap<String, String> field = new HashMap<>();

        if (!authToken.equals(""))
        field.put("auth_token", authToken);
        field.put("sort", filterType);
        field.put("keyword", etCarListingSearch.getText().toString().trim());


        // The progress bar is shown before the call; both callbacks hide it and stop the swipe
        // spinner. Retrofit 1 delivers Android callbacks on the main thread, so they update views
        // directly.
        pb.setVisibility(View.VISIBLE);
        retrofitApi.getAllPosts(field, new Callback<GetMyPosts>() {
            @Override
            public void success(GetMyPosts getMyPosts, Response response) {
                TypedByteArray data = (TypedByteArray) response.getBody();
                String s = new String(data.getBytes());
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);
                // A null response, null result or empty result detaches the adapter and shows the
                // empty-state text; otherwise a new items adapter replaces the old one.
                if (getMyPosts != null && getMyPosts.getResult() != null && getMyPosts.getResult().size() > 0) {
                    itemsAdapter = new ItemsDynamicAdapter(getMyPosts.getResult(), UserListingActivity.this, null);

                    // The same RecyclerView tuning is repeated in every success path, since any of
                    // them may be the first to attach an adapter.
                    rvStats.setHasFixedSize(true);
                    rvStats.setItemViewCacheSize(20);
                    rvStats.setDrawingCacheEnabled(true);
                    rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    rvStats.setAdapter(itemsAdapter);

                    tvNoRecord.setVisibility(View.GONE);
                } else {
                    rvStats.setAdapter(null);
                    tvNoRecord.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                swipeContainer.setRefreshing(false);
                // Failures show the Retrofit error message as a long toast, and the previous list
                // stays on screen.
                Toast.makeText(UserListingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                pb.setVisibility(View.GONE);

            }
        });

    }


    /**
     * Keyword search over posts with no auth token and no sort field; the search string is passed
     * through as given, including empty.
     */
    private void getRequestItems(String search) {
        RestAdapter restAdapter = new RestAdapter.Builder().
                setEndpoint("https://backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi retrofitApi = restAdapter.create(RetrofitApi.class);

        pb.setVisibility(View.VISIBLE);
        retrofitApi.getSearchPosts(search, new Callback<GetMyPosts>() {
            @Override
            public void success(GetMyPosts getMyPosts, Response response) {
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);
                // Same empty and non-empty handling as getRequest, so tvNoRecord and rvStats
                // always reflect the latest response.
                if (getMyPosts != null && getMyPosts.getResult() != null && getMyPosts.getResult().size() > 0) {

                    itemsAdapter = new ItemsDynamicAdapter(getMyPosts.getResult(), UserListingActivity.this, null);

                    rvStats.setHasFixedSize(true);
                    rvStats.setItemViewCacheSize(20);
                    rvStats.setDrawingCacheEnabled(true);
                    rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    rvStats.setAdapter(itemsAdapter);

                    tvNoRecord.setVisibility(View.GONE);

                } else {
                    rvStats.setAdapter(null);
                    tvNoRecord.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                swipeContainer.setRefreshing(false);
                Toast.makeText(UserListingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                pb.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Queries accounts by accountType and search text, then filters the results on the device by
     * accountType before building the list adapter.
     */
    private void getSearchRequest(String search) {
        pb.setVisibility(View.VISIBLE);
        RestAdapter restAdapter = new RestAdapter.Builder().
                setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi retrofitApi = restAdapter.create(RetrofitApi.class);

        retrofitApi.getAccount(accountType, search, new Callback<GetAccountsResponse>() {
            @Override
            public void success(GetAccountsResponse getAccountsResponse, Response response) {
                TypedByteArray data = (TypedByteArray) response.getBody();
                String s = new String(data.getBytes());
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);
                if (getAccountsResponse != null && getAccountsResponse.getResults() != null && getAccountsResponse.getResults().size() > 0) {
                    // Accounts mode keeps every result, retailers mode keeps only users whose
                    // trimmed type is "1", and any other accountType keeps none. For example,
                    // three results in retailers mode with types "1", "2", " 1 " yield two rows.
                    ArrayList<Results> list = new ArrayList<>();
                    for (int i = 0; i < getAccountsResponse.getResults().size(); i++) {
                        Results results = getAccountsResponse.getResults().get(i);
                        results.getUser().getUserType();
                        if (accountType.equals(getResources().getString(R.string.accounts))) {
                            list.add(results);
                        } else if (accountType.equals(getResources().getString(R.string.retailers))) {
                            if (results.getUser().getUserType().trim().equals("1"))
                                list.add(results);
                        }
                    }

                    // The adapter is built even when filtering leaves the list empty; tvNoRecord
                    // is still hidden in that case, because the check above counts results before
                    // filtering.
                    adapterListing = new UserListingDynamicAdapter(list, UserListingActivity.this, null);

                    rvStats.setHasFixedSize(true);
                    rvStats.setItemViewCacheSize(20);
                    rvStats.setDrawingCacheEnabled(true);
                    rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    rvStats.setAdapter(adapterListing);

                    tvNoRecord.setVisibility(View.GONE);
                } else {
                    rvStats.setAdapter(null);
                    tvNoRecord.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                swipeContainer.setRefreshing(false);
                Toast.makeText(UserListingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                pb.setVisibility(View.GONE);

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only acts when the filter screen, opened with code 9, finishes with RESULT_OK; the
        // results are read from the static Constant.postList.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            tvNoRecord.setVisibility(View.GONE);

            if (Constant.postList != null && Constant.postList.size() > 0) {
                rvStats.setHasFixedSize(true);
                rvStats.setItemViewCacheSize(20);
                rvStats.setDrawingCacheEnabled(true);
                rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // accountType is not changed here, so later typing filters whichever adapter
                // accountType names, which may not be this items adapter.
                itemsAdapter = new ItemsDynamicAdapter(Constant.postList, this, null);
                rvStats.setAdapter(itemsAdapter);
            } else {
                tvNoRecord.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a dialog of sort choices. The tapped position sets filterType, reissues getRequest,
     * clears the field list and refreshes adapterListing, then closes the dialog.
     */
    private void populateList() {
        // The dialog is used inside the click listener below, so it must stay effectively final.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);

        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        // The label order must match the position branches: 0 best match, 1 price high to low, 2
        // price low to high, 3 newest first, 4 oldest first.
        String[] sort = {"Best match", "Price high to low", "Price low to high", "Newest to Oldest", "Oldest to Newest"};

        dialog.show();
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_countries, R.id.tvCountries, sort);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final String item = (String) listView.getItemAtPosition(position);

                if (position==0){
                    filterType="best_match";
                    // getRequest is asynchronous, so the clear and notify below run before the
                    // sorted response arrives. The response then replaces the adapter with an
                    // items adapter.
                    getRequest();
                    list.clear();
                    if (adapterListing!=null)
                    adapterListing.notifyDataSetChanged();
                }else if (position==1){
                    filterType="price_high_to_low";
                    getRequest();
                    list.clear();
                    if (adapterListing!=null)
                    adapterListing.notifyDataSetChanged();
                }else if (position==2){
                    filterType="price_low_to_high";
                    getRequest();
                    list.clear();
                    if (adapterListing!=null)
                    adapterListing.notifyDataSetChanged();
                }else if (position==3){
                    filterType="new_high_to_low";
                    getRequest();
                    list.clear();
                    if (adapterListing!=null)
                    adapterListing.notifyDataSetChanged();
                }else if (position==4){
                    filterType="new_low_to_high";
                    getRequest();
                    list.clear();
                    if (adapterListing!=null)
                    adapterListing.notifyDataSetChanged();
                }
                // The dialog is cancelled after any tap, including a position with no branch.
                dialog.cancel();
            }
        });
    }
    /**
     * Hides the soft keyboard using the focused view's window token. It does nothing when no view
     * has focus, which avoids a null token.
     */
    public void dismissKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), 0);
    }
}

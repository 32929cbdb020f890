/*
 * Shows number-plate listings for one country, passed in the launching intent, and lets the user
 * switch between car and motorcycle fragments, sort, search and pull to refresh. onCreate wires
 * the views and click handlers and reads the country. getRequest fetches the listings with
 * Retrofit into the static list. On success it calls the visible fragment's onResume directly so
 * that fragment runs again after the list is refilled. The sort dialog, the search screen's
 * result, pull-to-refresh and onResume all lead back to getRequest or to refilling that list.
 * State is shared through the public static fields value, filterType, list and isFilterOn, so it
 * outlives a single instance of the activity.
 */
package com.bradero.motorapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.MultiViewTypeAdapter;
import com.bradero.motorapp.adapters.ViewPagerAdapter;
import com.bradero.motorapp.fragments.CarPlatesFragment;
import com.bradero.motorapp.fragments.MotorcyclePlatesFragment;
import com.bradero.motorapp.responses.GetLoginResponse.GetModels.GetModels;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * onAllSizeClick opens the detail screen without passing the phone argument on. The adapter built
 * in setAdapters receives its own empty listener rather than this activity.
 */
public class NumberPlateListingActivity extends BaseActivity implements MultiViewTypeAdapter.OnAllSizeClickListener {


    RecyclerView rvNumberPlates;
    ImageView ivFilter;
    private ViewPager viewPager;
    ImageView ivSortPlate;
    ImageView ivBack;
    View lineMessages;
    View lineNotifications;
    LinearLayout lyoutMessages;
    LinearLayout lyoutNotifications;
    RelativeLayout rlParent;
    FrameLayout frameLayout;
    ImageView ivMapStories;

    private View view;
    private Activity mActivity;
    private Context context;
    /**
     * Sort key sent with every getPlateListing call. Because it is static, a sort chosen earlier
     * stays in effect the next time this screen opens, until the sort dialog changes it.
     */
    public static String filterType = "best_match";

    MultiViewTypeAdapter adapter;
    /**
     * Country name sent to the API. It starts as "1" and keeps whatever the last launch with
     * extras stored. If the extra key is missing from a bundle that is present, it becomes null.
     */
    public static String value = "1";

    /**
     * Shared result list, cleared and refilled by each successful fetch and by a search result,
     * and emptied in onDestroy. Since it is static, every holder of this reference sees those
     * changes.
     */
    public static ArrayList<Result> list = new ArrayList<>();

    private SwipeRefreshLayout swipeContainer;
    ProgressBar pb;

    LinearLayout lyoutPager;
    TextView tvNoRecord;
    /**
     * When true, onResume neither resets the tab nor refetches. Nothing in this class sets it to
     * true; onCreate forces it back to false.
     */
    public static boolean isFilterOn = false;

    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Two-column grid, created at field initialisation with this activity as its context.
     */
    final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_number_plate_listing);

        // Cleared on every creation so the onResume that follows always loads data.
        isFilterOn = false;

        rvNumberPlates = (RecyclerView) findViewById(R.id.rvPlates);
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        ivFilter = (ImageView) findViewById(R.id.ivFilter);
        viewPager = (ViewPager) findViewById(R.id.viewpager2);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        ivMapStories = (ImageView) findViewById(R.id.ivMapStories);
        lineMessages = findViewById(R.id.lineMessages);
        lineNotifications = findViewById(R.id.lineNotifications);
        lyoutMessages = (LinearLayout) findViewById(R.id.lyoutMessages);
        lyoutNotifications = (LinearLayout) findViewById(R.id.lyoutNotifications);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivSortPlate = (ImageView) findViewById(R.id.ivSortPlate);
        context = this;

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        setRefresh(swipeContainer);
        pb = (ProgressBar) findViewById(R.id.progressLatest);
        tvNoRecord = (TextView) findViewById(R.id.tvNoRecord);

        // This local list shadows the static list field inside onCreate; getRequest and
        // onActivityResult work on the field, not on these strings.
        final ArrayList<String> list = new ArrayList<>();
        list.add("Number Plate");
        list.add("Number Plate");
        list.add("Number Plate");
        list.add("Number Plate");
        list.add("Number Plate");
        list.add("Number Plate");
        list.add("Number Plate");
        list.add("Number Plate");
        list.add("Number Plate");
        list.add("Number Plate");
        list.add("Number Plate");
        list.add("Number Plate");

        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = viewPager.getCurrentItem();

                Intent iPost = new Intent(NumberPlateListingActivity.this, SearchNumberPlateActivity.class);
                // Request code 9 must match the check in onActivityResult, or the search result is
                // not applied.
                startActivityForResult(iPost, 9);
            }
        });


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lyoutMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(new com.bradero.motorapp.fragments.CarPlatesFragment(), "CarPlatesFragment");
            }
        });

        lyoutNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(new com.bradero.motorapp.fragments.MotorcyclePlatesFragment(), "MotorcyclePlatesFragment");
            }
        });

        Bundle extras = getIntent().getExtras();

        // With extras present, a fetch starts here, and onResume, which runs right after onCreate,
        // issues another getRequest with the same value.
        if (extras != null){
            value = extras.getString(PrefConstants.PREF_COUNTRY_NAME);
            getRequest(value);
        }

        ivMapStories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The country and a plate flag reach the map screen through static Constant
                // fields, not through intent extras.
                Constant.value = value;
                Constant.IS_NUMBER_PLATE = true;
                Intent iMapList = new Intent(NumberPlateListingActivity.this, MapListingActivity.class);
                startActivity(iMapList);
            }
        });
    }

    /**
     * Moves the underline to the chosen tab and replaces whatever is in flContainer. A fragment of
     * any other type still gets swapped in, but both underlines keep their state.
     */
    private void switchFragment(Fragment fragment, String strTag) {

        if (fragment instanceof com.bradero.motorapp.fragments.CarPlatesFragment) {
            lineMessages.setVisibility(View.VISIBLE);
            lineNotifications.setVisibility(View.INVISIBLE);
        } else if (fragment instanceof com.bradero.motorapp.fragments.MotorcyclePlatesFragment) {
            lineNotifications.setVisibility(View.VISIBLE);
            lineMessages.setVisibility(View.INVISIBLE);
        }
        // commit() is asynchronous, so until the transaction runs, getVisibleFragment can still
        // return the old fragment or null.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment, strTag).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume creates a fresh CarPlatesFragment. Returning from any screen therefore
        // resets the view to the car tab and reloads, for example after visiting the detail or map
        // screen.
        if (!isFilterOn){
            switchFragment(new com.bradero.motorapp.fragments.CarPlatesFragment(), "CarPlatesFragment");
            getRequest(value);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static list, so any other class holding this list also sees it empty
        // after this activity is destroyed.
        list.clear();
    }

    @Override
    public void onAllSizeClick(String phone) {
        Log.e("onAllSizeClick", "Clicked");
        Intent iPost = new Intent(NumberPlateListingActivity.this, NumberPlateDetailActivity.class);
        startActivity(iPost);
    }

    /**
     * The first call builds the adapter over the static list and attaches the grid. Later calls
     * only notify, because the adapter already holds the same list reference that getRequest
     * refills.
     */
    private void setAdapters() {

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new MultiViewTypeAdapter(this, list, new MultiViewTypeAdapter.OnAllSizeClickListener() {
                @Override
                public void onAllSizeClick(String phone) {

                }
            });

            rvNumberPlates.setHasFixedSize(true);
            rvNumberPlates.setItemViewCacheSize(20);
            rvNumberPlates.setDrawingCacheEnabled(true);
            rvNumberPlates.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            rvNumberPlates.setLayoutManager(layoutManager);
            rvNumberPlates.setAdapter(adapter);
        }
    }

    private void getRequest(String value) {

        pb.setVisibility(View.VISIBLE);

        // "0" is sent as the auth key when no user is logged in; otherwise the logged-in user's
        // token is used.
        String authKey = "0";
        if (Constant.user_info == null) {
            authKey = "0";
        } else {
            authKey = Constant.user_info.getAuth_token();
        }

        RestAdapter adapter = null;
        // A new RestAdapter is built on every request. Log level FULL is paired with Log.NONE, so
        // no request logging is printed.
        adapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE)
                .build();

        RetrofitApi api = adapter.create(RetrofitApi.class);

        // Retrofit 1 delivers these callbacks on the Android main thread, which is why they update
        // views directly.
        api.getPlateListing(value, authKey, filterType, new Callback<GetModels>() {
                    @Override
                    public void success(GetModels getModel, Response response) {

                        String responseJson = new String(((TypedByteArray) response.getBody()).getBytes());

                        swipeContainer.setRefreshing(false);
                        pb.setVisibility(View.GONE);
                        // The list is cleared before the null checks, so a null model or a null
                        // result leaves the list empty rather than showing the previous data.
                        list.clear();

                        if (getModel != null) {
                            if (getModel.getResult() != null) {
                                list.addAll(getModel.getResult());

                                // If no fragment is visible yet, for example because the replace
                                // transaction has not run, nothing is told to redraw.
                                Fragment fragment = getVisibleFragment();

                                if (fragment instanceof com.bradero.motorapp.fragments.CarPlatesFragment) {
                                    ((CarPlatesFragment) fragment).onResume();
                                } else if (fragment instanceof com.bradero.motorapp.fragments.MotorcyclePlatesFragment) {
                                    ((MotorcyclePlatesFragment) fragment).onResume();
                                }

                                // The sort button only gets a listener after a successful,
                                // non-null result, so tapping it before the first load does
                                // nothing. Every later success installs a new listener.
                                ivSortPlate.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        populateList();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the list keeps its previous contents; only the spinners stop
                        // and the error message is shown.
                        swipeContainer.setRefreshing(false);
                        Toast.makeText(NumberPlateListingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        pb.setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * Pull-to-refresh reissues the request with the current value and filterType. Both callbacks
     * stop the refresh spinner.
     */
    private void setRefresh(SwipeRefreshLayout swipeContainer) {
        // Setup refresh listener which triggers new data loading
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRequest(value);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search screen hands its results back through Constant.postList. If that is null, the
        // list keeps its old contents and is still redrawn.
        if (requestCode == 9 && resultCode == RESULT_OK) {

            tvNoRecord.setVisibility(View.GONE);
            ArrayList<Result> postList = Constant.postList;
            if (postList != null) {
                list.clear();
                list.addAll(postList);
            }

            Fragment fragment = getVisibleFragment();

            if (fragment instanceof com.bradero.motorapp.fragments.CarPlatesFragment) {
                ((CarPlatesFragment) fragment).onResume();
            } else if (fragment instanceof com.bradero.motorapp.fragments.MotorcyclePlatesFragment) {
                ((MotorcyclePlatesFragment) fragment).onResume();
            } else {
                // With no visible fragment to redraw, this falls back to a fresh fetch, which
                // drops the search results just copied into the list.
                getRequest(value);
            }
        } else if (resultCode == RESULT_CANCELED) {
            getRequest(value);
        }
    }

    /**
     * Returns the first non-null fragment that reports itself visible, in the manager's order, or
     * null when there are none.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = com.bradero.motorapp.activities.NumberPlateListingActivity.this.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    /**
     * Sort dialog whose row index maps to a sort key. For example, tapping index 2, "Price low to
     * high", sets "price_low_to_high" and refetches.
     */
    private void populateList() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.blood_list);

        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        final String[] itemSelected = new String[1];

        String[] arrayListView = {"Best match", "Price high to low", "Price low to high", "Newest to Oldest", "Oldest to Newest"};

        dialog.show();

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_countries, R.id.tvCountries, arrayListView);

        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                itemSelected[0] = (String) listView.getItemAtPosition(position);

                if (position == 0) {
                    filterType = "best_match";

                    getRequest(value);

                    // This runs right after the asynchronous request is started, so it redraws the
                    // current data; the sorted rows arrive later in success.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else if (position == 1) {
                    filterType = "price_high_to_low";

                    getRequest(value);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else if (position == 2) {
                    filterType = "price_low_to_high";

                    getRequest(value);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else if (position == 3) {
                    filterType = "new_high_to_low";

                    getRequest(value);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else if (position == 4) {
                    filterType = "new_low_to_high";

                    getRequest(value);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                }

                // Closes the dialog after any tap. Only indexes 0 to 4 exist because the array has
                // five entries.
                dialog.cancel();
            }
        });
    }

    /**
     * Builds a two-page pager with the car fragment first and makes it the current page. The
     * titles passed here differ from the tab names used elsewhere.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new com.bradero.motorapp.fragments.CarPlatesFragment(), "Cancellation");
        viewPagerAdapter.addFragment(new com.bradero.motorapp.fragments.MotorcyclePlatesFragment(), "Notifications");
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);
    }
}

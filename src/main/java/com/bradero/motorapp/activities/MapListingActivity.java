/*
 * Loads a set of posts from the motor API and shows each one as a marker on an embedded map
 * fragment. onCreate starts one of two requests: the plate listing for Constant.value when
 * Constant.IS_NUMBER_PLATE is set, otherwise the general post listing filtered by the current sort
 * key and the category, type, model and make ids in Constant. A non-empty result is handed to
 * initilizeMap, which polls until the map object is ready, adds the markers, records each marker's
 * post id in mHashMap and centres the camera on the first post. Tapping a marker's info window
 * fetches that post and opens a plate or category detail screen.
 */
package com.bradero.motorapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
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
import com.bradero.motorapp.adapters.CarListingDynamicAdapter;
import com.bradero.motorapp.fragments.MyMapFragment;
import com.bradero.motorapp.responses.GetLoginResponse.GetModels.GetModels;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.GetMyPosts;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.AppUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Shows posts as map markers, fetched with the current sort key and the category, type, model and
 * make ids held in Constant (the plates of Constant.value when Constant.IS_NUMBER_PLATE is set).
 * Tapping a marker's info window loads that post's details.
 */
public class MapListingActivity extends BaseActivity implements CarListingAdapter.OnAllSizeClickListener, AutoSpareListingAdapter.OnAllSizeClickListener, View.OnClickListener {
    RecyclerView rvStats;
    ImageView ivSort, ivFilter, ivBack;
    TextView tvNoRecord;
    EditText etCarListingSearch;
    String type;
    String typeId = "1";
    private RecyclerView.LayoutManager mLayoutManager;
    private View view;
    private CarListingDynamicAdapter adapterListing;
    AutoSpareListingAdapter autoSpareListingAdapter;
    private Context context;
    ProgressBar pb;
    private boolean isSearch;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Sort key sent with every listing request; the sort dialog replaces it with one of five
     * server keys, and it starts as best match.
     */
    private String filterType = "best_match";
    /**
     * Holds the latest plate-listing result; the sort dialog clears it before the new results
     * arrive.
     */
    ArrayList<Result> list = new ArrayList<>();
    /**
     * Stays null until a getMapAsync callback in initilizeMap stores the map; the polling loop
     * waits on this field.
     */
    private GoogleMap googleMap;
    /**
     * Map fragment created in onCreate; initilizeMap asks it for its GoogleMap.
     */
    private MyMapFragment mMapFragment;
    /**
     * Links each added marker to its post id so an info-window tap can fetch that post; markers
     * from every initilizeMap call stay in it.
     */
    private HashMap<Marker, String> mHashMap = new HashMap<>();
    private boolean isLoaded;
    TextView tvTitle;

    /**
     * Sets up the layout and back button, starts the listing request, and attaches the map
     * fragment to the map_detail container with a fixed starting position.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_items);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        // Picks the request from Constant.IS_NUMBER_PLATE: true sends the plate value to the
        // plate-listing call, false uses the filtered post listing.
        if (Constant.IS_NUMBER_PLATE) getRequest(Constant.value); else getRequest();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        mMapFragment = MyMapFragment.newInstance(new LatLng(33.865, 151.2094));
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.map_detail, mMapFragment);
        mFragmentTransaction.commit();
    }

    @Override
    public void onAllSizeClick(String type) {
        Intent intent = new Intent(MapListingActivity.this, CategoryDetailActivity.class);
        intent.putExtra("type", this.type);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivSort:
                populateList();
                break;
            case R.id.ivFilter:
                Intent i = new Intent(this, ApplyFilterActivity.class);
                startActivityForResult(i, 9);
                break;
        }

    }

    private void setRefresh(SwipeRefreshLayout mySwipeRefreshLayout) {
        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRequest();
            }
        });
    }

    /**
     * Fetches posts for the map with the sort key in filterType and the category, type, model and
     * make ids from Constant, then plots any results through initilizeMap.
     */
    private void getRequest() {
        // A guest with no user_info sends the token "0", while a logged-in user sends their stored
        // auth token.
        String authToken = "0";
        if (Constant.user_info == null)
            authToken = "0";
        else
            authToken = Constant.user_info.getAuth_token();

        final RestAdapter adapter = new RestAdapter.Builder().setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi api = adapter.create(RetrofitApi.class);
        HashMap<String, String> map = new HashMap<>();
        // Only an empty token is left out of the query; the guest value "0" is still sent.
        if (!authToken.equals("")) {
            map.put("auth_token", authToken);
        }
        // The remaining query values come straight from Constant and filterType, so they must be
        // set before this call, because the request reads them as they are at that moment.
        map.put("sort", filterType);
        map.put("categoryId", Constant.CAT_ID);
        map.put("typeId", Constant.TYPE_ID);
        map.put("modelId", Constant.MODEL_ID);
        map.put("makeId", Constant.MAKE_ID);
        api.getAllPosts(map, new retrofit.Callback<GetMyPosts>() {
            @Override
            public void success(GetMyPosts getMyPosts, Response response) {
                byte[] bytes = ((TypedByteArray) response.getBody()).getBytes();
                String str = new String(bytes);
                // Only a non-empty result reaches the map; an empty or missing result leaves the
                // map unchanged and shows nothing to the user.
                if (getMyPosts != null && getMyPosts.getResult() != null && getMyPosts.getResult().size() > 0) {
                    initilizeMap(getMyPosts.getResult());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(MapListingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void getSearchRequest(String text) {
        final RestAdapter adapter = new RestAdapter.Builder().setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi api = adapter.create(RetrofitApi.class);
        api.getSearchPosts(text, new retrofit.Callback<GetMyPosts>() {
            @Override
            public void success(GetMyPosts getMyPosts, Response response) {
                byte[] bytes = ((TypedByteArray) response.getBody()).getBytes();
                String str = new String(bytes);
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);


                if (getMyPosts != null && getMyPosts.getResult() != null && getMyPosts.getResult().size() > 0) {
                    list = getMyPosts.getResult();
                    adapterListing = new CarListingDynamicAdapter(getMyPosts.getResult(), MapListingActivity.this, null);
                    rvStats.setHasFixedSize(true);
                    rvStats.setItemViewCacheSize(20);
                    rvStats.setDrawingCacheEnabled(true);
                    rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    rvStats.setAdapter(adapterListing);
                } else {
                    tvNoRecord.setVisibility(View.VISIBLE);

                }
            }

            public void failure(RetrofitError error) {
                swipeContainer.setRefreshing(false);
                Toast.makeText(MapListingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                pb.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            tvNoRecord.setVisibility(View.GONE);
            ArrayList<Result> list = Constant.postList;
            if (list != null && list.size() > 0) {
                adapterListing = new CarListingDynamicAdapter(list, MapListingActivity.this, null);
                rvStats.setHasFixedSize(true);
                rvStats.setItemViewCacheSize(20);
                rvStats.setDrawingCacheEnabled(true);
                rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                rvStats.setAdapter(adapterListing);
            } else {
                tvNoRecord.setVisibility(View.VISIBLE);

            }
        }
    }


    /**
     * Shows a sort dialog with five options; picking one sets filterType to the matching server
     * key and fetches the listing again.
     */
    private void populateList() {
        final Dialog md = new Dialog(this);
        md.requestWindowFeature(Window.FEATURE_NO_TITLE);
        md.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) md.findViewById(R.id.list);
        // The order of these labels matters: each position in the click handler below maps to one
        // sort key, for example position 1, "Price high to low", becomes price_high_to_low.
        String[] sortOptions = {"Best match", "Price high to low", "Price low to high", "Newest to Oldest", "Oldest to Newest"};

        md.show();
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_countries, R.id.tvCountries, sortOptions));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) listView.getItemAtPosition(position);
                // Each branch starts the asynchronous request first and then clears the list and
                // refreshes any existing adapter, so the old entries are gone before the new
                // response comes back.
                if (position == 0) {
                    filterType = "best_match";
                    getRequest();
                    list.clear();
                    if (adapterListing != null)
                        adapterListing.notifyDataSetChanged();
                } else if (position == 1) {
                    filterType = "price_high_to_low";
                    getRequest();
                    list.clear();
                    if (adapterListing != null)
                        adapterListing.notifyDataSetChanged();
                } else if (position == 2) {
                    filterType = "price_low_to_high";
                    getRequest();
                    list.clear();
                    if (adapterListing != null)
                        adapterListing.notifyDataSetChanged();
                } else if (position == 3) {
                    filterType = "new_high_to_low";
                    getRequest();
                    list.clear();
                    if (adapterListing != null)
                        adapterListing.notifyDataSetChanged();
                } else if (position == 4) {
                    filterType = "new_low_to_high";
                    getRequest();
                    list.clear();
                    if (adapterListing != null)
                        adapterListing.notifyDataSetChanged();
                }
                // The dialog closes after any tap, including a position that matches no branch.
                md.cancel();
            }
        });
    }

    /**
     * Hides the soft keyboard through the window token of the activity's focused view; when
     * nothing has focus, the call does nothing.
     */
    public void dismissKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (null != activity.getCurrentFocus())
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), 0);
    }

    /**
     * Plots the given posts once the map is ready. The Handler runs on the calling thread's
     * looper; the first check comes 200 ms after this call and later checks repeat every 300 ms
     * until googleMap is set.
     */
    private void initilizeMap(final ArrayList<Result> businessDetail) {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap arg0) {
            }
        });
        final Handler handler = new Handler();
        // Poll until the map is available, then add the markers and center on the first post
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Each poll asks for the map again; the callback only fills the field, so a map
                // delivered after this check is picked up by the next poll.
                mMapFragment.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap arg0) {
                        googleMap = arg0;
                    }
                });
                // Once the map exists, the listeners and markers are set up in a single pass.
                if (googleMap != null) {
                    mMapFragment.getMapAsync(new OnMapReadyCallback() {

                        @Override
                        public void onMapReady(GoogleMap arg0) {
                            googleMap = arg0;
                        }
                    });
                    // Clears any poll still queued on this handler so the markers are not added a
                    // second time.
                    handler.removeCallbacksAndMessages(null);
                    googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {

                        }
                    });
                    // Returning true tells the map the click was handled, so it only opens the
                    // info window and does not run its default marker behaviour.
                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            marker.showInfoWindow();
                            return true;
                        }
                    });
                    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            // Looks up the post id stored for this marker; guests are sent to
                            // login and no request is made.
                            String postid = mHashMap.get(marker);
                            if (Constant.user_info == null) {
                                AppUtils.showLogin(MapListingActivity.this);
                                return;
                            }
                            sendMarkNotificationsRequest(postid);
                            marker.setSnippet("");
                        }
                    });
                    // Each post's lat and lng strings are parsed to doubles; a value that is not
                    // numeric throws NumberFormatException and stops the rest of this pass.
                    for (Result detail : businessDetail) {
                        Marker marker = null;
                        marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(detail.getPost().getLat()), Double.parseDouble(detail.getPost().getLng())))
                                .title(detail.getPost().getTitle())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_locationb)).title(detail.getPost().getTitle()));
                        // Records the post id against the returned marker so the info-window
                        // listener can find it later.
                        mHashMap.put(marker, detail.getPost().getId());
                    }
                    // Centres on the first post at zoom level 15; both callers only pass lists
                    // with at least one entry, so get(0) has an element to read.
                    if (businessDetail != null) {
                        LatLng latLng = new LatLng(Double.parseDouble(businessDetail.get(0).getPost().getLat()), Double.parseDouble(businessDetail.get(0).getPost().getLng()));
                        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                        googleMap.animateCamera(center);
                    }
                } else {
                    // The map is not ready yet, so this same runnable is queued again to check
                    // after another 300 ms.
                    handler.postDelayed(this, 300);
                }

            }
        }, 200);

    }


    private void focusCamera(LatLng latlng, int zoom) {
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latlng).zoom(zoom).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        isLoaded = true;
    }

    /**
     * Fetches one post with the user's token and opens its detail screen. The caller checks that
     * user_info is set before calling, so the token read here has a user to come from.
     */
    private void sendMarkNotificationsRequest(String postid) {
        final RestAdapter adapter = new RestAdapter.Builder().setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi api = adapter.create(RetrofitApi.class);
        api.getMarkNotification(Constant.user_info.getAuth_token(), postid, new retrofit.Callback<Response>() {
            @Override
            public void success(Response getLoginResponse, Response response) {
                byte[] bytes = ((TypedByteArray) response.getBody()).getBytes();
                String str = new String(bytes);
                try {

                    // The raw body is parsed as JSON here: status, message and the result object
                    // are read from the top level.
                    JSONObject jsonObject = new JSONObject(str);
                    String strRes = jsonObject.optString("status");
                    JSONObject resultJson = jsonObject.optJSONObject("result");
                    JSONObject postlocal = resultJson.optJSONObject("Post");
                    String strMsg = jsonObject.optString("message");
                    // The status is compared as the string "true"; on success the result object is
                    // mapped to Result with Gson, so the detail screens receive a fully built
                    // post.
                    if (strRes.equals("true")) {
                        Gson gson = new Gson();
                        String json = resultJson.toString();
                        Result result = gson.fromJson(json, Result.class);
                        // A post whose isNumberPlate is "1" opens the number-plate detail screen;
                        // any other value opens the category detail screen.
                        if (result.getPost().getIsNumberPlate().equals("1")) {
                            Intent intent = new Intent(MapListingActivity.this, NumberPlateDetailActivity.class);
                            intent.putExtra(PrefConstants.PREF_SEARCH_LIST, result);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MapListingActivity.this, CategoryDetailActivity.class);
                            intent.putExtra(PrefConstants.PREF_BIZ_DETAIL, result);
                            startActivity(intent);
                        }

                    } else if (strMsg.equals("Auth token not correct")) {
                        // When the server rejects the token, the static session and stored
                        // preferences are wiped and registration is opened; user_info is also set
                        // to null so later checks treat the user as a guest.
                        Constant.clearStatic();
                        Intent mainIntent = new Intent(MapListingActivity.this, RegistrationMainActivity.class);
                        startActivity(mainIntent);
                        PrefrenceUtil.clearPrefrence(MapListingActivity.this, PrefrenceUtil.Pref_Name);
                        Constant.user_info = null;
                        // finishAffinity needs API 16 or newer; on older devices the current
                        // activities stay open behind registration.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        }
                    } else {
                        // Any other failed status shows the server's message as a toast.
                        Toast.makeText(MapListingActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A parse or mapping error is only printed to the log, so the user sees
                    // nothing and no screen opens.
                    e.printStackTrace();
                }
            }

            public void failure(RetrofitError error) {
                // Network errors show a fixed connection message; all other kinds show Retrofit's
                // own error message.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(MapListingActivity.this, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MapListingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Fetches the plate listing for the given plate, sending the token, or "0" for a guest, and
     * the current sort key, then plots a non-empty result on the map.
     */
    private void getRequest(String number) {
        String authToken = "0";

        if (Constant.user_info == null)
            authToken = "0";
        else
            authToken = Constant.user_info.getAuth_token();

        final RestAdapter adapter = new RestAdapter.Builder().setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi api = adapter.create(RetrofitApi.class);
        api.getPlateListing(number, authToken, filterType, new retrofit.Callback<GetModels>() {
            @Override
            public void success(GetModels getModels, Response response) {
                byte[] bytes = ((TypedByteArray) response.getBody()).getBytes();
                String str = new String(bytes);
                if (getModels != null && getModels.getResult() != null && getModels.getResult().size() > 0) {
                    // Keeps the result in list before plotting, so the sort dialog's clear acts on
                    // these same posts.
                    list = getModels.getResult();
                    initilizeMap(list);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(MapListingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}

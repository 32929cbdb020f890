/*
 * Shows search results from the server as a scrolling list. newInstance stores the query under
 * EXTRA_URL and a label under EXTRA_MESSAGE. onCreateView keeps the query in the url field, sets
 * up pull-to-refresh and a vertical layout manager, then starts getSearchRequest. The request
 * callback stops the refresh spinner, hides the progress bar, and either binds a fresh
 * CarListingDynamicAdapter or shows the no-record text. Pulling down repeats the same query.
 */
package com.bradero.motorapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.CarListingDynamicAdapter;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.GetMyPosts;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class CarListingFragment extends Fragment {

    RelativeLayout root;
    RecyclerView rvStats;
    ProgressBar pb;
    private CarListingDynamicAdapter adapterListing;

    private RecyclerView.LayoutManager mLayoutManager;

    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    public static final String EXTRA_TOPRATED = "EXTRA_TOPRATED";
    /**
     * Kept as a field because the refresh listener re-runs the search with it long after
     * onCreateView has returned.
     */
    String url;
    TextView tvNoRecord;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Overwritten from the EXTRA_MESSAGE argument in onCreateView.
     */
    String accountType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String message = getArguments().getString(EXTRA_MESSAGE);
        final String address = getArguments().getString(EXTRA_ADDRESS);
        url = getArguments().getString(EXTRA_URL);

        View view = inflater.inflate(R.layout.fragment_user_listing, container, false);

        TextView textView = (TextView) view.findViewById(R.id.tvTopRatedName);
        rvStats = (RecyclerView) view.findViewById(R.id.rvStats);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        pb = (ProgressBar) view.findViewById(R.id.progressLatest);
        tvNoRecord = (TextView) view.findViewById(R.id.tvNoRecord);

        setRefresh(swipeContainer);

        mLayoutManager = new LinearLayoutManager(getContext());
        rvStats.setLayoutManager(mLayoutManager);

        accountType = message;

        // The first search starts as soon as the view exists. The progress bar is not made visible
        // in this file, so until a callback hides it, its state comes from the layout.
        getSearchRequest(url);
        return view;
    }


    public static CarListingFragment newInstance(String img, String message, Result result) {
        CarListingFragment f = new CarListingFragment();
        Bundle b = new Bundle(1);
        b.putString(EXTRA_MESSAGE, message);
        b.putString(EXTRA_URL, img);
        b.putSerializable(EXTRA_TOPRATED, result);
        f.setArguments(b);
        return f;
    }

    /**
     * The parameter is the search text passed to getSearchPosts. A new RestAdapter and API proxy
     * are built on every call, including each refresh.
     */
    private void getSearchRequest(String name) {

        // The full log level is paired with the no-op NONE logger, so nothing from the request is
        // written out.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://developer.motorapp.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();

        RetrofitApi api = restAdapter.create(RetrofitApi.class);

        api.getSearchPosts(name, new Callback<GetMyPosts>() {
            @Override
            public void success(GetMyPosts getAllResponse, Response response) {

                String json = new String(((TypedByteArray) response.getBody()).getBytes());
                // Retrofit 1 delivers callbacks on the Android main thread, so the views can be
                // touched directly here.
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);

                // A null response, a null result list and an empty list all count as no records.
                // Any earlier adapter stays bound under the message.
                if (getAllResponse != null && getAllResponse.getResult() != null && getAllResponse.getResult().size() > 0) {
                    // Each successful search builds a new adapter over the returned list instead
                    // of updating the previous one. The third constructor argument is passed as
                    // null.
                    adapterListing = new CarListingDynamicAdapter(getAllResponse.getResult(), getContext(), null);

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
                // A failure only shows the error message in a long toast; the list keeps what it
                // showed before.
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                pb.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the spinner colour and re-runs the stored query on each pull. Both request callbacks
     * stop the spinner again.
     */
    private void setRefresh(SwipeRefreshLayout swipeContainer) {
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                getSearchRequest(url);

            }
        });
    }

}

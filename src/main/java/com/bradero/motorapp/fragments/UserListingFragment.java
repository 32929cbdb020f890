/*
 * Lists the accounts of one account type, fetched from the server, in a refreshable RecyclerView.
 * newInstance puts a message and a url in the arguments; onCreateView uses the message as the
 * account type and keeps the url so it can be reused. getSearchRequest sends both through
 * Retrofit's getAccount, and its callbacks either install a UserListingDynamicAdapter or show the
 * no-record label. Pull-to-refresh repeats the same request with the stored url.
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
import com.bradero.motorapp.adapters.UserListingDynamicAdapter;
import com.bradero.motorapp.responses.GetLoginResponse.GetAccountsResponse.GetAccountsResponse;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * A fragment listing the accounts of a given account type.
 * Use the {@link UserListingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UserListingFragment extends Fragment {
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    public static final String EXTRA_TOPRATED = "EXTRA_TOPRATED";
    RelativeLayout root;
    private UserListingDynamicAdapter adapterListing;
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerView rvStats;
    /**
     * Kept as a field, not only as a local, so the refresh listener can send the same request
     * again.
     */
    String url;
    TextView tvNoRecord;
    ProgressBar pb;
    private SwipeRefreshLayout swipeContainer;
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
    /**
     * Starts as "" and is replaced from EXTRA_MESSAGE in onCreateView before the first request
     * reads it.
     */
    String accountType="";

    public UserListingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        String message = getArguments().getString(EXTRA_MESSAGE);
        String address = getArguments().getString(EXTRA_ADDRESS);
        url = getArguments().getString(EXTRA_URL);
        View root = inflater.inflate(R.layout.fragment_user_listing, container, false);
        TextView tvTopRatedName = root.findViewById(R.id.tvTopRatedName);
        rvStats = (RecyclerView) root.findViewById(R.id.rvStats);
        swipeContainer = (SwipeRefreshLayout) root.findViewById(R.id.swipeContainer);
        pb = (ProgressBar) root.findViewById(R.id.progressLatest);
        tvNoRecord = root.findViewById(R.id.tvNoRecord);
        setRefresh(swipeContainer);
        mLayoutManager = new LinearLayoutManager(getContext());

        rvStats.setLayoutManager(mLayoutManager);
        // This has to run before getSearchRequest, because the request reads the accountType field
        // and not a parameter.
        accountType=message;
        getSearchRequest(url);
        return root;
    }

    public static UserListingFragment newInstance(String url, String message, Result rsltObj) {
        UserListingFragment fragment = new UserListingFragment();
        Bundle args = new Bundle(1);
        args.putString(EXTRA_MESSAGE, message);
        args.putString(EXTRA_URL, url);
        args.putSerializable(EXTRA_TOPRATED, rsltObj);
        fragment.setArguments(args);
        return fragment;
    }
    // Http Request
    private void getSearchRequest(String url) {
        // Create a very simple REST adapter which points the Api endpoint.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi retrofitApi = restAdapter.create(RetrofitApi.class);
        // The account type and the url are passed as the first and second arguments of getAccount;
        // the callback runs later, after onCreateView has returned.
        retrofitApi.getAccount(accountType,url,new Callback<GetAccountsResponse>() {
            @Override
            public void success(GetAccountsResponse responseResponse, Response response) {
            // The reply can arrive after detachment; returning early avoids using views and a null
            // getContext() for the adapter.
            if (!isAdded()) return;
            String responseString = new String(((TypedByteArray) response.getBody()).getBytes());
            swipeContainer.setRefreshing(false);
            pb.setVisibility(View.GONE);
            // A null response, a null result list and an empty list all lead to the no-record
            // label; only a non-empty list replaces the adapter.
            if(responseResponse != null && responseResponse.getResults() != null && responseResponse.getResults().size()>0) {
                // The third argument is null, so the adapter is given no click listener here.
                adapterListing = new UserListingDynamicAdapter(responseResponse.getResults(), getContext(), null);
                rvStats.setHasFixedSize(true);
                rvStats.setItemViewCacheSize(20);
                rvStats.setDrawingCacheEnabled(true);
                rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                rvStats.setAdapter(adapterListing);
            }else {
                tvNoRecord.setVisibility(View.VISIBLE);
            }
            }

            @Override
            public void failure(retrofit.RetrofitError error) {
                // The guard matters here too: getContext() is null once detached, and
                // Toast.makeText would fail with it.
                if (!isAdded()) return;
                swipeContainer.setRefreshing(false);
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                pb.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Every pull reruns getSearchRequest with the stored url, and both callbacks clear the
     * refreshing state.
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

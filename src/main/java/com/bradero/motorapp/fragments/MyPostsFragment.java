/*
 * Lists the logged-in user's own posts and reloads them from the server each time the fragment
 * resumes or the user pulls to refresh. onCreateView binds the views, installs the refresh
 * handler, builds the click listener and shows the progress bar. onResume then calls getRequest,
 * whose success callback builds a fresh StatsAdapter over the returned posts and gives it the
 * listener. Click actions from the list open chat, the dialer or the detail screen.
 */
package com.bradero.motorapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.ChatActivity;
import com.bradero.motorapp.activities.StatisticsDetailActivity;
import com.bradero.motorapp.adapters.StatsAdapter;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.GetMyPosts;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class MyPostsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private Context context;
    private Activity mActivity;
    RecyclerView rvStats;
    private View view;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeContainer;
    private StatsAdapter adapter;
    /**
     * Built once in setInterfaces during onCreateView and passed to every StatsAdapter that
     * getRequest creates. It must exist before the first response arrives, which the
     * onCreateView-then-onResume order ensures.
     */
    StatsAdapter.OnAllSizeClickListener listener;
    ProgressBar pb;
    TextView tvNoRecord;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }


    public MyPostsFragment() {
    }


    public static StatFragment newInstance(String param1, String param2) {
        StatFragment fragment = new StatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        context = getActivity();
        rvStats = (RecyclerView) view.findViewById(R.id.rvStats);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        pb = (ProgressBar) view.findViewById(R.id.progressLatest);
        tvNoRecord = (TextView) view.findViewById(R.id.tvNoRecord);
        setRefresh(swipeContainer);
        setInterfaces();
        mLayoutManager = new LinearLayoutManager(mActivity);
        rvStats.setLayoutManager(mLayoutManager);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvStats.setLayoutManager(mLayoutManager);

        // The bar stays visible until the first request, started in onResume, succeeds or fails.
        pb.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
            // Runs on every resume, so coming back from the chat or detail screens sends a fresh
            // network request and builds a new adapter.
            getRequest();

    }

    private void setInterfaces() {
        listener = new StatsAdapter.OnAllSizeClickListener() {
            @Override
            public void onAllSizeClick(String action) {
                // Only the chat check trims the action, so " btnChat " opens chat while " btnCall
                // " falls through to the detail screen.
                if (action.trim().equals("btnChat")) {
                    Intent chat = new Intent(MyPostsFragment.this.getActivity(), ChatActivity.class);
                    MyPostsFragment.this.startActivity(chat);
                } else if (action.equals("btnCall")) {
                    // ACTION_DIAL opens the dialer with the number filled in and needs no call
                    // permission.
                    Intent call = new Intent(Intent.ACTION_DIAL);
                    call.setData(Uri.parse("tel:" + "0123456789"));
                    MyPostsFragment.this.startActivity(call);
                } else {
                    Intent intent = new Intent(MyPostsFragment.this.getActivity(), StatisticsDetailActivity.class);
                    MyPostsFragment.this.startActivity(intent);
                }
            }
        };
    }

    private void setRefresh(SwipeRefreshLayout swipeContainer) {
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                getRequest();
            }
        });
    }

    private void getRequest() {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.motorplates.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE)
                .build();

        RetrofitApi api = restAdapter.create(RetrofitApi.class);

        // Requires Constant.user_info to be set; when it is null, getId throws before any request
        // is sent.
        api.postMyPosts(Constant.user_info.getId(), Constant.user_info.getAuth_token(),new Callback<GetMyPosts>() {
            @Override
            public void success(GetMyPosts models, Response response) {
                String string = new String(((TypedByteArray) response.getBody()).getBytes());
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);
                if (models != null && models.getResult() != null && models.getResult().size() > 0) {
                    // A new adapter is created on every successful load instead of updating the
                    // old one, so the list always shows exactly the latest response.
                    adapter = new StatsAdapter(models.getResult(), mActivity, listener);
                    rvStats.setHasFixedSize(true);
                    rvStats.setItemViewCacheSize(20);
                    rvStats.setDrawingCacheEnabled(true);
                    rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    rvStats.setAdapter(adapter);
                } else {
                    // A null or empty result shows the empty-state text, and the RecyclerView
                    // keeps whatever adapter it already had.
                    tvNoRecord.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                swipeContainer.setRefreshing(false);
                // Failure hides both loading indicators and shows Retrofit's error message.
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                pb.setVisibility(View.GONE);
            }

        });
    }

}

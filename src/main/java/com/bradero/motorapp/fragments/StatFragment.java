/*
 * Shows the signed-in user's posts in a refreshable list and turns a rejected session into a full
 * logout. onCreateView binds the views, wires pull-to-refresh and calls getRequest, which sends
 * the stored user id and auth token through Retrofit. On success the StatsAdapter list or the
 * no-record label is shown; a missing or non-"true" status clears stored user data and restarts at
 * registration. The host Activity captured in onAttach is shared by the layout manager, the
 * adapter and the error toast, and button taps reported through onAllSizeClick open chat, the
 * dialer or the statistics detail screen.
 */
package com.bradero.motorapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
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
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.activities.StatisticsDetailActivity;
import com.bradero.motorapp.adapters.StatsAdapter;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.GetMyPosts;
import com.bradero.motorapp.utility.PrefrenceUtil;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StatFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StatFragment extends Fragment implements StatsAdapter.OnAllSizeClickListener {
    /**
     * Bundle keys written by newInstance and read back into mParam1 and mParam2 in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private StatsAdapter adapter;
    private String mParam1;
    private String mParam2;

    private RecyclerView.LayoutManager mLayoutManager;
    private View view;
    private SwipeRefreshLayout swipeContainer;
    private Context context;
    /**
     * Set in onAttach, before any view or network callback runs, and used as the Context for the
     * layout manager, the adapter and the failure toast.
     */
    private Activity mActivity;
    RecyclerView rvStats;
    ProgressBar pb;
    TextView tvNoRecord;

    public StatFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the host before the superclass call so that mActivity is filled by the time
     * onCreateView and the request callbacks read it.
     */
    @Override
    public void onAttach(Activity activity) {

        mActivity = activity;
        super.onAttach(activity);

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StatFragment.
     */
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

    /**
     * Views are bound and the refresh listener is wired before the first request, so every later
     * completion finds swipeContainer, pb and rvStats set; the progress bar stays visible until a
     * callback hides it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stat, container, false);
        context = getActivity();
        rvStats = (RecyclerView) view.findViewById(R.id.rvStats);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        pb = (ProgressBar) view.findViewById(R.id.progressLatest);
        tvNoRecord = view.findViewById(R.id.tvNoRecord);
        setRefresh(swipeContainer);


        mLayoutManager = new LinearLayoutManager(mActivity);
        rvStats.setLayoutManager(mLayoutManager);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        rvStats.setLayoutManager(linearLayoutManager);
        pb.setVisibility(View.VISIBLE);
        getRequest();
        return view;
    }

    /**
     * btnName must not be null. "btnChat" opens chat, "btnCall" opens the dialer, and any other
     * name, including an unknown one, opens StatisticsDetailActivity.
     */
    @Override
    public void onAllSizeClick(String btnName) {
        if (btnName.equals("btnChat")){
            startActivity(new Intent(getActivity(), ChatActivity.class));
        }else if (btnName.equals("btnCall")){
            // ACTION_DIAL only fills in the number in the dialer; the user still has to place the
            // call, so no call permission is involved.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:0123456789"));
            startActivity(callIntent);
        }else {
            startActivity(new Intent(getActivity(), StatisticsDetailActivity.class));

        }
    }

    private void setRefresh(SwipeRefreshLayout swipeContainer) {

        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getRequest();

            }
        });
    }

    /**
     * Each call, both the first load and every pull-to-refresh, builds a new RestAdapter and API
     * instance; the log level is FULL but the NONE logger discards the output.
     */
    private void getRequest() {

        // Create a very simple REST adapter which points the Api endpoint.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();

        // Create an instance of our Api interface.
        RetrofitApi retrofitApi = restAdapter.create(RetrofitApi.class);

        // Constant.user_info must already be set, because its id and token are read here before
        // the request is sent.
        retrofitApi.postMyPosts(Constant.user_info.getId(), Constant.user_info.getAuth_token(), new Callback<GetMyPosts>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void success(GetMyPosts responseResponse, Response response) {
                // The reply can arrive after the fragment has left its activity; returning early
                // keeps the code below from touching views, getContext() or getActivity() in that
                // state.
                if (!isAdded()) return;
                String responseString = new String(((TypedByteArray) response.getBody()).getBytes());
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);
                // The status is compared as the string "true". A null body or any other status
                // falls through to the logout branch, not to the empty-list branch.
                if (responseResponse != null && responseResponse.getStatus().equals("true")) {
                    if (responseResponse.getResult()!=null && responseResponse.getResult().size()>0) {


                        // Each successful load replaces the adapter instead of updating the old
                        // one; the empty lambda means the adapter's per-item callback does nothing
                        // here.
                        adapter = new StatsAdapter(responseResponse.getResult(), mActivity,item -> {});
                        rvStats.setHasFixedSize(true);
                        // Up to 20 off-screen rows stay bound, so scrolling back over them does
                        // not rebind.
                        rvStats.setItemViewCacheSize(20);
                        rvStats.setDrawingCacheEnabled(true);
                        rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        rvStats.setAdapter(adapter);
                        tvNoRecord.setVisibility(View.GONE);

                    }else {
                        // A valid session with no posts shows the no-record label and leaves the
                        // list's current adapter in place.
                        tvNoRecord.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Session is no longer valid: clear stored user data and return to registration
                    Constant.clearStatic();
                    Intent intent = new Intent(getContext(), RegistrationMainActivity.class);
                    startActivity(intent);
                    PrefrenceUtil.clearPrefrence(getContext(), PrefrenceUtil.Pref_Name);
                    Constant.user_info = null;
                    // finishAffinity closes this activity and the ones below it in the same task,
                    // so Back cannot return to screens that expect a signed-in user.
                    getActivity().finishAffinity();
                }
            }

            @Override
            public void failure(retrofit.RetrofitError error) {
                // Both the refresh spinner and the first-load progress bar are stopped here as
                // well, so a failed request does not leave them running.
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }
}

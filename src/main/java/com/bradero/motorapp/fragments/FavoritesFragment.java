/*
 * Shows the signed-in user's posts from getFollowerPosts in a vertical list. The list loads once
 * when the view is built and again on every pull-to-refresh. onCreateView binds the views and
 * calls getRequest, which sends the stored auth token through RetrofitApi. On reply it fills the
 * list with a MyPostsAdapter, shows the empty-state text, or signs the user out when the reply's
 * status is not "true". Both callbacks stop the refresh spinner and hide the progress bar, so the
 * loading state ends on any reply or error; StatsAdapter button actions are routed to chat, the
 * dialer or a detail screen.
 */
package com.bradero.motorapp.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.bradero.motorapp.adapters.MyPostsAdapter;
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
 *
 */
public class FavoritesFragment extends Fragment implements StatsAdapter.OnAllSizeClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View view;
    private Context context;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyPostsAdapter adapter;

    /**
     * Host activity captured in onAttach, which runs before onCreateView, so it is set by the time
     * getRequest first runs; it is the Context for the layout manager, the adapter, toasts and the
     * sign-out sequence.
     */
    private Activity mActivity;
    RecyclerView rvStats;
    ProgressBar pb;
    TextView tvNoRecord;

    private SwipeRefreshLayout swipeContainer;


    /**
     * Stores the host activity before the view exists so later callbacks can reach it without
     * calling getActivity().
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public FavoritesFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new StatFragment using the provided parameters.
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
        // Arguments exist only when a caller set them before attaching; without them both
        // parameter fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        context = getActivity();
        rvStats = (RecyclerView) view.findViewById(R.id.rvStats);


        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        pb = (ProgressBar) view.findViewById(R.id.progressLatest);
        tvNoRecord = (TextView) view.findViewById(R.id.tvNoRecord);
        // The refresh listener is wired before the first load so a pull during the initial request
        // simply starts another getRequest.
        setRefresh(swipeContainer);

        mLayoutManager = new LinearLayoutManager(mActivity);
        rvStats.setLayoutManager(mLayoutManager);


        // This manager, built from getActivity(), replaces the one set just above, so it is the
        // one the list keeps; both lay items out vertically.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvStats.setLayoutManager(mLayoutManager);
        // The progress bar is shown before the request and hidden in both the success and failure
        // callbacks.
        pb.setVisibility(View.VISIBLE);
        getRequest();

        return view;
    }

    @Override
    public void onAllSizeClick(String action) {
        if (action.equals("btnChat")){
            startActivity(new Intent(getActivity(), ChatActivity.class));

        }else if(action.equals("btnCall")){
            // ACTION_DIAL only opens the dialer with the fixed number filled in; the user still
            // has to place the call, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+"0123456789"));
            startActivity(intent);
        }
        else {
            startActivity(new Intent(getActivity(), StatisticsDetailActivity.class));

        }
    }

    private void setRefresh(SwipeRefreshLayout swipeContainer) {
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        // Each pull gesture reruns getRequest; the spinner it starts is cleared by either
        // callback.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRequest();
            }
        });
    }

    private void getRequest() {

        // A new RestAdapter is built on every call; LogLevel.FULL is paired with Log.NONE, a
        // logger that discards output, so nothing is logged.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();

        RetrofitApi api = restAdapter.create(RetrofitApi.class);
        // Constant.user_info must be non-null here or getAuth_token throws before the request is
        // sent; Retrofit delivers the callbacks on the main thread, so they may touch views.
        api.getFollowerPosts(Constant.user_info.getAuth_token(), new Callback<GetMyPosts>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void success(GetMyPosts myPosts, Response response) {
                TypedByteArray typedByteArray = (TypedByteArray) response.getBody();
                String base = new String(typedByteArray.getBytes());
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);
                // The status is compared as the string "true"; a null body or any other status
                // falls into the sign-out branch.
                if (myPosts != null && myPosts.getStatus().equals("true")) {

                    // A null or empty result shows the empty-state text and leaves any previously
                    // attached adapter in place.
                    if (myPosts.getResult() != null && myPosts.getResult().size() > 0) {
                        // A fresh adapter is built on every successful reply; its item listener
                        // does nothing.
                        adapter = new MyPostsAdapter(myPosts.getResult(), mActivity, position -> {
                        });
                        // Fixed size tells RecyclerView that item changes don't resize the list
                        // itself, and up to 20 off-screen item views are cached for reuse.
                        rvStats.setHasFixedSize(true);
                        rvStats.setItemViewCacheSize(20);
                        rvStats.setDrawingCacheEnabled(true);
                        rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        rvStats.setAdapter(adapter);
                        tvNoRecord.setVisibility(View.GONE);
                    } else {
                        tvNoRecord.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Sign-out sequence: clear static state, launch registration, wipe stored
                    // preferences, drop the user, then finishAffinity closes this activity and
                    // those below it in the task so Back cannot return to signed-in screens.
                    Constant.clearStatic();
                    Intent intent = new Intent(mActivity, RegistrationMainActivity.class);
                    startActivity(intent);
                    PrefrenceUtil.clearPrefrence(mActivity, PrefrenceUtil.Pref_Name);
                    Constant.user_info = null;
                    mActivity.finishAffinity();
                }


            }

            @Override
            public void failure(RetrofitError error) {
                swipeContainer.setRefreshing(false);
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                pb.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Asks for confirmation; the positive button runs the same sign-out sequence as a rejected
     * feed reply, and the dialog is cancelable, so Back or a tap outside dismisses it like Cancel.
     */
    private void LogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(getString(R.string.Are_you_sure_you_want_to_log_out));
        builder.setCancelable(true);

        builder.setPositiveButton(getString(R.string.Logout),

                new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int id) {
                        Constant.clearStatic();
                        Intent intent = new Intent(mActivity, RegistrationMainActivity.class);
                        startActivity(intent);
                        PrefrenceUtil.clearPrefrence(mActivity, PrefrenceUtil.Pref_Name);
                        Constant.user_info = null;
                        mActivity.finishAffinity();
                    }
                });

        builder.setNegativeButton(getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

}

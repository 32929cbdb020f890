/*
 * Shows the number plates of type "1" in a two-column grid, built from the list held statically by
 * NumberPlateListingActivity. Each onResume copies the matching entries into carList with
 * loadList, then binds or refreshes a MultiViewTypeAdapter with setAdapters. Pulling down calls
 * getPlateListing with the activity's static value and filterType plus the user's token. It then
 * overwrites that shared static list with the response and runs the same filter and bind steps.
 * onCreateView has to run first, because loadList and setAdapters use the views it looks up.
 */
package com.bradero.motorapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.bradero.motorapp.activities.NumberPlateListingActivity;
import com.bradero.motorapp.activities.StatisticsDetailActivity;
import com.bradero.motorapp.adapters.MultiViewTypeAdapter;
import com.bradero.motorapp.adapters.StatsAdapter;
import com.bradero.motorapp.responses.GetLoginResponse.GetModels.GetModels;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * A simple {@link Fragment} subclass.
 */
public class CarPlatesFragment extends Fragment implements StatsAdapter.OnAllSizeClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView rvStats;
    ProgressBar pb;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeContainer;
    private Context context;
    /**
     * Stored in onAttach and used as the Context for the layout managers, the adapter and the
     * error toast.
     */
    private Activity mActivity;
    private View view;
    private MultiViewTypeAdapter adapter;
    /**
     * Holds only the filtered plates. The same list object is cleared and refilled on every load,
     * which is what lets setAdapters keep an existing adapter.
     */
    public ArrayList<Result> carList = new ArrayList<Result>();
    TextView tvNoRecord;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    private String mParam1;
    private String mParam2;

    public CarPlatesFragment() {
        // Required empty public constructor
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
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        context = getActivity();
        rvStats = (RecyclerView) view.findViewById(R.id.rvStats);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        setRefresh(swipeContainer);
        pb = (ProgressBar) view.findViewById(R.id.progressLatest);
        tvNoRecord = (TextView) view.findViewById(R.id.tvNoRecord);

        // This manager is replaced right away by the linear one below and later by the two-column
        // grid in setAdapters, so the layout the user sees comes from setAdapters.
        mLayoutManager = new LinearLayoutManager(mActivity);
        rvStats.setLayoutManager(mLayoutManager);

        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add("Body & Frames ");
        stringArrayList.add("Brakes & Suspensions ");
        stringArrayList.add("Accessories");
        stringArrayList.add("Accessories");
        stringArrayList.add("Accessories");
        stringArrayList.add("Accessories");
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvStats.setLayoutManager(llm);

        return view;
    }

    @Override
    public void onAllSizeClick(String action) {

        if (action.equals("btnChat")) {
            startActivity(new Intent(getActivity(), ChatActivity.class));

        } else if (action.equals("btnCall")) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:0123456789"));
            startActivity(intent);
        } else {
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

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume makes the grid follow the shared static list as it stands each
        // time the fragment returns to the foreground. The filter runs first so the adapter sees
        // the current carList.
        loadList();
        setAdapters();
    }

    /**
     * For example, if the static list holds posts with plate types "1", "2" and "1", carList ends
     * with the two type-"1" entries in their original order and the no-record text is hidden. With
     * no matches the text is shown.
     */
    private void loadList() {

        carList.clear();
        for (Result result : NumberPlateListingActivity.list) {
            // getNoPlateType() is the receiver of equals, not the argument, so every entry needs a
            // post with a non-null plate type.
            if (result.getPost().getNoPlateType().equals("1")) {
                carList.add(result);
            }
        }
        if (carList.size() > 0) {
            tvNoRecord.setVisibility(View.GONE);
        } else {
            tvNoRecord.setVisibility(View.VISIBLE);
        }
    }

    private void setAdapters() {
        // A new adapter is built the first time, and whenever the RecyclerView holds a different
        // adapter, as when onCreateView has created a fresh RecyclerView with none. Otherwise
        // carList was changed in place, so a full redraw of the existing adapter is enough.
        if (adapter == null || rvStats.getAdapter() != adapter) {
            adapter = new MultiViewTypeAdapter(mActivity, carList, new MultiViewTypeAdapter.OnAllSizeClickListener() {
                @Override
                public void onAllSizeClick(String action) {
                }

            });

            rvStats.setHasFixedSize(true);
            rvStats.setItemViewCacheSize(20);
            rvStats.setDrawingCacheEnabled(true);
            rvStats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // With two columns, five filtered plates lay out as three rows, the last holding a
            // single cell.
            GridLayoutManager llm = new GridLayoutManager(mActivity, 2);
            rvStats.setLayoutManager(llm);
            rvStats.setAdapter(adapter);

        } else {

            adapter.notifyDataSetChanged();
        }
    }

    private void getRequest() {
        // Both request callbacks hide the bar again.
        pb.setVisibility(View.VISIBLE);

        // Without a logged-in user the request sends "0" as the token.
        String token = Constant.user_info == null ? "0" : Constant.user_info.getAuth_token();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://developer.motorapp.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();

        RetrofitApi api = restAdapter.create(RetrofitApi.class);

        api.getPlateListing(NumberPlateListingActivity.value, token, NumberPlateListingActivity.filterType, new Callback<GetModels>() {
            @Override
            public void success(GetModels getAllResponse, Response response) {

                String json = new String(((TypedByteArray) response.getBody()).getBytes());
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);

                if (getAllResponse != null && getAllResponse.getResult() != null && getAllResponse.getResult().size() > 0) {
                    tvNoRecord.setVisibility(View.GONE);

                    // This replaces the contents of the shared static list, not just this
                    // fragment's copy, so anything else reading NumberPlateListingActivity.list
                    // sees the refreshed data. loadList then filters it again for type "1".
                    NumberPlateListingActivity.list.clear();
                    NumberPlateListingActivity.list.addAll(getAllResponse.getResult());
                    loadList();
                    setAdapters();
                } else {
                    tvNoRecord.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                swipeContainer.setRefreshing(false);
                // A failure leaves both lists untouched and only reports the error message in a
                // long toast.
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                pb.setVisibility(View.GONE);
            }
        });
    }


}

/*
 * Loads the user's notifications from the server into a RecyclerView, with pull-to-refresh and a
 * clear-all link that asks for confirmation. getLayoutId and initViews override BaseFragment
 * hooks. initViews binds the views through findVIews before sending the first request, because the
 * request callbacks update those views. When the response status matches PrefConstants.ERROR_TRUE,
 * a non-empty list gets a new adapter and shows the clear link, and an empty list shows the
 * empty-state text and hides the link.
 */
package com.bradero.motorapp.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.NotficationsListRecyclerAdapter;
import com.bradero.motorapp.responses.GetLoginResponse.GetNotificationsResponse.GetNotificationsResponse;
import com.bradero.motorapp.responses.GetLoginResponse.GetNotificationsResponse.Notifications;
import com.bradero.motorapp.utils.AppUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class NotificationsFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView recycler;
    NotficationsListRecyclerAdapter adapter;
    private TextView tvNotClear;
    /**
     * Replaced whole by each matching response; the adapter is built over this same list.
     */
    private ArrayList<Notifications> notificationsList;
    RelativeLayout root;
    ProgressBar pb;
    private TextView tvNoRecord;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void initViews(View view) {
        super.initViews(view);
        findVIews(view);
        // Both branches send the request; getRequest itself sends "0" as the token when no user is
        // stored.
        if (Constant.user_info != null) {
            getRequest();
        }
		else {
			getRequest();
		}
    }
    public static NotificationsFragment newInstance(String param1, String param2) {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void getRequest() {
         RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.motorplates.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE)
                .build();

        RetrofitApi getAboutRetrofit = restAdapter.create(RetrofitApi.class);

        // The token is the stored user's auth token, or "0" when Constant.user_info is null, so
        // the request is made even without a login.
        getAboutRetrofit.getNotifications(Constant.user_info != null ? Constant.user_info.getAuth_token() : "0",new Callback<GetNotificationsResponse>() {
            @Override
            public void success(GetNotificationsResponse getNotificationsResponse, Response response) {
                String string = new String(((TypedByteArray) response.getBody()).getBytes());
                // The loading indicators are cleared before the status check, so they stop even
                // when the status does not match.
                swipeContainer.setRefreshing(false);
                pb.setVisibility(View.GONE);
                // Any other status leaves the list, the empty-state text and the clear link
                // unchanged.
                if (getNotificationsResponse.getStatus().equals(PrefConstants.ERROR_TRUE)) {
                    notificationsList = getNotificationsResponse.getNotifications();
                    if (notificationsList != null && notificationsList.size() > 0) {
                        tvNoRecord.setVisibility(View.GONE);
                        // The activity is checked because the response can arrive after the
                        // fragment is detached. In that case no adapter is built and the clear
                        // link is hidden.
                        if(getActivity()!=null) {
                            adapter = new NotficationsListRecyclerAdapter(notificationsList, getActivity());
                            recycler.setAdapter(adapter);
                            tvNotClear.setVisibility(View.VISIBLE);
                        }
                        else {
                            tvNotClear.setVisibility(View.GONE);

                        }

                    }
                    else {
                        tvNoRecord.setVisibility(View.VISIBLE);
                        tvNotClear.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                swipeContainer.setRefreshing(false);
                // The toast needs the activity as its Context, so it is shown only while attached;
                // the progress bar is hidden either way.
                if(getActivity()!=null) {
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
                pb.setVisibility(View.GONE);
            }

        });
    }

    private void findVIews(View view) {
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // The refresh handler is registered as soon as the container is found, so each pull reruns
        // getRequest.
        setRefresh(swipeContainer);
        pb = (ProgressBar) view.findViewById(R.id.progressLatest);
        tvNoRecord = (TextView) view.findViewById(R.id.tvNoRecord);
        tvNotClear = (TextView) view.findViewById(R.id.tvNotClear);
        // This fragment handles the clear link's clicks in onClick, which dispatches on the view
        // id.
        tvNotClear.setOnClickListener(this);
        AppUtils.setRippleEffect(tvNotClear);
        recycler = (RecyclerView) view.findViewById(R.id.recyclerview_users);
        root = (RelativeLayout) view.findViewById(R.id.root);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(mLayoutManager);

    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragments_notifications;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvNotClear:
                if(getActivity()!=null) {
                    // Building the dialog needs an attached activity, so a click while detached
                    // does nothing.
                    showDialog(getActivity());
                }
                break;
        }
    }
    private void setRefresh(SwipeRefreshLayout swipeContainer) {
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                getRequest();
            }
        });
    }
	
	 public void showDialog(
	    Context activity) {

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    // The dialog is not cancelable, so a back press or an outside tap cannot dismiss it. Only the
    // two buttons close it, and each one just cancels the dialog.
    builder.setMessage("Are you sure you want to clear all notification?")
    .setCancelable(false)
    .setPositiveButton("Clear All",
 new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog,
                int id) {
                   dialog.cancel();
               }
    });
        builder
        .setNegativeButton("Cancel",
               new DialogInterface.OnClickListener() {
                 public void onClick(
                   DialogInterface dialog,
                   int id) {

                    dialog.cancel();

                   }
               });
      
    builder.create().show();

}
}

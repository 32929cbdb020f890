/*
 * Shows the signed-in user's message list and keeps it current by polling. onResume fetches once,
 * then schedules sendRequest every five seconds on the fragment's Handler; onPause removes all of
 * that Handler's pending callbacks, so polling stops while the fragment is not in the foreground.
 * Each reply takes the first user entry, drops duplicate messages, reverses their order and binds
 * a new MyGroupsRecyclerAdapter. onResume also calls getNotifCount and signs the user out when the
 * server reports the auth token as incorrect. Request callbacks check isAdded before touching
 * views, since a poll reply can arrive after the fragment has left its activity.
 */
package com.bradero.motorapp.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.ChatActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.adapters.MessagesAdapter;
import com.bradero.motorapp.adapters.MyAdapter.MyGroupsRecyclerAdapter;
import com.bradero.motorapp.models.UserModel;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.GetPostMessages;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.Message;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.Users;
import com.bradero.motorapp.utility.PrefrenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MessagesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MessagesFragment extends Fragment implements MessagesAdapter.OnAllSizeClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private ImageView ivBack;
    private TextView lyoutError;
    private int currentPageIndex = 0;
    private boolean shouldCallRequest = false;


    ImageButton ibNewMessage;

    RecyclerView recycler;
    ProgressBar pb;
    TextView lyOutEmpty;
    RelativeLayout root;
    public String searchText;
    private ArrayList<Users> nearByArrayList;

    private RecyclerView.LayoutManager mLayoutManager;
    public ArrayList<UserModel> usersList = new ArrayList<>();
    public boolean isFirstTime = true;
    boolean islareadyGone = false;
    public int current_page = 1;
    int pageCount = 1;
    private String notiId;


    public MessagesFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MessagesFragment.
     */
    public static MessagesFragment newInstance(String param1, String param2) {
        MessagesFragment fragment = new MessagesFragment();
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
     * Replaced on every successful reply; onResume only asks the current one to redraw.
     */
    MyGroupsRecyclerAdapter adapter;

    /**
     * Delay in milliseconds, the unit postDelayed expects.
     */
    private final int FIVE_SECONDS = 5000;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * the polling runnable runs on that thread.
     */
    android.os.Handler handler = new android.os.Handler();
    private SwipeRefreshLayout swipeContainer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // Any exception while binding views or starting the first request is printed and
        // swallowed, so a view is still returned.
        try {
            initViews(view);
            swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
            setRefresh(swipeContainer);

            recycler = (RecyclerView) view.findViewById(R.id.recyclerview_users);

            mLayoutManager = new LinearLayoutManager(getContext());
            recycler.setLayoutManager(mLayoutManager);

            // The first fetch goes out only for a signed-in user.
            if (Constant.user_info != null) {
                sendRequest();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void initViews(View view) {
        pb = (ProgressBar) view.findViewById(R.id.progressLatest);
        lyoutError = (TextView) view.findViewById(R.id.lyoutError);

        ivBack = (ImageView) view.findViewById(R.id.ibSetBack);
        root = (RelativeLayout) view.findViewById(R.id.root);
        ibNewMessage = (ImageButton) view.findViewById(R.id.ibNewMessage);

    }


    @Override
    public void onAllSizeClick(String position) {

        startActivity(new Intent(getActivity(), ChatActivity.class));
    }


    @Override
    public void onResume() {
        super.onResume();
        if (Constant.user_info != null) getNotifCountRequest();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (handler != null) {
            sendRequest();
            // Each resume starts one polling chain and onPause removes it, so with paired resume
            // and pause only one chain runs at a time.
            if (Constant.user_info != null) scheduleSendRequest();
        }

    }

    private void sendRequest() {
        // The token is added only when signed in; otherwise an empty map is sent.
        HashMap<String, String> hashMap = new HashMap<>();

        if (Constant.user_info != null) {
            hashMap.put("auth_token", Constant.user_info.getAuth_token());
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();

        RetrofitApi api = restAdapter.create(RetrofitApi.class);
        api.getMyGroups(hashMap, new Callback<GetPostMessages>() {
            @Override
            public void success(GetPostMessages myGroups, Response response) {
                // Replies landing after the fragment is detached are ignored, so views and
                // getContext() are not touched without a host.
                if (!isAdded()) return;


                String base = null;
                try {
                    TypedByteArray typedByteArray = (TypedByteArray) response.getBody();
                    base = new String(typedByteArray.getBytes());
                    pb.setVisibility(View.GONE);
                    swipeContainer.setRefreshing(false);
                    // Any status other than PrefConstants.ERROR_TRUE shows a toast and the error
                    // text without changing the list.
                    if (myGroups.getStatus().equals(PrefConstants.ERROR_TRUE)) {
                        ArrayList<Users> users = myGroups.getUsers();

                        if (users != null && users.size() > 0) {
                            // Only the first user's messages are used; any further entries in the
                            // reply are ignored.
                            Users user = users.get(0);
                            ArrayList<Message> temp = new ArrayList<>();

                            for (int i = 0; i < user.getUser().getMessage().size(); i++) {
                                Message myGroup = user.getUser().getMessage().get(i);
                                if (myGroup != null) {
                                    // Duplicates are dropped with contains, so Message's equals
                                    // decides identity; e.g. [a, b, a, c] becomes [a, b, c] if
                                    // both a entries are equal.
                                    if (!temp.contains(myGroup)) {
                                        temp.add(myGroup);
                                    }
                                }
                            }

                            // Reversed after de-duplication, so [a, b, c] is shown as [c, b, a].
                            Collections.reverse(temp);

                            adapter = new MyGroupsRecyclerAdapter(temp, getContext());
                            recycler.setAdapter(adapter);
                            lyoutError.setVisibility(View.GONE);

                        } else {
                            lyoutError.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Toast.makeText(getContext(), "Error retrieving data from server", Toast.LENGTH_LONG).show();
                        lyoutError.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Same detachment guard as success; the error text is shown and both indicators
                // are cleared.
                if (!isAdded()) return;
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                pb.setVisibility(View.GONE);
                lyoutError.setVisibility(View.VISIBLE);
                swipeContainer.setRefreshing(false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        if (handler != null) {
            // A null token removes every pending callback and message on this Handler, including
            // the self-reposting poll runnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void setRefresh(SwipeRefreshLayout swipeContainer) {
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                sendRequest();


            }
        });
    }


    // Polls the server for new messages every five seconds.
    public void scheduleSendRequest() {
        // The runnable reposts itself after every sendRequest, so a request goes out every five
        // seconds whether or not the previous reply has arrived; the first runs five seconds after
        // scheduling.
        handler.postDelayed(new Runnable() {
            public void run() {

                sendRequest();

                handler.postDelayed(this, FIVE_SECONDS);
            }
        }, FIVE_SECONDS);
    }


    private void getNotifCountRequest() {
        // This local RestAdapter shadows the adapter field within this method only; logging is
        // switched off entirely.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://api.backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE).build();

        RetrofitApi api = adapter.create(RetrofitApi.class);

        // Needs Constant.user_info to be non-null, which onResume checks before calling.
        api.getNotifCount(Constant.user_info.getAuth_token(), new Callback<Response>() {

            @Override
            public void success(Response firstResponse, Response response) {
                TypedByteArray typedByteArray = (TypedByteArray) response.getBody();
                String base = new String(typedByteArray.getBytes());
                try {
                    // The raw body is parsed as JSON; optBoolean yields false when "status" is
                    // missing or not boolean, and optString yields an empty string when "message"
                    // is missing.
                    JSONObject jsonObject = new JSONObject(base);
                    boolean status = jsonObject.optBoolean("status");
                    if (!status) {
                        String message = jsonObject.optString("message");
                        // Only this exact message starts the sign-out sequence; finishAffinity is
                        // called only on API 16 and above, where it exists.
                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent intent = new Intent(getActivity(), RegistrationMainActivity.class);
                            startActivity(intent);
                            PrefrenceUtil.clearPrefrence(getActivity(), PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                getActivity().finishAffinity();
                            }

                        } else {
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                        }
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // getContext() is null once the fragment is detached, so the toast is skipped
                // then.
                if (getContext() != null) {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();

                }
            }
        });
    }
}

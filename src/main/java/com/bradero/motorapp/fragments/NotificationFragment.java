/*
 * Shows a fixed list of eight identical headlines, built locally, in a vertical RecyclerView, with
 * no network or stored data involved. The fragment passes itself to NotificationAdapter as the
 * click listener, but its onAllSizeClick does nothing, so taps on rows have no effect here. The
 * argument Bundle written in newInstance is read back into two string fields in onCreate.
 */
package com.bradero.motorapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.NotificationAdapter;

import java.util.ArrayList;

public class NotificationFragment extends Fragment implements NotificationAdapter.OnAllSizeClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    RecyclerView rvAutoParts;
    NotificationAdapter adapter;



    public NotificationFragment() {
    }


    public static NotificationFragment newInstance(String param1, String param2) {
        NotificationFragment fragment = new NotificationFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_auto_part_categories, container, false);
         rvAutoParts = (RecyclerView) view.findViewById(R.id.rvAutoParts);
        // The titles exist only within this view setup, so the list is rebuilt with the same
        // content every time the view is created.
        ArrayList<String > titles = new ArrayList<>();
        titles.add("Honda motors have released new 2017 Model of Civic");
        titles.add("Honda motors have released new 2017 Model of Civic");
        titles.add("Honda motors have released new 2017 Model of Civic");
        titles.add("Honda motors have released new 2017 Model of Civic");
        titles.add("Honda motors have released new 2017 Model of Civic");
        titles.add("Honda motors have released new 2017 Model of Civic");
        titles.add("Honda motors have released new 2017 Model of Civic");
        titles.add("Honda motors have released new 2017 Model of Civic");
        // The adapter receives the titles and this fragment as its listener, so rows report clicks
        // to onAllSizeClick below.
        adapter = new NotificationAdapter(titles, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvAutoParts.setLayoutManager(mLayoutManager);
        // Fixed size tells RecyclerView that adapter changes do not alter its own size, and up to
        // 20 off-screen item views are kept for reuse.
        rvAutoParts.setHasFixedSize(true);
        rvAutoParts.setItemViewCacheSize(20);
        rvAutoParts.setDrawingCacheEnabled(true);
        rvAutoParts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rvAutoParts.setAdapter(adapter);

        return view;
    }

    @Override
    public void onAllSizeClick(String action) {

    }

}

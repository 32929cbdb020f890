/*
 * Lists a fixed set of camping equipment categories and opens the camping car listing when one is
 * tapped. onCreateView builds five Models entries, each an icon plus a label. It passes them to an
 * AutoPartsCategoriesAdapter with this fragment as the click listener, so the adapter calls back
 * into onAllSizeClick. The newInstance arguments are read into mParam1 and mParam2 in onCreate,
 * before the view is built.
 */
package com.bradero.motorapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.CarListingActivity;
import com.bradero.motorapp.adapters.AutoPartsCategoriesAdapter;
import com.bradero.motorapp.models.Models;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CampingCategoriesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CampingCategoriesFragment extends Fragment implements AutoPartsCategoriesAdapter.OnAllSizeClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView rvAutoParts;
    AutoPartsCategoriesAdapter adapter;


    /**
     * Filled in onCreate only when arguments exist; otherwise they stay null.
     */
    private String mParam1;
    private String mParam2;

    public CampingCategoriesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CampingCategoriesFragment.
     */
    public static CampingCategoriesFragment newInstance(String param1, String param2) {
        CampingCategoriesFragment fragment = new CampingCategoriesFragment();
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
        {
            View view = inflater.inflate(R.layout.fragment_auto_part_categories, container, false);

            rvAutoParts = (RecyclerView) view.findViewById(R.id.rvAutoParts);
            ArrayList<String> stringArrayList = new ArrayList<>();


            ArrayList<Models> list = new ArrayList<Models>();

            // The order of these adds is the display order of the rows. "Car Equipment" and "Other
            // Equipment" share the same icon.
            list.add(new Models(R.drawable.ic_girl_equipment, "Grill Equipment"));
            list.add(new Models(R.drawable.ic_tents, "Tents"));
            list.add(new Models(R.drawable.ic_generators, "Generators"));
            list.add(new Models(R.drawable.ic_other, "Car Equipment"));
            list.add(new Models(R.drawable.ic_other, "Other Equipment"));
            // Passing this as the listener means every row tap ends in onAllSizeClick below.
            adapter = new AutoPartsCategoriesAdapter(getActivity(), list, this);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            rvAutoParts.setLayoutManager(llm);
            // Tells the RecyclerView that its size does not depend on adapter contents. The
            // 20-view cache is larger than the five rows, so every row view can be kept.
            rvAutoParts.setHasFixedSize(true);
            rvAutoParts.setItemViewCacheSize(20);
            rvAutoParts.setDrawingCacheEnabled(true);
            rvAutoParts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            rvAutoParts.setAdapter(adapter);
            return view;

        }
    }

    @Override
    public void onAllSizeClick(Models model) {
        Intent intent = new Intent(getActivity(), CarListingActivity.class);
        intent.putExtra("type", "camping");
        startActivity(intent);
    }


}

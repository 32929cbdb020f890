/*
 * Lists motorcycle accessory and part sub-categories from the server and opens the listing screen
 * filtered by the row tapped. onCreateView reads the accessories id from the hosting activity's
 * intent extras and starts the request. The callback inserts an "All Categories" row at index 0 of
 * the result list and binds the adapter to that same model. onItemClick reads the tapped row from
 * the list, writes type, category, make and model into the static fields of Constant, and starts
 * CarListingActivity with type "bike".
 */
package com.bradero.motorapp.fragments.Motorcycles;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradero.motorapp.API.GetApiInterface;
import com.bradero.motorapp.API.GetSubCategoryBrands.Result;
import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrands;
import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrandsApiModel;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.CarListingActivity;
import com.bradero.motorapp.adapters.MyAdapter.Motorcycles.AccessoriesPartsAdapter;
import com.bradero.motorapp.models.Models;
import com.bradero.motorapp.utility.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BikeAccessoriesFragment extends Fragment implements AccessoriesPartsAdapter.OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView rvAutoParts;
    AccessoriesPartsAdapter adapter;
    ProgressDialog progressDialog;
    private String mParam1;
    private String mParam2;
    private String language;
    Bundle bundle;
    String motorcycleID = null;
    /**
     * Sub-category id sent with the request; Bundle.getString leaves it null when the extra is
     * absent.
     */
    String categoryAccessoriesID;
    String categoryAccessoriesName;
    /**
     * Stays null until the first successful response; it is assigned just before the adapter
     * exists, so rows can only be tapped once it is set.
     */
    SubCategoryBrandsApiModel subCategoryBrandsApiModel = null;
    List<SubCategoryBrands> subCategoryBrands = new ArrayList<>();

    public BikeAccessoriesFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the fragment arguments, and onCreate copies them back into mParam1
     * and mParam2; the rows shown come from the server, not from them.
     */
    public static BikeAccessoriesFragment newInstance(String param1, String param2) {
        BikeAccessoriesFragment fragment = new BikeAccessoriesFragment();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_auto_part_categories, container, false);
        // Reads the hosting activity's intent, not the fragment arguments, and uses the Bundle
        // directly, so the activity must be started with extras.
        bundle = getActivity().getIntent().getExtras();

        motorcycleID = bundle.getString("CategoryID");
        categoryAccessoriesID = bundle.getString("MOTORCYCLE_CATEGORY_ACCESSORIES_PARTS_ID");
        categoryAccessoriesName = bundle.getString("MOTORCYCLE_CATEGORY_ACCESSORIES_PARTS_NAME");
        MyUtils.MyLog(String.format("AccessoriesID=%s, AccessoriesName=%s", categoryAccessoriesID, categoryAccessoriesName));

        rvAutoParts = view.findViewById(R.id.rvAutoParts);

        // Runs after rvAutoParts is found because the callback attaches the adapter to it; the
        // dialog appears while the view is still being returned.
        LoadSubCategoryBrandApiDataAndSetAdapter();

        ArrayList<Models> models = new ArrayList<>();
        models.add(new Models(R.drawable.ic_category, "All Categories"));
        models.add(new Models(R.drawable.ic_access, "Accessories"));
        models.add(new Models(R.drawable.ic_frames, "Body and Frames"));
        models.add(new Models(R.drawable.ic_brakes, "Brakes and Suspensions"));
        models.add(new Models(R.drawable.ic_engine, "Engine"));
        models.add(new Models(R.drawable.ic__lights, "Lighting"));
        models.add(new Models(R.drawable.ic_wheels, "Wheel Tyres"));
        models.add(new Models(R.drawable.ic_helmets, "Helmets"));
        models.add(new Models(R.drawable.ic_clothing, "Clothing"));
        models.add(new Models(R.drawable.ic_glasses, "Glasses"));
        models.add(new Models(R.drawable.ic_shoes, "Shoes"));

        return view;
    }

    private void LoadSubCategoryBrandApiDataAndSetAdapter() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading, please wait...");
        progressDialog.show();

        GetApiInterface service = GetApiInterface.retrofit.create(GetApiInterface.class);
        // Sets the language field before the next line reads it; without it the first request
        // would send null.
        checkPhoneLanguage();
        Call<SubCategoryBrandsApiModel> call = service.getAllSucCategoryBrandsApi(language, categoryAccessoriesID);
        call.enqueue(new Callback<SubCategoryBrandsApiModel>() {
            @Override
            public void onResponse(Call<SubCategoryBrandsApiModel> call, Response<SubCategoryBrandsApiModel> response) {
                // Dismissed before the early return so the dialog closes even when the body is
                // null or the fragment is gone.
                progressDialog.dismiss();
                // A late callback after detachment returns here instead of reaching getContext()
                // and the views; a null body leaves the list empty.
                if (!isAdded() || response.body() == null) return;
                subCategoryBrandsApiModel = response.body();

                // Replace the first entry with an "All Categories" entry
                Result result = new Result();
                SubCategoryBrands subCategoryBrands = new SubCategoryBrands();
                subCategoryBrands.setName("All Categories");
                subCategoryBrands.setId("0");
                subCategoryBrands.setIsBrand("0");
                subCategoryBrands.setNormalImage("");
                result.setSubCategoryBrands(subCategoryBrands);
                // The insert at index 0 moves every server row down by one, so a response of 10
                // rows becomes 11, with the first server row at position 1.
                subCategoryBrandsApiModel.getResult().add(0, result);
                // Built after the insert, so the adapter's positions match getResult() indexes
                // used in onItemClick.
                adapter = new AccessoriesPartsAdapter(getContext(), subCategoryBrandsApiModel);
                // Routes row taps to onItemClick below.
                adapter.OnObjectItemClick(BikeAccessoriesFragment.this);
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                rvAutoParts.setLayoutManager(manager);
                // Tells RecyclerView that changes to the items do not change its own size.
                rvAutoParts.setHasFixedSize(true);
                rvAutoParts.setItemViewCacheSize(20);
                rvAutoParts.setDrawingCacheEnabled(true);
                rvAutoParts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                rvAutoParts.setAdapter(adapter);

            }

            @Override
            public void onFailure(Call<SubCategoryBrandsApiModel> call, Throwable t) {
                progressDialog.dismiss();
                // On a network or parsing failure the list stays empty and the error is only
                // printed.
                t.printStackTrace();
            }
        });
    }


    @Override
    public void onItemClick(View view, int position) {
        // Type "2" and the ids below are static fields shared through Constant, so all are written
        // before CarListingActivity starts.
        Constant.TYPE_ID = "2";
        Constant.CAT_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getCategoryId();
        if (Constant.CAT_ID == null || Constant.CAT_ID.equals("0")) {
            // Category "7" is the fallback for this list when the row carries no category id or
            // reports "0".
            Constant.CAT_ID = "7";
        }
        // Any row whose name contains "All" maps to make "0", and this includes the added
        // row at position 0. The match is case-sensitive, so a name containing "all" in lowercase
        // keeps its own id.
        if (subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getName().contains("All")) {
            // For example, a server row named "All Helmets" whose id is "12" still sends make "0".
            Constant.MAKE_ID = "0";
        } else {
            Constant.MAKE_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getId();
        }


        // Model "0" is sent for every row of this list.
        Constant.MODEL_ID = "0";
        Intent intent = new Intent(getActivity(), CarListingActivity.class);
        // The type extra is "bike" even though TYPE_ID is "2"; the two are set independently.
        intent.putExtra("type", "bike");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the language code on return but does not reload, so rows already shown keep
        // the language they were fetched in.
        checkPhoneLanguage();
    }

    /**
     * Writes the language field instead of returning a value; callers read the field after calling
     * this.
     */
    private void checkPhoneLanguage() {
        // Arabic when the device uses it, English otherwise
        if (Locale.getDefault().getLanguage().equals("ar")) {
            language = "ar";
        } else {
            language = "en";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request still loading when the screen goes must not leave its dialog behind.
        if (progressDialog != null) progressDialog.dismiss();
    }
}

/*
 * Shows a vertical list of heavy-vehicle sub-categories fetched from the server and opens the
 * listing screen for the row tapped. onCreateView reads the sub-category id from the hosting
 * activity's intent extras and starts an asynchronous Retrofit request. The response callback
 * inserts a synthetic row at index 0 and then builds the adapter and list on the same result list.
 * A tap is resolved by position against that list, copied into the static fields of Constant, and
 * followed by a start of CarListingActivity.
 */
package com.bradero.motorapp.fragments.Car;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.bradero.motorapp.adapters.HeavyVehicleCategoriesAdapter;
import com.bradero.motorapp.adapters.MyAdapter.Car.HeavyVehicleAdapter;
import com.bradero.motorapp.models.Models;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HeavyVehicleCategoriesFragment extends Fragment implements HeavyVehicleCategoriesAdapter.OnAllSizeClickListener, HeavyVehicleAdapter.OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView rvHeavyVehicle;
    HeavyVehicleAdapter adapter;
    private String mParam1;
    private String mParam2;
    private String language;
    ProgressDialog progressDialog;
    String categoryID;
    /**
     * Sub-category id sent with the request; Bundle.getString leaves it null when the extra is
     * absent.
     */
    String categoryHeavyVehiclesID;
    String categoryHeavyVehiclesName;
    Bundle bundle;
    SubCategoryBrandsApiModel subCategoryBrandsApiModel;
    public HeavyVehicleCategoriesFragment() {
        // Required empty public constructor

    }

    /**
     * Stores the two strings in the fragment arguments, and onCreate copies them back into mParam1
     * and mParam2; the list shown here does not depend on them.
     */
    public static HeavyVehicleCategoriesFragment newInstance(String param1, String param2) {
        HeavyVehicleCategoriesFragment fragment = new HeavyVehicleCategoriesFragment();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_heavy_vehicle_categories, container, false);
        // The ids come from the hosting activity's intent, not from getArguments(), and the Bundle
        // is used directly, so the activity must be started with extras.
        bundle = getActivity().getIntent().getExtras();
        categoryID = bundle.getString("CategoryID");
        categoryHeavyVehiclesID = bundle.getString("CARS_CATEGORY_HEAVY_VEHICLES_ID");
        categoryHeavyVehiclesName = bundle.getString("CARS_CATEGORY_HEAVY_VEHICLES_NAME");
        rvHeavyVehicle = view.findViewById(R.id.rvHeavyVehicle);
        // Called only after rvHeavyVehicle is found, because the response callback attaches the
        // adapter to it.
        LoadDataAndSetAdapter();

        return view;
    }

    private void LoadDataAndSetAdapter() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading, please wait...");
        progressDialog.show();
        // Retrofit on Android delivers enqueue callbacks on the main thread, so onResponse may
        // touch the views directly.
        GetApiInterface service = GetApiInterface.retrofit.create(GetApiInterface.class);
        // Sets the language field before the next line reads it; without this call the first
        // request would send null.
        checkPhoneLanguage();
        Call<SubCategoryBrandsApiModel> call = service.getAllSucCategoryBrandsApi(language, categoryHeavyVehiclesID);
        call.enqueue(new Callback<SubCategoryBrandsApiModel>() {
            @Override
            public void onResponse(Call<SubCategoryBrandsApiModel> call, Response<SubCategoryBrandsApiModel> response) {
                // Dismissed before the early return so the dialog also closes when the body is
                // null or the fragment has gone.
                progressDialog.dismiss();
                // The callback can arrive after the fragment is detached; isAdded() keeps the
                // getActivity() calls below from running then. A null body, such as on an error
                // status, leaves the list empty.
                if (!isAdded() || response.body() == null) return;
                subCategoryBrandsApiModel = response.body();

                // Prepend an "All Categories" entry to the loaded list
                Result result = new Result();
                SubCategoryBrands subCategoryBrands = new SubCategoryBrands();
                subCategoryBrands.setName("All Categories");
                // A tap on this row passes this "0" on as the make id, because onItemClick copies
                // getId() into MAKE_ID.
                subCategoryBrands.setId("0");
                subCategoryBrands.setIsBrand("0");
                subCategoryBrands.setNormalImage("");
                result.setSubCategoryBrands(subCategoryBrands);
                // Inserted before the adapter is built, so adapter position n and
                // getResult().get(n) name the same row; the server's first item now sits at
                // position 1.
                subCategoryBrandsApiModel.getResult().add(0, result);

                adapter = new HeavyVehicleAdapter(getActivity(), subCategoryBrandsApiModel);
                // Routes row taps to onItemClick below.
                adapter.OnObjectItemClick(HeavyVehicleCategoriesFragment.this);
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                rvHeavyVehicle.setLayoutManager(manager);
                // Tells RecyclerView that changes to the items do not change its own size.
                rvHeavyVehicle.setHasFixedSize(true);
                rvHeavyVehicle.setItemViewCacheSize(20);
                rvHeavyVehicle.setDrawingCacheEnabled(true);
                rvHeavyVehicle.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                rvHeavyVehicle.setAdapter(adapter);

            }

            @Override
            public void onFailure(Call<SubCategoryBrandsApiModel> call, Throwable t) {
                // On a network or parsing failure the list stays empty and the error is only
                // printed.
                progressDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onAllSizeClick(Models model) {

    }


    @Override
    public void onItemClick(View view, int position) {
        // Type "1" marks the heavy-vehicle flow; these Constant fields are static and shared, so
        // all four are written before CarListingActivity starts.
        Constant.TYPE_ID = "1";
        Constant.CAT_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getCategoryId();
        // Falls back to category "3" when the row has no category id or reports "0"; the added row
        // at position 0 gets no category id set in this fragment.
        if (Constant.CAT_ID == null || Constant.CAT_ID.equals("0")) {
            Constant.CAT_ID = "3";
        }
        // Yields "0" for the added row and the server's own id for every other row.
        Constant.MAKE_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getId();
        Constant.MODEL_ID = "0";
        Intent intent = new Intent(getActivity(), CarListingActivity.class);
        // Only this type string travels as an intent extra; the ids go through Constant.
        intent.putExtra("type", "heavy");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the language code on returning to the screen but does not repeat the request,
        // so a list already loaded keeps the language it was fetched in.
        checkPhoneLanguage();
    }

    /**
     * Writes the language field instead of returning a value, so callers read the field after
     * calling this.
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

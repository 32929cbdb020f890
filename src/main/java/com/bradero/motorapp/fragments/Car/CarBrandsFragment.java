/*
 * Shows a three-column grid of car manufacturers for the category id carried in the host
 * activity's intent. A tap routes either to the full car listing or to the models step.
 * onCreateView fixes the language and starts one asynchronous fetch. The callback keeps only
 * entries flagged as brands, prepends an "All Manufacturers" cell and builds the grid, so
 * subCategoryBrandsApiModel and the adapter exist only after a successful response. onItemClick
 * reads back from that model by position and writes the shared make and model ids in Constant,
 * while the loader, its callback and onDestroyView share one progress dialog.
 */
package com.bradero.motorapp.fragments.Car;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradero.motorapp.API.GetApiInterface;
import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrandsApiModel;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.CarListingActivity;
import com.bradero.motorapp.activities.CategoriesCarActivity;
import com.bradero.motorapp.adapters.MyAdapter.Car.CarBrandsAdapter;
import com.bradero.motorapp.utility.GridDividerItemDecoration;
import com.bradero.motorapp.utility.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CarBrandsFragment extends Fragment implements
        CarBrandsAdapter.OnItemClickListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView rvBrands;
    String categoryCarID;
    String categoryCarName;
    String categoryID;
    ProgressDialog progressDialog;
    Bundle bundle;
    CarBrandsAdapter adapter;
    /**
     * Null until the first response. Afterwards it holds the filtered list with the added cell at
     * index 0, the same list the adapter draws, so grid positions index it directly.
     */
    SubCategoryBrandsApiModel subCategoryBrandsApiModel = null;
    List<com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrands> subCategoryBrands = new ArrayList<>();

    private String language;
    private String mParam1;
    private String mParam2;

    public CarBrandsFragment() {
    }

    public static CarBrandsFragment newInstance(String param1, String param2) {
        CarBrandsFragment fragment = new CarBrandsFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_car_brands, container, false);
        rvBrands = v.findViewById(R.id.rvBrands);

        // Needs the host activity's intent extras; only the cars category id is sent to the
        // server.
        bundle = getActivity().getIntent().getExtras();
        categoryID = bundle.getString("CategoryID");
        categoryCarID = bundle.getString("CARS_CATEGORY_CARS_ID");
        categoryCarName = bundle.getString("CARS_CATEGORY_CARS_NAME");
        // Sets the language before the request that uses it.
        checkPhoneLanguage();
        LoadSubCategoryBrandApiDataAndSetAdapter();
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPhoneLanguage();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Position 0 is the added cell with id "0"; every other position maps to a row kept by the
        // isBrand filter.
        String brandID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getId();
        String brandCategoryID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getCategoryId();
        // Any row whose id is "0", including the added cell, counts as choosing all manufacturers.
        boolean isAllSelected = brandID.equals("0");

        // All opens the listing directly with type "car". A specific brand hands its id and
        // category id to the host activity, which must be a CategoriesCarActivity for the cast to
        // succeed.
        if (isAllSelected) {    //If All Brands Selected
            //navigate to Car Listing Activity
            Intent intent = new Intent(getActivity(), CarListingActivity.class);
            intent.putExtra("type", "car");
            startActivity(intent);
        } else {    //If Specific Brand Selected
            ((CategoriesCarActivity) getActivity()).loadCarModelsFragment(brandID, brandCategoryID);
        }

        // Unlike the auto-parts screen, this leaves TYPE_ID and CAT_ID untouched. Choosing All
        // stores "0" as the make, and the model is reset to "0" either way.
        Constant.MAKE_ID = brandID;
        Constant.MODEL_ID = "0";
    }

    private void LoadSubCategoryBrandApiDataAndSetAdapter() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading, please wait...");
        progressDialog.show();

        // Shared Retrofit instance
        Retrofit retrofit = GetApiInterface.retrofit;

        // Creating the REST API Interface
        GetApiInterface getApiInterface = retrofit.create(GetApiInterface.class);
        Call<SubCategoryBrandsApiModel> call = getApiInterface.getAllSucCategoryBrandsApi(language, categoryCarID);
        call.enqueue(new Callback<SubCategoryBrandsApiModel>() {

            @Override
            public void onResponse(@NonNull Call<SubCategoryBrandsApiModel> call, @NonNull Response<SubCategoryBrandsApiModel> response) {
                // Dismissed before the guard so the dialog closes even when the body is empty or
                // the fragment is detached.
                progressDialog.dismiss();
                // Stops once detached, since the steps below use getActivity(), getContext() and
                // the grid view.
                if (!isAdded() || response.body() == null) return;

                // Taken first so the filtered list can be stored back on the same body object.
                subCategoryBrandsApiModel = response.body();

                //  Keep only the entries whose 'isBrand' is '1'
                List<com.bradero.motorapp.API.GetSubCategoryBrands.Result> listResult = new ArrayList<>();
                // With isBrand values "1", "0", "1", the first and third entries are kept.
                // matches("1") needs the whole string to be 1, so "10" or " 1" is dropped.
                for (int i = 0; i < response.body().getResult().size(); i++) {
                    String check_is_brand = response.body().getResult().get(i).getSubCategoryBrands().getIsBrand();

                    MyUtils.MyLog("isBrand: " + check_is_brand);
                    if (check_is_brand.matches("1")) {
                        MyUtils.MyLog("isBrand is 1, Added in data:");
                        listResult.add(response.body().getResult().get(i));
                    }
                }
                // Replaces the body's list with only the kept entries.
                subCategoryBrandsApiModel.setResult(listResult);

                // "All Manufacturers" entry shown first in the grid
                com.bradero.motorapp.API.GetSubCategoryBrands.Result newResult = new com.bradero.motorapp.API.GetSubCategoryBrands.Result();
                // The added cell gets id "0", which onItemClick treats as all manufacturers, and
                // an empty image.
                com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrands newSubCategoryBrand = new com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrands();

                newSubCategoryBrand.setName("All Manufacturers");
                newSubCategoryBrand.setId("0");
                newSubCategoryBrand.setIsBrand("0");
                newSubCategoryBrand.setNormalImage("");
                newResult.setSubCategoryBrands(newSubCategoryBrand);

                // response.body() returns the same object as before, so this reassignment keeps
                // the filtered list set above.
                subCategoryBrandsApiModel = response.body();
                // With two brands kept, the grid gets three cells, and All Manufacturers is the
                // first, filling the first row exactly.
                subCategoryBrandsApiModel.getResult().add(0, newResult);

                adapter = new CarBrandsAdapter(getContext(), subCategoryBrandsApiModel);
                adapter.OnObjectItemClick(CarBrandsFragment.this);

                // The span of 3 is repeated in the divider decoration below; change both together.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
                rvBrands.setLayoutManager(layoutManager);
                rvBrands.setHasFixedSize(true);
                rvBrands.setItemViewCacheSize(20);
                rvBrands.setDrawingCacheEnabled(true);
                rvBrands.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // A failure while building the dividers is only logged, so the grid still gets its
                // adapter, just without dividers.
                try {
                    GridDividerItemDecoration itemDecoration = new GridDividerItemDecoration(
                            getActivity().getResources().getDrawable(R.drawable.item_divider),
                            getActivity().getResources().getDrawable(R.drawable.item_divider),
                            3);
                    rvBrands.addItemDecoration(itemDecoration);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                rvBrands.setAdapter(adapter);   // set Adapter
            }

            @Override
            public void onFailure(@NonNull Call<SubCategoryBrandsApiModel> call, @NonNull Throwable t) {
                // A failed call only logs, leaving the grid empty with no retry.
                progressDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    /**
     * Any device language other than Arabic is sent as "en".
     */
    private void checkPhoneLanguage() {
        String currentLanguage = Locale.getDefault().getLanguage();

        if (currentLanguage.equals("ar")) {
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

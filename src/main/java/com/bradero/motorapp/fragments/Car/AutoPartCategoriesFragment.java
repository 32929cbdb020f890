/*
 * Shows the auto-part subcategories for the category whose ids arrive in the host activity's
 * intent, and turns a tap on one into filter values for the listing screen. onCreateView reads the
 * ids, fixes the request language and starts one asynchronous fetch. Its callback prepends an "All
 * Parts" row and builds the list, so the adapter and subCategoryBrandsApiModel exist only after a
 * successful response. Row taps read back from that same model by position, write the shared
 * Constant fields and open CarListingActivity with type "auto". The loader, its callback and
 * onDestroyView all use the same progress dialog.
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
import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrandsApiModel;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.CarListingActivity;
import com.bradero.motorapp.adapters.AutoPartsCategoriesAdapter;
import com.bradero.motorapp.adapters.MyAdapter.Car.AutoPartsAdapter;
import com.bradero.motorapp.models.Models;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AutoPartCategoriesFragment extends Fragment
        implements AutoPartsCategoriesAdapter.OnAllSizeClickListener,
        AutoPartsAdapter.OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView rvAutoParts;
    String categoryAutoPartsID;
    String categoryAutoPartsName;
    String categoryID;
    ProgressDialog progressDialog;
    Bundle bundle;
    /**
     * Stays null until a response arrives. After that its result list is exactly what the adapter
     * shows, with the added row at index 0, so click positions index it directly.
     */
    SubCategoryBrandsApiModel subCategoryBrandsApiModel = null;
    AutoPartsAdapter adapter;
    private String language;
    private String mParam1;
    private String mParam2;

    public AutoPartCategoriesFragment() {
    }

    public static AutoPartCategoriesFragment newInstance(String param1, String param2) {
        AutoPartCategoriesFragment fragment = new AutoPartCategoriesFragment();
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
        View v = inflater.inflate(R.layout.fragment_auto_part_categories, container, false);

        // Expects the host activity's intent to carry extras. Only the auto-parts id read here is
        // sent to the server; the category id and name are just stored.
        bundle = getActivity().getIntent().getExtras();
        categoryID = bundle.getString("CategoryID");
        categoryAutoPartsID = bundle.getString("CARS_CATEGORY_AUTO_PARTS_ID");
        categoryAutoPartsName = bundle.getString("CARS_CATEGORY_AUTO_PARTS_NAME");
        rvAutoParts = v.findViewById(R.id.rvAutoParts);
        // Must run before the load so the request carries "ar" or "en" rather than a null
        // language.
        checkPhoneLanguage();
        LoadDataAndSetAdapter();
        return v;
    }

    @Override
    public void onAllSizeClick(Models model) {
        // Opens the listing without touching the Constant filter fields, so the listing sees
        // whatever values an earlier tap left there.
        Intent intent = new Intent(getActivity(), CarListingActivity.class);
        intent.putExtra("type", "auto");
        startActivity(intent);
    }


    private void LoadDataAndSetAdapter() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading, please wait...");
        progressDialog.show();

        // Shared Retrofit instance
        Retrofit retrofit = GetApiInterface.retrofit;

        // Creating the REST API Interface
        GetApiInterface getApiInterface = retrofit.create(GetApiInterface.class);
        Call<SubCategoryBrandsApiModel> call = getApiInterface.getAllSucCategoryBrandsApi(language, categoryAutoPartsID);
        call.enqueue(new Callback<SubCategoryBrandsApiModel>() {

            @Override
            public void onResponse(Call<SubCategoryBrandsApiModel> call, Response<SubCategoryBrandsApiModel> response) {
                // Dismissed before the guard so the dialog closes even when the body is empty or
                // the fragment has left its activity.
                progressDialog.dismiss();
                // Stops here once detached, because the steps below use getActivity() and the list
                // view.
                if (!isAdded() || response.body() == null) return;

                // "All Parts" entry shown at the top of the list
                com.bradero.motorapp.API.GetSubCategoryBrands.Result newResult = new com.bradero.motorapp.API.GetSubCategoryBrands.Result();
                com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrands newSubCategoryBrand = new com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrands();

                newSubCategoryBrand.setName("All Parts");
                newSubCategoryBrand.setId("0");
                newSubCategoryBrand.setIsBrand("0");
                newSubCategoryBrand.setNormalImage("");
                newResult.setSubCategoryBrands(newSubCategoryBrand);

                subCategoryBrandsApiModel = response.body();
                // Inserting at 0 shifts every server row down by one. A server list of 4 becomes 5
                // rows, with the server's first item at position 1.
                subCategoryBrandsApiModel.getResult().add(0, newResult);

                adapter = new AutoPartsAdapter(getActivity(), subCategoryBrandsApiModel);
                adapter.OnObjectItemClick(AutoPartCategoriesFragment.this);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                rvAutoParts.setLayoutManager(layoutManager);
                rvAutoParts.setHasFixedSize(true);
                rvAutoParts.setItemViewCacheSize(20);
                rvAutoParts.setDrawingCacheEnabled(true);
                rvAutoParts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                rvAutoParts.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<SubCategoryBrandsApiModel> call, Throwable t) {
                // A failed call only logs, leaving the list empty with no retry.
                progressDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {

        Constant.TYPE_ID = "1";

        // The category comes from the tapped row, so a row with category id "7" gives CAT_ID "7".
        // Null or "0", as for the added All Parts row, falls back to "2".
        Constant.CAT_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getCategoryId();

        if (Constant.CAT_ID == null || Constant.CAT_ID.equals("0")) {
            Constant.CAT_ID = "2";
        }

        // The make is the tapped row's id. MODEL_ID is reset to "0" so no model value from an
        // earlier selection carries over.
        Constant.MAKE_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getId();
        Constant.MODEL_ID = "0";

        //navigate to Car Listing Activity
        Intent intent = new Intent(getActivity(), CarListingActivity.class);
        intent.putExtra("type", "auto");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the language on return, but only requests made afterwards use it; the list
        // already shown is not reloaded.
        checkPhoneLanguage();
    }

    /**
     * Any device language other than Arabic is sent as "en", so "fr" gives "en".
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

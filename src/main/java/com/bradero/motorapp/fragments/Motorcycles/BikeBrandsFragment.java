/*
 * Shows motorcycle manufacturers for one street-bike sub-category as a three-column grid and opens
 * the listing screen filtered by the brand tapped. onCreateView reads the sub-category id from the
 * hosting activity's intent and sends the request. The callback inserts an "All Manufacturers" row
 * at index 0, then attaches a BikeBrandsAdapter, a three-span grid layout and a divider
 * decoration. Taps reach onObjectClick, the listener registered with the adapter, which copies the
 * row's ids into the static fields of Constant before starting CarListingActivity; onItemClick
 * does the same for the CarBrandsAdapter listener interface.
 */
package com.bradero.motorapp.fragments.Motorcycles;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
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
import com.bradero.motorapp.adapters.MyAdapter.Car.CarBrandsAdapter;
import com.bradero.motorapp.adapters.MyAdapter.Motorcycles.BikeBrandsAdapter;
import com.bradero.motorapp.utility.GridDividerItemDecoration;
import com.bradero.motorapp.utility.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both listener methods below write the same Constant values and start the same screen, so either
 * interface leads to the same navigation.
 */
public class BikeBrandsFragment extends Fragment implements CarBrandsAdapter.OnItemClickListener, BikeBrandsAdapter.OnObjectClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView rvBrands;
    BikeBrandsAdapter adapter;
    ProgressDialog progressDialog;
    Bundle bundle;
    String motorcycleID = null;
    /**
     * Sub-category id sent with the request; Bundle.getString leaves it null when the extra is
     * absent.
     */
    String categoryStreetID;
    String categoryStreetName;
    private String mParam1;
    private String mParam2;
    private String language;
    /**
     * Stays null until the first successful response; both click handlers index into it by adapter
     * position.
     */
    SubCategoryBrandsApiModel subCategoryBrandsApiModel = null;
    List<SubCategoryBrands> subCategoryBrands = new ArrayList<>();

    public BikeBrandsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the fragment arguments, and onCreate copies them back into mParam1
     * and mParam2; the grid does not depend on them.
     */
    public static BikeBrandsFragment newInstance(String param1, String param2) {
        BikeBrandsFragment fragment = new BikeBrandsFragment();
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
        View view = inflater.inflate(R.layout.fragment_car_brands, container, false);
        // Reads the hosting activity's intent, not the fragment arguments, and uses the Bundle
        // directly, so the activity must be started with extras.
        bundle = getActivity().getIntent().getExtras();

        motorcycleID = bundle.getString("CategoryID");
        categoryStreetID = bundle.getString("MOTORCYCLE_CATEGORY_STREET_ID");
        categoryStreetName = bundle.getString("MOTORCYCLE_CATEGORY_STREET_NAME");
        MyUtils.MyLog(String.format("StreetID=%s, StreetName=%s", categoryStreetID, categoryStreetName));

        rvBrands = view.findViewById(R.id.rvBrands);

        // Runs after rvBrands is found because the callback attaches the layout manager,
        // decoration and adapter to it.
        LoadSubCategoryBrandApiDataAndSetAdapter();

        return view;
    }

    @Override
    public void onItemClick(View view, int position) {
        Constant.TYPE_ID = "2";
        // position includes the added row at 0, so position 1 is the first brand from the server.
        Constant.CAT_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getCategoryId();

        Constant.MAKE_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getId();
        Constant.MODEL_ID = "0";

        // Category "4" is the fallback when the row has no category id or reports "0"; the make id
        // read above does not depend on it, so the order of these steps does not matter.
        if (Constant.CAT_ID == null || Constant.CAT_ID.equals("0")) {
            Constant.CAT_ID = "4";
        }
        Intent intent = new Intent(getContext(), CarListingActivity.class);
        // Type extra "2" matches TYPE_ID here; only this string travels with the intent, while the
        // ids go through Constant.
        intent.putExtra("type", "2");
        startActivity(intent);
    }

    private void LoadSubCategoryBrandApiDataAndSetAdapter() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading, please wait...");
        progressDialog.show();

        GetApiInterface service = GetApiInterface.retrofit.create(GetApiInterface.class);
        // Sets the language field before the next line reads it; without it the first request
        // would send null.
        checkPhoneLanguage();
        Call<SubCategoryBrandsApiModel> call = service.getAllSucCategoryBrandsApi(language, categoryStreetID);
        call.enqueue(new Callback<SubCategoryBrandsApiModel>() {
            @Override
            public void onResponse(Call<SubCategoryBrandsApiModel> call, Response<SubCategoryBrandsApiModel> response) {
                // Dismissed before the early return so the dialog closes even when the body is
                // null or the fragment is gone.
                progressDialog.dismiss();
                // A late callback after detachment returns here instead of calling getActivity()
                // for the drawables and views; a null body leaves the grid empty.
                if (!isAdded() || response.body() == null) return;
                subCategoryBrandsApiModel = response.body();
                // Prepend an "All Manufacturers" entry to the loaded list
                Result result = new Result();
                SubCategoryBrands subCategoryBrands = new SubCategoryBrands();
                subCategoryBrands.setName("All Manufacturers");
                // A tap on this cell passes "0" as the make id, because both click handlers copy
                // getId() into MAKE_ID.
                subCategoryBrands.setId("0");
                subCategoryBrands.setIsBrand("0");
                subCategoryBrands.setNormalImage("");
                result.setSubCategoryBrands(subCategoryBrands);
                // With the added cell first, a response of 5 brands fills 6 cells, two full rows
                // of three; the adapter is built afterwards so its positions match getResult().
                subCategoryBrandsApiModel.getResult().add(0, result);

                adapter = new BikeBrandsAdapter(getContext(), subCategoryBrandsApiModel);
                adapter.SetOnObjectClickListener(BikeBrandsFragment.this);
                // Three columns per row; the decoration below is given the same span count.
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
                rvBrands.setLayoutManager(manager);
                // Tells RecyclerView that changes to the items do not change its own size.
                rvBrands.setHasFixedSize(true);
                rvBrands.setItemViewCacheSize(20);
                rvBrands.setDrawingCacheEnabled(true);
                rvBrands.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // A failure while loading the drawables or building the decoration is printed and
                // skipped, so the grid still appears, only without dividers.
                try {
                    Drawable horizontalDivider = ContextCompat.getDrawable(getActivity(), R.drawable.item_divider);
                    Drawable verticalDivider = ContextCompat.getDrawable(getActivity(), R.drawable.item_divider);

                    // The same item_divider drawable is passed for both the horizontal and the
                    // vertical divider.
                    rvBrands.addItemDecoration(new GridDividerItemDecoration(
                            horizontalDivider, verticalDivider, 3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter is attached last, after the layout manager and decoration are in
                // place.
                rvBrands.setAdapter(adapter);

            }

            @Override
            public void onFailure(Call<SubCategoryBrandsApiModel> call, Throwable t) {
                progressDialog.dismiss();
                // On a network or parsing failure the grid stays empty and the error is only
                // printed.
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onObjectClick(View view, int position) {
        Constant.TYPE_ID = "2";
        // Reads the tapped row from the list that includes the added cell at position 0.
        Constant.CAT_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getCategoryId();

        // Category "4" is the fallback when the row has no category id or reports "0"; the added
        // cell gets no category id set in this fragment.
        if (Constant.CAT_ID == null || Constant.CAT_ID.equals("0")) {
            Constant.CAT_ID = "4";
        }
        Constant.MAKE_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getId();
        // Model "0" is sent for every cell of this grid.
        Constant.MODEL_ID = "0";
        Intent intent = new Intent(getContext(), CarListingActivity.class);
        intent.putExtra("type", "2");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the language code on return but does not reload, so brands already shown keep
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

/*
 * Shows a three-column grid of brands for the buggies motorcycle category and opens the bike
 * listing screen for the brand the user taps. onCreateView reads the category id from the host
 * activity's intent extras, sets the request language from the device locale, and starts an
 * asynchronous brand request. The request's callback puts an "All Manufacturers" entry in front of
 * the results and binds the grid. The tap handlers read that same response model, write the chosen
 * category and make into static fields of Constant, and then start CarListingActivity. The
 * progress dialog field is shared between the callback and onDestroyView, so the dialog is
 * dismissed on response, on failure, or when the view is torn down.
 */
package com.bradero.motorapp.fragments.Motorcycles;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.bradero.motorapp.adapters.MyAdapter.Motorcycles.AccessoriesPartsAdapter;
import com.bradero.motorapp.adapters.MyAdapter.Motorcycles.BikeBrandsAdapter;
import com.bradero.motorapp.models.Models;
import com.bradero.motorapp.utility.GridDividerItemDecoration;
import com.bradero.motorapp.utility.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuggiesFragment extends Fragment implements AccessoriesPartsAdapter.OnItemClickListener, BikeBrandsAdapter.OnObjectClickListener
{

    /**
     * newInstance stores its two strings in the fragment arguments under these keys, and onCreate
     * reads them back with the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private String language;
    RecyclerView rvAutoParts;
    Bundle bundle;
    /**
     * Filled from the "CategoryID" extra in onCreateView, while the request and the click handlers
     * work from categoryBuggiesID.
     */
    String motorcycleID = null;
    String categoryBuggiesID,categoryBuggiesName;
    ProgressDialog progressDialog;
    /**
     * Stays null until the first successful response, and both click handlers index into it.
     */
    SubCategoryBrandsApiModel subCategoryBrandsApiModel = null;
    List<SubCategoryBrands> subCategoryBrands = new ArrayList<>();
    BikeBrandsAdapter adapter;

    public BuggiesFragment()
    {

    }

    /**
     * Packs both strings into the arguments bundle, which the framework keeps when it re-creates
     * the fragment, unlike constructor parameters.
     */
    public static BuggiesFragment newInstance(String param1,String param2)
    {
        BuggiesFragment fragment = new BuggiesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created with the empty constructor rather than
        // through newInstance.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_auto_part_categories, container, false);

        // The ids come from the host activity's intent extras rather than from this fragment's
        // arguments, so every fragment in that activity reads the same values.
        bundle = getActivity().getIntent().getExtras();
        motorcycleID = bundle.getString("CategoryID");
        categoryBuggiesID = bundle.getString("MOTORCYCLE_CATEGORY_BUGGIES_ID");
        categoryBuggiesName = bundle.getString("MOTORCYCLE_CATEGORY_BUGGIES_NAME");
        MyUtils.MyLog(String.format("BuggiesID=%s, BuggiesName=%s", categoryBuggiesID,categoryBuggiesName));

        rvAutoParts = view.findViewById(R.id.rvAutoParts);
        // the request is sent before onResume, so the language has to be known here
        checkPhoneLanguage();
        // Sends the request for categoryBuggiesID and returns without waiting, so the view is
        // returned at once and the grid is filled later by the callback.
        LoadSubCategoryBrandApiDataAndSetAdapter();

        List<Models> modelsList = new ArrayList<>();
        ArrayList<Models> arrayList = new ArrayList<>();
        arrayList.add(new Models(R.drawable.ic_category, "All Categories"));
        arrayList.add(new Models(R.drawable.ic_access, "Accessories"));
        arrayList.add(new Models(R.drawable.ic_frames, "Body and Frames"));
        arrayList.add(new Models(R.drawable.ic_brakes, "Brakes and Suspensions"));
        arrayList.add(new Models(R.drawable.ic_engine, "Engine"));
        arrayList.add(new Models(R.drawable.ic__lights, "Lighting"));
        arrayList.add(new Models(R.drawable.ic_wheels, "Wheel Tyres"));
        arrayList.add(new Models(R.drawable.ic_helmets, "Helmets"));
        arrayList.add(new Models(R.drawable.ic_clothing, "Clothing"));
        arrayList.add(new Models(R.drawable.ic_glasses, "Glasses"));
        arrayList.add(new Models(R.drawable.ic_shoes, "Shoes"));
        return view;
    }

    /**
     * Shows a progress dialog and then enqueues the brand request for the buggies category in the
     * current language. Retrofit delivers onResponse or onFailure on the main thread, where the
     * dialog is dismissed and, on success, the grid is built.
     */
    private void LoadSubCategoryBrandApiDataAndSetAdapter()
    {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading, please wait...");
        progressDialog.show();
        GetApiInterface getApiInterface = GetApiInterface.retrofit.create(GetApiInterface.class);
        Call<SubCategoryBrandsApiModel> subCategoryBrandsModelCall = getApiInterface.getAllSucCategoryBrandsApi(language, categoryBuggiesID);
        subCategoryBrandsModelCall.enqueue(new Callback<SubCategoryBrandsApiModel>()
        {
            @Override
            public void onResponse(Call<SubCategoryBrandsApiModel> call, Response<SubCategoryBrandsApiModel> response)
            {
                progressDialog.dismiss();
                // Dismissal comes before this check, so the dialog closes even when the fragment
                // has been detached or the body is empty. The isAdded check keeps getContext() and
                // getActivity() below from being used after detachment.
                if (!isAdded() || response.body() == null) return;
                subCategoryBrandsApiModel = response.body();

                // leading "All Manufacturers" entry
                Result categoryBrandResult = new Result();
                SubCategoryBrands categoryBrands = new SubCategoryBrands();
                categoryBrands.setName("All Manufacturers");
                // Make id "0" marks the placeholder, so a tap on it passes "0" as MAKE_ID.
                // Inserting at index 0 shifts every server brand by one place; for example, five
                // brands become positions 1 to 5.
                categoryBrands.setId("0");
                categoryBrands.setIsBrand("0");
                categoryBrands.setNormalImage("");
                categoryBrandResult.setSubCategoryBrands(categoryBrands);
                subCategoryBrandsApiModel.getResult().add(0, categoryBrandResult);

                // The adapter is built from the model after the insert, with this fragment as its
                // click listener, so tap positions index the same getResult() list that the
                // handlers read.
                adapter = new BikeBrandsAdapter(getContext(), subCategoryBrandsApiModel);
                adapter.SetOnObjectClickListener(BuggiesFragment.this);
                // Three columns, and the divider decoration below is given the same count so that
                // its lines match the grid.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                rvAutoParts.setLayoutManager(layoutManager);
                rvAutoParts.setHasFixedSize(true);
                rvAutoParts.setItemViewCacheSize(20);
                rvAutoParts.setDrawingCacheEnabled(true);
                rvAutoParts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                // A failure while loading the divider drawable or building the decoration is only
                // logged. The grid is still shown without dividers, because setAdapter comes after
                // the try block.
                try
                {
                    Drawable horizontalDivider = ContextCompat.getDrawable(getActivity(), R.drawable.item_divider);
                    Drawable verticalDivider = ContextCompat.getDrawable(getActivity(), R.drawable.item_divider);
                    rvAutoParts.addItemDecoration(new GridDividerItemDecoration(horizontalDivider, verticalDivider, 3));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                rvAutoParts.setAdapter(adapter);
            }
            // On a network or parsing failure only the dialog is closed, the grid stays empty, and
            // the request is not retried.
            @Override
            public void onFailure(Call<SubCategoryBrandsApiModel> call, Throwable t)
            {
                progressDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    /**
     * Runs the same steps as onObjectClick, which is the callback that the adapter built in
     * onResponse is given.
     */
    @Override
    public void onItemClick(View view, int position)
    {
        // These static fields are shared global state that is written here before
        // CarListingActivity starts. The intent itself carries only the "bike" type.
        Constant.TYPE_ID = "2";
        Constant.CAT_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getCategoryId();
        // Falls back to "6" when the brand's category id is null or "0". The placeholder at
        // position 0 never sets a category id.
        if (Constant.CAT_ID == null || Constant.CAT_ID.equals("0"))
        {
            Constant.CAT_ID = "6"; // Buggies
        }
        Constant.MAKE_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getId();
        Constant.MODEL_ID = "0";
        Intent intent = new Intent(getActivity(), CarListingActivity.class);
        intent.putExtra("type", "bike");
        startActivity(intent);
    }

    /**
     * Clicks can arrive only after onResponse has filled subCategoryBrandsApiModel, because the
     * adapter that reports them is created there.
     */
    @Override
    public void onObjectClick(View view, int position)
    {
        Constant.TYPE_ID = "2";
        Constant.CAT_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getCategoryId();
        if (Constant.CAT_ID == null || Constant.CAT_ID.equals("0"))
        {
            Constant.CAT_ID = "6"; // Buggies
        }
        Constant.MAKE_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getId();
        Constant.MODEL_ID = "0";
        Intent intent = new Intent(getActivity(), CarListingActivity.class);
        intent.putExtra("type", "bike");
        startActivity(intent);
    }

    /**
     * Refreshes language whenever the fragment returns to the foreground. The request already sent
     * from onCreateView keeps the value it was built with.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        checkPhoneLanguage();
    }

    /**
     * Any locale other than Arabic maps to "en"; for example, a device set to "fr" requests
     * English.
     */
    private void checkPhoneLanguage()
    {
        String currentLanguage = Locale.getDefault().getLanguage();
        if (currentLanguage.equals("ar"))
        {
            language = "ar";
        }
        else
        {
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

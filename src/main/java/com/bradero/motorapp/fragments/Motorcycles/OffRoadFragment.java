/*
 * Shows a three-column grid of brands for the off-road motorcycle category and opens the bike
 * listing screen for the tapped brand. onCreateView reads the category id from the host activity's
 * intent extras, then sends an asynchronous brand request in the device language. The request's
 * callback puts an "All Manufacturers" placeholder first and binds the grid. The tap handlers read
 * that response model, store category and make in static fields of Constant, and start
 * CarListingActivity. onDestroyView and the callback share the progress dialog field.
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

public class OffRoadFragment extends Fragment  implements CarBrandsAdapter.OnItemClickListener, BikeBrandsAdapter.OnObjectClickListener
{
    /**
     * Keys that newInstance writes into the arguments and that onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private String language;
    RecyclerView rvBrands;
    Bundle bundle;
    /**
     * Set from the "CategoryID" extra, while the request and the click handlers work from
     * categoryOffRoadID.
     */
    String motorcycleID = null;
    String categoryOffRoadID,categoryOffRoadName;
    ProgressDialog progressDialog;
    /**
     * Null until a successful response arrives, and the click handlers index into it by grid
     * position.
     */
    SubCategoryBrandsApiModel subCategoryBrandsApiModel = null;
    List<SubCategoryBrands> subCategoryBrands = new ArrayList<>();
    BikeBrandsAdapter adapter;

    public OffRoadFragment()
    {

    }

    public static OffRoadFragment newInstance(String param1,String param2)
    {
        OffRoadFragment fragment = new OffRoadFragment();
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
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_car_brands, container, false);

        bundle = getActivity().getIntent().getExtras();
        // Without extras the three fields keep their null values, and the request below is built
        // with a null category id.
        if (bundle != null)
        {
            motorcycleID = bundle.getString("CategoryID");
            categoryOffRoadID = bundle.getString("MOTORCYCLE_CATEGORY_OFFROAD_ID");
            categoryOffRoadName = bundle.getString("MOTORCYCLE_CATEGORY_OFFROAD_NAME");
        }
        MyUtils.MyLog(String.format("OffRoadID=%s, OffRoadName=%s", categoryOffRoadID,categoryOffRoadName));

        rvBrands = view.findViewById(R.id.rvBrands);
        // the request is sent before onResume, so the language has to be known here
        checkPhoneLanguage();
        // Returns without waiting for the response, and the grid is filled later in onResponse.
        LoadSubCategoryBrandApiDataAndSetAdapter();
        return view;
    }

    /**
     * Carries out the CarBrandsAdapter click interface with the same steps as onObjectClick. The
     * BikeBrandsAdapter built in onResponse registers this fragment through
     * SetOnObjectClickListener.
     */
    @Override
    public void onItemClick(View view, int position)
    {
        // Global fields that are set before CarListingActivity starts, because the intent carries
        // only the "bike" type.
        Constant.TYPE_ID = "2";
        Constant.CAT_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getCategoryId();
        // Uses "5" when the brand's category id is null or "0", as on the placeholder at position
        // 0, which never sets one.
        if (Constant.CAT_ID == null || Constant.CAT_ID.equals("0"))
        {
            Constant.CAT_ID = "5"; // Off-road
        }
        Constant.MAKE_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getId();
        Constant.MODEL_ID = "0";
        Intent intent = new Intent(getActivity(), CarListingActivity.class);
        intent.putExtra("type", "bike");
        startActivity(intent);
    }

    /**
     * Shows the dialog and then enqueues the brand request for categoryOffRoadID in the current
     * language. Retrofit runs the callback on the main thread.
     */
    private void LoadSubCategoryBrandApiDataAndSetAdapter()
    {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading, please wait...");
        progressDialog.show();
        GetApiInterface getApiInterface = GetApiInterface.retrofit.create(GetApiInterface.class);
        Call<SubCategoryBrandsApiModel> subCategoryBrandsModelCall = getApiInterface.getAllSucCategoryBrandsApi(language, categoryOffRoadID);
        subCategoryBrandsModelCall.enqueue(new Callback<SubCategoryBrandsApiModel>()
        {
            @Override
            public void onResponse(Call<SubCategoryBrandsApiModel> call, Response<SubCategoryBrandsApiModel> response)
            {
                progressDialog.dismiss();
                // The dialog is dismissed before this check so that it closes even when the
                // fragment is detached or the body is empty. After detachment, getContext() and
                // getActivity() below could not be used.
                if (!isAdded() || response.body() == null) return;
                subCategoryBrandsApiModel = response.body();

                // leading "All Manufacturers" entry
                Result categoryBrandResult = new Result();
                SubCategoryBrands categoryBrands = new SubCategoryBrands();
                categoryBrands.setName("All Manufacturers");
                // A make id of "0" marks the placeholder. After the insert at index 0, each server
                // brand sits one position later; for example, the third brand is at position 3.
                categoryBrands.setId("0");
                categoryBrands.setIsBrand("0");
                categoryBrands.setNormalImage("");
                categoryBrandResult.setSubCategoryBrands(categoryBrands);
                subCategoryBrandsApiModel.getResult().add(0, categoryBrandResult);

                // The adapter receives the model after the insert, so its positions match the
                // getResult() indexes used in the click handlers.
                adapter = new BikeBrandsAdapter(getContext(), subCategoryBrandsApiModel);
                adapter.SetOnObjectClickListener(OffRoadFragment.this);
                // Three columns, matching the column count passed to the divider decoration.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                rvBrands.setLayoutManager(layoutManager);
                rvBrands.setHasFixedSize(true);
                rvBrands.setItemViewCacheSize(20);
                rvBrands.setDrawingCacheEnabled(true);
                rvBrands.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                // If loading the divider or building the decoration throws, the error is only
                // logged, and setAdapter after the block still shows the grid without dividers.
                try
                {
                    Drawable horizontalDivider = ContextCompat.getDrawable(getActivity(), R.drawable.item_divider);
                    Drawable verticalDivider = ContextCompat.getDrawable(getActivity(), R.drawable.item_divider);
                    rvBrands.addItemDecoration(new GridDividerItemDecoration(horizontalDivider, verticalDivider, 3));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                rvBrands.setAdapter(adapter);
            }
            // A failed request only closes the dialog and leaves the grid empty.
            @Override
            public void onFailure(Call<SubCategoryBrandsApiModel> call, Throwable t)
            {
                progressDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    /**
     * The adapter that reports these taps is created in onResponse, so subCategoryBrandsApiModel
     * is already set when this runs.
     */
    @Override
    public void onObjectClick(View view, int position)
    {
        Constant.TYPE_ID = "2";
        Constant.CAT_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getCategoryId();
        if (Constant.CAT_ID == null || Constant.CAT_ID.equals("0"))
        {
            Constant.CAT_ID = "5"; // Off-road
        }
        Constant.MAKE_ID = subCategoryBrandsApiModel.getResult().get(position).getSubCategoryBrands().getId();
        Constant.MODEL_ID = "0";
        Intent intent = new Intent(getActivity(), CarListingActivity.class);
        intent.putExtra("type", "bike");
        startActivity(intent);
    }

    /**
     * Refreshes language on each return to the foreground. A request already sent keeps the
     * language it was built with.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        checkPhoneLanguage();
    }

    /**
     * Any locale other than Arabic, for example "de", results in "en".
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

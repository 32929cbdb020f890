/*
 * Lists the car models for the category and id given in the fragment's arguments, and turns a tap
 * into the model filter for the car listing. Unlike the brand and parts screens, its ids come from
 * the fragment's arguments, keys CategoryID and MODEL_ID, rather than the activity intent.
 * onCreateView starts one asynchronous fetch whose callback prepends an "All Models" row and
 * builds the list, so subCategoryOfModelApiModel exists only after a successful response.
 * onItemClick reads that model by position, writes the shared type, category and model ids in
 * Constant, and opens CarListingActivity with type "car".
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
import com.bradero.motorapp.API.GetCategoryOfModel.Result;
import com.bradero.motorapp.API.GetCategoryOfModel.SubCategoryBrands;
import com.bradero.motorapp.API.GetCategoryOfModel.SubCategoryOfModelApiModel;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.CarListingActivity;
import com.bradero.motorapp.adapters.MyAdapter.Car.CarModelsAdapter;
import com.bradero.motorapp.utility.MyUtils;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CarModelsFragment extends Fragment implements CarModelsAdapter.OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView rvModels;
    Bundle bundle;
    String modelID = null;
    String categoryID = null;
    ProgressDialog progressDialog;
    CarModelsAdapter adapter;
    /**
     * Null until a response arrives. Afterwards it holds the list the adapter shows, with the
     * added row at index 0.
     */
    SubCategoryOfModelApiModel subCategoryOfModelApiModel = null;
    private String language;
    private String mParam1;
    private String mParam2;

    public CarModelsFragment() {
    }

    public static CarModelsFragment newInstance(String param1, String param2) {
        CarModelsFragment fragment = new CarModelsFragment();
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
        View v = inflater.inflate(R.layout.fragment_car_models, container, false);
        // The arguments must hold CategoryID and MODEL_ID. newInstance writes only param1 and
        // param2, so it does not supply them.
        bundle = getArguments();
        rvModels = v.findViewById(R.id.rvModels);
        GetSubCategoryOfModelApiData();
        return v;
    }

    public void SetModelID(String modelID) {
        this.modelID = modelID;
    }

    public String GetModelID() {
        return this.modelID;
    }

    public void SetCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String GetCategoryID() {
        return this.categoryID;
    }

    private void GetSubCategoryOfModelApiData() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading, please wait...");
        progressDialog.show();


        // Either value is null when its key is absent, and both go to the request as read.
        String getCatID = bundle.getString("CategoryID");
        String getModelID = bundle.getString("MODEL_ID");


        MyUtils.MyLog(String.format("CarModelFragment: categoryID=%s, modelID=%s", getCatID, getModelID));


        // Shared Retrofit instance
        Retrofit retrofit = GetApiInterface.retrofit;

        // Creating the REST API Interface
        GetApiInterface getApiInterface = retrofit.create(GetApiInterface.class);
        // The language is set right before the request that uses it, not in onCreateView.
        checkPhoneLanguage();
        Call<SubCategoryOfModelApiModel> call = getApiInterface.getAllSubCategoryOfModelApi
                                                    (language, getCatID, getModelID);
        call.enqueue(new Callback<SubCategoryOfModelApiModel>() {

            @Override
            public void onResponse(Call<SubCategoryOfModelApiModel> call, Response<SubCategoryOfModelApiModel> response) {
                // Dismissed before the guard so the dialog closes even for an empty body or a
                // detached fragment.
                progressDialog.dismiss();
                // Stops once detached, since the steps below use getContext(), getActivity() and
                // the list view.
                if (!isAdded() || response.body() == null) return;

                subCategoryOfModelApiModel = response.body();


                // "All Models" entry shown at the top of the list
                Result newResult = new Result();
                // The added row sets only a name and id "0". With no category id, onItemClick
                // falls back to CAT_ID "1" and stores MODEL_ID "0".
                SubCategoryBrands newSubCategoryBrand = new SubCategoryBrands();

                newSubCategoryBrand.setName("All Models");
                newSubCategoryBrand.setId("0");
                newResult.setSubCategoryBrands(newSubCategoryBrand);

                // Inserting at 0 shifts server rows by one, so three models become four rows, with
                // the first model at position 1.
                subCategoryOfModelApiModel.getResult().add(0, newResult);

                adapter = new CarModelsAdapter(getContext(), subCategoryOfModelApiModel);
                adapter.OnObjectItemClick(CarModelsFragment.this);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                rvModels.setLayoutManager(layoutManager);
                rvModels.setHasFixedSize(true);
                rvModels.setItemViewCacheSize(20);
                rvModels.setDrawingCacheEnabled(true);
                rvModels.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                rvModels.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<SubCategoryOfModelApiModel> call, Throwable t) {
                // A failed call only logs, leaving the list empty with no retry.
                progressDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {

        Constant.TYPE_ID = "1";


        // The category comes from the tapped row, so "5" stays "5". Null or "0" becomes "1", where
        // the auto-parts screen uses "2".
        Constant.CAT_ID = subCategoryOfModelApiModel.getResult().get(position).getSubCategoryBrands().getCategoryId();

        if (Constant.CAT_ID == null || Constant.CAT_ID.equals("0")) {
            Constant.CAT_ID = "1";
        }

        // MAKE_ID is not changed here, so it keeps the value written by the brand tap.
        Constant.MODEL_ID = subCategoryOfModelApiModel.getResult().get(position).getSubCategoryBrands().getId();

        //navigate to Car Listing Activity
        Intent intent = new Intent(getActivity(), CarListingActivity.class);
        intent.putExtra("type", "car");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the language on return, but no request is made from here, so only a later load
        // would use it.
        checkPhoneLanguage();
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

/*
 * Lists the brands of the camping and desert sub-category, fetched from the server for category id
 * "8". From the list, the user can open the listing for one brand or go through the filter screen.
 * Tapping a brand does not put the choice in the intent. Instead it writes TYPE_ID, CAT_ID,
 * MAKE_ID and MODEL_ID into the shared Constant fields, which CarListingActivity reads as its
 * request parameters. The filter icon starts ApplyFilterActivity with request code 9, and a
 * RESULT_OK reply opens the listing in search mode.
 */
package com.bradero.motorapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrands;
import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrandsApiModel;
import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.AutoPartsCategoriesAdapter;
import com.bradero.motorapp.models.Models;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CampingAndDesertActivity extends BaseActivity implements View.OnClickListener, AutoPartsCategoriesAdapter.OnAllSizeClickListener {

    ImageView ivBack, ivFilter;
    Bundle bundle;
    TextView tvTitle;
    RecyclerView rvCamping;
    AutoPartsCategoriesAdapter adapter;

    /**
     * Filled from the "CategoryID" extra only when the intent carries extras; otherwise it stays
     * null.
     */
    String campingAndDesertID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camping_and_desert);
        bundle = getIntent().getExtras();

        if (bundle != null) {
            campingAndDesertID = bundle.getString("CategoryID");
        }

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivFilter = (ImageView) findViewById(R.id.ivFilter);

        rvCamping = (RecyclerView) findViewById(R.id.rvCamping);

        ivBack.setOnClickListener(this);
        ivFilter.setOnClickListener(this);

        // Category "8" matches the CAT_ID stored in onAllSizeClick, so the brands shown and the
        // listing opened refer to the same category.
        getSubCategories("8");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivFilter:
                Intent intent = new Intent(CampingAndDesertActivity.this, ApplyFilterActivity.class);
                // Type "3" is the same type id this screen stores in Constant.TYPE_ID for its
                // listings.
                intent.putExtra("typeId", "3");
                startActivityForResult(intent, 9);
                break;
        }
    }

    @Override
    public void onAllSizeClick(Models models) {
        // Example: tapping a brand with id "12" leaves TYPE_ID "3", CAT_ID "8", MAKE_ID "12" and
        // MODEL_ID "0". The listing's request then sends these as typeId, categoryId, makeId and
        // modelId.
        Constant.TYPE_ID = "3";
        Constant.CAT_ID = "8";
        Constant.MAKE_ID = models.getId();
        Constant.MODEL_ID = "0";

        Intent intent = new Intent(CampingAndDesertActivity.this, CarListingActivity.class);
        // CarListingActivity keeps "camping" and passes it on to the detail screen it opens.
        intent.putExtra("type", "camping");
        startActivity(intent);
    }

    // Loads the sub-category brands of the given category and shows them in the list
    private void getSubCategories(String categoryId) {
        // Log level FULL paired with Log.NONE means no request or response is actually written
        // out.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api-host.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE)
                .build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);
        api.getSubCategories(categoryId, new Callback<SubCategoryBrandsApiModel>() {
            @Override
            public void success(SubCategoryBrandsApiModel model, Response response) {
                // A null result leaves the list as it was. Otherwise each entry's
                // SubCategoryBrands becomes a Models built from image, name and id, kept in server
                // order.
                if (model.getResult() != null) {
                    ArrayList<Models> categoriesList = new ArrayList<>();
                    for (int i = 0; i < model.getResult().size(); i++) {
                        SubCategoryBrands categoryBrands = model.getResult().get(i).getSubCategoryBrands();
                        Models models = new Models(categoryBrands.getNormalImage(), categoryBrands.getName(), categoryBrands.getId());
                        categoriesList.add(models);
                    }
                    // The activity is passed both as the context and as the OnAllSizeClickListener
                    // that receives brand taps.
                    adapter = new AutoPartsCategoriesAdapter(CampingAndDesertActivity.this, categoriesList, CampingAndDesertActivity.this);
                    LinearLayoutManager llm = new LinearLayoutManager(CampingAndDesertActivity.this);
                    rvCamping.setLayoutManager(llm);
                    rvCamping.setHasFixedSize(true);
                    rvCamping.setItemViewCacheSize(20);
                    rvCamping.setDrawingCacheEnabled(true);
                    rvCamping.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    rvCamping.setAdapter(adapter);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are only logged; the list stays empty and the user sees no message.
                Log.i("FilterMakeList", error.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 9 is the request code used when the filter icon starts ApplyFilterActivity. Cancels
        // and other codes do nothing here.
        super.onActivityResult(requestCode, resultCode, data);
        // The filtered posts (Constant.postList) show in the listing.
        if (requestCode == 9 && resultCode == RESULT_OK)
            startActivity(new Intent(this, CarListingActivity.class).putExtra("type", "camping").putExtra("isSearch", true));
    }
}

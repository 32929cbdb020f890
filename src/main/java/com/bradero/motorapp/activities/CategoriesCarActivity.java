/*
 * Shows the car categories as three segmented tabs (cars, auto parts and accessories, heavy
 * vehicles), each of which replaces the fragment in fragment_container and retitles the toolbar.
 * Tab selection stores the category number in the shared static Constant.CAT_ID before the
 * fragment is built. A model list can be pushed on top through loadCarModelsFragment, which,
 * unlike the tab switches, is kept on the back stack. The filter icon opens ApplyFilterActivity
 * for a result, and on success the car listing opens in search mode.
 */
package com.bradero.motorapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradero.motorapp.API.GetCategoryOfType.CategoryOfTypeApiModel;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.fragments.Car.AutoPartCategoriesFragment;
import com.bradero.motorapp.fragments.Car.CarBrandsFragment;
import com.bradero.motorapp.fragments.Car.CarModelsFragment;
import com.bradero.motorapp.fragments.Car.HeavyVehicleCategoriesFragment;
import com.bradero.motorapp.utility.MyUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Handles both tab changes and the back and filter icon clicks itself, dispatching on view ids.
 */
public class CategoriesCarActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    RadioButton button1, button2, button3;
    ImageView ivBack, ivFilter;
    TextView tvTitle;
    Toolbar toolbar;
    SegmentedGroup segmented2;

    Bundle bundle;

    /**
     * categoryID and the three id/name pairs below come from the intent extras; in this class they
     * are only stored.
     */
    String categoryID;

    String categoryCarID = null;
    String categoryCarName = null;
    String categoryAutoPartsID = null;
    String categoryAutoPartsName = null;
    String categoryHeavyVehiclesID = null;
    String categoryHeavyVehiclesName = null;

    CategoryOfTypeApiModel categoryOfTypeApiModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        // getExtras() is used directly, so this activity must be started with extras; a missing
        // key only yields null for that field.
        bundle = getIntent().getExtras();
        categoryID = bundle.getString("CategoryID");
        categoryCarID = bundle.getString("CARS_CATEGORY_CARS_ID");
        categoryCarName = bundle.getString("CARS_CATEGORY_CARS_NAME");
        categoryAutoPartsID = bundle.getString("CARS_CATEGORY_AUTO_PARTS_ID");
        categoryAutoPartsName = bundle.getString("CARS_CATEGORY_AUTO_PARTS_NAME");
        categoryHeavyVehiclesID = bundle.getString("CARS_CATEGORY_HEAVY_VEHICLES_ID");
        categoryHeavyVehiclesName = bundle.getString("CARS_CATEGORY_HEAVY_VEHICLES_NAME");

        tvTitle = findViewById(R.id.tvTitle);
        segmented2 = findViewById(R.id.segmented2);

        button1 = findViewById(R.id.button1);
        button1.setText(getString(R.string.car));     // 1
        button2 = findViewById(R.id.button2);
        button2.setText(getString(R.string.auto_accessories_and_parts));   // 2
        button3 = findViewById(R.id.button3);
        button3.setText(getString(R.string.heavy_vehicles)); // 3

        ivBack = findViewById(R.id.ivBack);
        ivFilter = findViewById(R.id.ivFilter);
        ivBack.setOnClickListener(this);
        ivFilter.setOnClickListener(this);

        // The listener is attached before button1 is checked, so that check already runs
        // onCheckedChanged; CAT_ID is then set to 1 again explicitly and the brands fragment is
        // loaded.
        segmented2.setOnCheckedChangeListener(this);

        button1.setChecked(true);
        Constant.CAT_ID = "1";
        loadCarBrandsFragment();
    }

    public void loadCarBrandsFragment() {
        CarBrandsFragment carBrandsFragment = new CarBrandsFragment();
        loadFragment(carBrandsFragment, getString(R.string.sub_category));
    }

    /**
     * Opens a model list by passing modelId and categoryId to CarModelsFragment as the arguments
     * MODEL_ID and CategoryID. The transaction goes on the back stack, so Back returns to the
     * fragment shown before instead of closing the screen.
     */
    public void loadCarModelsFragment(String modelId, String categoryId) {
        CarModelsFragment carModelsFragment = new CarModelsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("MODEL_ID", modelId);
        bundle.putString("CategoryID", categoryId);
        carModelsFragment.setArguments(bundle);

        loadFragmentWithBackStack(carModelsFragment, getString(R.string.Select_Model));
    }

    public void loadAutoPartsCategoriesFragment() {
        AutoPartCategoriesFragment autoPartCategoriesFragment = new AutoPartCategoriesFragment();
        loadFragment(autoPartCategoriesFragment, getResources().getString(R.string.auto_parts_and));
    }

    public void loadHeavyVehicleCategoriesFragment() {
        HeavyVehicleCategoriesFragment heavyVehicleCategoriesFragment = new HeavyVehicleCategoriesFragment();
        loadFragment(heavyVehicleCategoriesFragment, getResources().getString(R.string.heavy_vehicles));
    }

    /**
     * Unlike loadFragment, adds the transaction to the back stack under the fragment's fully
     * qualified class name and logs that name.
     */
    private void loadFragmentWithBackStack(Fragment fragment, String tvTitleString) {
        tvTitle.setText(tvTitleString);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);

        fragmentTransaction.addToBackStack(fragment.getClass().getName());

        MyUtils.MyLog("Fragment Class Name: " + fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * Tab switches replace the container with no back stack entry, so Back from a tab's root
     * fragment finishes the activity.
     */
    private void loadFragment(Fragment fragment, String titleString) {
        tvTitle.setText(titleString);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.button1: {
                Constant.CAT_ID = "1";
                loadCarBrandsFragment();
            }
            break;
            case R.id.button2: {
                Constant.CAT_ID = "2";
                loadAutoPartsCategoriesFragment();
            }
            break;
            case R.id.button3: {
                Constant.CAT_ID = "3";
                loadHeavyVehicleCategoriesFragment();
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivFilter:
                // typeId 1 marks the car section for the filter screen; request code 9 is checked
                // in onActivityResult.
                startActivityForResult(new Intent(CategoriesCarActivity.this, ApplyFilterActivity.class).putExtra("typeId", "1"), 9);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful filter reply to request 9 opens the listing with type car and isSearch
        // true; any other request or result code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // The filtered posts (Constant.postList) show in the listing.
        if (requestCode == 9 && resultCode == RESULT_OK)
            startActivity(new Intent(this, CarListingActivity.class).putExtra("type", "car").putExtra("isSearch", true));
    }
}

/*
 * Shows the motorcycle categories as four segmented tabs (street, off-road, buggies, accessories
 * and parts), each of which swaps its own fragment into fragment_container and sets the toolbar
 * title. Selecting a tab writes shared static ids on Constant before the fragment is created, and
 * onCreate selects the street tab first. The back icon closes the screen. The filter icon opens
 * ApplyFilterActivity for a result, and a successful result opens CarListingActivity in search
 * mode for bikes.
 */
package com.bradero.motorapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.fragments.Motorcycles.BikeAccessoriesFragment;
import com.bradero.motorapp.fragments.Motorcycles.BikeBrandsFragment;
import com.bradero.motorapp.fragments.Motorcycles.BuggiesFragment;
import com.bradero.motorapp.fragments.Motorcycles.OffRoadFragment;
import com.bradero.motorapp.utility.MyUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Acts as its own listener for both the tab group and the two toolbar icons, so onCheckedChanged
 * and onClick each dispatch on the view id they receive.
 */
public class CategoriesBikeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {


    ImageView ivBack, ivFilter;
    RadioButton button1, button2, button3, button4;
    SegmentedGroup segmented2;
    TextView tvTitle;

    /**
     * Category ids and names passed in by the launching intent; each stays null when the intent
     * has no extras or lacks that key, and in this class they are only written to the log.
     */
    String motorcycleID = null;
    String categoryStreetID = null;
    String categoryStreetName = null;
    String categoryOffRoadID = null;
    String categoryOffRoadName = null;
    String categoryBuggiesID = null;
    String categoryBuggiesName = null;
    String categoryAccessoriesID = null;
    String categoryAccessoriesName = null;

    Bundle bundle;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_bike);

        bundle = getIntent().getExtras();
        // Without extras, every field above keeps its null default and the screen still opens.
        if (bundle != null) {
            motorcycleID = bundle.getString("CategoryID");
            categoryStreetID = bundle.getString("MOTORCYCLE_CATEGORY_STREET_ID");
            categoryStreetName = bundle.getString("MOTORCYCLE_CATEGORY_STREET_NAME");
            categoryOffRoadID = bundle.getString("MOTORCYCLE_CATEGORY_OFFROAD_ID");
            categoryOffRoadName = bundle.getString("MOTORCYCLE_CATEGORY_OFFROAD_NAME");
            categoryBuggiesID = bundle.getString("MOTORCYCLE_CATEGORY_BUGGIES_ID");
            categoryBuggiesName = bundle.getString("MOTORCYCLE_CATEGORY_BUGGIES_NAME");
            categoryAccessoriesID = bundle.getString("MOTORCYCLE_CATEGORY_ACCESSORIES_PARTS_ID");
            categoryAccessoriesName = bundle.getString("MOTORCYCLE_CATEGORY_ACCESSORIES_PARTS_NAME");

        }

        // String.format renders a missing value as the text null, so an absent street id logs as
        // StreetID=null.
        MyUtils.MyLog(String.format("StreetID=%s, StreetName=%s, OffRoadID=%s, OffRoadName=%s, BuggiesID=%s, BuggiesName=%s, AccessoriesID=%s, AccessoriesName=%s",
                categoryStreetID, categoryStreetName,
                categoryOffRoadID, categoryOffRoadName,
                categoryBuggiesID, categoryBuggiesName,
                categoryAccessoriesID, categoryAccessoriesName));

        ivBack = findViewById(R.id.ivBack);
        ivFilter = findViewById(R.id.ivFilter);
        segmented2 = findViewById(R.id.segmented2);
        button1 = findViewById(R.id.button1);
        button1.setText(getString(R.string.street));
        button2 = findViewById(R.id.button2);
        button2.setText(getString(R.string.off_road));
        button3 = findViewById(R.id.button3);
        button3.setText(getString(R.string.buggies));
        button4 = findViewById(R.id.button4);
        button4.setText(getString(R.string.accessories_and_parts));
        tvTitle = findViewById(R.id.tvTitle);
        // The listener is registered before button1 is checked below, so that check is delivered
        // to onCheckedChanged.
        segmented2.setOnCheckedChangeListener(this);
        ivBack.setOnClickListener(this);
        ivFilter.setOnClickListener(this);

        // Checking the first tab runs onCheckedChanged for button1, which sets CAT_ID to 1,
        // MODEL_ID to 0 and MAKE_ID to 1. The brands fragment is then loaded for the street tab.
        button1.setChecked(true);
        loadBikeBrandsFragment();
    }


    /**
     * Content of the street tab; its title is the sub_category string, not the street label shown
     * on the tab.
     */
    public void loadBikeBrandsFragment() {
        BikeBrandsFragment bikeBrandsFragment = new BikeBrandsFragment();
        loadFragment(bikeBrandsFragment, getString(R.string.sub_category));
    }

    public void loadOffRoadFragment() {
        OffRoadFragment offRoadFragment = new OffRoadFragment();
        loadFragment(offRoadFragment, getString(R.string.off_road));
    }

    public void loadBuggiesFragment() {
        BuggiesFragment buggiesFragment = new BuggiesFragment();
        loadFragment(buggiesFragment, getString(R.string.buggies));
    }

    public void loadBikeAccessoriesFragment() {
        BikeAccessoriesFragment bikeAccessoriesFragment = new BikeAccessoriesFragment();
        loadFragment(bikeAccessoriesFragment, getString(R.string.accessories_and_parts));
    }

    /**
     * Same as loadFragment, but records the transaction on the back stack under the fragment's
     * class name, so Back returns to the previous fragment rather than leaving the activity.
     */
    private void loadFragmentWithBackStack(Fragment fragment, String tvTitleString) {
        tvTitle.setText(tvTitleString);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);

        fragmentTransaction.addToBackStack(fragment.getClass().getName());

        Log.e("FragmentClassName", "" + fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * Replaces whatever is in fragment_container without a back stack entry, so switching tabs
     * never builds up history and Back leaves the activity. The title is set before the commit,
     * which the framework runs asynchronously.
     */
    private void loadFragment(Fragment fragment, String tvTitleString) {
        tvTitle.setText(tvTitleString);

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
                Constant.MODEL_ID = "0";
                Constant.MAKE_ID = "1";

                loadBikeBrandsFragment();
            }
            break;
            case R.id.button2: {
                Constant.CAT_ID = "2";
                Constant.MODEL_ID = "0";
                Constant.MAKE_ID = "1";

                loadOffRoadFragment();
            }
            break;
            case R.id.button3: {
                Constant.CAT_ID = "3";
                Constant.MODEL_ID = "0";
                Constant.MAKE_ID = "1";

                loadBuggiesFragment();
            }
            break;
            case R.id.button4: {
                Constant.CAT_ID = "4";
                Constant.MODEL_ID = "0";
                Constant.MAKE_ID = "1";

                loadBikeAccessoriesFragment();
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
                // typeId 2 marks the bike section for the filter screen (the car screen sends 1).
                // Request code 9 is matched again in onActivityResult.
                startActivityForResult(new Intent(CategoriesBikeActivity.this, ApplyFilterActivity.class).putExtra("typeId", "2"), 9);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filtered posts (Constant.postList) show in the listing.
        if (requestCode == 9 && resultCode == RESULT_OK)
            startActivity(new Intent(this, CarListingActivity.class).putExtra("type", "bike").putExtra("isSearch", true));
    }
}

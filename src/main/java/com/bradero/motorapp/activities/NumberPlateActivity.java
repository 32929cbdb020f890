/*
 * Lists the emirates in a RecyclerView through StatesAdapter, each paired with a fixed state id
 * string. A CategoryID extra from the launching intent is read into numberPlateID, and the back
 * arrow finishes the activity.
 */
package com.bradero.motorapp.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.StatesAdapter;
import com.bradero.motorapp.models.City;

import java.util.ArrayList;

public class NumberPlateActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView rvStates;
    StatesAdapter adapter;
    ImageView ivBack;
    Bundle bundle;
    String numberPlateID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_plate);

        bundle = getIntent().getExtras();
        // getExtras() is dereferenced directly, so this screen expects to be started with an
        // intent that carries extras.
        numberPlateID = bundle.getString("CategoryID");

        rvStates = (RecyclerView) findViewById(R.id.rvStates);
        ivBack= (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        // Emirates with their server-side state ids
        ArrayList<City> list = new ArrayList<>();
        // The "all UAE" entry comes first with id "1". The names are string resources, so they
        // follow the current locale.
        list.add(new City(getString(R.string.all_UAE), "1"));
        list.add(new City(getString(R.string.Abu_Dhabi), "2"));
        list.add(new City(getString(R.string.Dubai), "3"));
        list.add(new City(getString(R.string.Sharjah), "4"));
        list.add(new City(getString(R.string.Ajman), "5"));
        list.add(new City(getString(R.string.Umm_al_Quwain), "6"));
        list.add(new City(getString(R.string.Ras_al_Khaimah), "8"));
        list.add(new City(getString(R.string.Fujairah), "9"));

        adapter = new StatesAdapter(this, list,null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvStates.setLayoutManager(layoutManager);
        // The list is fixed at eight entries, and a view cache of 20 holds every row once it has
        // been created, so scrolling back never rebinds.
        rvStates.setHasFixedSize(true);
        rvStates.setItemViewCacheSize(20);
        rvStates.setDrawingCacheEnabled(true);
        rvStates.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rvStates.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ivBack:
                finish();
                break;
        }

    }
}

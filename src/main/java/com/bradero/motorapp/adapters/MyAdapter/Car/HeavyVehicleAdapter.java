/*
 * Adds nothing to AutoPartsAdapter: rows, names, count and taps all come from the parent with the
 * same SubCategoryBrandsApiModel, so any change there shows here too.
 */
package com.bradero.motorapp.adapters.MyAdapter.Car;

import android.content.Context;

import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrandsApiModel;

/**
 * List of heavy-vehicle categories, one name per row, as AutoPartsAdapter shows its list. A tap
 * reports the row's position through OnItemClickListener.onItemClick.
 */
public class HeavyVehicleAdapter extends AutoPartsAdapter {

    public HeavyVehicleAdapter(Context context, SubCategoryBrandsApiModel model) {
        super(context, model);
    }
}

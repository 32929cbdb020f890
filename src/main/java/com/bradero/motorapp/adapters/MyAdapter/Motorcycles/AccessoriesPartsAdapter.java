/*
 * Behaves exactly like AutoPartsAdapter and passes its context and model to it unchanged. It
 * overrides nothing, so any change to the parent's rows or taps shows here as well.
 */
package com.bradero.motorapp.adapters.MyAdapter.Motorcycles;

import android.content.Context;

import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrandsApiModel;
import com.bradero.motorapp.adapters.MyAdapter.Car.AutoPartsAdapter;

/**
 * List of motorcycle accessory and part categories, one name per row, as AutoPartsAdapter shows
 * its list. A tap reports the row's position through OnItemClickListener.onItemClick.
 */
public class AccessoriesPartsAdapter extends AutoPartsAdapter {

    public AccessoriesPartsAdapter(Context context, SubCategoryBrandsApiModel model) {
        super(context, model);
    }
}

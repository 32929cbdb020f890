/*
 * Reuses AutoPartsAdapter's row layout and tap handling but reads names and the count from a
 * SubCategoryOfModelApiModel, a type the parent's model field cannot hold.
 */
package com.bradero.motorapp.adapters.MyAdapter.Car;

import android.content.Context;

import com.bradero.motorapp.API.GetCategoryOfModel.SubCategoryOfModelApiModel;

/**
 * List of a brand's models, one name per row, as AutoPartsAdapter shows its list. A tap reports
 * the row's position through OnItemClickListener.onItemClick.
 */
public class CarModelsAdapter extends AutoPartsAdapter {

    private final SubCategoryOfModelApiModel model;

    public CarModelsAdapter(Context context, SubCategoryOfModelApiModel model) {
        // The parent's own model is null here, so both of its readers are overridden below.
        super(context);
        this.model = model;
    }

    @Override
    protected String getName(int position) {
        return model.getResult().get(position).getSubCategoryBrands().getName();
    }

    @Override
    public int getItemCount() {
        return model.getResult().size();
    }
}

/*
 * Wraps CarBrandsAdapter's click interface in its own. SetOnObjectClickListener registers an
 * anonymous listener that passes each tap's view and position on unchanged, while layout and
 * binding stay with the parent.
 */
package com.bradero.motorapp.adapters.MyAdapter.Motorcycles;

import android.content.Context;
import android.view.View;

import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrandsApiModel;
import com.bradero.motorapp.adapters.MyAdapter.Car.CarBrandsAdapter;

/**
 * Grid of motorcycle, off-road or buggy brands, shown as CarBrandsAdapter shows car brands; a tap
 * reports the cell's position through OnObjectClickListener.onObjectClick.
 */
public class BikeBrandsAdapter extends CarBrandsAdapter {

    public BikeBrandsAdapter(Context context, SubCategoryBrandsApiModel model) {
        super(context, model);
    }

    public void SetOnObjectClickListener(final OnObjectClickListener listener) {
        // Uses the parent's single listener slot, so this replaces a listener set by
        // OnObjectItemClick, and the reverse. The given listener is called without a null check.
        OnObjectItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                listener.onObjectClick(v, position);
            }
        });
    }

    public interface OnObjectClickListener {
        void onObjectClick(View v, int position);
    }
}

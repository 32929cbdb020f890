/*
 * Fills one row per sub-category brand Result for a ListView or spinner, reusing inflated rows
 * through a tag holder. Each row shows the Arabic name when the device language is "ar", and the
 * plain name otherwise.
 */
package com.bradero.motorapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradero.motorapp.API.GetSubCategoryBrands.Result;
import com.bradero.motorapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class SubCatAdapter extends ArrayAdapter<Result> {

    ArrayList<Result> data;
    Context context;
    int layoutResourceId;
    /**
     * Stored from the constructor but not read in getView.
     */
    int type = 0;

    public SubCatAdapter(Context context, int layoutResourceId, ArrayList<Result> data, int type) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.type = type;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CountryHolder holder = null;
        // A new row is inflated only when none is recycled; its holder is kept as the view tag so
        // reused rows skip the lookups. The flag image is hidden once here, which holds for every
        // reuse. context must be an Activity for the cast.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new CountryHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.tvCountries);
            holder.ivFlag = (ImageView) row.findViewById(R.id.ivFlag);
            holder.ivFlag.setVisibility(View.GONE);
            row.setTag(holder);
        } else {
            holder = (CountryHolder) row.getTag();
        }

        Result item = data.get(position);

        String locale = Locale.getDefault().getLanguage();
        // Locale.getLanguage gives the bare language code, so any Arabic locale such as "ar" with
        // a region still matches. getSubCategoryBrands must be non-null.
        if (locale.equals("ar")) {
            holder.txtTitle.setText(item.getSubCategoryBrands().getArabicName());
        } else {
            holder.txtTitle.setText(item.getSubCategoryBrands().getName());
        }

        return row;
    }

    static class CountryHolder {
        TextView txtTitle;
        ImageView ivFlag;
    }
}

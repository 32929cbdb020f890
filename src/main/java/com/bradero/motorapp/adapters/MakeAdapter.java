/*
 * Renders Result items as single-line rows in an ArrayAdapter-backed list or spinner, choosing the
 * text by the type code given at construction. getView reuses convertView and keeps the row's
 * views in a CountryHolder tag, so view lookups happen once per row.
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

import com.bradero.motorapp.R;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import java.util.ArrayList;

public class MakeAdapter extends ArrayAdapter<Result> {
    Context context;
    int layoutResourceId;
    ArrayList<Result> data = null;
    int type = 0;

    public MakeAdapter(Context context, int layoutResourceId,
                       ArrayList<Result> data, int type) {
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
        if (row == null) {
            // The cast means context must be an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new CountryHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.tvCountries);
            holder.ivFlag = (ImageView) row.findViewById(R.id.ivFlag);
            // The flag icon is hidden on every newly inflated row.
            holder.ivFlag.setVisibility(View.GONE);
            row.setTag(holder);
        } else {
            holder = (CountryHolder) row.getTag();
        }

        Result item = data.get(position);

        // Types 9 and 10 show the brand name and type 11 shows the plate code. Any other type
        // leaves the text as the layout or a reused row had it.
        if (type == 9) {

            holder.txtTitle.setText(item.getSubCategoryBrands().getName());
        } else if (type == 10) {
            holder.txtTitle.setText(item.getSubCategoryBrands().getName());
        } else if (type == 11) {
            holder.txtTitle.setText(item.getNoPlateCode().getCode());
        }

        return row;
    }

    static class CountryHolder {
        TextView txtTitle;
        ImageView ivFlag;
    }

}

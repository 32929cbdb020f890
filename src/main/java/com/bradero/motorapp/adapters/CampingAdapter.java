/*
 * Fills a list with the names of Models items using the ArrayAdapter view-holder pattern. A row is
 * inflated only when no recycled view is offered, and its child views are looked up once and
 * cached in the row's tag for reuse.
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
import com.bradero.motorapp.models.Models;

import java.util.ArrayList;

public class CampingAdapter extends ArrayAdapter<Models> {

    int layoutResourceId;
    Context context;
    ArrayList<Models> data = null;
    int type = 0;

    public CampingAdapter(Context context, int layoutResourceId, ArrayList<Models> data, int type) {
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
            // The context must be an Activity, because it is cast to one to get its inflater; any
            // other Context type throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new CountryHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.tvCountries);
            holder.ivFlag = (ImageView) row.findViewById(R.id.ivFlag);
            // The flag image is hidden once at inflation, and recycled rows keep that state, so
            // every row shows text only.
            holder.ivFlag.setVisibility(View.GONE);
            row.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so the findViewById lookups
            // are not repeated.
            holder = (CountryHolder) row.getTag();
        }

        Models model = data.get(position);
        holder.txtTitle.setText(model.getName());

        return row;
    }

    static class CountryHolder {
        ImageView ivFlag;
        TextView txtTitle;
    }
}

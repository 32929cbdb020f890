/*
 * Shows a list of City objects as one line of text each, in a row layout whose id is passed in. A
 * CountryHolder is stored in each row's tag so that recycled rows skip the view lookups.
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
import com.bradero.motorapp.models.City;

import java.util.ArrayList;

public class CitiesAdapter extends ArrayAdapter<City> {
    ArrayList<City> data = null;
    int layoutResourceId,type=0;
    Context context;

    public CitiesAdapter(Context context, int layoutResourceId, ArrayList<City> data,int type) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.type=type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final CountryHolder holder;

        if (row == null) {
            // The context is cast to Activity to get its inflater, so this adapter must be built
            // with an Activity and not an application context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new CountryHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.tvCountries);
            holder.ivFlag = (ImageView) row.findViewById(R.id.ivFlag);
            // The flag image is hidden once, when the row is created, and nothing shows it again,
            // so every row, recycled or new, shows only text.
            holder.ivFlag.setVisibility(View.GONE);
            row.setTag(holder);
        } else {
            holder = (CountryHolder) row.getTag();
        }

        City country = data.get(position);
        holder.txtTitle.setText(country.getName());

        return row;
    }

    static class CountryHolder {
        TextView txtTitle;
        ImageView ivFlag;
    }
}

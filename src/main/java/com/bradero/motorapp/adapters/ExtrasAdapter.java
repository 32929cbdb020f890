/*
 * Lists ExtrasModel items, shows a tick image beside each selected one, and lets the user toggle
 * an item by tapping its row. Each item's own selected flag drives the tick on every bind. A
 * separate list collects the items switched on by taps, and callers read it through
 * getSelectedData.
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
import com.bradero.motorapp.models.ExtrasModel;

import java.util.ArrayList;
import java.util.Iterator;

public class ExtrasAdapter extends ArrayAdapter<ExtrasModel> {
    ArrayList<ExtrasModel> data = null;
    /**
     * Holds the items the user switched on by tapping, in tap order. It starts empty and is kept
     * apart from the flags stored in data.
     */
    ArrayList<ExtrasModel> selected= new ArrayList<ExtrasModel>();
    int layoutResourceId,type=0;
    Context context;

    public ExtrasAdapter(Context context, int layoutResourceId, ArrayList<ExtrasModel> data,int type) {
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

        // The tick is set both ways on every bind, because a recycled row may still show the
        // previous item's state.
        if (data.get(position).isSelected()) {
            holder.ivFlag.setVisibility(View.VISIBLE);
        } else {
            holder.ivFlag.setVisibility(View.GONE);
        }
        holder.txtTitle.setText(data.get(position).getName());

        // The listener captures this bind's position and is replaced on each rebind, so it acts on
        // the item the row shows now.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.get(position).isSelected()) {
                    data.get(position).setSelected(false);
                    // Removal goes through the iterator so entries can be dropped while the list
                    // is walked; every entry with a matching getId() is removed.
                    for (Iterator<ExtrasModel> iterator = selected.iterator(); iterator.hasNext(); ) {
                        ExtrasModel item = iterator.next();
                        if (item.getId()==data.get(position).getId()) {
                            // Remove the current element from the iterator and the list.
                            iterator.remove();
                        }
                    }
                    // Deselecting redraws all rows so the bind logic hides the tick. Selecting
                    // shows the tick directly on this holder instead.
                    notifyDataSetChanged();
                } else {
                    data.get(position).setSelected(true);
                    selected.add(data.get(position));
                    holder.ivFlag.setVisibility(View.VISIBLE);
                }


            }
        });
        return row;
    }

    /**
     * Returns the adapter's own list, not a copy, so later taps keep changing what the caller
     * holds.
     */
    public ArrayList<ExtrasModel> getSelectedData(){

        return selected;
    }

    static class CountryHolder {
        TextView txtTitle;
        ImageView ivFlag;
    }
}

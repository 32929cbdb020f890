/*
 * Shows a list of City entries in item_states rows. Each holder keeps the City last bound to it,
 * so a tap acts on the right entry after recycling. onClick first notifies the optional listener
 * and then starts NumberPlateListingActivity from mContext. The activity therefore opens whether
 * or not a listener was given.
 */
package com.bradero.motorapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.NumberPlateListingActivity;
import com.bradero.motorapp.models.City;

import java.util.ArrayList;

/**
 * One row per emirate. A tap opens NumberPlateListingActivity with the emirate's id under
 * PREF_COUNTRY_NAME, and tells the listener if one was given.
 */
public class StatesAdapter extends RecyclerView.Adapter<StatesAdapter.ViewHolder> {

    /**
     * Held by reference: changes the caller makes to this list show only after a notify call on
     * this adapter.
     */
    private final ArrayList<City> mValues;
    private final OnStateClickListener listener;
    Context mContext;

    public StatesAdapter(Context context, ArrayList<City> items, OnStateClickListener listener) {
        mContext = context;
        mValues = items;
        this.listener = listener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_states, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.item = mValues.get(position);
        holder.tvStateName.setText(holder.item.getName());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public final TextView tvStateName;
        City item;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvStateName = (TextView) view.findViewById(R.id.tvStateName);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // item stays null until the first bind, so a tap on a row that was never bound does
            // nothing.
            if (item == null) {
                return;
            }
            if (listener != null) {
                listener.onStateClick(item);
            }
            // mContext must be able to start activities. An application context would need
            // FLAG_ACTIVITY_NEW_TASK, which is not set here.
            Intent intent = new Intent(mContext, NumberPlateListingActivity.class);
            // The id is sent under the key named PREF_COUNTRY_NAME, so the receiving screen reads
            // an id from that key.
            intent.putExtra(PrefConstants.PREF_COUNTRY_NAME, item.getId());
            mContext.startActivity(intent);
        }
    }

    public interface OnStateClickListener {
        void onStateClick(City item);
    }
}

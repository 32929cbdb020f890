/*
 * Lists strings, each shown in the row's state view, and passes the tapped row's string to an
 * OnAllSizeClickListener. The holder stores the string set at bind time, so the click reports
 * whatever that recycled row currently shows. The list passed in is kept as is rather than copied.
 */
package com.bradero.motorapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradero.motorapp.R;

import java.util.ArrayList;
import java.util.List;

public class NumberPlatesListingAdapter extends RecyclerView.Adapter<NumberPlatesListingAdapter.ViewHolder> {

    /**
     * Stored as given, so the caller's later changes appear once the adapter is notified.
     */
    private final List<String> mValues;
    OnAllSizeClickListener listener;
    Context mContext;

    public NumberPlatesListingAdapter(Context mContext,ArrayList<String> items, OnAllSizeClickListener listener) {
        mValues = items;
        this.listener = listener;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_left_number_plate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Saved on the holder first so the click handler and the label both use the same value.
        holder.item = mValues.get(position);
        // A null entry leaves the label empty while holder.item stays null, so a tap on that row
        // is ignored.
        holder.tvState.setText(holder.item);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public final TextView tvState;
        String item;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvState = (TextView) view.findViewById(R.id.tvState);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Requires both a bound value and a listener; a missing listener makes taps do
            // nothing.
            if (item != null && listener != null) {
                listener.onAllSizeClick(item);
            }
        }
    }

    public interface OnAllSizeClickListener {
        void onAllSizeClick(String item);
    }
}

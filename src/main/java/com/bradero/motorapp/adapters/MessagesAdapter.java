/*
 * Shows a list of strings in a RecyclerView, one item_messages row per string with the text in
 * tvTitle. onBindViewHolder stores each row's string on its holder. The holder's click handler
 * then passes that string to the OnAllSizeClickListener given to the constructor, and makes no
 * call when either is null.
 */
package com.bradero.motorapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradero.motorapp.R;

import java.util.ArrayList;
import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, so its current size drives getItemCount and each
     * bind reads it directly.
     */
    private final List<String> mValues;
    OnAllSizeClickListener listener;

    public MessagesAdapter(ArrayList<String> values, OnAllSizeClickListener listener) {
        mValues = values;

        this.listener= listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_messages, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.item = mValues.get(position);
        // Appending an empty string turns a null entry into the text "null" rather than passing
        // null to setText.
        holder.title.setText(mValues.get(position) + "");

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        String item;
        public final TextView title;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            title = (TextView) view.findViewById(R.id.tvTitle);

            // The holder handles clicks on the whole row itself, using the item stored during
            // binding.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (item != null && listener != null) {
                listener.onAllSizeClick(item);
            }
        }
    }

    public interface OnAllSizeClickListener {
        void onAllSizeClick(String id);
    }

}

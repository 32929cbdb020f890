/*
 * Shows a list of Models as cards, each with its name and a picture that Glide fetches from the
 * server's upload folder, and reports taps back to the host. Each holder keeps the bound model in
 * item. Its click handler is registered once at creation, so a tap reports whatever model was last
 * bound to that holder. The listener receives the whole Models object.
 */
package com.bradero.motorapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradero.motorapp.R;
import com.bradero.motorapp.models.Models;

import java.util.ArrayList;
import java.util.List;

public class AutoPartsCategoriesAdapter extends RecyclerView.Adapter<AutoPartsCategoriesAdapter.ViewHolder> {

    /**
     * Held by reference rather than copied, so changes the caller makes to the list appear after a
     * notify call.
     */
    private final List<Models> mValues;
    OnAllSizeClickListener listener;
    Context mContext;
    public AutoPartsCategoriesAdapter(Context context,ArrayList<Models> items, OnAllSizeClickListener listener) {
        mValues = items;
        this.listener = listener;
        mContext=context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_auto_parts_categories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        holder.item = mValues.get(position);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        holder.title.setText(""+mValues.get(position).getName());

        // The image path is the server upload folder plus the model's image file name. Glide loads
        // it asynchronously and replaces any earlier load into the same recycled view.
        Glide.with(mContext).load("http://api-host.example/motor/uploadImages/" + holder.item.getImage()).into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;

        public final TextView title;
        Models item;
        ImageView ivImage;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            title = (TextView) view.findViewById(R.id.tvTitle);
            ivImage=view.findViewById(R.id.ivImage);



            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // A tap before any bind, or with no listener supplied, is ignored.
            if (null != item && listener != null) {
                listener.onAllSizeClick(item);
            }
        }
    }
    public interface OnAllSizeClickListener {
        void onAllSizeClick(Models item);
    }
}

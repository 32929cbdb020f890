/*
 * Shows a list of vehicle categories, each drawn as a title with an icon to its left. A row click
 * passes that row's Models item to the OnAllSizeClickListener given in the constructor. The
 * ViewHolder records which item it shows at each bind, and its click handler reads that item back.
 */
package com.bradero.motorapp.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradero.motorapp.R;
import com.bradero.motorapp.models.Models;

import java.util.ArrayList;
import java.util.List;

public class HeavyVehicleCategoriesAdapter
        extends RecyclerView.Adapter<HeavyVehicleCategoriesAdapter.ViewHolder> {

    private final List<Models> mValues;
    OnAllSizeClickListener listener;
    Context mContext;

    public HeavyVehicleCategoriesAdapter(Context contxt, ArrayList<Models> arrayList,
                                         OnAllSizeClickListener listener) {
        // Keeps a reference to the caller's list, so the caller must call a notify method after
        // changing it.
        mValues = arrayList;
        this.listener = listener;
        mContext = contxt;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_auto_parts_categories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored so the holder's click handler reports the item currently bound, even after the
        // row is recycled.
        holder.item = mValues.get(position);
        holder.title.setText(mValues.get(position).getName() + "");
        final Drawable image = ContextCompat.getDrawable(mContext, mValues.get(position).getDrawableId());
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // the drawable's natural size.
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        holder.title.setCompoundDrawables(image, null, null, null);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public interface OnAllSizeClickListener {
        void onAllSizeClick(Models item);
    }


    /**
     * Not static, so its click handler can reach the adapter's listener field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public final TextView title;
        Models item;

        public ViewHolder(View mView) {
            super(mView);
            this.mView = mView;
            title = (TextView) mView.findViewById(R.id.tvTitle);
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap before the first bind, or with no listener, is ignored.
            if (item != null) {
                if (listener != null) {
                    listener.onAllSizeClick(item);
                }
            }
        }

    }

}

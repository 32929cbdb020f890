/*
 * Lists plain strings, each with a title and an icon, and passes the tapped string to a listener.
 * One category type string, shared by every row, picks the icon. Each holder stores its bound
 * string, so the click handler registered in its constructor reports the current row.
 */
package com.bradero.motorapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradero.motorapp.R;

import java.util.ArrayList;
import java.util.List;

public class AutoSpareListingAdapter extends RecyclerView.Adapter<AutoSpareListingAdapter.ViewHolder> {

    private final List<String> mValues;
    OnAllSizeClickListener listener;
    /**
     * Fixed for the adapter's lifetime and must be non-null, since onBindViewHolder calls equals
     * on it for every row.
     */
    String type;

    public AutoSpareListingAdapter(ArrayList<String> items, OnAllSizeClickListener listener,String type) {
        mValues = items;
        this.listener = listener;
        this.type=type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_autospare_listing, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.item = mValues.get(position);
        holder.title.setText(""+mValues.get(position));

        // Only the five listed types set an icon. Any other value leaves the ImageView as the
        // layout or a previously bound row left it, because holders are recycled. "auto" and
        // "bike_accessories" share one drawable.
        if (type.equals("auto")) {
            holder.ivImage.setImageResource(R.drawable.img_bf);
        } else if (type.equals("heavy")) {
            holder.ivImage.setImageResource(R.drawable.img_truck_ac);
        } else if (type.equals("bike")) {
            holder.ivImage.setImageResource(R.drawable.img_bike_motor);
        } else if (type.equals("camping")) {
            holder.ivImage.setImageResource(R.drawable.img_o_cd);
        } else if (type.equals("bike_accessories")) {
            holder.ivImage.setImageResource(R.drawable.img_bf);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;

        public final TextView title;
        String item;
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

            // No bound item or no listener means the tap does nothing.
            if (null != item && listener != null) {
                listener.onAllSizeClick(item);
            }
        }
    }
    public interface OnAllSizeClickListener {
        void onAllSizeClick(String item);
    }
}

/*
 * Binds one name per row of item_sub_category_name and forwards taps to a listener. The base class
 * reads names from a SubCategoryBrandsApiModel. A subclass built through the protected constructor
 * supplies its own source by overriding both getName and getItemCount, which onBindViewHolder and
 * RecyclerView call. The listener can be set at any time with OnObjectItemClick; taps before that
 * do nothing.
 */
package com.bradero.motorapp.adapters.MyAdapter.Car;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrandsApiModel;
import com.bradero.motorapp.R;

/**
 * List of auto-part categories, one name per row. A tap reports the row's position through
 * OnItemClickListener.onItemClick.
 */
public class AutoPartsAdapter extends RecyclerView.Adapter<AutoPartsAdapter.ViewHolder> {

    /**
     * Null when built through the protected constructor. Then getName and getItemCount must both
     * be overridden, or they throw NullPointerException.
     */
    private final SubCategoryBrandsApiModel model;
    private OnItemClickListener onItemClickListener;
    Context mContext;

    public AutoPartsAdapter(Context context, SubCategoryBrandsApiModel model) {
        this.mContext = context;
        this.model = model;
    }

    /** For a list of other names: the subclass gives them through getName and getItemCount. */
    protected AutoPartsAdapter(Context context) {
        this(context, null);
    }

    /**
     * Replaces any earlier listener; passing null turns tap reporting off again.
     */
    public void OnObjectItemClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sub_category_name, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.tvName.setText(getName(position));
    }

    protected String getName(int position) {
        return model.getResult().get(position).getSubCategoryBrands().getName();
    }

    @Override
    public int getItemCount() {
        return model.getResult().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public final TextView tvName;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvName = (TextView) view.findViewById(R.id.tvSubCategoryName);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
                // removed or before the next layout after a data change, so listeners must check
                // it before indexing.
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}

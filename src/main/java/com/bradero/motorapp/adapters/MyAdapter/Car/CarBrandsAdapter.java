/*
 * Binds each entry of a SubCategoryBrandsApiModel to an item_brand_grid cell. The name goes into
 * the text view, and Picasso loads the picture asynchronously from GetApiInterface.ImageBaseURL
 * followed by the entry's normal image path. Cell views are looked up once in ViewHolder and
 * reused while scrolling, so onBindViewHolder must set every field on each bind. Taps go to the
 * listener set through OnObjectItemClick, if there is one.
 */
package com.bradero.motorapp.adapters.MyAdapter.Car;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradero.motorapp.API.GetApiInterface;
import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrands;
import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrandsApiModel;
import com.bradero.motorapp.R;
import com.squareup.picasso.Picasso;

/**
 * Grid of car brands. Each cell shows the brand's picture and name; a tap reports the cell's
 * position through OnItemClickListener.onItemClick.
 */
public class CarBrandsAdapter extends RecyclerView.Adapter<CarBrandsAdapter.ViewHolder> {

    private final SubCategoryBrandsApiModel model;
    private OnItemClickListener listener;
    Context mContext;

    public CarBrandsAdapter(Context context, SubCategoryBrandsApiModel model) {
        this.mContext = context;
        this.model = model;
    }

    public void OnObjectItemClick(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_brand_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The position comes from RecyclerView and lies between 0 and getItemCount() - 1.
        SubCategoryBrands brand = model.getResult().get(position).getSubCategoryBrands();
        holder.tvName.setText(brand.getName());
        // The base and the path are joined with nothing added between them, so one of them must
        // carry the slash. The placeholder shows while loading and again on error. Calling into()
        // on a reused cell cancels that view's earlier request, so a recycled cell does not end up
        // with the previous brand's picture.
        Picasso.with(mContext).load(GetApiInterface.ImageBaseURL + brand.getNormalImage())
                .placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image)
                .into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        return model.getResult().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public final TextView tvName;
        public final ImageView ivImage;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvName = (TextView) view.findViewById(R.id.tvBrandName);
            ivImage = (ImageView) view.findViewById(R.id.ivBrandImage);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position may be RecyclerView.NO_POSITION while the cell is leaving the list.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}

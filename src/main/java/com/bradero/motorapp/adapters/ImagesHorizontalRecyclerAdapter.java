/*
 * Shows a horizontal strip of image slots for an upload screen. Uploaded images are loaded from
 * the server as rounded 200×200 thumbnails and get a visible cross button. Slots not yet uploaded
 * hide the cross. Thumbnail taps go to myClickListener. Cross taps go to crossClickListener, or to
 * myClickListener when no cross listener is set. deleteItem removes a slot and animates its
 * removal.
 */
package com.bradero.motorapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bradero.motorapp.R;
import com.bradero.motorapp.models.Image;
import com.bradero.motorapp.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImagesHorizontalRecyclerAdapter extends RecyclerView.Adapter<ImagesHorizontalRecyclerAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<Image> mDataset;
    /**
     * Both listeners are static, so setting one on any instance replaces it for every instance of
     * this adapter.
     */
    private static MyClickListener myClickListener;
    private  static MyClickListener crossClickListener;
    private int mPreviousPosition = 0;
    Context contxt;
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;

    public  interface  MyClickListener{
        /**
         * Both callbacks receive the row's image view and cross button, so the host can change
         * them directly.
         */
        public void onItemClick(int position, ImageView view, ImageButton ibCross);
        public void onCrossClick(int position, ImageView view, ImageButton ibCross);
    }


    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView ivThumb;
        ImageButton ibGUserCross;


        public DataObjectHolder(View itemView) {
            super(itemView);

            ivThumb = (ImageView) itemView.findViewById(R.id.ivBrowThumb);
            ibGUserCross = (ImageButton) itemView.findViewById(R.id.ibGUserCross);
            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
        }


    }

    public ImagesHorizontalRecyclerAdapter(ArrayList<Image> myDataset, Context cnt) {
        mDataset = myDataset;
        contxt=cnt;

    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }
    public void setOnCrossClickListener(MyClickListener myClickListener) {
        this.crossClickListener = myClickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_images, parent, false);
        return new DataObjectHolder(view);
    }



    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        // Only uploaded entries load an image here. The fixed 200×200 size keeps large server
        // images from being decoded at full size, and the add-image drawable shows while loading
        // and on failure.
        if(mDataset.get(position).isUploaded()) {
            Picasso.with(contxt).load("http://server.example/motor/uploadImages/" + mDataset.get(position).getPath())
                    .error(R.drawable.add_img)
                    .transform(new RoundedTransformation(30, 1))
                    .resize(200, 200)
                    .placeholder(R.drawable.add_img)
                    .into(holder.ivThumb);
            holder.ibGUserCross.setVisibility(View.VISIBLE);

        }else {
            // GONE also removes the cross from layout, so a slot with no upload shows no delete
            // control.
            holder.ibGUserCross.setVisibility(View.GONE);
        }


        try {
            holder.ivThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myClickListener.onItemClick(position, holder.ivThumb, holder.ibGUserCross);
                }
            });
        holder.ibGUserCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (crossClickListener != null ? crossClickListener : myClickListener).onCrossClick(position, holder.ivThumb, holder.ibGUserCross);
                    }
        });

            // Records the last position bound. Nothing in this adapter reads it.
            mPreviousPosition = position;
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}

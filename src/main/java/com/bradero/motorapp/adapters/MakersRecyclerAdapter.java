/*
 * Shows the brand name of each Result as a text row in a RecyclerView, using the item_countries
 * layout. The list passed in is held directly, so deleteItem also changes the caller's list.
 * deleteItem notifies the removal of just that one position so the RecyclerView can animate it.
 */
package com.bradero.motorapp.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradero.motorapp.R;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import java.util.ArrayList;

public class MakersRecyclerAdapter extends RecyclerView.Adapter<MakersRecyclerAdapter.DataObjectHolder> {
    /**
     * Static so the static holder class can log with it.
     */
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<Result> mDataset;
    Context contxt;

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView parent_text;

        public DataObjectHolder(View itemView) {
            super(itemView);
            parent_text = itemView.findViewById(R.id.tvCountries);
            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {



        }
    }

    public MakersRecyclerAdapter(ArrayList<Result> myDataset, Context contxt, String tag) {
        mDataset = myDataset;
        this.contxt = contxt;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_countries, parent, false);

        return new DataObjectHolder(view);
    }


    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        // A Result without brand data throws inside the lookup. The exception is only printed, and
        // the row keeps its previous text.
        try {

            Result model = mDataset.get(position);
            holder.parent_text.setText(model.getSubCategoryBrands().getName());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The position must lie between 0 and size minus 1, or remove throws IndexOutOfBoundsException
     * before any notification is sent.
     */
    public void deleteItem(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    private int mPreviousPosition = 0;
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
    final String[] priceFrom = {"0"};
    final String[] priceTo = {"100000"};
    private int time = 0;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    Handler mHandler = new Handler();
    Runnable mUpdateSeekbar;

}

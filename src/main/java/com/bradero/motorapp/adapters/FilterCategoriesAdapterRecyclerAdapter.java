/*
 * Shows business-sector categories as checkable rows and keeps track of which ones are chosen.
 * Each Data item stores its state as the string "true" or "false". Binding and row taps keep
 * selectedCat in line with those flags, adding an item when it is marked and removing it when it
 * is not. Callers read the choices through getSelectedCat.
 */
package com.bradero.motorapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradero.motorapp.R;
import com.bradero.motorapp.responses.GetLoginResponse.GetBizSectors.Data;

import java.util.ArrayList;

public class FilterCategoriesAdapterRecyclerAdapter extends RecyclerView.Adapter<FilterCategoriesAdapterRecyclerAdapter.DataObjectHolder>{
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
    Context contxt;

    /**
     * Both listener fields are static, so every instance of this adapter shares whichever listener
     * was set last.
     */
    private static MyClickListener myClickListener;
    private static MyClickListener crossClickListener;
    private ArrayList<Data> mDataset;
    /**
     * The chosen items, meant to hold one entry per id. It is filled as rows are bound or tapped,
     * so it only covers marked items whose rows have been bound.
     */
    private ArrayList<Data> selectedCat;
    private int mPreviousPosition = 0;

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        TextView tvName;
        TextView tvAdCOunt;
        CheckBox cbIsChecked;
        LinearLayout lyoutRow;
        ImageButton ibThumb;

        public DataObjectHolder(View itemView) {
            super(itemView);
            ibThumb = (ImageButton)itemView.findViewById(R.id.ibThumb);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvAdCOunt = (TextView) itemView.findViewById(R.id.tvAdCOunt);
            cbIsChecked= (CheckBox)itemView.findViewById(R.id.cbIsChecked);
            lyoutRow= (LinearLayout)itemView.findViewById(R.id.lyoutRow);
            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public void setOnCrossClickListener(MyClickListener myClickListener) {
        this.crossClickListener = myClickListener;
    }

    public FilterCategoriesAdapterRecyclerAdapter(ArrayList<Data> myDataset, Context cntx) {
        mDataset = myDataset;
        contxt=cntx;
        selectedCat=new ArrayList<>();
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_biz_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // The whole bind is wrapped, so an error such as a null selected flag only prints a stack
        // trace and can leave the row partly filled.
        try {
            if(mDataset.get(position).getSelected().equals("true")){
                // A marked item is moved to the end of selectedCat: any entry with the same id is
                // removed first, and then this item is appended.
                holder.cbIsChecked.setChecked(true);
                /**
                 * Keep already selected items in the list without duplicates
                 */
                for (int i=0;i <selectedCat.size();i++) {
                    if (mDataset.get(position).getId().equals(selectedCat.get(i).getId())) {
                        selectedCat.remove(i);
                    }
                }
                selectedCat.add(mDataset.get(position));
            }
            else{
                // Unmarked rows also clear the thumb image. remove(Object) matches by equals and
                // does nothing when no entry matches.
                holder.ibThumb.setImageResource(0);
                holder.cbIsChecked.setChecked(false);
                /**
                 * Drop an unselected item from the selected list
                 */
                try{
                    selectedCat.remove(mDataset.get(position));
                }catch (Exception e){e.printStackTrace();}

            }
            holder.tvName.setText(mDataset.get(position).getTitle());

            // The row listener is attached again on every bind with this item and position, since
            // a recycled holder would otherwise act on its previous item.
            applyRowClickListener(holder,mDataset.get(position), position);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void applyRowClickListener(final DataObjectHolder holder, final Data data, final int position){
        holder.lyoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a marked row unmarks it and removes it from selectedCat without a
                // redraw. Tapping an unmarked row marks it, requests a redraw, removes same-id
                // entries and appends it. The redraw rebinds the row, and the bind step again
                // removes same-id entries before adding.
                if(data.getSelected().equals("true")){
                    data.setSelected("false");
                    holder.cbIsChecked.setChecked(false);
                    selectedCat.remove(data);


                }
                else {
                    data.setSelected("true");
                    holder.cbIsChecked.setChecked(true);
                    notifyDataSetChanged();
                    /**
                     * In case data is already in arraylist remove it
                     */
                    for (int i=0;i <selectedCat.size();i++) {
                        if (data.getId().equals(selectedCat.get(i).getId())) {
                            selectedCat.remove(i);
                        }
                    }

                    selectedCat.add(data);
                }

            }
        });
    }

    /**
     * Removes the item only from the dataset; a chosen item that is removed stays in selectedCat.
     */
    public void deleteItem(int index) {

        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Returns null instead of an empty list when nothing is chosen, so callers must check for
     * null. Otherwise it returns the live list.
     */
    public ArrayList<Data> getSelectedCat() {

        if (selectedCat != null&&selectedCat.size()>0) {
            return selectedCat;
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, ImageView imageView, ImageButton favourite);

        void onCrossClick(int position, ImageView imageView, ImageButton favourite);
    }
}

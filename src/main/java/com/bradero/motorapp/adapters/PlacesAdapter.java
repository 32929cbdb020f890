/*
 * Supplies GooglePlace names to a ListView-style view, one text row per place. Views are reused
 * through a tagged ViewHolder, so inflation and the view lookup happen only when no old view is
 * offered. Tapping a place name reports its list position to SelectionCallbacks, which must map it
 * back to feedItems.
 */
package com.bradero.motorapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradero.motorapp.R;
import com.bradero.motorapp.interfaces.SelectionCallbacks;
import com.bradero.motorapp.models.GooglePlace;

import java.util.List;

public class PlacesAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private SelectionCallbacks callbacks;
    private List<GooglePlace> feedItems;

    public PlacesAdapter(Activity activity, List<GooglePlace> feedItems,SelectionCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
        this.feedItems = feedItems;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so its size is read fresh on every call.
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay fixed when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on first use and then cached for later calls.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder holder;
        // A new row is inflated and its holder attached as a tag only when the list view has no
        // old row to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.adapter_place_item, null);
            holder.placeName = (TextView) convertView.findViewById(R.id.placeName);
            convertView.setTag(holder);
        } else {
            // A reused row already carries its holder in the tag, so its TextView is not looked up
            // again.
            holder = (ViewHolder) convertView.getTag();
        }

        GooglePlace item = feedItems.get(position);

        holder.placeName.setText(item.getName());

        // The listener is replaced on each call, so a reused row reports its current position,
        // e.g. position 7 rather than the 0 it first showed.
        holder.placeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name text takes the click, not the whole row, and callbacks must be
                // non-null by then.
                callbacks.onItemSelected(position);
            }
        });

        return convertView;
    }

    static public class ViewHolder {
        public TextView placeName;
    }
}

/*
 * Shows full-screen pages of server images in a ViewPager, one page per Image in the list. Each
 * page is inflated and added to the container in instantiateItem. The inflated view itself serves
 * as the page key, so isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package com.bradero.motorapp.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradero.motorapp.R;
import com.bradero.motorapp.models.Image;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImagesPagerAdapter extends PagerAdapter{

    Activity mActivity;

    List<Image> imageList;

    public ImagesPagerAdapter(Activity mActivity, List<Image> imageList){
        this.mActivity = mActivity;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages instead of throwing.
        return imageList==null ? 0 : imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Passing false attaches nothing yet. The view is added to the container explicitly below.
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.full_screen_pager_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        Image image = imageList.get(position);
        Picasso.with(mActivity)
                .load("http://server.example/motor/uploadImages/" + image.getPath())
                .into(imageView);

        // The page must be added to the container before it is returned, or the ViewPager would
        // have nothing to display for this position.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}

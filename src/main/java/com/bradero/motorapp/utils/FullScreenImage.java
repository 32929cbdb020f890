/*
 * Shows a pager of a post's photos. It reads a Result from the PREF_BIZ_DETAIL extra, turns each
 * of its Images into an Image whose path is the uploaded file name, and hands the list to
 * ImagesPagerAdapter. A missing extra or a missing image list yields an empty pager rather than a
 * crash, and the back button closes the screen.
 */
package com.bradero.motorapp.utils;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.BaseActivity;
import com.bradero.motorapp.adapters.ImagesPagerAdapter;
import com.bradero.motorapp.models.Image;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.Images;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a post's photos full screen, one page each. Takes the post (a Result) in the
 * PREF_BIZ_DETAIL extra.
 */
public class FullScreenImage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image_pager);

        // The extra must be stored as a Serializable Result; any other type makes this cast throw
        // ClassCastException.
        Result result = (Result) getIntent().getSerializableExtra(PrefConstants.PREF_BIZ_DETAIL);
        List<Image> imageList = new ArrayList<Image>();
        if (result != null && result.getImages() != null) {
            for (Images images : result.getImages()) {
                Image image = new Image();
                // Only the file name is copied into the path, not a full address.
                image.setPath(images.getPostImage().getImage());
                imageList.add(image);
            }
        }

        ViewPager vpFullScreenImages = (ViewPager) findViewById(R.id.vpFullScreenImages);
        vpFullScreenImages.setAdapter(new ImagesPagerAdapter(this, imageList));

        Button btnFullScreenBack = (Button) findViewById(R.id.btnFullScreenBack);
        btnFullScreenBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes this screen and returns to the one that opened it.
                finish();
            }
        });
    }
}

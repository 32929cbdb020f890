/*
 * Loads one profile image, chosen by file name, into a pinch-zoomable view and closes when the
 * back button is pressed; nothing is kept after onCreate besides the views.
 */
package com.bradero.motorapp.utils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.BaseActivity;
import com.bradero.motorapp.activities.TouchImageView;
import com.squareup.picasso.Picasso;

/**
 * Shows one profile picture full screen, zoomable with a pinch. Takes the picture's file name in
 * the PREF_BIZ_DETAIL extra.
 */
public class FullScreenImageaAgency extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image_agency);

        // The name is appended to the profile image base address as it is; a missing extra gives
        // null, which string concatenation turns into the text "null".
        String imageName = getIntent().getStringExtra(PrefConstants.PREF_BIZ_DETAIL);
        TouchImageView tivAgencyImage = (TouchImageView) findViewById(R.id.tivAgencyImage);
        // Picasso loads the image off the main thread and shows the placeholder both while loading
        // and if the load fails.
        Picasso.with(this)
                .load("http://backend.example/motor/profileImage/" + imageName)
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image)
                .into(tivAgencyImage);

        Button btnAgencyImageBack = (Button) findViewById(R.id.btnAgencyImageBack);
        btnAgencyImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

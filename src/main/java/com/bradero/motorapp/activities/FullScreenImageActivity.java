/*
 * Shows one photo full screen, taken from the launching intent's "urlPhotoClick" extra, with the
 * user's photo from "urlPhotoUser" as a small circle. Glide loads both images each time the
 * activity resumes. The large photo goes into a custom target so a progress dialog can cover the
 * download and the result can be handed to mImageView. The layout's back button and the system
 * back key both close the activity.
 */
package com.bradero.motorapp.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.CircleTransform;

public class FullScreenImageActivity extends BaseActivity {

    /**
     * Gets the loaded drawable from the Glide target below rather than through Glide's into(view).
     */
    private TouchImageView mImageView;
    private ProgressDialog progressDialog;
    ImageButton ibBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading runs on every resume, so coming back to this activity reloads both images.
        setValues();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.gc();
        finish();
    }

    private void bindViews() {
        // Created once here and reused for every load that setValues starts.
        progressDialog = new ProgressDialog(this);
        mImageView = findViewById(R.id.imageView);
        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setValues() {

        String nameUser = getIntent().getStringExtra("nameUser");
        String urlPhotoUser = getIntent().getStringExtra("urlPhotoUser");
        String urlPhoto = getIntent().getStringExtra("urlPhotoClick");
        Log.i("TAG","imagem recebida "+urlPhoto);
        // The user's photo is cropped to a 40×40 circle and shown in its own view beside the full
        // photo.
        Glide.with(this)
                .load(urlPhotoUser)
                .apply(new RequestOptions().transform(new CircleTransform(this)).override(40, 40).centerCrop())
                .into((ImageView) findViewById(R.id.ivUser));

        // The photo is scaled to fit within 640×640 while keeping its aspect ratio, e.g. a
        // 1280×960 source arrives as 640×480.
        Glide.with(FullScreenImageActivity.this)
                .load(urlPhoto)
                .apply(new RequestOptions().override(640, 640).fitCenter())
                .into(new SimpleTarget<Drawable>() {
                    // Glide calls this when the request begins, so the dialog stays up until one
                    // of the two callbacks below dismisses it.
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        progressDialog.setMessage("Loading...");
                        progressDialog.show();
                    }

                    // On failure the view keeps whatever it showed before; only the toast reports
                    // the error.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Toast.makeText(FullScreenImageActivity.this, "Error,Loading failed.", Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        progressDialog.dismiss();
                        mImageView.setImageDrawable(resource);
                    }
                });
    }
}

/*
 * Makes Glide crop a loaded bitmap to a circle through TransformationUtils.circleCrop. equals,
 * hashCode and updateDiskCacheKey are all based on one fixed ID, so Glide treats every instance as
 * the same transformation and can share cached results between them.
 */
package com.bradero.motorapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation that crops the picture to a circle.
 */
public class CircleTransform extends BitmapTransformation {

    private static final String ID = "com.bradero.motorapp.adapters.CircleTransform";
    /**
     * The ID is encoded once with Glide's CHARSET and reused for every disk cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    public CircleTransform(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, which agrees with the constant hashCode below.
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Only the ID goes into the disk cache key, so cached circles depend on the source image
        // and size but not on which instance made them.
        messageDigest.update(ID_BYTES);
    }
}

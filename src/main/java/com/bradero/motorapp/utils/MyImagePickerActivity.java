/*
 * Gets one photo for a caller and stores it as a file in the app's private storage. onCreate picks
 * the target file and opens the camera on it, or opens an image picker when no activity handles
 * the capture intent. onActivityResult then checks that file, copying a picked image into it
 * first. It finishes with RESULT_OK and the file URI, or with RESULT_CANCELED after deleting an
 * empty file. The target path is the only state kept across both calls, and it survives recreation
 * through the saved-instance bundle.
 */
package com.bradero.motorapp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera app (or, when no camera app is there, lets the user pick one from
 * the gallery), keeps it as a file of the app and returns it to the caller: RESULT_OK with the
 * "image" extra, the file: URI of the photo as a String, and the "requestCode" extra it was given.
 * The camera writes through a FileProvider with authority "<package>.fileprovider".
 */
public class MyImagePickerActivity extends Activity {

    /**
     * Both request codes come back to onActivityResult, where only REQUEST_GALLERY triggers a
     * copy.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final String STATE_PHOTO_PATH = "photoPath";

    private int requestCode;
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller's own code is passed back unchanged in the result, so one caller can tell
        // several pickers apart; it is 0 when absent.
        requestCode = getIntent().getIntExtra("requestCode", 0);
        if (savedInstanceState != null) {
            // The camera is already open (this activity was recreated while it was shown).
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
            return;
        }
        File photo;
        try {
            photo = newPhotoFile();
        } catch (IOException e) {
            // Without a target file nothing can be returned, so the activity cancels before
            // launching anything.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The path is set before either launch, so the gallery branch also copies into this same
        // file later.
        photoPath = photo.getAbsolutePath();
        // getUriForFile throws IllegalArgumentException if no FileProvider with this authority is
        // declared for the picked_images directory.
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grant flags let the camera app write through the content URI without holding a
        // storage permission.
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(camera, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would have a null path and onActivityResult would
        // always cancel.
        outState.putString(STATE_PHOTO_PATH, photoPath);
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        // photoPath is null only when the activity was recreated from a bundle that held no path.
        File photo = photoPath == null ? null : new File(photoPath);
        if (resultCode == RESULT_OK && photo != null) {
            if (code == REQUEST_GALLERY && data != null && data.getData() != null) {
                try {
                    copy(this, data.getData(), photo);
                } catch (IOException e) {
                    // A failed copy leaves a partial or empty file, so it is deleted; the length
                    // check below then sees 0 and cancels.
                    photo.delete();
                }
            }
            // A cancelled or failed capture leaves the file missing (length 0), so this one test
            // covers both cancel and empty output even when resultCode was OK.
            if (photo.length() > 0) {
                Intent result = new Intent();
                result.putExtra("image", Uri.fromFile(photo).toString());
                result.putExtra("requestCode", requestCode);
                setResult(RESULT_OK, result);
                finish();
                return;
            }
        }
        if (photo != null) {
            // Removes the unused target so cancelled attempts do not leave files behind.
            photo.delete();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    private File newPhotoFile() throws IOException {
        File dir = new File(getFilesDir(), "picked_images");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot make " + dir);
        }
        // The millisecond timestamp keeps names apart between calls, for example
        // IMG_1700000000000.jpg.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** Copies a picked image into target (also used for gallery picks that have no file path). */
    public static void copy(Context context, Uri source, File target) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot read " + source);
        }
        // The stream is copied in 8 KB chunks until read returns -1, and the finally block closes
        // both streams even when a read or write throws.
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}

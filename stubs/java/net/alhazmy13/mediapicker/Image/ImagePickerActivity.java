// Stand-in helper for the alhazmy13 MediaPicker: an invisible Activity that offers the platform's camera
// (ACTION_IMAGE_CAPTURE) and gallery (ACTION_GET_CONTENT) in one chooser, saves each chosen picture as a file
// (scaled, in the builder's format) and hands the file paths to the waiting rx Subscriber.
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ImagePickerActivity extends Activity {
    private static final int REQUEST_PICK = 7001;
    private static ImagePicker.Builder pendingBuilder;
    private static Subscriber<? super List<String>> pendingSubscriber;
    private ImagePicker.Builder builder;
    private Subscriber<? super List<String>> subscriber;

    /** Starts the picker for builder; the chosen paths go to subscriber. */
    public static void pick(ImagePicker.Builder builder, Subscriber<? super List<String>> subscriber) {
        pendingBuilder = builder;
        pendingSubscriber = subscriber;
        builder.activity.startActivity(new Intent(builder.activity, ImagePickerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = pendingBuilder;
        subscriber = pendingSubscriber;
        if (builder == null || subscriber == null) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            return;
        }
        // The chooser always offers both camera and gallery because builder.mode is never read
        // here, unlike the library, which opens only the camera or only the gallery for those
        // modes.
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, builder.allowMultipleImages);
        Intent chooser = Intent.createChooser(gallery, "Select picture");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        startActivityForResult(chooser, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        pendingBuilder = null;
        pendingSubscriber = null;
        try {
            List<String> paths = new ArrayList<>();
            if (resultCode == RESULT_OK && data != null) {
                for (Bitmap bitmap : pictures(data)) {
                    paths.add(save(bitmap));
                }
            }
            if (builder.debug) {
                Log.d("ImagePicker", "picked " + paths);
            }
            if (!subscriber.isUnsubscribed()) {
                if (!paths.isEmpty()) {
                    subscriber.onNext(paths);
                }
                subscriber.onCompleted();
            }
        } catch (Exception e) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        }
        finish();
    }

    // The camera returns its picture in the "data" extra; the gallery returns one Uri or, for several, ClipData.
    private List<Bitmap> pictures(Intent data) throws Exception {
        List<Bitmap> bitmaps = new ArrayList<>();
        Object cameraPicture = data.getExtras() == null ? null : data.getExtras().get("data");
        if (cameraPicture instanceof Bitmap) {
            bitmaps.add((Bitmap) cameraPicture);
            return bitmaps;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null && builder.allowMultipleImages) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                throw new IllegalArgumentException("Not a picture: " + uri);
            }
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }

    private String save(Bitmap bitmap) throws Exception {
        if (builder.maxWidth > 0 && builder.maxHeight > 0
                && (bitmap.getWidth() > builder.maxWidth || bitmap.getHeight() > builder.maxHeight)) {
            float ratio = Math.min((float) builder.maxWidth / bitmap.getWidth(), (float) builder.maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        }
        File directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            directory = new File(getFilesDir(), "Pictures");
        }
        directory.mkdirs();
        // builder.extension is never read, so every file is written as PNG, whereas the library
        // writes JPG when that extension is chosen.
        File file = new File(directory, "IMG_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, builder.compressLevel.quality, out);
        out.close();
        return file.getAbsolutePath();
    }
}

// Stand-in for the alhazmy13 MediaPicker's rx ImagePickerHelper: an rx Observable that, once subscribed,
// lets the user take or pick a picture (ImagePickerActivity) and emits the saved file paths, then completes.
package net.alhazmy13.mediapicker.rxjava.image;

import net.alhazmy13.mediapicker.Image.ImagePicker;
import net.alhazmy13.mediapicker.Image.ImagePickerActivity;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class ImagePickerHelper {
    private final ImagePicker.Builder builder;

    public ImagePickerHelper(ImagePicker.Builder builder) {
        this.builder = builder;
    }

    public Observable<List<String>> getObservable() {
        return Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                ImagePickerActivity.pick(builder, subscriber);
            }
        });
    }
}

// Stand-in for the alhazmy13 MediaPicker's ImagePicker: its Builder and option enums say how a photo is to be
// taken or picked (source, save folder, file type, compression, size) and which activity asks.
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;

public class ImagePicker {
    /**
     * Only CAMERA_AND_GALLERY exists in this stub, while the library's Mode also has CAMERA and
     * GALLERY for using one source alone.
     */
    public enum Mode {
        CAMERA_AND_GALLERY
    }

    public enum ComperesLevel {
        MEDIUM(50);

        final int quality;

        ComperesLevel(int quality) {
            this.quality = quality;
        }
    }

    public enum Directory {
        DEFAULT
    }

    /**
     * Only PNG exists here, while the library also offers JPG.
     */
    public enum Extension {
        PNG
    }

    public static class Builder {
        final Activity activity;
        Mode mode = Mode.CAMERA_AND_GALLERY;
        ComperesLevel compressLevel = ComperesLevel.MEDIUM;
        Directory directory = Directory.DEFAULT;
        Extension extension = Extension.PNG;
        int maxWidth;
        int maxHeight;
        boolean allowMultipleImages;
        boolean debug;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder mode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder compressLevel(ComperesLevel level) {
            this.compressLevel = level;
            return this;
        }

        public Builder directory(Directory directory) {
            this.directory = directory;
            return this;
        }

        public Builder extension(Extension extension) {
            this.extension = extension;
            return this;
        }

        /** Pictures larger than this are scaled down to fit, keeping their proportions. */
        public Builder scale(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder allowMultipleImages(boolean allow) {
            this.allowMultipleImages = allow;
            return this;
        }

        public Builder enableDebuggingMode(boolean debug) {
            this.debug = debug;
            return this;
        }
    }
}

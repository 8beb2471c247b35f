// Replacement for the PhotoPicker library (me.iwf), which no registry here serves: instead of its own
// gallery screen it lets the device's picker (a plain ACTION_GET_CONTENT for images) choose, through
// PhotoPickerActivity, and hands back file paths the same way.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * {@code PhotoPicker.builder()...start(activity, REQUEST_CODE)}; the caller's onActivityResult gets
 * RESULT_OK with the chosen files' paths as a String ArrayList extra under KEY_SELECTED_PHOTOS.
 */
public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        /**
         * Defaults to 1 here; the library's default maximum is 9.
         */
        private int photoCount = 1;

        /** The most photos that come back; above 1 the device's picker may choose several. */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            // The device's picker knows no limit, so PhotoPickerActivity drops picks past this
            // count.
            this.photoCount = photoCount;
            return this;
        }

        /** The device's picker decides whether it offers the camera. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        /** The device's picker decides whether it shows GIFs. */
        public PhotoPickerBuilder setShowGif(boolean showGif) {
            return this;
        }

        /** The device's picker decides whether it previews. */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

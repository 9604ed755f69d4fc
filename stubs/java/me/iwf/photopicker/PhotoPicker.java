package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

// Stand-in for the iwf PhotoPicker library: starts PhotoPickerActivity, whose chosen paths come back
// with RESULT_OK in KEY_SELECTED_PHOTOS to onActivityResult(REQUEST_CODE, ...).
public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    private int photoCount = 9;

    public static PhotoPicker builder() { return new PhotoPicker(); }

    public PhotoPicker setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class).putExtra(EXTRA_MAX_COUNT, photoCount), REQUEST_CODE);
    }
}

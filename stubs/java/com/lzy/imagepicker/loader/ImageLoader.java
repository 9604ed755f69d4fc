package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

// Stand-in for the lzy ImagePicker library's image loader hook (the app supplies it).
public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}

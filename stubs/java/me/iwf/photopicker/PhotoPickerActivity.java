package me.iwf.photopicker;

import android.content.Intent;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

// Stand-in for the iwf PhotoPicker library's picking screen: the same picture grid, answering the paths.
public class PhotoPickerActivity extends ImageGridActivity {
    @Override
    protected int limit() { return getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9); }

    @Override
    protected boolean multi() { return limit() > 1; }

    @Override
    protected void deliver(ArrayList<ImageItem> items) {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageItem item : items) paths.add(item.path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        finish();
    }
}

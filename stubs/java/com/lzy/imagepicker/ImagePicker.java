package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

// Stand-in for the lzy ImagePicker library: the shared settings of the picker screens (ui.ImageGridActivity, ui.ImagePreviewDelActivity).
public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final int RESULT_CODE_BACK = 1005;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    private static final ImagePicker INSTANCE = new ImagePicker();
    private boolean multiMode = true;
    private int selectLimit = 9;
    private ImageLoader imageLoader;

    public static ImagePicker getInstance() { return INSTANCE; }
    public boolean isMultiMode() { return multiMode; }
    public void setMultiMode(boolean multiMode) { this.multiMode = multiMode; }
    public int getSelectLimit() { return selectLimit; }
    public void setSelectLimit(int selectLimit) { this.selectLimit = selectLimit; }
    public ImageLoader getImageLoader() { return imageLoader; }
    public void setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; }
    // 拍照和裁剪不在替身里：以下设置只被接受
    public void setShowCamera(boolean showCamera) {}
    public void setCrop(boolean crop) {}
    public void setSaveRectangle(boolean saveRectangle) {}
    public void setStyle(CropImageView.Style style) {}
    public void setFocusWidth(int focusWidth) {}
    public void setFocusHeight(int focusHeight) {}
    public void setOutPutX(int outPutX) {}
    public void setOutPutY(int outPutY) {}
}

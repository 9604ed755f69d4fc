package cn.telmelin.health.adapter;

import android.app.Activity;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * 评论页横向的已选图片条, 与 ImagePickerAdapter 相同, 每格 80dp 见方
 */
public class CommentImagePickerAdapter extends ImagePickerAdapter {

    public CommentImagePickerAdapter(Activity activity, List<ImageItem> data, int maxImgCount) {
        super(activity, data, maxImgCount, 80, 80);
    }
}

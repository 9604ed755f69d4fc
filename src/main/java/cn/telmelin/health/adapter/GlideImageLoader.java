package cn.telmelin.health.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 图片选择器的图片加载器, 用 xUtils 的 x.image() 加载本地图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageOptions options = new ImageOptions.Builder().setSize(width, height)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
        x.image().bind(imageView, path, options);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        x.image().bind(imageView, path);
    }

    @Override
    public void clearMemoryCache() {
        x.image().clearMemCache();
    }
}

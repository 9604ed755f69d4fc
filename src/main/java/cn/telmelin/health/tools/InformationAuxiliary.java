/*
 * Four static helpers that each build an xUtils ImageOptions and bind a URL to an ImageView. They
 * differ only in shape, scale type, cropping and whether placeholder images are set.
 */
package cn.telmelin.health.tools;

import android.widget.ImageView;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import cn.telmelin.health.R;

// 通过 xUtils 加载网络图片；空地址时 xUtils 显示失败图（若有）
public class InformationAuxiliary {
    // 头像、频道图标：circular 为 true 时裁成圆形
    public static void display(ImageView view, String url, boolean circular) {
        // Only this overload sets both a loading and a failure drawable, so the default head image
        // appears while loading and on error; the other helpers set no placeholder at all.
        x.image().bind(view, url, new ImageOptions.Builder().setCircular(circular).setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.default_head_img)
                .setFailureDrawableId(R.drawable.default_head_img).build());
    }

    // 列表缩略图：radius 为圆角 dp
    public static void display(ImageView view, String url, int radius) {
        // The radius is converted from dp to pixels first; for example, 5 dp on a density-2 screen
        // becomes 10 px.
        x.image().bind(view, url, new ImageOptions.Builder().setRadius(DensityUtil.dip2px(radius)).setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build());
    }

    // 内容图片：保持比例完整显示
    public static void image(ImageView view, String url, boolean circular) {
        x.image().bind(view, url, new ImageOptions.Builder().setCircular(circular)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER).build());
    }

    // 启动页大图：铺满，radius 为圆角 dp
    public static void start(ImageView view, String url, int radius) {
        x.image().bind(view, url, new ImageOptions.Builder().setRadius(DensityUtil.dip2px(radius))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build());
    }
}

/*
 * Hands a URL string to a Fresco view by first parsing it into a Uri.
 */
package cn.telmelin.health.tools;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

// Fresco 加载网络图或 res:// 占位图
public class ImageLoaderUtils {
    public static void setImage(SimpleDraweeView view, String url) {
        view.setImageURI(Uri.parse(url));
    }
}

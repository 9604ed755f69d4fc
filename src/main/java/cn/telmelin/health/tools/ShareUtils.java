/*
 * Builds a web-link share with a title, description and thumbnail, and sends it to one chosen
 * platform through the Umeng share SDK. The outcome is reported with a short toast.
 */
package cn.telmelin.health.tools;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

// 通过友盟分享网页链接，结果以 Toast 提示
public class ShareUtils {
    // imageUrl 为空时用 imageId 资源作缩略图
    public static void shareWeb(final Activity activity, String webUrl, String title, String description,
                                String imageUrl, int imageId, SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(webUrl);
        web.setTitle(title);
        web.setDescription(description);
        // A null or empty imageUrl falls back to the local resource imageId, so a thumbnail is
        // always attached.
        web.setThumb(TextUtils.isEmpty(imageUrl) ? new UMImage(activity, imageId) : new UMImage(activity, imageUrl));
        // The listener captures activity, which is why it must be final for the anonymous class.
        // onStart does nothing, and success, error and cancel each show their own short message.
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA p) {
            }

            @Override
            public void onResult(SHARE_MEDIA p) {
                ToastUtils.showToastShort(activity, "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA p, Throwable t) {
                ToastUtils.showToastShort(activity, "分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA p) {
                ToastUtils.showToastShort(activity, "分享取消");
            }
        }).share();
    }
}

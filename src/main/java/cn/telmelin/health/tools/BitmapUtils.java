/*
 * Bitmap loading helpers. One decodes a local file downsampled to bound memory; the other
 * downloads a bitmap over HTTP and never returns null.
 */
package cn.telmelin.health.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
    // 本地图片按 2 的幂缩到 1280 以内；不是图片时返回 null
    public static Bitmap getBitemapFromFile(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until both sides fit. For example, 4000x3000 gives 2000x1500 at
        // 2, still too wide, then 1000x750 at 4, so sample ends at 4. If the file isn't an image,
        // outWidth and outHeight are -1 and the loop doesn't run.
        while (options.outWidth / sample > 1280 || options.outHeight / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    // 阻塞下载，须在子线程调用；失败时返回 1x1 空图，供后续模糊处理
    public static Bitmap returnBitMap(String url) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each give up after 10 seconds, throwing into the catch below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}

package cn.telmelin.health.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

// 拍照与相册选图：生成拍照输出地址，把返回结果换成本地文件
public class ChoosePhotoTool {
    private final Activity activity;

    public ChoosePhotoTool(Activity activity) {
        this.activity = activity;
    }

    // 拍照的 EXTRA_OUTPUT 地址；name 为空时按时间命名
    public Uri getcreateimageUri(String name, Activity activity) {
        // The app-specific pictures directory is null when external storage is unavailable, hence
        // the fallback to internal files.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        // Creates any missing folders; an existing directory is left as is.
        dir.mkdirs();
        String file = name == null || name.isEmpty() ? "IMG_" + System.currentTimeMillis() + ".jpg" : name;
        return Uri.fromFile(new File(dir, file));
    }

    public File dealTakePhotofile(Uri uri) {
        return new File(getRealPathFromURI(activity, uri));
    }

    public File dealChoosePhotofile(Intent data) {
        return new File(dealChoosePhotopath(data));
    }

    /**
     * data.getData() is the picked item's Uri, which goes through the same resolution as a camera
     * result.
     */
    public String dealChoosePhotopath(Intent data) {
        return getRealPathFromURI(activity, data.getData());
    }

    // file:// 直接取路径；content:// 先查媒体库路径，查不到时复制到缓存目录
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // The media-store path is used only when the column is non-null and the file can
            // actually be read; otherwise the code falls through to copying.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).canRead()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally whether the lookup returned, failed or found nothing.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Each fallback writes a new timestamped file in the internal cache, so repeated picks
        // don't overwrite each other.
        File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams even if the copy throws.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 or 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out.getPath();
    }
}

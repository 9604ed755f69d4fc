/*
 * Sums and empties the app's internal and external cache directories, and formats byte counts for
 * display. The external cache is counted or cleared only while external storage is mounted.
 */
package cn.telmelin.health.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

// 缓存大小统计与清理
public class DatasClean {
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = FileUtils.getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null) {
            size += FileUtils.getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Depth-first: children are emptied before their delete, since a non-empty directory can't be
     * deleted. The top directory itself is kept.
     */
    private static void deleteContents(File dir) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteContents(f);
            f.delete();
        }
    }

    // 小于 1KB 时为 "<n>Byte"，否则 KB/MB/GB/TB 保留两位小数
    public static String getFormatSize(double size) {
        if (size < 1024) {
            // size is a double, so 512 prints as "512.0Byte".
            return size + "Byte";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024;
        int i = 0;
        // Divides by 1024 per unit, stopping at TB. For example, 1536 gives 1.5 and "1.50KB";
        // 3145728 gives 3072, then 3, and "3.00MB".
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}

/*
 * Recursively sums the sizes of the files under a path, in bytes.
 */
package cn.telmelin.health.tools;

import java.io.File;

public class FileUtils {
    // 目录（含子目录）总字节数，目录不存在时为 0
    public static long getFolderSize(File file) throws Exception {
        File[] files = file.listFiles();
        // listFiles is null for a plain file or a missing path: a file counts its own length, and
        // a missing path counts 0.
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }
}

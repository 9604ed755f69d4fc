package com.nanchen.compresshelper;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Stand-in for the nanchen CompressHelper library's FileUtil: copies what a Uri names into a temp file in the cache dir.
public class FileUtil {
    public static File getTempFile(Context context, Uri uri) throws IOException {
        InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        if (in == null) return null;
        String name = uri.getLastPathSegment();
        File temp = new File(context.getCacheDir(), "temp_" + System.nanoTime() + "_" + (name == null ? "img" : name));
        try (InputStream is = in; OutputStream os = new FileOutputStream(temp)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) os.write(buf, 0, n);
        }
        return temp;
    }
}

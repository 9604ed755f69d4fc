package com.qzs.android.fuzzybackgroundlibrary;

import android.content.Context;
import android.graphics.Bitmap;

// Stand-in for the qzs fuzzy background library: a box blur (one horizontal and one vertical pass) of a copy of the bitmap.
public class Fuzzy_Background {
    private Bitmap bitmap;
    private int radius = 10;

    public static Fuzzy_Background with(Context context) { return new Fuzzy_Background(); }

    public Fuzzy_Background bitmap(Bitmap bitmap) { this.bitmap = bitmap; return this; }

    public Fuzzy_Background radius(int radius) { this.radius = radius; return this; }

    public Bitmap blur() {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        px = pass(pass(px, w, h, 1, w), h, w, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    // 沿一个方向做滑动窗口平均：lines 条线，每条 len 个点，点距 step，线距 lineStep
    private int[] pass(int[] in, int len, int lines, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            long[] s = new long[5];
            for (int k = 0; k <= Math.min(radius, len - 1); k++) add(s, in[base + k * step], 1);
            for (int i = 0; i < len; i++) {
                long n = s[4];
                out[base + i * step] = (int) (s[0] / n) << 24 | (int) (s[1] / n) << 16 | (int) (s[2] / n) << 8 | (int) (s[3] / n);
                if (i + radius + 1 < len) add(s, in[base + (i + radius + 1) * step], 1);
                if (i - radius >= 0) add(s, in[base + (i - radius) * step], -1);
            }
        }
        return out;
    }

    private static void add(long[] s, int c, int sign) {
        s[0] += sign * (c >>> 24);
        s[1] += sign * ((c >> 16) & 0xff);
        s[2] += sign * ((c >> 8) & 0xff);
        s[3] += sign * (c & 0xff);
        s[4] += sign;
    }
}

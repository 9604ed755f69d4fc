package com.umeng.socialize.media;

import android.content.Context;

// Stand-in for the Umeng share image: an image address or a resource id.
public class UMImage {
    final String url;
    final int resId;

    public UMImage(Context context, String url) { this.url = url; this.resId = 0; }

    public UMImage(Context context, int resId) { this.url = null; this.resId = resId; }
}

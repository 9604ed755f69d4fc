package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

// Stand-in for the Umeng share action: share() hands the result straight to the listener (onResult).
public class ShareAction {
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {}

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }

    public ShareAction withMedia(UMWeb web) { this.web = web; return this; }

    public ShareAction setCallback(UMShareListener listener) { this.listener = listener; return this; }

    public void share() {
        if (listener == null) return;
        // Here the result comes at once; Umeng reports it after the platform app returns.
        listener.onStart(platform);
        if (platform == null || web == null) listener.onError(platform, new IllegalStateException("分享内容不完整"));
        else listener.onResult(platform);
    }
}

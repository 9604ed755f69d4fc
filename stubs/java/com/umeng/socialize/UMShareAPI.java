package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the Umeng sign-in service. No platform is signed in (onError) unless a test has set
// an account with setAccount; its map (uid, name, gender, iconurl) is what onComplete hands over.
public class UMShareAPI {
    public static final int ACTION_GET_INFO = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<>();
    private UMShareConfig config = new UMShareConfig();

    public static UMShareAPI get(Context context) { return INSTANCE; }

    // 只供测试调用：info 为 null 时取消该平台的账号
    public static void setAccount(SHARE_MEDIA platform, Map<String, String> info) {
        if (info == null) accounts.remove(platform); else accounts.put(platform, new HashMap<>(info));
    }

    public void setShareConfig(UMShareConfig config) { this.config = config; }

    // 与真实的授权一样，结果在之后（主线程下一轮）才回来
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> info = accounts.get(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (info == null) {
                    listener.onError(platform, ACTION_GET_INFO, new IllegalStateException(platform + " 未登录"));
                } else {
                    listener.onComplete(platform, ACTION_GET_INFO, new HashMap<>(info));
                }
            }
        });
    }

    /**
     * An empty body here; in Umeng this call passes the platform app's result back to the pending
     * sign-in or share callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}

package com.umeng.analytics;

import android.content.Context;

// Stand-in for the Umeng analytics service: every call is accepted and nothing is sent.
public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {}
    public static void onResume(Context context) {}
    public static void onPause(Context context) {}
    public static void onPageStart(String page) {}
    public static void onPageEnd(String page) {}
    public static void setDebugMode(boolean debug) {}
    public static void openActivityDurationTrack(boolean track) {}
}

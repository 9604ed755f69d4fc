package com.umeng.socialize.bean;

// Stand-in for the Umeng social platforms.
public enum SHARE_MEDIA { QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA }

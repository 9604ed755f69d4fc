package com.tencent;

// Stand-in for the Tencent IM client's result callback.
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}

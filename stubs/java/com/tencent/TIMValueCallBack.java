package com.tencent;

// Stand-in for the Tencent IM client's result-with-value callback.
public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}

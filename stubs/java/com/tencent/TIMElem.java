package com.tencent;

// Stand-in for the Tencent IM client's message element: how it travels as im/send's type and content.
public abstract class TIMElem {
    public abstract TIMElemType getType();

    abstract String wireType();

    // 发送前的内容（图片和文件先上传，得到地址）
    abstract String content() throws Exception;
}

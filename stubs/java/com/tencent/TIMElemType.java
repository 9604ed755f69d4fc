package com.tencent;

// Stand-in for the Tencent IM client's message element types.
public enum TIMElemType { Text, Image, File }

package com.tencent;

// Stand-in for the Tencent IM client's conversation types (one-to-one only).
public enum TIMConversationType { C2C }

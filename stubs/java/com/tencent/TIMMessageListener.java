package com.tencent;

import java.util.List;

// Stand-in for the Tencent IM client's new-message listener (called on the main thread).
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}

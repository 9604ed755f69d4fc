package com.tencent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Tencent IM client's message: its elements, sender and time.
public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String sender = "";
    long time = System.currentTimeMillis();
    boolean self = true;
    TIMUserProfile senderProfile;

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) { return elems.get(i); }
    public int getElementCount() { return elems.size(); }
    public String getSender() { return sender; }
    // 秒
    public long timestamp() { return time / 1000; }
    public boolean isSelf() { return self; }
    // 收到的消息才有；取不到时为 null
    public TIMUserProfile getSenderProfile() { return senderProfile; }

    // im/poll 的一条记录
    static TIMMessage received(JSONObject o, TIMUserProfile profile) {
        // The SDK builds received messages itself; here an im/poll record makes one element, image
        // or file by type, else text, time defaulting to now.
        TIMMessage m = new TIMMessage();
        String type = o.optString("type"), content = o.optString("content");
        if ("image".equals(type)) {
            TIMImageElem e = new TIMImageElem();
            e.getImageList().add(new TIMImage(content));
            m.elems.add(e);
        } else if ("file".equals(type)) {
            TIMFileElem e = new TIMFileElem();
            e.setPath(content);
            m.elems.add(e);
        } else {
            TIMTextElem e = new TIMTextElem();
            e.setText(content);
            m.elems.add(e);
        }
        m.sender = o.optString("from");
        m.time = o.optLong("time", m.time);
        m.self = false;
        m.senderProfile = profile;
        return m;
    }
}

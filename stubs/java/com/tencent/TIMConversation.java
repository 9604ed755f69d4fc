/*
 * Sends the elements in order to im/send, stopping at the first refusal or exception so earlier
 * ones stay sent; answers through IMHttp.main and sets sender either way.
 */
package com.tencent;

import org.json.JSONObject;

// Stand-in for the Tencent IM client's one-to-one conversation: sends through the local server's
// im/send and counts the messages received from the peer until setReadMessage.
public class TIMConversation {
    private final String peer;
    long unread;

    TIMConversation(String peer) { this.peer = peer; }

    public String getPeer() { return peer; }
    public TIMConversationType getType() { return TIMConversationType.C2C; }
    public long getUnreadMessageNum() { return unread; }
    public void setReadMessage() { unread = 0; }

    // 6011：对方账号不存在（服务器拒收）；6012：网络错误；6014：未登录
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final String me = TIMManager.getInstance().getLoginUser();
        IMHttp.request(() -> {
            int code = me.isEmpty() ? 6014 : 0;
            String desc = me.isEmpty() ? "未登录" : null;
            try {
                for (int i = 0; code == 0 && i < msg.getElementCount(); i++) {
                    TIMElem e = msg.getElement(i);
                    JSONObject r = IMHttp.post("im/send", new JSONObject().put("from", me).put("to", peer)
                            .put("type", e.wireType()).put("content", e.content()));
                    if (r.optInt("state") != 1) {
                        code = 6011;
                        desc = "对方账号不存在";
                    } else {
                        msg.time = r.getJSONObject("data").optLong("time", msg.time);
                    }
                }
            } catch (Exception ex) {
                code = 6012;
                desc = String.valueOf(ex);
            }
            msg.sender = me;
            final int c = code;
            final String d = desc;
            IMHttp.main(() -> {
                if (c == 0) cb.onSuccess(msg); else cb.onError(c, d);
            });
        });
    }
}

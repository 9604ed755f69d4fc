/*
 * Each login bumps session and starts a poll loop tied to that number; the loop, and any batch it
 * queued, stops acting once a later login or logout bumps it again. lastSeen is keyed by domain
 * plus account, so polling resumes after the last id fetched.
 */
package com.tencent;

import cn.telmelin.health.tools.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the Tencent IM client: logs in an account the local server knows (im/profile), then
// polls im/poll every second and hands new messages to the listeners on the main thread, counting
// them as unread in the sender's conversation; logout stops the poll.
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    // 每个账号已取到的最后一条消息 id（登出期间的消息在下次登录时送达）
    private static final Map<String, Long> lastSeen = new ConcurrentHashMap<>();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private volatile String loginUser = "";
    private volatile int session;

    public static TIMManager getInstance() { return INSTANCE; }

    public void disableAutoReport() {}

    public String getLoginUser() { return loginUser; }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) { listeners.remove(listener); }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation c = conversations.get(peer);
        if (c == null) conversations.put(peer, c = new TIMConversation(peer));
        return c;
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        return conversations.remove(peer) != null;
    }

    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack cb) {
        login(user.getIdentifier(), userSig, cb);
    }

    /**
     * userSig is ignored: the account only has to exist on the server, unlike the real client,
     * which authenticates with it.
     */
    public void login(final String identifier, String userSig, final TIMCallBack cb) {
        IMHttp.request(() -> {
            String err;
            try {
                err = TIMFriendshipManager.profile(identifier) != null ? null : "账号不存在";
            } catch (Exception e) {
                err = String.valueOf(e);
            }
            final String d = err;
            IMHttp.main(() -> {
                if (d != null) {
                    cb.onError(6012, d);
                    return;
                }
                if (!identifier.equals(loginUser)) conversations.clear();
                loginUser = identifier;
                poll(identifier, ++session);
                cb.onSuccess();
            });
        });
    }

    public void logout() { logout(null); }

    public void logout(TIMCallBack cb) {
        session++;
        loginUser = "";
        conversations.clear();
        if (cb != null) cb.onSuccess();
    }

    private void poll(final String id, final int s) {
        IMHttp.background(() -> {
            String key = NetworkUtils.domainName + id;
            while (s == session) {
                try {
                    long max = lastSeen.containsKey(key) ? lastSeen.get(key) : 0;
                    JSONArray a = IMHttp.post("im/poll", new JSONObject().put("user_id", id).put("after", max)).optJSONArray("data");
                    final List<TIMMessage> list = new ArrayList<>();
                    for (int i = 0; a != null && i < a.length(); i++) {
                        JSONObject o = a.getJSONObject(i);
                        max = Math.max(max, o.getLong("id"));
                        String from = o.optString("from");
                        if (!id.equals(from)) list.add(TIMMessage.received(o, TIMFriendshipManager.profile(from)));
                    }
                    lastSeen.put(key, max);
                    if (!list.isEmpty()) IMHttp.main(() -> {
                        if (s == session) deliver(list);
                    });
                } catch (Exception ignored) {
                    // 服务器暂时不可用：下一秒再取
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
    }

    private void deliver(List<TIMMessage> msgs) {
        for (TIMMessage m : msgs) getConversation(TIMConversationType.C2C, m.getSender()).unread++;
        for (TIMMessageListener l : listeners) {
            if (l.onNewMessages(msgs)) break;
        }
    }
}

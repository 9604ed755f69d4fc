/*
 * Looks up the ids through im/profile one at a time; an exception on any of them fails the whole
 * call with 6012.
 */
package com.tencent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Tencent IM client's profile service: any account's profile through im/profile.
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() { return INSTANCE; }

    // 不存在的账号不在结果里
    public void getFriendsProfile(final List<String> ids, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        IMHttp.request(() -> {
            final List<TIMUserProfile> list = new ArrayList<>();
            String err = null;
            try {
                for (String id : ids) {
                    TIMUserProfile p = profile(id);
                    if (p != null) list.add(p);
                }
            } catch (Exception e) {
                err = String.valueOf(e);
            }
            final String d = err;
            IMHttp.main(() -> {
                if (d == null) cb.onSuccess(list); else cb.onError(6012, d);
            });
        });
    }

    static TIMUserProfile profile(String id) throws Exception {
        JSONObject r = IMHttp.post("im/profile", new JSONObject().put("user_id", id));
        if (r.optInt("state") != 1) return null;
        JSONObject d = r.getJSONObject("data");
        return new TIMUserProfile(d.optString("user_id", id), d.optString("nickname"), d.optString("face_url"));
    }
}

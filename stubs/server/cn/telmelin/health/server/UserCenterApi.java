package cn.telmelin.health.server;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.*;

import static cn.telmelin.health.server.InfoSquareApi.page;
import static cn.telmelin.health.server.InfoSquareApi.pick;
import static cn.telmelin.health.server.InfoSquareApi.uid;

// A user's collections, shares, posts, page, staff notes, visitors, messages, points,
// preset and fast replies, chat records, and the IM stand-in's addresses (im/send, im/poll, im/profile); its register()
// also registers HealthDataApi's addresses.
// Tables: visitors (user_id visited, visitor_user_id, visitor_operate, create_time; one row a visitor a day),
//   byevaluations (user_id, customer_server_user_id, user_byevaluation_content, user_byevaluation_create_time),
//   messages (system_message_id=id, user_id "" for everyone, content, img, create time) + message_reads (user_id, system_message_id),
//   chat (id, from, to, type text|image, content, time millis, read).
public class UserCenterApi {
    static void register(HealthServer s) {
        HealthDataApi.register(s);
        Store st = s.store;
        s.on("healthssm/appcollection/chausercollections", r -> Reply.page(mine(st, "collections", r, "collection_id", "collection_information_id",
                "collection_information_type", "collection_title", "collection_img", "collection_create_time")));
        s.on("healthssm/appcollection/appdeletecollection", r -> remove(st, "collections", "collection_id", r) ? Reply.ok("已取消收藏") : Reply.state(0, "取消收藏失败"));
        s.on("healthssm/appshare/chausershares", r -> Reply.page(mine(st, "shares", r, "share_id", "share_information_id", "share_information_type",
                "share_title", "share_img", "share_create_time")));
        s.on("healthssm/appshare/appdeleteshare", r -> remove(st, "shares", "share_id", r) ? Reply.ok("删除分享成功") : Reply.state(0, "删除分享失败"));
        s.on("healthssm/appposts/showuserposts", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> p : rev(st.where("posts", "user_id", r.str("user_id"))))
                if (r.num("channel_id") == 0 || Store.i(p.get("channel_id")) == r.num("channel_id")) l.add(p);
            return InfoSquareApi.posts(s, page(l, r.num("page_index"), 10));
        });

        s.on("healthssm/appbyevaluation/chabyevaluation", r -> {
            Map<String, Object> u = s.user(r.str("user_id")), v = s.user(uid(r, "visitor_user_id"));
            if (u == null) return Reply.state(0, "用户不存在");
            String id = Store.s(u.get("user_id"));
            int vt = v == null ? 0 : Store.i(v.get("user_type"));
            boolean self = v != null && id.equals(Store.s(v.get("user_id")));
            if (v != null && !self) visit(st, id, Store.s(v.get("user_id")), "查看了你的动态");
            Map<String, Object> info = new LinkedHashMap<>();
            for (String k : new String[]{"user_head_img", "user_nickname", "date_birth", "user_gender"}) info.put(k, Store.s(u.get(k)));
            info.put("user_login_phone", self || vt == 3 ? Store.s(u.get("user_login_phone")) : "***********");
            boolean power = self || vt == 3;
            if (vt == 2) for (Map<String, Object> c : st.where("cases", "user_id", id)) power |= Store.s(v.get("user_id")).equals(Store.s(c.get("cases_dealwith_user_id")));
            info.put("is_has_power", power ? 1 : 0);
            List<Map<String, Object>> notes = new ArrayList<>();
            if (vt == 3) for (Map<String, Object> n : rev(st.where("byevaluations", "user_id", id))) {
                Map<String, Object> a = s.user(n.get("customer_server_user_id"));
                notes.add(row("customer_server_user_nickname", a == null ? "" : a.get("user_nickname"), "user_byevaluation_content",
                        n.get("user_byevaluation_content"), "user_byevaluation_create_time", n.get("user_byevaluation_create_time")));
            }
            Map<String, Object> m = Reply.state(1, null);
            m.put("userInfo", info);
            m.put("byevaluationInfo", notes);
            return m;
        });
        s.on("healthssm/appbyevaluation/addbyevaluation", r -> {
            Map<String, Object> u = s.user(r.str("user_id")), a = s.user(r.str("customer_server_user_id"));
            String text = r.str("user_byevaluation_content").trim();
            if (u == null || a == null || Store.i(a.get("user_type")) != 3 || text.isEmpty()) return Reply.state(0, "留言失败");
            st.insert("byevaluations", row("user_id", Store.s(u.get("user_id")), "customer_server_user_id", Store.s(a.get("user_id")),
                    "user_byevaluation_content", text, "user_byevaluation_create_time", st.now()));
            return Reply.ok("留言成功");
        });
        s.on("healthssm/appbyevaluation/ishasread", r -> {
            String v = uid(r, "visitor_user_id");
            if (v != null) for (Map<String, Object> f : st.where("family", "user_id", r.str("user_id")))
                if (HealthDataApi.caseUnread(s, f, v) || HealthDataApi.unread(st, "dailies", "daily_reads", "daily_id", f, v)
                        || HealthDataApi.unread(st, "surveys", "survey_reads", "questionnaire_survey_id", f, v)) return Reply.ok("有未读");
            return Reply.state(0, "已读");
        });
        s.on("healthssm/appvisitor/listvisitor", r -> {
            List<Map<String, Object>> all = rev(st.where("visitors", "user_id", r.str("user_id"))), out = new ArrayList<>();
            int today = 0;
            for (Map<String, Object> x : all) if (Store.s(x.get("create_time")).startsWith(st.now().substring(0, 10))) today++;
            for (Map<String, Object> x : page(all, r.num("page_index"), 10)) {
                Map<String, Object> y = pick(x, "create_time", "visitor_user_id", "visitor_operate"), u = s.user(x.get("visitor_user_id"));
                y.put("user_nickname", u == null ? "" : u.get("user_nickname"));
                y.put("user_head_img", u == null ? "" : u.get("user_head_img"));
                out.add(y);
            }
            Map<String, Object> m = Reply.state(1, null);
            m.put("number", row("total_number", all.size(), "today_number", today));
            m.put("visitorInfor", out);
            return m;
        });

        s.on("healthssm/appcomment/appusercomment", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            Map<String, Object> me = s.user(r.str("user_id"));
            for (Map<String, Object> c : page(toMe(st, r.str("user_id")), r.num("page_index"), 10)) {
                Map<String, Object> x = pick(c, "comment_id", "comment_type", "critics_user_id", "comment_content", "comment_img", "comment_create_time");
                Map<String, Object> cu = s.user(c.get("critics_user_id")), q = st.find("comments", "comment_id", c.get("quote_comment_id")),
                        paper = InfoSquareApi.paper(st, Store.i(c.get("comment_type")), c.get("comment_article_id"));
                x.put("paper_id", Store.i(c.get("comment_article_id")));
                x.put("paper_title", paper == null ? "" : paper.get("title"));
                x.put("critics_user_nickname", cu == null ? "" : cu.get("user_nickname"));
                x.put("critics_user_head_img", cu == null ? "" : cu.get("user_head_img"));
                x.put("by_critics_user_nickname", me.get("user_nickname"));
                x.put("quote_comment_content", q == null ? "" : q.get("comment_content"));
                x.put("quote_comment_img", q == null || Store.s(q.get("comment_img")).isEmpty() ? "" : "[图片]");
                out.add(x);
            }
            return Reply.page(out);
        });
        s.on("healthssm/appcomment/editreadstate", r -> {
            Map<String, Object> c = st.find("comments", "comment_id", r.str("comment_id"));
            if (c == null) return Reply.state(0, "评论不存在");
            c.put("read_state", 1);
            return Reply.ok("操作成功");
        });
        s.on("healthssm/appgroupmembers/isread", r -> {
            for (Map<String, Object> c : toMe(st, r.str("user_id"))) if (Store.i(c.get("read_state")) == 0) return Reply.ok("有未读消息");
            return Reply.state(0, "没有未读消息");
        });
        s.on("healthssm/appgroupmembers/systemisread", r -> {
            for (Map<String, Object> m : systemMessages(st, r.str("user_id"))) if (!systemRead(st, r.str("user_id"), m)) return Reply.ok("有未读消息");
            return Reply.state(0, "没有未读消息");
        });
        s.on("healthssm/appgroupmembers/getmessage", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : page(systemMessages(st, r.str("user_id")), r.num("page_index"), 10))
                out.add(pick(m, "system_message_id", "system_message_content", "system_message_img", "system_message_create_time"));
            return Reply.page(out);
        });
        s.on("healthssm/appgroupmembers/editreadstate", r -> {
            String u = r.str("user_id");
            if (s.user(u) == null) return Reply.state(0, "用户不存在");
            for (Map<String, Object> m : systemMessages(st, u))
                if (!systemRead(st, u, m)) st.insert("message_reads", row("user_id", u, "system_message_id", m.get("system_message_id")));
            return Reply.ok("操作成功");
        });
        s.on("healthssm/appuserintegral/getintegral", r -> {
            if (s.user(r.str("user_id")) == null) return Reply.state(0, "用户不存在");
            int[] sum = new int[3];
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : rev(st.where("integral", "user_id", r.str("user_id")))) {
                int t = Store.i(x.get("integral_type"));
                if (t == 1 || t == 2) sum[t] += Store.i(x.get("integral_rules_score"));
                if (t == r.num("integral_type")) l.add(pick(x, "integral_rules_name", "integral_rules_score", "integral_create_time"));
            }
            Map<String, Object> m = Reply.state(1, null);
            m.put("scoreInfor", row("comman_integral", sum[1], "professional_integral", sum[2]));
            m.put("integralDetail", page(l, r.num("page_index"), 10));
            return m;
        });

        s.on("healthssm/apppresetreply/getpresetreply", r -> {
            Map<String, Object> p = st.find("preset_replies", "user_id", r.str("user_id"));
            if (p == null) p = st.find("preset_replies", "user_id", "");
            if (p == null) return Reply.state(0, "没有预设问候");
            Map<String, Object> m = Reply.state(1, null);
            m.putAll(pick(p, "preset_reply_content", "preset_duty_calls", "hotlinks"));
            return m;
        });
        s.on("healthssm/appfastreply/getfastreply", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : st.table("fast_replies")) out.add(pick(f, "fast_reply_content"));
            return Reply.page(out);
        });
        s.on("healthssm/appchatrecord/listuserchatrecord", r -> {
            String me = r.str("user_id"), peer = r.str("chat_sender_user_id");
            List<Map<String, Object>> l = new ArrayList<>(), out = new ArrayList<>();
            for (Map<String, Object> c : rev(st.table("chat"))) {
                String from = Store.s(c.get("from")), to = Store.s(c.get("to"));
                if (from.equals(me) && to.equals(peer) || from.equals(peer) && to.equals(me)) l.add(c);
                if (from.equals(peer) && to.equals(me)) c.put("read", true);
            }
            for (Map<String, Object> c : page(l, r.num("page_index"), 10)) {
                Map<String, Object> f = s.user(c.get("from")), t = s.user(c.get("to"));
                out.add(row("chat_record_id", Store.s(c.get("id")), "chat_sender_user_id", Store.s(c.get("from")),
                        "chat_sender_user_nickname", f == null ? "" : f.get("user_nickname"), "chat_sender_user_head_img", f == null ? "" : f.get("user_head_img"),
                        "chat_recipient_user_id", Store.s(c.get("to")), "chat_recipient_user_nickname", t == null ? "" : t.get("user_nickname"),
                        "chat_recipient_user_head_img", t == null ? "" : t.get("user_head_img"), "chat_content", c.get("content"),
                        "chat_type", "image".equals(c.get("type")) ? "2" : "1", "chat_record_create_time", time(c)));
            }
            return Reply.page(out);
        });
        s.on("healthssm/appcasemanagement/findcustomerrecord", r -> {
            String me = r.str("user_id");
            Map<String, Object> mu = s.user(me);
            if (mu == null) return Reply.state(0, "用户不存在");
            Map<String, Map<String, Object>> last = new LinkedHashMap<>();
            Map<String, Integer> unread = new HashMap<>();
            for (Map<String, Object> c : rev(st.table("chat"))) {
                String from = Store.s(c.get("from")), to = Store.s(c.get("to")), other = from.equals(me) ? to : to.equals(me) ? from : null;
                if (other == null) continue;
                last.putIfAbsent(other, c);
                if (to.equals(me) && !"true".equals(Store.s(c.get("read")))) unread.merge(other, 1, Integer::sum);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            int type = Store.i(mu.get("user_type"));
            if (type == 2 || type == 3) {
                List<Map<String, Object>> wait = new ArrayList<>();
                for (Map<String, Object> g : HealthDataApi.groups(st, null))
                    if (type == 3 ? me.equals(Store.s(g.get("cases_allocation_user_id"))) && Store.i(g.get("cases_allocation_state")) == 0
                            : me.equals(Store.s(g.get("cases_dealwith_user_id"))) && Store.i(g.get("cases_processing_state")) == 0) wait.add(g);
                out.add(row("chat_sender_user_id", "", "chat_sender_user_nickname", type == 3 ? "待分配病例" : "待处理病例", "chat_sender_user_head_img", "",
                        "chat_record_id", 0, "chat_content", "共" + wait.size() + "个病例", "chat_type", 1, "chat_record_create_time",
                        wait.isEmpty() ? st.now() : wait.get(0).get("case_management_create"), "state", 2, "num", wait.size()));
            }
            for (Map.Entry<String, Map<String, Object>> e : last.entrySet()) {
                Map<String, Object> c = e.getValue(), u = s.user(e.getKey());
                boolean img = "image".equals(c.get("type"));
                out.add(row("chat_sender_user_id", e.getKey(), "chat_sender_user_nickname", u == null ? "" : u.get("user_nickname"),
                        "chat_sender_user_head_img", u == null ? "" : u.get("user_head_img"), "chat_record_id", Store.i(c.get("id")),
                        "chat_content", img ? "[图片]" : c.get("content"), "chat_type", img ? 2 : 1, "chat_record_create_time", time(c),
                        "state", 1, "num", unread.getOrDefault(e.getKey(), 0)));
            }
            return Reply.page(out);
        });

        s.on("im/send", r -> {
            Map<String, Object> from = s.user(r.str("from")), to = s.user(r.str("to"));
            String type = r.str("type"), content = "image".equals(type) && !r.files.isEmpty() ? r.files.get(0) : r.str("content");
            if (from == null) return Reply.state(0, "未登录");
            if (to == null) return Reply.state(6011, "对方账号不存在");
            if (!type.equals("text") && !type.equals("image") || content.trim().isEmpty()) return Reply.state(0, "消息为空");
            long now = System.currentTimeMillis();
            Map<String, Object> c = st.insert("chat", row("from", Store.s(from.get("user_id")), "to", Store.s(to.get("user_id")), "type", type,
                    "content", content, "time", now, "read", false));
            return Reply.ok(row("id", c.get("id"), "time", now));
        });
        s.on("im/poll", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            // the first poll of a device (after 0) gets the messages not yet read (in the history), later ones every newer message
            for (Map<String, Object> c : st.where("chat", "to", r.str("user_id")))
                if (Store.i(c.get("id")) > r.num("after") && (r.num("after") > 0 || !"true".equals(Store.s(c.get("read")))))
                    out.add(pick(c, "id", "from", "to", "type", "content", "time"));
            return Reply.page(out);
        });
        s.on("im/profile", r -> {
            Map<String, Object> u = s.user(r.str("user_id"));
            return u == null ? Reply.state(0, "用户不存在")
                    : Reply.ok(row("user_id", Store.s(u.get("user_id")), "nickname", u.get("user_nickname"), "face_url", u.get("user_head_img")));
        });
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> rev(List<T> l) {
        List<T> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c;
    }

    // a system message to one user
    static void tell(Store st, Object userId, String text) {
        Map<String, Object> m = st.insert("messages", row("user_id", Store.s(userId), "system_message_content", text, "system_message_img", "",
                "system_message_create_time", st.now()));
        m.put("system_message_id", m.get("id"));
    }

    // a page of a user's own rows of a table, newest first
    private static List<Map<String, Object>> mine(Store st, String table, Req r, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : page(rev(st.where(table, "user_id", r.str("user_id"))), r.num("page_index"), 10)) out.add(pick(x, keys));
        return out;
    }

    // deletes the user's rows whose ids the request names (one id, an array or a comma list)
    private static boolean remove(Store st, String table, String key, Req r) {
        List<String> ids = new ArrayList<>();
        JsonElement e = r.data.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) ids.add(x.getAsString());
        else ids.addAll(Arrays.asList(r.str(key).split(",")));
        boolean any = false;
        for (String id : ids) {
            Map<String, Object> x = st.find(table, key, id.trim());
            if (x != null && Store.s(x.get("user_id")).equals(r.str("user_id"))) any |= st.delete(table, x);
        }
        return any;
    }

    // one visit a visitor a day: a later visit that day moves it up with the new time
    private static void visit(Store st, String user, String visitor, String operate) {
        for (Map<String, Object> x : st.where("visitors", "user_id", user))
            if (Store.s(x.get("visitor_user_id")).equals(visitor) && Store.s(x.get("create_time")).startsWith(st.now().substring(0, 10))) {
                st.delete("visitors", x);
                st.table("visitors").add(x);
                x.put("create_time", st.now());
                x.put("visitor_operate", operate);
                return;
            }
        st.insert("visitors", row("user_id", user, "visitor_user_id", visitor, "visitor_operate", operate, "create_time", st.now()));
    }

    // comments addressed to a user by others, newest first
    private static List<Map<String, Object>> toMe(Store st, String user) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : rev(st.where("comments", "by_critics_user_id", user)))
            if (!user.isEmpty() && !Store.s(c.get("critics_user_id")).equals(user)) l.add(c);
        return l;
    }

    // system messages for everyone and for this user, newest first
    private static List<Map<String, Object>> systemMessages(Store st, String user) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : rev(st.table("messages"))) {
            String to = Store.s(m.get("user_id"));
            if (to.isEmpty() || to.equals(user)) l.add(m);
        }
        return l;
    }

    private static boolean systemRead(Store st, String user, Map<String, Object> m) {
        for (Map<String, Object> x : st.where("message_reads", "system_message_id", m.get("system_message_id")))
            if (Store.s(x.get("user_id")).equals(user)) return true;
        return false;
    }

    private static String time(Map<String, Object> chat) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(Store.s(chat.get("time")))));
    }
}

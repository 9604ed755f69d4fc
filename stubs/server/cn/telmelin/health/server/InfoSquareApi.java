package cn.telmelin.health.server;

import java.util.*;

// Information, square posts, comments, likes, collections, shares, search, Q&A answers.
// (appcomment/appusercomment and editreadstate are left to UserCenterApi.)
// Tables written here (shared with UserCenterApi):
//  comments: comment_id(=id), comment_type 1 article/2 post, comment_article_id, critics_user_id, by_critics_user_id ("" none),
//            comment_content, comment_img (URLs joined by ","), comment_create_time, comment_floor, quote_comment_id (0 none),
//            read_state (0 unread by by_critics_user_id, 1 read)
//  posts: posts_id(=id), user_id, channel_id, posts_classification_id, label_name, posts_title, posts_content,
//         posts_create_time, posts_top_state, posts_img [{img,width,height}]
//  thumbs: user_id, type (1 article, 2 post, 3 comment), target_id
//  collections: collection_id(=id), user_id, collection_information_type (1/2/3), collection_information_id,
//               collection_title, collection_img, collection_create_time
//  shares: share_id(=id), user_id, share_information_type, share_information_id, share_title, share_img, share_create_time
//  keywords: search_history_id(=id), user_id, search_history_type, search_history_keywords, search_history_create_time
class InfoSquareApi {
    static final String[] ID_KEYS = {"", "information_id", "posts_id", "answer_problem_id"};

    static void register(HealthServer s) {
        Store st = s.store;
        s.on("healthssm/appchannel/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : st.where("channels", "channel_type", r.num("channel_type")))
                if (!r.has("ishot") || Store.i(c.get("ishot")) == r.num("ishot")) out.add(pick(c, "channel_id", "channel_name", "channel_img"));
            return Reply.page(out);
        });
        s.on("healthssm/appshuffling/getshuffling", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : st.where("shufflings", "showarea", r.num("showarea")))
                out.add(pick(b, "shuffling_img_address", "shuffling_jump_address"));
            return Reply.ok(out);
        });
        s.on("healthssm/appinformationmanager/listinfor", r -> {
            List<Map<String, Object>> l = new ArrayList<>(st.where("information", "channel_id", r.num("channel_id")));
            l.sort(Comparator.comparing((Map<String, Object> m) -> -Store.i(m.get("information_top_state")))
                    .thenComparing(m -> Store.s(m.get("information_create_time")), Comparator.reverseOrder()));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : page(l, r.num("page_index"), 10)) {
                Map<String, Object> x = pick(m, "information_id", "information_title", "information_create_time", "label_name",
                        "information_top_state", "information_img_address", "information_img_show_location");
                x.put("information_thump_up_number", thumbs(st, 1, m.get("information_id")));
                out.add(x);
            }
            return Reply.page(out);
        });
        s.on("healthssm/appinformationmanager/infordetail", r -> {
            Map<String, Object> m = st.find("information", "information_id", r.str("information_id"));
            if (m == null) return Reply.state(0, null);
            String u = uid(r, "user_id");
            Map<String, Object> x = pick(m, "information_id", "information_title", "information_create_time", "information_author",
                    "information_content", "information_img_address", "information_top_state", "label_name");
            x.put("information_thump_up_number", thumbs(st, 1, m.get("information_id")));
            x.put("is_infor_thumb_up", thumbed(st, u, 1, m.get("information_id")) ? 1 : 0);
            Map<String, Object> c = collection(st, u, 1, m.get("information_id"));
            x.put("is_infor_collection", c == null ? 0 : 1);
            x.put("collection_id", c == null ? 0 : c.get("collection_id"));
            Map<String, Object> out = Reply.state(1, null);
            out.put("infor", x);
            out.put("commentInfor", comments(s, 1, m.get("information_id"), 0, 10, u));
            return out;
        });
        s.on("healthssm/appcomment/listcomment", r -> Reply.page(comments(s, r.num("comment_type"), r.str("comment_article_id"),
                r.num("page_index"), r.num("page_count") > 0 ? r.num("page_count") : 10, uid(r, "user_id"))));
        s.on("healthssm/appinformationmanager/inforeditthumbup", r -> thumb(s, r, 1, "information", "information_id"));
        s.on("healthssm/appposts/editthumbup", r -> thumb(s, r, 2, "posts", "posts_id"));
        s.on("healthssm/appcomment/appthumbup", r -> thumb(s, r, 3, "comments", "comment_id"));
        s.on("healthssm/appcomment/addnewcomments", r -> {
            int type = r.num("comment_type");
            String critic = uid(r, "critics_user_id");
            Object target = type == 1 ? st.find("information", "information_id", r.str("information_id"))
                    : type == 2 ? st.find("posts", "posts_id", r.str("posts_id")) : null;
            if (target == null || critic == null || s.user(critic) == null || (r.str("comment_content").trim().isEmpty() && r.files.isEmpty()))
                return Reply.state(0, "评论失败");
            String article = r.str(type == 1 ? "information_id" : "posts_id");
            Map<String, Object> quote = r.num("quote_comment_id") > 0 ? st.find("comments", "comment_id", r.str("quote_comment_id")) : null;
            int floor = 0;
            for (Map<String, Object> c : articleComments(st, type, article)) floor = Math.max(floor, Store.i(c.get("comment_floor")));
            String by = uid(r, "by_critics_user_id");
            if (by == null && quote != null) by = Store.s(quote.get("critics_user_id"));
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("comment_type", type);
            c.put("comment_article_id", Store.i(article));
            c.put("critics_user_id", critic);
            c.put("by_critics_user_id", by == null ? "" : by);
            c.put("comment_content", r.str("comment_content"));
            c.put("comment_img", String.join(",", r.files));
            c.put("comment_create_time", st.now());
            c.put("comment_floor", floor + 1);
            c.put("quote_comment_id", quote == null ? 0 : Store.i(quote.get("comment_id")));
            c.put("read_state", by == null || by.equals(critic) ? 1 : 0);
            c = st.insert("comments", c);
            c.put("comment_id", c.get("id"));
            s.award(critic, "发表评论");
            Map<String, Object> qi = new LinkedHashMap<>();
            qi.put("quote_comment_content", quote == null ? "" : quote.get("comment_content"));
            qi.put("quote_comment_img", quote == null ? "" : Store.s(quote.get("comment_img")).split(",")[0]);
            Map<String, Object> ii = pick(c, "comment_id", "comment_floor", "comment_img");
            Map<String, Object> out = Reply.state(1, null);
            out.put("quoteinfor", qi);
            out.put("imginfor", ii);
            return out;
        });
        s.on("healthssm/appposts/showposts", r -> {
            if (r.num("type") == 2) {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> c : st.where("classifications", "channel_id", r.num("channel_id")))
                    out.add(pick(c, "posts_classification_id", "posts_classification_name"));
                return Reply.page(out);
            }
            int ch = r.num("channel_id");
            List<Map<String, Object>> l = new ArrayList<>(ch == 28 ? st.table("posts") : st.where("posts", "channel_id", ch));
            Comparator<Map<String, Object>> top = Comparator.comparing(m -> -Store.i(m.get("posts_top_state")));
            if (ch == 28) top = top.thenComparing(m -> -thumbs(st, 2, m.get("posts_id")));
            l.sort(top.thenComparing(m -> Store.s(m.get("posts_create_time")), Comparator.reverseOrder()));
            return posts(s, page(l, r.num("page_index"), 10));
        });
        s.on("healthssm/appposts/classificationshowposts", r -> {
            List<Map<String, Object>> l = new ArrayList<>(st.where("posts", "posts_classification_id", r.num("posts_classification_id")));
            l.sort(Comparator.comparing((Map<String, Object> m) -> -Store.i(m.get("posts_top_state")))
                    .thenComparing(m -> Store.s(m.get("posts_create_time")), Comparator.reverseOrder()));
            return posts(s, page(l, r.num("page_index"), 10));
        });
        s.on("healthssm/appposts/chaposts", r -> {
            Map<String, Object> p = st.find("posts", "posts_id", r.str("posts_id"));
            if (p == null) return Reply.state(0, null);
            String u = uid(r, "user_id");
            Map<String, Object> x = postInfo(s, p);
            x.put("posts_thump_up_number", thumbs(st, 2, p.get("posts_id")));
            x.put("is_posts_thumb_up", thumbed(st, u, 2, p.get("posts_id")) ? 1 : 0);
            Map<String, Object> c = collection(st, u, 2, p.get("posts_id"));
            x.put("is_posts_collection", c == null ? 0 : 1);
            x.put("collection_id", c == null ? 0 : c.get("collection_id"));
            Map<String, Object> out = Reply.state(1, null);
            out.put("postsInfo", x);
            out.put("commentInfo", comments(s, 2, p.get("posts_id"), 0, 10, u));
            return out;
        });
        s.on("healthssm/appposts/addposts", r -> {
            String u = uid(r, "user_id");
            int ch = r.num("channel_id");
            Map<String, Object> cl = st.find("classifications", "posts_classification_id", r.str("posts_classification_id"));
            if (u == null || s.user(u) == null || r.str("posts_title").trim().isEmpty() || r.str("posts_content").trim().isEmpty()
                    || cl == null || Store.i(cl.get("channel_id")) != ch) return Reply.state(0, "发布失败");
            List<Map<String, Object>> imgs = new ArrayList<>();
            for (String f : r.files) {
                int[] wh = s.imageSize(f);
                Map<String, Object> i = new LinkedHashMap<>();
                i.put("img", f);
                i.put("width", wh[0]);
                i.put("height", wh[1]);
                imgs.add(i);
            }
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("user_id", u);
            p.put("channel_id", ch);
            p.put("posts_classification_id", Store.i(cl.get("posts_classification_id")));
            p.put("label_name", cl.get("posts_classification_name"));
            p.put("posts_title", r.str("posts_title"));
            p.put("posts_content", r.str("posts_content"));
            p.put("posts_create_time", st.now());
            p.put("posts_top_state", 0);
            p.put("posts_img", imgs);
            p = st.insert("posts", p);
            p.put("posts_id", p.get("id"));
            s.award(u, "发布帖子");
            return Reply.ok(Collections.singletonMap("posts_id", p.get("posts_id")));
        });
        s.on("healthssm/appcollection/appcollectionpaper", r -> {
            int type = r.num("collection_information_type");
            String u = uid(r, "user_id");
            Map<String, Object> paper = type >= 1 && type <= 3 ? paper(st, type, r.str(ID_KEYS[type])) : null;
            if (u == null || s.user(u) == null || paper == null || collection(st, u, type, r.str(ID_KEYS[type])) != null)
                return Reply.state(0, "收藏失败");
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("user_id", u);
            c.put("collection_information_type", type);
            c.put("collection_information_id", r.num(ID_KEYS[type]));
            c.put("collection_title", paper.get("title"));
            c.put("collection_img", paper.get("img"));
            c.put("collection_create_time", st.now());
            c = st.insert("collections", c);
            c.put("collection_id", c.get("id"));
            return Reply.ok(Collections.singletonMap("collection_id", c.get("collection_id")));
        });
        s.on("healthssm/appcollection/deletecollection", r -> {
            Map<String, Object> c = collection(st, uid(r, "user_id"), r.num("type"), r.str("collection_information_id"));
            return c != null && st.delete("collections", c) ? Reply.ok("已取消收藏") : Reply.state(0, "取消失败");
        });
        s.on("healthssm/appshare/appsharepaper", r -> {
            int type = r.num("share_information_type");
            String u = uid(r, "user_id");
            Map<String, Object> paper = type >= 1 && type <= 3 ? paper(st, type, r.str(ID_KEYS[type])) : null;
            if (u == null || s.user(u) == null || paper == null) return Reply.state(0, "分享失败");
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("user_id", u);
            c.put("share_information_type", type);
            c.put("share_information_id", r.num(ID_KEYS[type]));
            c.put("share_title", paper.get("title"));
            c.put("share_img", paper.get("img"));
            c.put("share_create_time", st.now());
            c = st.insert("shares", c);
            c.put("share_id", c.get("id"));
            s.award(u, "分享文章");
            return Reply.ok(Collections.singletonMap("share_id", c.get("share_id")));
        });
        s.on("healthssm/apphistory/listkeywords", r -> {
            String u = uid(r, "user_id");
            List<Map<String, Object>> out = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            List<Map<String, Object>> mine = u == null ? new ArrayList<>() : new ArrayList<>(st.where("keywords", "user_id", u));
            Collections.reverse(mine);
            for (Map<String, Object> k : mine)
                if (Store.i(k.get("search_history_type")) == r.num("search_history_type") && seen.add(Store.s(k.get("search_history_keywords"))))
                    out.add(pick(k, "search_history_id", "search_history_type", "search_history_keywords"));
            if (out.isEmpty())
                for (Map<String, Object> k : st.where("hot_keywords", "search_history_type", r.num("search_history_type"))) {
                    Map<String, Object> x = pick(k, "search_history_type", "search_history_keywords");
                    x.put("search_history_id", k.get("id"));
                    out.add(x);
                }
            return Reply.page(out);
        });
        s.on("healthssm/apphistory/addkeywords", r -> {
            String u = uid(r, "user_id");
            if (u == null || s.user(u) == null || r.str("keywords").trim().isEmpty()) return Reply.state(0, "保存失败");
            Map<String, Object> k = new LinkedHashMap<>();
            k.put("user_id", u);
            k.put("search_history_type", r.num("search_history_type"));
            k.put("search_history_keywords", r.str("keywords").trim());
            k.put("search_history_create_time", st.now());
            k = st.insert("keywords", k);
            k.put("search_history_id", k.get("id"));
            return Reply.ok("保存成功");
        });
        s.on("healthssm/apphistory/deleteall", r -> {
            String u = uid(r, "user_id");
            if (u == null) return Reply.state(0, "删除失败");
            st.table("keywords").removeIf(k -> Store.s(k.get("user_id")).equals(u) && Store.i(k.get("search_history_type")) == r.num("search_history_type"));
            return Reply.ok("删除成功");
        });
        s.on("healthssm/appinformationmanager/searchinfor", r -> search(st, r, "information", "information_id", "information_title", "information_content"));
        s.on("healthssm/appposts/searchposts", r -> search(st, r, "posts", "posts_id", "posts_title", "posts_content"));
        s.on("healthssm/appanswerproblem/searchanswer", r -> search(st, r, "answers", "answer_problem_id", "answer_title", "answer_content"));
        s.on("healthssm/appanswerproblem/chaanswer", r -> {
            Map<String, Object> a = st.find("answers", "answer_problem_id", r.str("answer_problem_id"));
            if (a == null) return Reply.state(0, null);
            Map<String, Object> x = pick(a, "answer_problem_id", "answer_title", "answer_content", "answer_problem_create_time", "answer_useful_number", "answer_useless_number");
            Map<String, Object> c = collection(st, uid(r, "user_id"), 3, a.get("answer_problem_id"));
            x.put("is_answer_collection", c == null ? 0 : 1);
            x.put("collection_id", c == null ? 0 : c.get("collection_id"));
            return Reply.ok(x);
        });
        s.on("healthssm/appanswerproblem/editnumber", r -> {
            Map<String, Object> a = st.find("answers", "answer_problem_id", r.str("answer_problem_id"));
            String k = r.num("type") == 1 ? "answer_useful_number" : r.num("type") == 2 ? "answer_useless_number" : null;
            if (a == null || k == null) return Reply.state(0, "评价失败");
            a.put(k, Store.i(a.get(k)) + 1);
            return Reply.ok(Collections.singletonMap(k, a.get(k)));
        });
    }

    // the requesting user id, null when absent or "null"
    static String uid(Req r, String key) {
        String u = r.str(key).trim();
        return u.isEmpty() || u.equals("null") ? null : u;
    }

    static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> x = new LinkedHashMap<>();
        for (String k : keys) x.put(k, m.get(k));
        return x;
    }

    static <T> List<T> page(List<T> l, int index, int size) {
        int from = Math.max(0, index) * size;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static int thumbs(Store st, int type, Object target) {
        int n = 0;
        for (Map<String, Object> t : st.where("thumbs", "target_id", target)) if (Store.i(t.get("type")) == type) n++;
        return n;
    }

    static boolean thumbed(Store st, String user, int type, Object target) {
        for (Map<String, Object> t : st.where("thumbs", "target_id", target))
            if (Store.i(t.get("type")) == type && Store.s(t.get("user_id")).equals(user)) return true;
        return false;
    }

    // type 1 like, 2 unlike; the count is recounted from the thumbs table
    private static Object thumb(HealthServer s, Req r, int kind, String table, String key) {
        String u = uid(r, "user_id");
        Object target = r.str(key);
        if (u == null || s.user(u) == null || s.store.find(table, key, target) == null) return Reply.state(0, "操作失败");
        boolean has = thumbed(s.store, u, kind, target);
        if (r.num("type") == 1 && !has) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("user_id", u);
            t.put("type", kind);
            t.put("target_id", Store.i(target));
            s.store.insert("thumbs", t);
        } else if (r.num("type") == 2 && has) {
            s.store.table("thumbs").removeIf(t -> Store.i(t.get("type")) == kind && Store.s(t.get("user_id")).equals(u) && Store.s(t.get("target_id")).equals(Store.s(target)));
        } else return Reply.state(0, "操作失败");
        return Reply.ok(Collections.singletonMap("number", thumbs(s.store, kind, target)));
    }

    static Map<String, Object> collection(Store st, String user, int type, Object id) {
        if (user == null) return null;
        for (Map<String, Object> c : st.where("collections", "user_id", user))
            if (Store.i(c.get("collection_information_type")) == type && Store.s(c.get("collection_information_id")).equals(Store.s(id))) return c;
        return null;
    }

    // title and image of an article (1), post (2) or answer (3); null when it doesn't exist
    static Map<String, Object> paper(Store st, int type, Object id) {
        Map<String, Object> p = st.find(type == 1 ? "information" : type == 2 ? "posts" : "answers", ID_KEYS[type], id);
        if (p == null) return null;
        Map<String, Object> x = new HashMap<>();
        x.put("title", p.get(type == 1 ? "information_title" : type == 2 ? "posts_title" : "answer_title"));
        String img = "";
        if (type == 1) img = Store.s(p.get("information_img_address"));
        if (type == 2 && !((List<?>) p.get("posts_img")).isEmpty()) img = Store.s(((Map<?, ?>) ((List<?>) p.get("posts_img")).get(0)).get("img"));
        x.put("img", img);
        return x;
    }

    static List<Map<String, Object>> articleComments(Store st, int type, Object article) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : st.where("comments", "comment_article_id", article))
            if (Store.i(c.get("comment_type")) == type) l.add(c);
        l.sort(Comparator.comparing(c -> Store.i(c.get("comment_floor"))));
        return l;
    }

    static List<Map<String, Object>> comments(HealthServer s, int type, Object article, int index, int size, String viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : page(articleComments(s.store, type, article), index, size)) {
            Map<String, Object> x = pick(c, "comment_id", "comment_type", "critics_user_id", "by_critics_user_id", "comment_content",
                    "comment_create_time", "comment_floor", "quote_comment_id", "comment_img");
            Map<String, Object> cu = s.user(c.get("critics_user_id")), bu = s.user(c.get("by_critics_user_id"));
            x.put("critics_user_nickname", cu == null ? "" : cu.get("user_nickname"));
            x.put("critics_user_head_img", cu == null ? "" : cu.get("user_head_img"));
            x.put("by_critics_user_nickname", bu == null ? "" : bu.get("user_nickname"));
            x.put("by_critics_user_head_img", bu == null ? "" : bu.get("user_head_img"));
            Map<String, Object> q = s.store.find("comments", "comment_id", c.get("quote_comment_id"));
            x.put("quote_comment_content", q == null ? "" : q.get("comment_content"));
            x.put("quote_comment_img", q == null || Store.s(q.get("comment_img")).isEmpty() ? "" : "[图片]");
            x.put("comment_thump_up_number", thumbs(s.store, 3, c.get("comment_id")));
            x.put("is_comment_thumb_up", thumbed(s.store, viewer, 3, c.get("comment_id")) ? 1 : 0);
            out.add(x);
        }
        return out;
    }

    static Map<String, Object> postInfo(HealthServer s, Map<String, Object> p) {
        Map<String, Object> x = pick(p, "posts_id", "user_id", "label_name", "posts_title", "posts_create_time", "posts_content", "posts_top_state", "posts_img");
        Map<String, Object> u = s.user(p.get("user_id"));
        x.put("user_nickname", u == null ? "" : u.get("user_nickname"));
        x.put("user_head_img", u == null ? "" : u.get("user_head_img"));
        return x;
    }

    // a page of posts in the feed shape, with the first two comments as previews (nulls mark what a preview lacks)
    static Object posts(HealthServer s, List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : l) {
            Map<String, Object> x = postInfo(s, p);
            List<Map<String, Object>> cs = new ArrayList<>();
            for (Map<String, Object> c : comments(s, 2, p.get("posts_id"), 0, 2, null)) {
                Map<String, Object> y = pick(c, "comment_id", "critics_user_id", "critics_user_nickname", "critics_user_head_img", "by_critics_user_id",
                        "by_critics_user_nickname", "by_critics_user_head_img", "comment_create_time", "comment_thump_up_number", "comment_floor");
                y.put("comment_content", Store.s(c.get("comment_content")).isEmpty() ? null : c.get("comment_content"));
                y.put("comment_app_img", Store.s(c.get("comment_img")).isEmpty() ? null : "[图片]");
                boolean reply = Store.i(c.get("quote_comment_id")) > 0;
                y.put("quote_comment_content", reply && !Store.s(c.get("quote_comment_content")).isEmpty() ? c.get("quote_comment_content") : null);
                y.put("quote_comment_img", reply && !Store.s(c.get("quote_comment_img")).isEmpty() ? "[图片]" : null);
                y.put("comment_top_state", "0");
                cs.add(y);
            }
            x.put("commentInfor", cs);
            out.add(x);
        }
        return Reply.page(out);
    }

    private static Object search(Store st, Req r, String table, String id, String title, String content) {
        String k = (r.has("keywords") ? r.str("keywords") : r.has("body") ? r.str("body") : r.str("keyword")).trim();
        List<Map<String, Object>> hits = new ArrayList<>();
        if (!k.isEmpty())
            for (Map<String, Object> m : st.table(table))
                if (Store.s(m.get(title)).contains(k) || Store.s(m.get(content)).contains(k)) hits.add(pick(m, id, title));
        Collections.reverse(hits);
        return Reply.page(page(hits, r.num("page_index"), 10));
    }
}

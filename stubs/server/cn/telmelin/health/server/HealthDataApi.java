package cn.telmelin.health.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.*;

import static cn.telmelin.health.server.UserCenterApi.*;
import static cn.telmelin.health.server.InfoSquareApi.page;
import static cn.telmelin.health.server.InfoSquareApi.pick;
import static cn.telmelin.health.server.InfoSquareApi.uid;

// Family members, cases and their versions, the case classification, daily logs, questionnaires, staff case queues.
// Tables: family (family_id=id, user_id, profile fields); cases (a row per version: cases_group_id, user_id, family_id, the three
//   classification ids and names, cases_name, check_item (JSON text), cases_remark, cases_advise, case_management_create, and the
//   group's state, equal on every version: cases_processing_state, cases_allocation_state, cases_allocation_user_id (customer
//   service), cases_dealwith_user_id (consultant)); dailies (daily_id=id, ...); case_reads, daily_reads, survey_reads
//   (visitor_user_id + the id read).
class HealthDataApi {
    static final String[] FAMILY = {"family_name", "family_gender", "family_data_birth", "height", "weight", "diagnosis", "medical_history", "family_history"};
    static final String[] DAILY = {"taking_start_time", "taking_howmanydays", "taking_color", "taking_dose", "taking_time", "body_describe",
            "eat_describe", "sports_describe", "mood_change", "taking_other_drug", "note_content"};
    static final String[] LEVEL = {"case_", "case_second_", "case_third_"};
    static final String[] LEVEL_TABLE = {"case_classifications", "case_second_classifications", "case_third_classifications"};
    static final String[] QUEUE_ROW = {"cases_group_id", "case_management_create", "cases_allocation_state", "cases_processing_state",
            "case_third_classification_id", "case_third_classification_name"};

    static void register(HealthServer s) {
        Store st = s.store;
        s.on("healthssm/appfamily/chafamily", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : st.where("family", "user_id", r.str("user_id"))) out.add(family(f));
            return Reply.page(out);
        });
        s.on("healthssm/appfamily/addfamily", r -> saveFamily(s, r, new LinkedHashMap<>()));
        s.on("healthssm/appfamily/editfamily", r -> {
            Map<String, Object> f = st.find("family", "family_id", r.str("family_id"));
            return f == null || !Store.s(f.get("user_id")).equals(r.str("user_id")) ? Reply.state(0, "成员不存在") : saveFamily(s, r, f);
        });
        s.on("healthssm/appcasemanagement/chafamily", r -> {
            String v = uid(r, "visitor_user_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : st.where("family", "user_id", r.str("user_id"))) {
                Map<String, Object> x = family(f);
                List<Map<String, Object>> third = new ArrayList<>();
                Set<String> names = new HashSet<>();
                for (Map<String, Object> g : groups(st, f.get("family_id")))
                    if (third.size() < 3 && names.add(Store.s(g.get("case_third_classification_name"))))
                        third.add(pick(g, "case_third_classification_id", "case_third_classification_name"));
                x.put("thirdInfor", third);
                int c = v != null && caseUnread(s, f, v) ? 1 : 0, d = v != null && unread(st, "dailies", "daily_reads", "daily_id", f, v) ? 1 : 0,
                        q = v != null && unread(st, "surveys", "survey_reads", "questionnaire_survey_id", f, v) ? 1 : 0;
                x.put("is_case_unread", c);
                x.put("is_daily_unread", d);
                x.put("is_survey_unread", q);
                x.put("is_has_unread", c + d + q > 0 ? 1 : 0);
                out.add(x);
            }
            return Reply.page(out);
        });
        s.on("healthssm/appcasecheckclassification/getclassification", r -> {
            int t = r.num("type");
            if (t < 1 || t > 4) return Reply.state(0, "分类不存在");
            String[] keys = t == 4 ? new String[]{"case_check_classification_id", "case_check_classification_name", "case_checkname_edtfocusable"}
                    : new String[]{LEVEL[t - 1] + "classification_id", LEVEL[t - 1] + "classification_name"};
            List<Map<String, Object>> l = t == 1 ? st.table(LEVEL_TABLE[0]) : t == 4 ? st.where("case_check_classifications", "case_third_classification_id",
                    r.str("case_third_classification_id")) : st.where(LEVEL_TABLE[t - 1], LEVEL[t - 2] + "classification_id", r.str(LEVEL[t - 2] + "classification_id"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : l) out.add(pick(m, keys));
            return t == 4 && out.isEmpty() ? Reply.ok("操作成功") : Reply.page(out);
        });
        s.on("healthssm/appuserdaily/imgaddress", r -> r.files.isEmpty() ? Reply.state(0, "上传失败") : Reply.ok(r.files.get(0)));

        s.on("healthssm/appcasemanagement/addcase", r -> {
            String u = uid(r, "user_id"), gid = r.str("cases_group_id").trim();
            Map<String, Object> f = st.find("family", "family_id", r.str("family_id"));
            List<Map<String, Object>> old = gid.isEmpty() ? Collections.emptyList() : versions(st, gid);
            JsonElement items;
            try {
                items = new JsonParser().parse(r.str("check_item"));
            } catch (RuntimeException e) {
                items = null;
            }
            if (u == null || f == null || !u.equals(Store.s(f.get("user_id"))) || items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0
                    || (!gid.isEmpty() && (old.isEmpty() || !u.equals(Store.s(old.get(0).get("user_id"))))))
                return Reply.state(0, "发布病例失败");
            Map<String, Object> c = row("cases_group_id", gid, "user_id", u, "family_id", Store.i(f.get("family_id")));
            for (int i = 0; i < 3; i++) {
                String id = LEVEL[i] + "classification_id", name = LEVEL[i] + "classification_name";
                Map<String, Object> level = st.find(LEVEL_TABLE[i], id, r.num(id));
                if (r.num(id) == 0 || level == null) return Reply.state(0, "发布病例失败");
                c.put(id, r.num(id));
                c.put(name, !r.str(name).isEmpty() ? r.str(name) : i == 2 && !r.str("cases_name").isEmpty() ? r.str("cases_name") : level.get(name));
            }
            c.put("cases_name", r.str("cases_name").isEmpty() ? c.get("case_third_classification_name") : r.str("cases_name"));
            c.put("check_item", items.toString());
            c.put("case_management_create", st.now());
            Map<String, Object> last = old.isEmpty() ? row("cases_remark", "", "cases_advise", "", "cases_allocation_state", 0,
                    "cases_allocation_user_id", service(s), "cases_dealwith_user_id", "") : old.get(0);
            for (String k : new String[]{"cases_remark", "cases_advise", "cases_allocation_state", "cases_allocation_user_id", "cases_dealwith_user_id"})
                c.put(k, last.get(k));
            c.put("cases_processing_state", 0);
            setGroup(old, "cases_processing_state", 0);
            c = st.insert("cases", c);
            if (gid.isEmpty()) {
                c.put("cases_group_id", Store.s(c.get("id")));
                s.award(u, "上传病例");
            } else st.table("case_reads").removeIf(x -> Store.s(x.get("cases_group_id")).equals(gid));
            return Reply.ok(Collections.singletonMap("cases_group_id", c.get("cases_group_id")));
        });
        s.on("healthssm/appcasemanagement/casestopatient", r -> {
            String deal = uid(r, "cases_dealwith_user_id"), alloc = uid(r, "cases_allocation_user_id"), v = deal != null ? deal : alloc;
            List<Map<String, Object>> mine = new ArrayList<>(), l = new ArrayList<>(), out = new ArrayList<>();
            for (Map<String, Object> g : groups(st, r.str("family_id")))
                if (Store.s(g.get("user_id")).equals(r.str("user_id")) && (deal == null || deal.equals(Store.s(g.get("cases_dealwith_user_id"))))
                        && (alloc == null || alloc.equals(Store.s(g.get("cases_allocation_user_id"))))) mine.add(g);
            int all = 1;
            for (Map<String, Object> g : mine) {
                if (v != null && !read(st, "case_reads", "cases_group_id", g.get("cases_group_id"), v)) all = 0;
                if (Store.i(g.get("cases_processing_state")) == r.num("cases_processing_state")) l.add(g);
            }
            for (Map<String, Object> g : page(l, r.num("page_index"), 10)) {
                Map<String, Object> x = pick(g, "cases_group_id", "case_classification_name", "case_second_classification_name", "case_third_classification_name",
                        "cases_name", "case_management_create", "cases_processing_state", "cases_allocation_state");
                x.put("is_read", v == null || read(st, "case_reads", "cases_group_id", g.get("cases_group_id"), v) ? 1 : -1);
                out.add(x);
            }
            Map<String, Object> m = Reply.page(out);
            m.put("is_case_read", all);
            return m;
        });
        s.on("healthssm/appcasemanagement/chacasesinfor", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : versions(st, r.str("cases_group_id"))) {
                Map<String, Object> x = new LinkedHashMap<>(c);
                x.remove("id");
                x.put("check_item", URLEncoder.encode(Store.s(c.get("check_item")), "UTF-8"));
                out.add(x);
            }
            return Reply.page(out);
        });
        s.on("healthssm/appcasemanagement/deletecases", r -> {
            String gid = r.str("cases_group_id");
            List<Map<String, Object>> vs = versions(st, gid);
            if (vs.isEmpty() || !Store.s(vs.get(0).get("user_id")).equals(r.str("user_id"))) return Reply.state(0, "删除病例失败");
            st.table("cases").removeAll(vs);
            st.table("case_reads").removeIf(x -> Store.s(x.get("cases_group_id")).equals(gid));
            return Reply.ok("删除病例成功");
        });
        s.on("healthssm/appcasemanagement/savecasereadrecord", r -> mark(s, r, "case_reads", "cases_group_id", versions(st, r.str("cases_group_id")).isEmpty() ? null : r));
        s.on("healthssm/appcasemanagement/editcaseremark", r -> {
            List<Map<String, Object>> vs = versions(st, r.str("cases_group_id"));
            if (vs.isEmpty() || r.str("cases_remark").trim().isEmpty()) return Reply.state(0, "备注不能为空");
            vs.get(0).put("cases_remark", r.str("cases_remark"));
            return Reply.ok("修改备注成功");
        });
        s.on("healthssm/appcasemanagement/editcaseadvise", r -> {
            boolean form = r.param("data") == null;
            List<Map<String, Object>> vs = versions(st, r.str("cases_group_id"));
            String a = r.str("cases_advise").trim();
            if (vs.isEmpty() || a.isEmpty()) return form ? alert("诊断建议不能为空") : Reply.state(0, "诊断建议提交失败");
            Map<String, Object> n = vs.get(0);
            Map<String, Object> by = s.user(r.str("user_id"));
            if (Store.i(n.get("cases_processing_state")) == 0)
                s.award(by != null && Store.i(by.get("user_type")) > 1 ? by.get("user_id") : n.get("cases_dealwith_user_id"), "病例批阅");
            n.put("cases_advise", a);
            setGroup(vs, "cases_processing_state", 1);
            tell(st, n.get("user_id"), "您的病例“" + Store.s(n.get("case_third_classification_name")) + "”已有新的诊断建议。");
            return form ? alert("诊断建议提交成功") : Reply.ok("诊断建议提交成功");
        });
        s.on("healthssm/appcasemanagement/casestocustomerservice", r -> queue(s, r, "cases_allocation_user_id", "cases_allocation_state"));
        s.on("healthssm/appcasemanagement/casestoadviser", r -> queue(s, r, "cases_dealwith_user_id", "cases_processing_state"));
        s.on("healthssm/appcasemanagement/listadviser", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : st.where("adviser_competence", "case_third_classification_id", r.str("case_third_classification_id"))) {
                Map<String, Object> u = s.user(a.get("user_id"));
                if (u != null && Store.i(u.get("user_type")) == 2) out.add(row("user_id", Store.s(u.get("user_id")), "user_nickname", u.get("user_nickname")));
            }
            return Reply.page(out);
        });
        s.on("healthssm/appcasemanagement/editdealwithuser", r -> {
            List<Map<String, Object>> vs = versions(st, r.str("cases_group_id"));
            Map<String, Object> a = s.user(r.str("user_id"));
            if (vs.isEmpty() || a == null || Store.i(a.get("user_type")) != 2) return Reply.state(0, "分配失败");
            setGroup(vs, "cases_dealwith_user_id", Store.s(a.get("user_id")));
            setGroup(vs, "cases_allocation_state", 1);
            return Reply.ok("分配成功");
        });

        s.on("healthssm/appuserdaily/adddaily", r -> {
            String u = uid(r, "user_id");
            Map<String, Object> f = st.find("family", "family_id", r.str("family_id"));
            if (u == null || f == null || !u.equals(Store.s(f.get("user_id"))) || r.str("taking_start_time").isEmpty() || r.num("taking_howmanydays") <= 0
                    || r.str("taking_color").isEmpty()) return Reply.state(0, "发布日常失败");
            Map<String, Object> d = row("user_id", u, "family_id", Store.i(f.get("family_id")));
            for (String k : DAILY) d.put(k, r.str(k));
            List<String> imgs = new ArrayList<>();
            for (String i : r.str("eat_img").split(",")) if (!i.trim().isEmpty() && !i.trim().equals("null")) imgs.add(i.trim());
            d.put("eat_img", String.join(",", imgs));
            d.put("note_img", r.files.isEmpty() ? "" : r.files.get(0));
            d.put("life_guide_advise", "");
            d.put("daily_create_time", st.now());
            d = st.insert("dailies", d);
            d.put("daily_id", d.get("id"));
            s.award(u, "填写日记");
            return Reply.ok(Store.s(d.get("daily_id")));
        });
        s.on("healthssm/appuserdaily/listdaily", r -> {
            String v = uid(r, "visitor_user_id"), day = day(r.str("daily_create_time"));
            List<Map<String, Object>> out = new ArrayList<>();
            int all = 1;
            for (Map<String, Object> d : rev(st.where("dailies", "family_id", r.str("family_id")))) {
                if (!Store.s(d.get("user_id")).equals(r.str("user_id"))) continue;
                boolean seen = v == null || read(st, "daily_reads", "daily_id", d.get("daily_id"), v);
                if (!seen) all = 0;
                if (day(Store.s(d.get("daily_create_time")).substring(0, 10)).equals(day))
                    out.add(row("daily_id", d.get("daily_id"), "daily_create_time", d.get("daily_create_time"),
                            "taking_howmanydays", Store.i(d.get("taking_howmanydays")), "is_read", seen ? 1 : -1));
            }
            Map<String, Object> m = Reply.page(out);
            m.put("is_daily_read", all);
            return m;
        });
        s.on("healthssm/appuserdaily/chadailydetail", r -> {
            Map<String, Object> d = st.find("dailies", "daily_id", r.str("daily_id"));
            if (d == null) return Reply.state(0, "日常不存在");
            Map<String, Object> x = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : d.entrySet()) if (!e.getKey().equals("id")) x.put(e.getKey(), Store.s(e.getValue()));
            return Reply.ok(x);
        });
        s.on("healthssm/appuserdaily/savedailyreadrecord", r -> mark(s, r, "daily_reads", "daily_id", st.find("dailies", "daily_id", r.str("daily_id"))));
        s.on("healthssm/appuserdaily/deletedaily", r -> {
            Map<String, Object> d = st.find("dailies", "daily_id", r.str("daily_id"));
            if (d == null || !Store.s(d.get("user_id")).equals(r.str("user_id"))) return Reply.state(0, "删除失败");
            st.delete("dailies", d);
            st.table("daily_reads").removeIf(x -> Store.s(x.get("daily_id")).equals(r.str("daily_id")));
            return Reply.ok("删除成功");
        });
        s.on("healthssm/appuserdaily/submitadvise", r -> {
            Map<String, Object> d = st.find("dailies", "daily_id", r.str("daily_id"));
            String a = r.str("life_guide_advise").trim();
            if (d == null || a.isEmpty()) return Reply.state(0, "请填写指导建议");
            if (Store.s(d.get("life_guide_advise")).isEmpty()) {
                Object by = null;
                for (Map<String, Object> x : st.where("daily_reads", "daily_id", d.get("daily_id"))) {
                    Map<String, Object> u = s.user(x.get("visitor_user_id"));
                    if (u != null && Store.i(u.get("user_type")) > 1) by = u.get("user_id");
                }
                s.award(by, "日记指导");
            }
            d.put("life_guide_advise", a);
            tell(st, d.get("user_id"), "您的日常记录（服用第" + Store.s(d.get("taking_howmanydays")) + "天）已有新的指导建议。");
            return Reply.ok("指导建议上传成功");
        });

        s.on("healthssm/appquestionnairesurvey/listquestionnairesurvey", r -> {
            String v = uid(r, "visitor_user_id");
            List<Map<String, Object>> out = new ArrayList<>();
            int all = 1;
            for (Map<String, Object> q : rev(st.where("surveys", "family_id", r.str("family_id")))) {
                boolean seen = v == null || read(st, "survey_reads", "questionnaire_survey_id", q.get("questionnaire_survey_id"), v);
                if (!seen) all = 0;
                out.add(row("questionnaire_survey_id", q.get("questionnaire_survey_id"), "questionnaire_survey_create_time",
                        q.get("questionnaire_survey_create_time"), "is_read", seen ? 1 : -1));
            }
            Map<String, Object> m = Reply.page(out);
            m.put("is_survey_read", all);
            return m;
        });
        s.on("healthssm/appquestionnairesurvey/savesurveyreadrecord", r -> mark(s, r, "survey_reads", "questionnaire_survey_id",
                st.find("surveys", "questionnaire_survey_id", r.str("questionnaire_survey_id"))));
    }

    private static Object saveFamily(HealthServer s, Req r, Map<String, Object> f) {
        Map<String, Object> u = s.user(uid(r, "user_id"));
        for (String k : FAMILY) if (r.str(k).trim().isEmpty()) u = null;
        if (u == null || r.num("marriage_state") < 1 || r.num("marriage_state") > 2) return Reply.state(0, "请填写完整的成员资料");
        for (String k : FAMILY) f.put(k, r.str(k).trim());
        f.put("family_phone", r.str("family_phone").isEmpty() || r.str("family_phone").equals("null") ? Store.s(u.get("user_login_phone")) : r.str("family_phone"));
        f.put("marriage_state", r.num("marriage_state"));
        f.put("user_id", Store.s(u.get("user_id")));
        if (f.get("family_id") == null) {
            f = s.store.insert("family", f);
            f.put("family_id", f.get("id"));
        }
        return Reply.ok(Collections.singletonMap("family_id", f.get("family_id")));
    }

    private static Map<String, Object> family(Map<String, Object> f) {
        Map<String, Object> x = pick(f, FAMILY);
        x.put("family_id", Store.i(f.get("family_id")));
        x.put("family_phone", f.get("family_phone"));
        x.put("marriage_state", Store.i(f.get("marriage_state")));
        x.put("user_id", f.get("user_id"));
        return x;
    }

    // every version of a case group, newest first
    static List<Map<String, Object>> versions(Store st, String gid) {
        return rev(st.where("cases", "cases_group_id", gid));
    }

    // the newest version of each case group (of a family member, or all when familyId is null), groups last changed first
    static List<Map<String, Object>> groups(Store st, Object familyId) {
        Map<String, Map<String, Object>> newest = new LinkedHashMap<>();
        for (Map<String, Object> c : rev(st.table("cases")))
            if (familyId == null || Store.s(c.get("family_id")).equals(Store.s(familyId))) newest.putIfAbsent(Store.s(c.get("cases_group_id")), c);
        return new ArrayList<>(newest.values());
    }

    private static void setGroup(List<Map<String, Object>> versions, String key, Object value) {
        for (Map<String, Object> c : versions) c.put(key, value);
    }

    // the customer service with the fewest case groups takes a new one
    private static String service(HealthServer s) {
        String best = "";
        int least = Integer.MAX_VALUE;
        for (Map<String, Object> u : s.store.where("users", "user_type", 3)) {
            int n = 0;
            for (Map<String, Object> g : groups(s.store, null)) if (Store.s(g.get("cases_allocation_user_id")).equals(Store.s(u.get("user_id")))) n++;
            if (n < least) {
                least = n;
                best = Store.s(u.get("user_id"));
            }
        }
        return best;
    }

    // whether a visitor has an unread case group of this family member among those it may see
    static boolean caseUnread(HealthServer s, Map<String, Object> f, String v) {
        Map<String, Object> u = s.user(v);
        if (u == null) return false;
        int t = Store.i(u.get("user_type"));
        for (Map<String, Object> g : groups(s.store, f.get("family_id")))
            if ((t == 2 ? v.equals(Store.s(g.get("cases_dealwith_user_id"))) : t == 3 && v.equals(Store.s(g.get("cases_allocation_user_id"))))
                    && !read(s.store, "case_reads", "cases_group_id", g.get("cases_group_id"), v)) return true;
        return false;
    }

    // whether a visitor has an unread daily log or questionnaire of this family member
    static boolean unread(Store st, String table, String reads, String key, Map<String, Object> f, String v) {
        if (v.equals(Store.s(f.get("user_id")))) return false;
        for (Map<String, Object> x : st.where(table, "family_id", f.get("family_id"))) if (!read(st, reads, key, x.get(key), v)) return true;
        return false;
    }

    static boolean read(Store st, String table, String key, Object id, String visitor) {
        for (Map<String, Object> x : st.where(table, key, id)) if (Store.s(x.get("visitor_user_id")).equals(visitor)) return true;
        return false;
    }

    private static Object mark(HealthServer s, Req r, String table, String key, Object target) {
        String v = uid(r, "visitor_user_id");
        if (v == null || s.user(v) == null || target == null) return Reply.state(0, "记录失败");
        if (!read(s.store, table, key, r.str(key), v)) s.store.insert(table, row("visitor_user_id", v, key, r.str(key)));
        return Reply.ok("操作成功");
    }

    // a staff queue: case groups whose userKey is the staff member, by the state asked for
    private static Object queue(HealthServer s, Req r, String userKey, String stateKey) {
        Store st = s.store;
        String me = r.str("user_id");
        List<Map<String, Object>> l = new ArrayList<>(), out = new ArrayList<>();
        int all = 1;
        for (Map<String, Object> g : groups(st, null))
            if (me.equals(Store.s(g.get(userKey)))) {
                if (!read(st, "case_reads", "cases_group_id", g.get("cases_group_id"), me)) all = -1;
                if (Store.i(g.get(stateKey)) == r.num(stateKey)) l.add(g);
            }
        for (Map<String, Object> g : page(l, r.num("page_index"), 10)) {
            Map<String, Object> x = pick(g, QUEUE_ROW), u = s.user(g.get("user_id")), f = st.find("family", "family_id", g.get("family_id"));
            x.put("cases_release_user_id", Store.s(g.get("user_id")));
            x.put("user_nickname", u == null ? "" : u.get("user_nickname"));
            x.put("user_head_img", u == null ? "" : u.get("user_head_img"));
            x.put("family_name", f == null ? "" : f.get("family_name"));
            x.put("family_data_birth", f == null ? null : f.get("family_data_birth"));
            x.put("is_read", read(st, "case_reads", "cases_group_id", g.get("cases_group_id"), me) ? 1 : -1);
            out.add(x);
        }
        Map<String, Object> m = Reply.page(out);
        m.put("is_total_read", all);
        return m;
    }

    // "2018-5-3" and "2018-05-03" alike as yyyy-MM-dd
    private static String day(String d) {
        String[] p = d.trim().split("\\D+");
        try {
            return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return d;
        }
    }

    private static String alert(String text) {
        return H5Pages.html("顾问建议", "<p>" + H5Pages.e(text) + "</p><script>alert('" + text + "')</script>");
    }
}

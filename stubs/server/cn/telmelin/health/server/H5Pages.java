/*
 * page picks the body by file name and wraps it with html; an unknown name gives a "page not
 * found" page rather than an error. The checking.html form posts back to addsurvey, which tells a
 * form post (no data parameter) from an app call and answers with an HTML page or a Reply
 * accordingly. A survey is saved only when the family exists and every stored questionnaire has an
 * answer among its options, and saving it awards the family's owner through award.
 */
package cn.telmelin.health.server;

import java.util.*;

// The h5 pages the app opens in web views (GET domain + "h5/<name>.html"), and the questionnaire form's address.
// surveys: questionnaire_survey_id(=id), family_id, user_id (the family's owner), questionnaire_survey_create_time,
//          answers [{question, answer}]
class H5Pages {
    static void register(HealthServer s) {
        Store st = s.store;
        s.on("healthssm/appquestionnairesurvey/addsurvey", r -> {
            boolean form = r.param("data") == null;
            Map<String, Object> fam = st.find("family", "family_id", r.str("family_id"));
            List<Map<String, Object>> answers = new ArrayList<>();
            for (Map<String, Object> q : st.table("questionnaires")) {
                String a = r.str("q" + q.get("questionnaire_id")).trim();
                if (!((List<?>) q.get("options")).contains(a)) {
                    answers = null;
                    break;
                }
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("question", q.get("question"));
                x.put("answer", a);
                answers.add(x);
            }
            String err = fam == null ? "请先添加家庭成员" : answers == null ? "请回答全部问题" : null;
            if (err != null) return form ? html("提示", "<p>" + err + "</p><script>alert('" + err + "')</script>") : Reply.state(0, err);
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("family_id", Store.i(fam.get("family_id")));
            v.put("user_id", Store.s(fam.get("user_id")));
            v.put("questionnaire_survey_create_time", st.now());
            v.put("answers", answers);
            v = st.insert("surveys", v);
            v.put("questionnaire_survey_id", v.get("id"));
            s.award(fam.get("user_id"), "填写问卷");
            return form ? html("提交成功", "<p>问卷提交成功</p><script>alert('问卷提交成功')</script>")
                    : Reply.ok(Collections.singletonMap("questionnaire_survey_id", v.get("id")));
        });
    }

    static String page(HealthServer s, String name, Req r) {
        Store st = s.store;
        StringBuilder b = new StringBuilder();
        switch (name) {
            case "about.html":
                return html("关于我们", "<p>健康服务为家庭提供资讯、健康档案、顾问咨询与客服服务。</p><p>客服热线：400-000-0000</p>");
            case "ua.html":
                return html("用户协议", "<p>欢迎使用健康服务。注册即表示您同意按本协议使用本服务，并对所发布内容的真实性负责。</p>");
            case "pa.html":
                return html("隐私政策", "<p>我们仅为提供服务收集您的手机号、资料及健康档案，未经同意不会向第三方提供。</p>");
            case "share.html":
                return html("推荐给好友", "<p>健康服务：资讯、广场、家庭健康档案与在线客服，一起关注家人健康。</p>");
            case "ruleview.html":
            case "rule.html":
                for (Map<String, Object> x : st.table("integral_rules"))
                    b.append("<tr><td>").append(e(x.get("integral_rules_name"))).append("</td><td>").append(Store.i(x.get("integral_type")) == 1 ? "普通积分" : "专业积分")
                            .append("</td><td>+").append(x.get("integral_rules_score")).append("</td></tr>");
                return html("积分规则", "<table>" + b + "</table>");
            case "news.html": {
                Map<String, Object> m = st.find("information", "information_id", r.param("infoid"));
                return m == null ? html("资讯", "<p>文章不存在</p>") : html(Store.s(m.get("information_title")),
                        "<p>" + e(m.get("information_create_time")) + "</p>" + Store.s(m.get("information_content")));
            }
            case "post.html": {
                Map<String, Object> m = st.find("posts", "posts_id", r.param("postid"));
                if (m == null) return html("帖子", "<p>帖子不存在</p>");
                Map<String, Object> u = s.user(m.get("user_id"));
                for (Object i : (List<?>) m.get("posts_img")) b.append("<img src=\"").append(e(((Map<?, ?>) i).get("img"))).append("\" width=\"100%\">");
                return html(Store.s(m.get("posts_title")), "<p>" + e(u == null ? "" : u.get("user_nickname")) + " " + e(m.get("posts_create_time"))
                        + "</p><p>" + e(m.get("posts_content")) + "</p>" + b);
            }
            case "answer.html": {
                Map<String, Object> m = st.find("answers", "answer_problem_id", r.param("answerid"));
                return m == null ? html("问答", "<p>问答不存在</p>") : html(Store.s(m.get("answer_title")), "<p>" + e(m.get("answer_content")) + "</p>");
            }
            case "checking.html":
                b.append("<form method=\"post\" action=\"").append(s.domain()).append("healthssm/appquestionnairesurvey/addsurvey\">")
                        .append("<input type=\"hidden\" name=\"family_id\" value=\"").append(e(r.param("family_id"))).append("\">");
                for (Map<String, Object> q : st.table("questionnaires")) {
                    b.append("<p>").append(e(q.get("question"))).append("</p>");
                    for (Object o : (List<?>) q.get("options"))
                        b.append("<label><input type=\"radio\" name=\"q").append(q.get("questionnaire_id")).append("\" value=\"").append(e(o)).append("\">").append(e(o)).append("</label> ");
                }
                return html("调查问卷", b.append("<p><input type=\"submit\" value=\"提交\"></p></form>").toString());
            case "checkview.html": {
                String id = r.param("quesid") != null ? r.param("quesid") : r.param("questionnaire_survey_id") != null ? r.param("questionnaire_survey_id") : r.param("id");
                if (id == null) for (String k : r.params.keySet()) if (k.matches("\\d+")) id = k;
                Map<String, Object> v = st.find("surveys", "questionnaire_survey_id", id);
                if (v == null) return html("问卷结果", "<p>问卷不存在</p>");
                for (Object o : (List<?>) v.get("answers"))
                    b.append("<p>").append(e(((Map<?, ?>) o).get("question"))).append("：").append(e(((Map<?, ?>) o).get("answer"))).append("</p>");
                return html("问卷结果", "<p>" + e(v.get("questionnaire_survey_create_time")) + "</p>" + b);
            }
            case "advise.html": {
                Map<String, Object> c = null;
                for (Map<String, Object> x : st.where("cases", "cases_group_id", r.param("cgid")))
                    if (c == null || Store.i(x.get("id")) > Store.i(c.get("id"))) c = x;
                if (c == null) return html("顾问建议", "<p>病例不存在</p>");
                String t = Store.s(c.get("cases_name")).isEmpty() ? Store.s(c.get("case_third_classification_name")) : Store.s(c.get("cases_name"));
                return html("顾问建议", "<p>" + e(t) + "</p><form method=\"post\" action=\"" + s.domain() + "healthssm/appcasemanagement/editcaseadvise\">"
                        + "<input type=\"hidden\" name=\"cases_group_id\" value=\"" + e(r.param("cgid")) + "\"><input type=\"hidden\" name=\"user_id\" value=\""
                        + e(r.param("uid")) + "\"><textarea name=\"cases_advise\">" + e(c.get("cases_advise")) + "</textarea><input type=\"submit\" value=\"提交建议\"></form>");
            }
            default:
                return html("页面不存在", "<p>页面不存在</p>");
        }
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + e(title)
                + "</title></head><body><h3>" + e(title) + "</h3>" + body + "</body></html>";
    }

    static String e(Object o) {
        return Store.s(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

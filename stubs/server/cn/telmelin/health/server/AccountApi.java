/*
 * Registers a handler per route on the HealthServer; each reads the Req and answers with a Reply
 * built from rows of the shared Store. Sign-up, password reset and phone binding each need a code
 * made first by getcode, getvfcode or thirdcode for the same phone and purpose; useCode removes it
 * on a match, so it works once, and asking again replaces it. Third-party sign-ins find their
 * account in third_bindings by uid and loginType and answer -10 until bindphone creates the user
 * and the binding. Passwords are kept lower-cased and compared ignoring case.
 */
package cn.telmelin.health.server;

import java.util.*;

// Accounts (app_user/*), regions, start page.
// Tables: users, codes (phone, purpose register/reset/bind, code), third_bindings (uid, loginType, user_id),
// addresses (address_id, user_id, area_id, address_name).
class AccountApi {
    private static final Random RANDOM = new Random();

    static void register(HealthServer s) {
        Store st = s.store;
        s.on("healthssm/appstartpage/getstartpage", r -> st.table("startpage").isEmpty() ? Reply.state(0, null) : Reply.ok(st.table("startpage").get(0)));
        s.on("healthssm/app_user/login", r -> {
            Map<String, Object> u = st.find("users", "user_login_phone", r.str("user_login_phone"));
            if (u == null || r.str("user_login_password").isEmpty() || !r.str("user_login_password").equalsIgnoreCase(Store.s(u.get("user_pwd"))))
                return Reply.state(0, "账号或密码错误");
            return Reply.ok(login(u));
        });
        s.on("healthssm/app_user/getcode", r -> {
            if (!phone(r.str("user_login_phone"))) return Reply.state(3, "手机号不合法");
            if (st.find("users", "user_login_phone", r.str("user_login_phone")) != null) return Reply.state(2, "该手机号已注册");
            return Reply.ok(code(st, r.str("user_login_phone"), "register"));
        });
        s.on("healthssm/app_user/getvfcode", r -> {
            if (!phone(r.str("user_login_phone"))) return Reply.state(3, "手机号不合法");
            if (st.find("users", "user_login_phone", r.str("user_login_phone")) == null) return Reply.state(2, "该手机号未注册");
            return Reply.ok(code(st, r.str("user_login_phone"), "reset"));
        });
        s.on("healthssm/app_user/thirdcode", r -> {
            if (!phone(r.str("user_login_phone"))) return Reply.state(3, "手机号不合法");
            return Reply.ok(code(st, r.str("user_login_phone"), "bind"));
        });
        s.on("healthssm/app_user/register", r -> {
            String phone = r.str("user_login_phone");
            if (!phone(phone) || r.str("user_login_password").isEmpty() || st.find("users", "user_login_phone", phone) != null)
                return Reply.state(0, "注册失败");
            if (!useCode(st, phone, "register", r.str("code"))) return Reply.state(3, "验证码错误");
            newUser(st, phone, r.str("user_login_password"), "用户" + phone.substring(7), "");
            return Reply.ok("注册成功");
        });
        s.on("healthssm/app_user/editpassword", r -> {
            Map<String, Object> u = st.find("users", "user_login_phone", r.str("user_login_phone"));
            if (u == null || r.str("user_login_password").isEmpty()) return Reply.state(0, "修改失败");
            if (!useCode(st, r.str("user_login_phone"), "reset", r.str("code"))) return Reply.state(3, "验证码错误");
            u.put("user_pwd", r.str("user_login_password").toLowerCase());
            return Reply.ok("修改成功");
        });
        s.on("healthssm/app_user/editnewpassword", r -> {
            Map<String, Object> u = st.find("users", "user_login_phone", r.str("user_login_phone"));
            if (u == null || r.str("user_new_password").isEmpty() || !r.str("user_old_password").equalsIgnoreCase(Store.s(u.get("user_pwd"))))
                return Reply.state(0, "修改失败");
            u.put("user_pwd", r.str("user_new_password").toLowerCase());
            return Reply.ok("修改成功");
        });
        s.on("healthssm/app_user/thirdlogin", r -> {
            if (r.str("uid").isEmpty()) return Reply.state(0, "登录失败");
            Map<String, Object> b = binding(st, r);
            return b == null ? Reply.state(-10, "请绑定手机号") : Reply.ok(login(s.user(b.get("user_id"))));
        });
        s.on("healthssm/app_user/bindphone", r -> {
            String phone = r.str("user_login_phone");
            if (r.str("uid").isEmpty() || !phone(phone) || st.find("users", "user_login_phone", phone) != null || binding(st, r) != null)
                return Reply.state(0, "该手机号已注册");
            if (!useCode(st, phone, "bind", r.str("code"))) return Reply.state(3, "验证码错误");
            Map<String, Object> u = newUser(st, phone, "", r.str("name").isEmpty() ? "用户" + phone.substring(7) : r.str("name"), r.str("iconurl"));
            Map<String, Object> b = new HashMap<>();
            b.put("uid", r.str("uid"));
            b.put("loginType", r.num("loginType"));
            b.put("user_id", u.get("user_id"));
            st.insert("third_bindings", b);
            return Reply.ok(login(u));
        });
        s.on("healthssm/app_user/chauserdata", r -> {
            Map<String, Object> u = s.user(r.str("user_id"));
            if (u == null) return Reply.state(0, "用户不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"user_login_phone", "user_head_img", "user_nickname", "user_name", "date_birth", "user_gender"})
                m.put(k, Store.s(u.get(k)));
            Map<String, Object> a = st.find("addresses", "address_id", u.get("address_id"));
            Map<String, Object> area = a == null ? null : st.find("areas", "area_id", a.get("area_id"));
            Map<String, Object> city = area == null ? null : st.find("cities", "city_id", area.get("city_id"));
            Map<String, Object> prov = city == null ? null : st.find("provinces", "province_id", city.get("province_id"));
            m.put("address_name", a == null ? "" : a.get("address_name"));
            m.put("province_name", prov == null ? "" : prov.get("province_name"));
            m.put("city_name", city == null ? "" : city.get("city_name"));
            m.put("area_name", area == null ? "" : area.get("area_name"));
            m.put("area_id", a == null ? 0 : Store.i(a.get("area_id")));
            m.put("address_id", a == null ? 0 : Store.i(a.get("address_id")));
            return Reply.ok(m);
        });
        s.on("healthssm/app_user/completeuserdata", r -> profile(s, r, false));
        s.on("healthssm/app_user/edituserdata", r -> profile(s, r, true));
        s.on("healthssm/appaddress/getprovincecityarea", r -> {
            List<Map<String, Object>> l;
            if (r.num("type") == 1) l = st.table("provinces");
            else if (r.num("type") == 2) l = st.where("cities", "province_id", r.str("province_id"));
            else l = st.where("areas", "city_id", r.str("city_id"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : l) {
                Map<String, Object> m = new LinkedHashMap<>(x);
                m.remove("id");
                out.add(m);
            }
            return Reply.page(out);
        });
        s.on("healthssm/app_user/listcustomerservice", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : st.where("users", "user_type", 3)) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String k : new String[]{"user_id", "user_nickname", "user_head_img", "personal_description"}) m.put(k, Store.s(u.get(k)));
                int num = 0;
                for (Map<String, Object> c : st.where("chat", "from", u.get("user_id")))
                    if (Store.s(c.get("to")).equals(r.str("user_id")) && !"true".equals(Store.s(c.get("read")))) num++;
                m.put("num", num);
                out.add(m);
            }
            return Reply.page(out);
        });
    }

    private static Object profile(HealthServer s, Req r, boolean edit) {
        Store st = s.store;
        Map<String, Object> u = s.user(r.str("user_id"));
        if (u == null || r.str("user_nickname").trim().isEmpty() || st.find("areas", "area_id", r.str("area_id")) == null)
            return Reply.state(0, "资料不完整");
        Map<String, Object> a = edit ? st.find("addresses", "address_id", r.str("address_id")) : null;
        if (a == null || !Store.s(a.get("user_id")).equals(Store.s(u.get("user_id")))) {
            if (edit) return Reply.state(0, "地址不存在");
            a = new HashMap<>();
            a.put("user_id", u.get("user_id"));
            a = st.insert("addresses", a);
            a.put("address_id", a.get("id"));
        }
        a.put("area_id", r.num("area_id"));
        a.put("address_name", r.str("address_name"));
        u.put("address_id", a.get("address_id"));
        for (String k : new String[]{"user_gender", "user_name", "user_nickname", "date_birth"}) u.put(k, r.str(k));
        if (!r.files.isEmpty()) u.put("user_head_img", r.files.get(0));
        else if (r.has("user_head_img")) u.put("user_head_img", r.str("user_head_img"));
        return Reply.ok(edit ? "修改资料成功" : "补全资料成功");
    }

    private static Map<String, Object> login(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", Store.s(u.get("user_id")));
        m.put("user_im_key", Store.s(u.get("user_im_key")));
        m.put("user_type", Store.i(u.get("user_type")));
        m.put("user_grade", Store.i(u.get("comman_grade")));
        m.put("user_head_img", Store.s(u.get("user_head_img")));
        m.put("user_nickname", Store.s(u.get("user_nickname")));
        return m;
    }

    private static Map<String, Object> newUser(Store st, String phone, String pwd, String nick, String head) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("user_login_phone", phone);
        u.put("user_pwd", pwd.toLowerCase());
        u.put("user_type", 1);
        u.put("user_nickname", nick);
        u.put("user_head_img", head);
        u.put("comman_grade", 0);
        u.put("user_name", "");
        u.put("user_gender", "");
        u.put("date_birth", "");
        u.put("address_id", 0);
        u.put("personal_description", "");
        u = st.insert("users", u);
        u.put("user_id", String.valueOf(10000 + Store.i(u.get("id"))));
        u.put("user_im_key", "sig" + u.get("user_id"));
        return u;
    }

    private static Map<String, Object> binding(Store st, Req r) {
        for (Map<String, Object> b : st.where("third_bindings", "uid", r.str("uid")))
            if (Store.i(b.get("loginType")) == r.num("loginType")) return b;
        return null;
    }

    static boolean phone(String p) {
        return p.matches("1[3-9]\\d{9}");
    }

    // The code goes to the phone (kept in codes, where the tests read it as the SMS would bring it), not into the reply.
    private static String code(Store st, String phone, String purpose) {
        st.table("codes").removeIf(c -> phone.equals(c.get("phone")) && purpose.equals(c.get("purpose")));
        Map<String, Object> c = new HashMap<>();
        c.put("phone", phone);
        c.put("purpose", purpose);
        c.put("code", 100000 + RANDOM.nextInt(900000));
        st.insert("codes", c);
        return "验证码已发送";
    }

    private static boolean useCode(Store st, String phone, String purpose, String code) {
        return st.table("codes").removeIf(c -> phone.equals(c.get("phone")) && purpose.equals(c.get("purpose")) && Store.s(c.get("code")).equals(code.trim()));
    }
}

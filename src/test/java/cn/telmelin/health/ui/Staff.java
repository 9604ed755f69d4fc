package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.telmelin.health.Jobs;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.model.SqlUserData;
import cn.telmelin.health.tools.Constant;

import org.xutils.ex.DbException;
import cn.telmelin.health.MainActivity;
import cn.telmelin.health.R;

/** What the staff job tests share: a new user with a case or a daily log made through the server's addresses, and list rows. */
final class Staff {
    private static int seq;

    private Staff() {
    }

    /** Sends a request to the local server (the body, form-encoded, when given) and returns its reply text. */
    static String send(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts the JSON as the app does (in the query parameter data) to a healthssm address; fails unless the state is 1. */
    static JsonObject post(String path, String json) {
        try {
            JsonObject r = new JsonParser().parse(send(Jobs.server.domain() + "healthssm/" + path + "?data=" + URLEncoder.encode(json, "UTF-8"), null))
                    .getAsJsonObject();
            assertEquals(path + " " + r, 1, r.get("state").getAsInt());
            return r;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String unique() {
        return String.format("%04d", (System.nanoTime() / 1000 + ++seq) % 10000) + seq;
    }

    /** Registers a new user (password 123456) with the code the server issues; returns {id, phone}. */
    static String[] newUser() {
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + ++seq) % 100000000);
        String code = post("app_user/getcode", "{\"user_login_phone\":\"" + phone + "\"}").getAsJsonObject("data").get("code").getAsString();
        post("app_user/register", "{\"user_login_phone\":\"" + phone + "\",\"user_login_password\":\"e10adc3949ba59abbe56e057f20f883e\",\"code\":\"" + code + "\"}");
        return new String[]{String.valueOf(Jobs.server.store.find("users", "user_login_phone", phone).get("user_id")), phone};
    }

    /** The user adds a family member of this name; returns its id. */
    static String newMember(String user, String name) {
        return post("appfamily/addfamily", "{\"user_id\":\"" + user + "\",\"family_id\":0,\"family_name\":\"" + name + "\",\"family_gender\":\"女\","
                + "\"family_data_birth\":\"1960-1-1\",\"height\":\"160\",\"weight\":\"55\",\"diagnosis\":\"无\",\"medical_history\":\"无\","
                + "\"family_history\":\"无\",\"marriage_state\":1}").getAsJsonObject("data").get("family_id").getAsString();
    }

    /** The user publishes a 高血压 case for the member; returns the case group id. */
    static String newCase(String user, String member) {
        String item = "[{\"case_check_classification_name\":\"血压记录\",\"case_check_classification_id\":101,\"case_checkname_edtfocusable\":false,"
                + "\"pictureAndDatatimeModels\":[{\"filepath\":\"" + Jobs.server.domain() + "files/pic-4a90d9.png\",\"datatime\":\"2024/3/1\"}]}]";
        return post("appcasemanagement/addcase", "{\"user_id\":\"" + user + "\",\"family_id\":" + member + ",\"cases_group_id\":\"\","
                + "\"case_classification_id\":1,\"case_second_classification_id\":11,\"case_third_classification_id\":14,"
                + "\"case_classification_name\":\"内科\",\"case_second_classification_name\":\"心血管\",\"case_third_classification_name\":\"高血压\","
                + "\"check_item\":" + new JsonPrimitive(item) + "}").getAsJsonObject("data").get("cases_group_id").getAsString();
    }

    /** The newest version of a case group as the server holds it. */
    static Map<String, Object> newest(String gid) {
        List<Map<String, Object>> l = Jobs.server.store.where("cases", "cases_group_id", gid);
        return l.get(l.size() - 1);
    }

    /** Logs in as the account, leaving the one logged in before (as the settings' 退出登录 does: the saved user goes too). */
    static void loginAs(String phone) {
        if (MyAPPlication.user_id != null) {
            try {
                Constant.dbManager.dropTable(SqlUserData.class);
            } catch (DbException e) {
                throw new IllegalStateException(e);
            }
            Jobs.logout();
        }
        Jobs.login(phone, "123456");
        assertEquals(phone, MyAPPlication.phone);
    }

    /** Lays the screen out so that list rows and footers exist. */
    static Activity laidOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
        return screen;
    }

    /** The row of the laid-out list whose child view `id` shows the text, or null. */
    static View find(Activity screen, int list, int id, String text) {
        RecyclerView l = laidOut(screen).findViewById(list);
        for (int i = 0; i < l.getChildCount(); i++) {
            View t = l.getChildAt(i).findViewById(id);
            if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) return l.getChildAt(i);
        }
        return null;
    }

    /** Waits for that row; null if it doesn't come. */
    static View row(Activity screen, int list, int id, String text) {
        Jobs.idleUntil(() -> find(screen, list, id, text) != null, 8000);
        return find(screen, list, id, text);
    }

    /** Waits for the view of the laid-out screen to be shown. */
    static boolean shown(Activity screen, int id) {
        return Jobs.idleUntil(() -> {
            View v = laidOut(screen).findViewById(id);
            return v != null && v.isShown();
        }, 8000);
    }

    /** Picks the item of the popup window the screen has just opened (a choice list). */
    static void choose(int position) {
        PopupWindow[] popup = new PopupWindow[1];
        Jobs.idleUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && popup[0].isShowing(), 5000);
        ListView list = popup[0].getContentView().findViewById(R.id.popu_list);
        list.performItemClick(null, position, position);
    }

    /**
     * Starts the screen of this class that the given one has asked for (once it has), passing over
     * the permission screens that the login and main screens ask for meanwhile.
     */
    static Activity open(Activity from, Class<? extends Activity> type) {
        Intent[] asked = new Intent[1];
        Jobs.idleUntil(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && asked[0] == null; i = shadowOf(from).getNextStartedActivity())
                if (i.getComponent().getClassName().equals(type.getName())) asked[0] = i;
            return asked[0] != null;
        }, 5000);
        assertNotNull(type.getSimpleName() + " not started", asked[0]);
        return Robolectric.buildActivity(type, asked[0]).setup().get();
    }

    /** From the main screen's 我的 tab, the staff's 健康资料 entry and its case list (服务管理 or 我的病例). */
    static Activity caseList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.wd).performClick();
        Jobs.idleFor(300);
        main.findViewById(R.id.myhealthdata).performClick();
        Activity hub = open(main, MyAPPlication.user_type == 2 ? MyHealthDataConsultant.class : MyHealthDataService.class);
        hub.findViewById(R.id.hub_manage).performClick();
        return open(hub, MyAPPlication.user_type == 2 ? ConstultantDistributionActivity.class : ServiceManagementActivity.class);
    }

    static String text(Activity screen, int id) {
        return ((TextView) laidOut(screen).findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

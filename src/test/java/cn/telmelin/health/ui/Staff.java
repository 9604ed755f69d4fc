/*
 * Setup and navigation shared by the staff case tests. Users, family members and cases are made
 * directly through the server's JSON addresses, and each call fails the test unless the answer's
 * state is 1. loginAs switches accounts by logging out and then in. caseList walks from the main
 * screen's 我的 tab to the staff's case list, picking screens by the logged-in user_type. Views are
 * read after a tall layout, and every wait polls the looper with a timeout.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.telmelin.health.Jobs;
import cn.telmelin.health.MainActivity;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;

/** What the staff job tests share: a new user with a case or a daily log made through the server's addresses, and list rows. */
final class Staff {
    /**
     * Added into generated numbers so that two calls in the same microsecond still differ.
     */
    private static int seq;

    private Staff() {
    }

    /** Posts the JSON as the app does (in the query parameter data) to a healthssm address; fails unless the state is 1. */
    static JSONObject post(String path, String json) {
        // The assertion message holds the path and the whole answer, so a failure shows what the
        // server said.
        JSONObject r = Jobs.post("healthssm/" + path, json);
        assertEquals(path + " " + r, 1, r.optInt("state"));
        return r;
    }

    static String unique() {
        // Four clock digits plus seq, with seq then appended: a clock of 12345678 µs and seq 3
        // give 12345681 % 10000 = 5681, so the result is "56813".
        return String.format("%04d", (System.nanoTime() / 1000 + ++seq) % 10000) + seq;
    }

    /** Registers a new user (password 123456) with the code the server issues; returns {id, phone}. */
    static String[] newUser() {
        // 139 followed by eight digits of the microsecond clock plus seq: 123456789012 plus 1
        // gives 56789013, so the phone is 13956789013. Jobs.register's return is taken as the id.
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + ++seq) % 100000000);
        return new String[]{Jobs.register(phone), phone};
    }

    /** The user adds a family member of this name; returns its id. */
    static String newMember(String user, String name) {
        // Sends family_id 0; the new member's id comes back in data.family_id.
        return post("appfamily/addfamily", "{\"user_id\":\"" + user + "\",\"family_id\":0,\"family_name\":\"" + name + "\",\"family_gender\":\"女\","
                + "\"family_data_birth\":\"1960-1-1\",\"height\":\"160\",\"weight\":\"55\",\"diagnosis\":\"无\",\"medical_history\":\"无\","
                + "\"family_history\":\"无\",\"marriage_state\":1}").optJSONObject("data").optString("family_id");
    }

    /** The user publishes a 高血压 case for the member; returns the case group id. */
    static String newCase(String user, String member) {
        // check_item is itself JSON carried as a string, so the item list is escaped by
        // JSONObject.quote into one string value.
        String item = "[{\"case_check_classification_name\":\"血压记录\",\"case_check_classification_id\":101,\"case_checkname_edtfocusable\":false,"
                + "\"pictureAndDatatimeModels\":[{\"filepath\":\"" + Jobs.server.domain() + "files/pic-4a90d9.png\",\"datatime\":\"2024/3/1\"}]}]";
        // Classification ids and names are sent together; data.cases_group_id in the answer names
        // the group that newest and the case screens look up.
        return post("appcasemanagement/addcase", "{\"user_id\":\"" + user + "\",\"family_id\":" + member + ",\"cases_group_id\":\"\","
                + "\"case_classification_id\":1,\"case_second_classification_id\":11,\"case_third_classification_id\":14,"
                + "\"case_classification_name\":\"内科\",\"case_second_classification_name\":\"心血管\",\"case_third_classification_name\":\"高血压\","
                + "\"check_item\":" + JSONObject.quote(item) + "}").optJSONObject("data").optString("cases_group_id");
    }

    /** The newest version of a case group as the server holds it. */
    static Map<String, Object> newest(String gid) {
        List<Map<String, Object>> l = Jobs.server.store.where("cases", "cases_group_id", gid);
        // Takes the last row the store gives for the group; an unknown group has no rows and
        // throws IndexOutOfBoundsException.
        return l.get(l.size() - 1);
    }

    /** Logs in as the account, leaving the one logged in before (as the settings' 退出登录 does: the saved user goes too). */
    static void loginAs(String phone) {
        Jobs.logout();
        Jobs.login(phone, "123456");
        // Checks that the global MyAPPlication.phone now holds the new account.
        assertEquals(phone, MyAPPlication.phone);
    }

    /** Lays the screen out tall, so that list rows and footers exist. */
    static Activity laidOut(Activity screen) {
        // 4000 px tall so that every row of a page and the footer get laid out and can be found.
        return Jobs.layout(screen, 1080, 4000);
    }

    /** The row of the laid-out list whose child view `id` shows the text, or null. */
    static View find(Activity screen, int list, int id, String text) {
        return Jobs.rowWithText(laidOut(screen).findViewById(list), id, text);
    }

    /** Waits for that row; null if it doesn't come. */
    static View row(Activity screen, int list, int id, String text) {
        // The wait's result is ignored; the lookup after it gives null when the row never came,
        // and the caller decides what that means.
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
        // One-element array so the lambda can hand the popup out; it waits up to 5 s for the
        // application's latest popup to be showing.
        Jobs.idleUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && popup[0].isShowing(), 5000);
        ListView list = popup[0].getContentView().findViewById(R.id.popu_list);
        list.performItemClick(null, position, position);
    }

    /**
     * Starts the screen of this class that the given one has asked for (once it has), passing over
     * the permission screens that the login and main screens ask for meanwhile.
     */
    static Activity open(Activity from, Class<? extends Activity> type) {
        // Drains the started-activity queue, passing over intents for other screens until one for
        // type turns up; the intents passed over are consumed.
        Intent[] asked = new Intent[1];
        Jobs.idleUntil(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && asked[0] == null; i = shadowOf(from).getNextStartedActivity())
                if (i.getComponent().getClassName().equals(type.getName())) asked[0] = i;
            return asked[0] != null;
        }, 5000);
        assertNotNull(type.getSimpleName() + " not started", asked[0]);
        // Fails with the screen's simple name if nothing was found within 5 s, and otherwise
        // builds the screen from the recorded intent.
        return Robolectric.buildActivity(type, asked[0]).setup().get();
    }

    /** From the main screen's 我的 tab, the staff's 健康资料 entry and its case list (服务管理 or 我的病例). */
    static Activity caseList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.wd).performClick();
        // Gives the tab switch 300 ms before the health data entry is clicked.
        Jobs.idleFor(300);
        main.findViewById(R.id.myhealthdata).performClick();
        // user_type 2 leads to the consultant hub and list; any other type leads to the customer
        // service ones.
        Activity hub = open(main, MyAPPlication.user_type == 2 ? MyHealthDataConsultant.class : MyHealthDataService.class);
        hub.findViewById(R.id.hub_manage).performClick();
        return open(hub, MyAPPlication.user_type == 2 ? ConstultantDistributionActivity.class : ServiceManagementActivity.class);
    }

    static String text(Activity screen, int id) {
        // Reads the text only after a tall layout, so answers that came in meanwhile are shown.
        return ((TextView) laidOut(screen).findViewById(id)).getText().toString();
    }
}

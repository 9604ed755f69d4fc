/*
 * Drives the staff-facing screens end to end against Jobs.server: a customer-service account reads
 * and annotates a user's page, a consultant's view depends on whether a case group has been given
 * a handler, and advice written on a daily log is read back by its owner. Each test first builds
 * its own user, family member and case, then logs in with loginAs, so the data exists before any
 * screen loads it. Assertions check both what the screens show and the rows the server store ends
 * up holding.
 */
package cn.telmelin.health.ui;

import static cn.telmelin.health.ui.Staff.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.R;
import cn.telmelin.health.tools.Constant;

/** Staff and a user's own page and records: the customer service's notes, a consultant's view, advice on a daily log. */
public class StaffUserJobTest extends JobBase {

    /**
     * Opens a user's dynamic page directly, with the user id and nickname in the extras the screen
     * reads, instead of tapping through a list; setup() takes the activity through create, start
     * and resume before it is returned.
     */
    private static Activity page(String user, String nickname) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyDynamicActivity.class)
                .putExtra(Constant.Pass_id, user).putExtra(Constant.Pass_name, nickname);
        return Robolectric.buildActivity(MyDynamicActivity.class, open).setup().get();
    }

    @Test
    public void customerServiceNotesAUserAndOpensTheirRecords() {
        // newUser gives the id in [0] and, in [1], the phone the user logs in with
        // (adviceOnADailyLogReachesItsOwner logs in with it); unique() makes the member name one
        // that the row search below matches for this member only.
        String[] user = newUser();
        String name = "陈阿姨" + unique();
        newCase(user[0], newMember(user[0], name));
        loginAs("13800000003");
        Activity queue = caseList();
        // row finds the list item by the text in its user_name view, and a tap on its avatar opens
        // the user's page.
        row(queue, R.id.recyclerView, R.id.user_name, name).findViewById(R.id.head).performClick();
        Activity page = open(queue, MyDynamicActivity.class);
        // The page fills from a request, so the test waits up to 5 s; customer service sees the
        // phone in full, unlike the masked one a consultant gets in the next test.
        assertTrue(Jobs.idleUntil(() -> user[1].equals(text(page, R.id.edphone)), 5000));
        String nickname = String.valueOf(Jobs.server.user(user[0]).get("user_nickname"));
        // The title uses the nickname stored for the account on the server, not the family
        // member's name.
        assertEquals(nickname + "的动态", text(page, R.id.title));
        assertTrue(shown(page, R.id.health_show_dot)); // a case the service hasn't read
        ((EditText) page.findViewById(R.id.edcomment)).setText("用户希望电话回访");
        page.findViewById(R.id.submit).performClick();
        assertNotNull(row(page, R.id.recyclerView, R.id.comment_body, "用户希望电话回访"));
        // A note that was sent clears the input box.
        assertEquals("", text(page, R.id.edcomment));
        // get(0) relies on the user being new, so this note is the only one stored for them.
        List<Map<String, Object>> notes = Jobs.server.store.where("byevaluations", "user_id", user[0]);
        assertEquals("3001", notes.get(0).get("customer_server_user_id"));

        // the notes are kept for the next visit of customer service
        Activity again = page(user[0], nickname);
        // A freshly built page reloads the notes from the server, and each note shows its writer's
        // label in comment_name.
        assertEquals("客服小美:", Jobs.text(row(again, R.id.recyclerView, R.id.comment_body, "用户希望电话回访"), R.id.comment_name));

        // For customer service the health-data entry is visible and leads to the user's member
        // list.
        page.findViewById(R.id.myhealthdata).performClick();
        Activity records = open(page, MyHealthDataUser.class);
        View member = row(records, R.id.recyclerView, R.id.user_name, name);
        // Jobs.texts(records) is the failure message, listing what the screen did show.
        assertNotNull(Jobs.texts(records), member);
        assertTrue(member.findViewById(R.id.people_jiaobiao).isShown()); // its case is still unread by the service
    }

    @Test
    public void consultantSeesHealthDataOnlyOfUsersHeServes() {
        // newCase returns the case group id that the later post refers to.
        String user = newUser()[0], name = "周大爷" + unique(), gid = newCase(user, newMember(user, name));
        loginAs("13800000004");
        Activity page = page(user, "用户");
        // A consultant gets the phone as a row of asterisks; waiting for it shows the page has
        // loaded before the hidden entries are checked.
        assertTrue(Jobs.idleUntil(() -> "***********".equals(text(page, R.id.edphone)), 5000));
        assertFalse(page.findViewById(R.id.myhealthdata).isShown());
        assertFalse(page.findViewById(R.id.bottomshow).isShown());

        // Gives the case group a handler on the server; the page already open is not refreshed, so
        // a new one is built to see the change.
        post("appcasemanagement/editdealwithuser", "{\"cases_group_id\":\"" + gid + "\",\"user_id\":\"2002\"}");
        Activity served = page(user, "用户");
        assertTrue(Jobs.idleUntil(() -> "***********".equals(text(served, R.id.edphone)), 5000));
        assertTrue(served.findViewById(R.id.myhealthdata).isShown());
        // The bottom bar stays hidden for the consultant either way; only the records entry
        // depends on the handler.
        assertFalse(served.findViewById(R.id.bottomshow).isShown());

        // and through the member's records he opens the case to advise on it
        served.findViewById(R.id.myhealthdata).performClick();
        Activity records = open(served, MyHealthDataUser.class);
        row(records, R.id.recyclerView, R.id.user_name, name).performClick();
        Activity health = open(records, HealthDataActivity.class);
        assertEquals(name + "的健康资料", text(health, R.id.hd_title));
        // The case made by newCase is listed under 高血压; the left part of its row opens the case
        // detail, where the consultant has an advice field.
        row(health, R.id.recyclerView, R.id.secondname, "高血压").findViewById(R.id.left).performClick();
        Activity detail = open(health, UploadCasesActivity.class);
        assertTrue(shown(detail, R.id.tj_advice));
    }

    @Test
    public void adviceOnADailyLogReachesItsOwner() {
        String[] user = newUser();
        String member = newMember(user[0], "孙阿姨" + unique());
        // The reply's data field holds the new daily's id as a string; the list fields are
        // comma-joined with a trailing comma, two entries each.
        int daily = Integer.parseInt(post("appuserdaily/adddaily", "{\"user_id\":\"" + user[0] + "\",\"family_id\":\"" + member + "\","
                + "\"taking_start_time\":\"2024-3-1\",\"taking_howmanydays\":\"3\",\"taking_color\":\"白色,黄色,\",\"taking_dose\":\"1片,2片,\","
                + "\"taking_time\":\"08:00,20:00,\",\"body_describe\":\"头晕\",\"eat_describe\":\"清淡\",\"sports_describe\":\"散步\","
                + "\"mood_change\":\"平稳\",\"taking_other_drug\":\"无\",\"note_content\":\"\",\"eat_img\":\"\"}").optString("data"));
        // The same intent is reused for the staff view and the owner's view, so only the logged-in
        // account differs between them.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DailyDetailsActivity.class).putExtra("dailyid", daily).putExtra("user_id", user[0]);

        loginAs("13800000002");
        Activity details = Robolectric.buildActivity(DailyDetailsActivity.class, open).setup().get();
        assertTrue(shown(details, R.id.diagnostic_advice));
        // The second entry of taking_color lands in the second colour view; the third view holds 无
        // when only two colours are given.
        assertEquals("黄色", text(details, R.id.uploaddaily_txt_choose_color_two));
        assertEquals("无", text(details, R.id.uploaddaily_txt_choose_color_three));
        details.findViewById(R.id.submit).performClick();
        // Empty advice is refused at once with a toast, before anything is sent, so no wait is
        // needed.
        assertEquals("请填写指导建议", Jobs.toast());
        ((EditText) details.findViewById(R.id.diagnostic_advice)).setText("晚饭后散步半小时");
        details.findViewById(R.id.submit).performClick();
        assertTrue(Jobs.idleUntil(() -> "指导建议上传成功".equals(Jobs.toast()), 5000));
        // The advice is stored on the daily's own row as life_guide_advise.
        assertEquals("晚饭后散步半小时", Jobs.server.store.find("dailies", "daily_id", daily).get("life_guide_advise"));

        loginAs(user[1]);
        Activity own = Robolectric.buildActivity(DailyDetailsActivity.class, open).setup().get();
        assertTrue(Jobs.idleUntil(() -> "晚饭后散步半小时".equals(text(own, R.id.textadvice)), 5000));
        // The owner reads the advice as text and gets no input box.
        assertFalse(own.findViewById(R.id.diagnostic_advice).isShown());
    }
}

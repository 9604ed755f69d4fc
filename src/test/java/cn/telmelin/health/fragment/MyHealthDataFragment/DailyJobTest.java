/*
 * Checks the daily medication logs of a family member's health record, working through the Health
 * and Jobs helpers against the test server. Logs are created with daily(), which posts the same
 * request the app's upload uses and returns the new id from the answer. Each test then opens the
 * member's record, finds the DialyFragment list, waits for its rows and taps into details,
 * deletion, another date or a consultant's view. The server store is read at the end to confirm
 * deletes and read receipts.
 */
package cn.telmelin.health.fragment.MyHealthDataFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.ui.DailyDetailsActivity;
import cn.telmelin.health.ui.Health;

public class DailyJobTest extends JobBase {

    /**
     * Colours, doses and times are comma-terminated lists with one entry per dose; the answer's
     * "data" field is the new log's id, and optInt gives 0 when it is absent.
     */
    static int daily(int fid, int day) {
        return Jobs.post("healthssm/appuserdaily/adddaily", "{\"taking_start_time\":\"2018-5-1\",\"taking_howmanydays\":\"" + day + "\",\"taking_color\":\"蓝色,\","
                + "\"taking_dose\":\"30ml,\",\"taking_time\":\"08:00,\",\"user_id\":\"" + MyAPPlication.user_id + "\",\"family_id\":\"" + fid + "\"}")
                .optInt("data");
    }

    /** Job 10: the member's logs of today; one opens its detail, one is deleted. */
    @Test
    public void dailyLogsOpenAndDelete() {
        Health.login(Health.user(true));
        // Adds a member to the logged-in user's family and returns its id, which every log below
        // is filed under.
        int fid = Health.member(MyAPPlication.user_id, "母亲");
        daily(fid, 3);
        int second = daily(fid, 4);
        Activity screen = Health.record(fid, "母亲", null);
        // Switches the record to its daily tab so the log list is created.
        screen.findViewById(R.id.hd_daily).performClick();
        RecyclerView logs = Health.list(screen, DialyFragment.class);
        assertTrue(Jobs.idleUntil(() -> Health.rows(logs) == 2, 5000));
        View row = Jobs.row(screen, logs, 0);
        // The first row is the log created with 4 days, and its title includes that day count.
        assertEquals("服用第4天效果很好", Jobs.text(row, R.id.firstname));
        row.findViewById(R.id.left).performClick();
        Activity detail = Jobs.next(screen);
        assertEquals(DailyDetailsActivity.class, detail.getClass());
        assertTrue(Jobs.idleUntil(() -> Jobs.texts(detail).contains("2018-5-1"), 5000));
        assertTrue(Jobs.texts(detail).contains("蓝色"));
        // The advice view of the details screen is hidden for this log.
        assertFalse(Health.visible(detail.findViewById(R.id.advice)));

        row.findViewById(R.id.delete).performClick();
        // Deleting asks for confirmation first, so the row stays until the dialog is confirmed.
        Health.confirm();
        assertTrue(Jobs.idleUntil(() -> Health.rows(logs) == 1, 5000));
        // The remaining row is the first log, with 3 days.
        assertEquals("服用第3天效果很好", Jobs.text(Jobs.row(screen, logs, 0), R.id.firstname));
        // The second log's id no longer matches any row in the server's dailies table.
        assertTrue(Jobs.server.store.where("dailies", "daily_id", second).isEmpty());
    }

    /** A log whose last dose was left empty opens whole: its second row and its texts. */
    @Test
    public void aLogWithAnEmptyLastDoseOpensWhole() {
        Health.login(Health.user(true));
        int fid = Health.member(MyAPPlication.user_id, "外婆");
        // The dose list "30ml,," leaves the second dose empty; the colours and times still have
        // two entries.
        int id = Jobs.post("healthssm/appuserdaily/adddaily", "{\"taking_start_time\":\"2018-5-1\",\"taking_howmanydays\":\"2\",\"taking_color\":\"蓝色,红色,\","
                + "\"taking_dose\":\"30ml,,\",\"taking_time\":\"08:00,20:00,\",\"body_describe\":\"良好\",\"user_id\":\"" + MyAPPlication.user_id
                + "\",\"family_id\":\"" + fid + "\"}").optInt("data");
        // Opens the details screen directly with the log id and owner, without going through the
        // list.
        Activity detail = Robolectric.buildActivity(DailyDetailsActivity.class, new Intent().putExtra("dailyid", id).putExtra("user_id", MyAPPlication.user_id)).setup().get();
        assertTrue(Jobs.idleUntil(() -> Jobs.texts(detail).contains("良好"), 5000));
        View page = detail.getWindow().getDecorView();
        // The second dose row still gets its colour and time although its dose is empty.
        assertEquals("红色 20:00", Jobs.text(page, R.id.uploaddaily_txt_choose_color_two) + " " + Jobs.text(page, R.id.uploaddaily_txt_choose_time_two));
    }

    /** Another date shows that date's logs (none); a consultant's look leaves a read receipt. */
    @Test
    public void otherDateAndReadReceipt() {
        Health.login(Health.user(true));
        String owner = MyAPPlication.user_id;
        int fid = Health.member(owner, "父亲");
        int id = daily(fid, 1);
        Activity screen = Health.record(fid, "父亲", null);
        RecyclerView logs = Health.list(screen, DialyFragment.class);
        assertTrue(Jobs.idleUntil(() -> Health.rows(logs) == 1, 5000));
        // The date field sits in the list's parent view, next to the list itself.
        View date = ((View) logs.getParent()).findViewById(R.id.tv_value);
        date.performClick();
        // Picking a date reloads the list for that day; the log created here is not listed for it.
        Health.pick(2018, 5, 3);
        assertEquals("2018-05-03", ((TextView) date).getText().toString());
        assertTrue(Jobs.idleUntil(() -> Health.rows(logs) == 0, 5000));
        Jobs.logout();

        // The second seeded account looks at the same member's record from outside the family.
        Health.login("13800000002");
        Activity visit = Health.record(fid, "父亲", owner + ",2001");
        RecyclerView seen = Health.list(visit, DialyFragment.class);
        assertTrue(Jobs.idleUntil(() -> Health.rows(seen) == 1, 5000));
        View row = Jobs.row(visit, seen, 0);
        // For this visitor the row shows its corner badge and hides the delete button.
        assertTrue(Health.visible(row.findViewById(R.id.daily_jiaobiao)));
        assertFalse(Health.visible(row.findViewById(R.id.delete)));
        row.findViewById(R.id.left).performClick();
        // Opening a log as this visitor leaves exactly one read row on the server for the log,
        // before the details screen is launched.
        assertTrue(Jobs.idleUntil(() -> Jobs.server.store.where("daily_reads", "daily_id", id).size() == 1, 5000));
        assertEquals(DailyDetailsActivity.class.getName(), shadowOf(visit).getNextStartedActivity().getComponent().getClassName());
    }
}

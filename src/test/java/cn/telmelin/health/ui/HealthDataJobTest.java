/*
 * Job tests for the family health record: the member cards, the record with its three tabs, the
 * cases list with opening and deleting, a consultant's view with unread badges and read receipts,
 * and paging through cases. Data is made through Health, which posts to the in-memory server, and
 * screens are driven with Robolectric. Lists are polled with Jobs.idleUntil because loading is
 * asynchronous. The paging test swaps a server handler so one call fails, and in every outcome it
 * puts the handler back and deletes its twelve cases.
 */
package cn.telmelin.health.ui;

import static cn.telmelin.health.Jobs.text;
import static cn.telmelin.health.ui.Health.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.Screen;
import cn.telmelin.health.fragment.MyHealthDataFragment.CasesFragment;
import cn.telmelin.health.server.Handler;

public class HealthDataJobTest extends JobBase {

    /** Job 1: 我的健康资料 shows a card per family member; a card opens the member's record. */
    @Test
    public void familyCardsOpenTheMembersRecord() {
        // user(true) has an address, so the profile is complete.
        Health.login(Health.user(true));
        int mother = Health.member(MyAPPlication.user_id, "母亲");
        Health.member(MyAPPlication.user_id, "父亲");
        // Both members are posted with the same diagnosis. The case given only to the mother is
        // the one setup difference behind the second card's "无".
        Health.kase(MyAPPlication.user_id, mother, "");
        MyHealthDataUser screen = Robolectric.buildActivity(MyHealthDataUser.class).setup().get();
        RecyclerView cards = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Polls until both cards have loaded.
        assertTrue(Jobs.idleUntil(() -> Health.rows(cards) == 2, 5000));
        View card = Jobs.row(screen, cards, 0);
        assertEquals("我的健康资料", text(screen.getWindow().getDecorView(), R.id.title));
        assertEquals("母亲 160cm 已婚 高血压", text(card, R.id.user_name) + " " + text(card, R.id.height) + " " + text(card, R.id.marry) + " " + text(card, R.id.diseasename1));
        assertEquals("无", text(Jobs.row(screen, cards, 1), R.id.diseasename1));
        card.performClick();
        // The card opens the member's record, titled with the member's name.
        assertEquals("母亲的健康资料", text(Jobs.next(screen).getWindow().getDecorView(), R.id.hd_title));
    }

    /** Job 2: the record has the three tabs of cases, dailies and questionnaires. */
    @Test
    public void recordHasThreeTabs() {
        Health.login(Health.user(true));
        Activity screen = Health.record(Health.member(MyAPPlication.user_id, "女儿"), "女儿", null);
        assertTrue(Jobs.texts(screen).contains("病例"));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.hd_pager);
        // The tab buttons move the pager: survey to page 2, daily to page 1.
        screen.findViewById(R.id.hd_survey).performClick();
        assertEquals(2, pager.getCurrentItem());
        screen.findViewById(R.id.hd_daily).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The cases dot stays hidden in the owner's own view.
        assertFalse(visible(screen.findViewById(R.id.hd_cases_dot)));
    }

    /** Job 3: the cases list; a case opens with its versions; an own case is deleted. */
    @Test
    public void casesListOpenAndDelete() {
        Health.login(Health.user(true));
        int fid = Health.member(MyAPPlication.user_id, "儿子");
        String gid = Health.kase(MyAPPlication.user_id, fid, "");
        // The second call reuses gid, so the first group has two versions. The third call makes a
        // separate group.
        Health.kase(MyAPPlication.user_id, fid, gid);
        Health.kase(MyAPPlication.user_id, fid, "");
        Activity screen = Health.record(fid, "儿子", null);
        RecyclerView cases = Health.list(screen, CasesFragment.class);
        // Rows are groups, not versions, so three cases give two rows.
        assertTrue(Jobs.idleUntil(() -> Health.rows(cases) == 2, 5000));
        View row = Jobs.row(screen, cases, 1);
        assertEquals("心血管:高血压", text(row, R.id.firstname) + text(row, R.id.secondname));
        row.findViewById(R.id.left).performClick();
        assertTrue(Jobs.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(UploadReleaseCasesActivity.class.getName(), open.getComponent().getClassName());
        // The opened case carries every version of its group in the "information" extra.
        assertEquals(2, ((List<?>) open.getSerializableExtra("information")).size());
        row.findViewById(R.id.delete).performClick();
        // A delete asks for confirmation first.
        Health.confirm();
        assertTrue(Jobs.idleUntil(() -> "删除病例成功".equals(Jobs.toast()) && Health.rows(cases) == 1, 5000));
        // Deleting the row removed every version of its group from the store.
        assertTrue(Jobs.server.store.where("cases", "cases_group_id", gid).isEmpty());
    }

    /** A consultant looks: the member with an unread case has the badge and the case dot, the case its badge; opening it leaves a read receipt. */
    @Test
    public void consultantSeesUnreadAndLeavesReceipt() {
        Health.login(Health.user(true));
        String owner = MyAPPlication.user_id;
        int fid = Health.member(owner, "外婆");
        Health.member(owner, "外公");
        String gid = Health.kase(owner, fid, "");
        // Assigns the case group to user 2001, the visitor id the screen gets below.
        Jobs.post("healthssm/appcasemanagement/editdealwithuser", "{\"cases_group_id\":\"" + gid + "\",\"user_id\":\"2001\"}");
        Jobs.logout();
        Health.login("13800000002");
        // The owner's cards are opened with visitor_user_id set, and that is what switches the
        // screens to the consultant's view.
        Intent in = new Intent().putExtra("user_id", owner).putExtra("visitor_user_id", "2001").putExtra("user_name", "家属");
        MyHealthDataUser screen = Robolectric.buildActivity(MyHealthDataUser.class, in).setup().get();
        RecyclerView cards = (RecyclerView) screen.findViewById(R.id.recyclerView);
        assertTrue(Jobs.idleUntil(() -> Health.rows(cards) == 2, 5000));
        // Only the member with the assigned case shows the badge.
        assertTrue(visible(Jobs.row(screen, cards, 0).findViewById(R.id.people_jiaobiao)));
        assertFalse(visible(Jobs.row(screen, cards, 1).findViewById(R.id.people_jiaobiao)));
        Jobs.row(screen, cards, 0).performClick();
        Activity record = Jobs.next(screen);
        assertTrue(visible(record.findViewById(R.id.hd_cases_dot)));
        RecyclerView cases = Health.list(record, CasesFragment.class);
        assertTrue(Jobs.idleUntil(() -> Health.rows(cases) == 1, 5000));
        View row = Jobs.row(record, cases, 0);
        assertTrue(visible(row.findViewById(R.id.case_jiaobiao)));
        // A visitor gets no delete button.
        assertFalse(visible(row.findViewById(R.id.delete)));
        row.findViewById(R.id.left).performClick();
        // Opening the case records exactly one read in case_reads. A visitor is sent to
        // UploadCasesActivity, not to the editing screen the owner gets.
        assertTrue(Jobs.idleUntil(() -> Jobs.server.store.where("case_reads", "cases_group_id", gid).size() == 1, 5000));
        assertEquals(UploadCasesActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
    }

    /** The next page of cases loads again after a failure; a return or a delete starts again at page 0 and pages on from there. */
    @Test
    public void casesPageOnAfterAFailureAReturnAndADelete() {
        Health.login(Health.user(true));
        int fid = Health.member(MyAPPlication.user_id, "奶奶");
        List<String> gids = new ArrayList<>();
        // Twelve cases fill page 0, which holds ten, and leave two for page 1.
        for (int i = 0; i < 12; i++) {
            gids.add(Health.kase(MyAPPlication.user_id, fid, ""));
        }
        // the first ask for page 1 fails, whether a layout or the test's scroll makes it
        String address = "healthssm/appcasemanagement/casestopatient";
        Map<String, Handler> handlers = ReflectionHelpers.getField(Jobs.server, "handlers");
        Handler real = handlers.get(address);
        // Any other page goes to the real handler. On the first page 1 call, the wrapper puts the
        // real handler back before throwing, so only that one call fails.
        handlers.put(address, r -> {
            if (r.num("page_index") != 1) return real.handle(r);
            handlers.put(address, real);
            throw new IllegalStateException("failed once for the test");
        });
        try {
            ActivityController<HealthDataActivity> record = Robolectric.buildActivity(HealthDataActivity.class, new Intent()
                    .putExtra("user_id", MyAPPlication.user_id).putExtra("family_id", fid).putExtra("family_name", "奶奶")).setup();
            Activity screen = record.get();
            RecyclerView cases = Health.list(screen, CasesFragment.class);
            assertTrue(Jobs.idleUntil(() -> Health.rows(cases) == 10, 5000));
            // Position 10 is the footer. Reaching it asks for page 1, which fails.
            scroll(screen, cases, 10);
            assertTrue(shows(screen, cases, "加载失败，点击重试"));
            // Tapping the failure footer asks again, this time against the real handler, and
            // brings the last two cases.
            Screen.tap(cases, "加载失败，点击重试");
            assertTrue(shows(screen, cases, "没有更多数据了"));
            assertEquals(12, Health.rows(cases));

            scroll(screen, cases, 0);
            // A return to the screen reloads from page 0, so the list falls back to ten rows.
            record.pause().stop().restart().start().resume();
            assertTrue(Jobs.idleUntil(() -> Health.rows(cases) == 10, 5000));
            scroll(screen, cases, 10);
            // Paging on from the reloaded page 0 brings the same two cases and then ends.
            assertTrue(shows(screen, cases, "没有更多数据了"));
            assertEquals(12, Health.rows(cases));

            scroll(screen, cases, 0);
            Jobs.row(screen, cases, 0).findViewById(R.id.delete).performClick();
            Health.confirm();
            // After a delete the list reloads page 0. Eleven cases are left, so ten rows show.
            assertTrue(Jobs.idleUntil(() -> "删除病例成功".equals(Jobs.toast()) && Health.rows(cases) == 10, 5000));
            scroll(screen, cases, 10);
            // Page 1 now holds the one remaining case, which gives eleven rows.
            assertTrue(Jobs.idleUntil(() -> Health.rows(cases) == 11, 5000));
        } finally { // the owner deletes them, so that the staff queues of the other tests fit their first page
            handlers.put(address, real);
            String owner = MyAPPlication.user_id;
            for (String gid : gids) Jobs.post("healthssm/appcasemanagement/deletecases", "{\"cases_group_id\":\"" + gid + "\",\"user_id\":\"" + owner + "\"}");
        }
    }

    /** Scrolls the list to the position (10 is the footer after the first page, where the next page is asked for). */
    private static void scroll(Activity screen, RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Lays the screen out so the list binds the row at the position. The idle then lets a load
        // started by the footer run.
        Jobs.layout(screen);
        Jobs.idleFor(200);
    }

    /** Lays the screen out until the list shows the text. */
    private static boolean shows(Activity screen, RecyclerView list, String text) {
        // Each poll lays the screen out first, so newly loaded rows are bound before the text is
        // searched.
        return Jobs.idleUntil(() -> Jobs.layout(screen) != null && Screen.find(list, text) != null, 5000);
    }
}

package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.telmelin.health.Jobs;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.fragment.MyHealthDataFragment.CasesFragment;

@RunWith(RobolectricTestRunner.class)
public class HealthDataJobTest {

    @BeforeClass
    public static void server() {
        Jobs.startServer();
    }

    @After
    public void out() {
        Jobs.logout();
    }

    public static RecyclerView list(Activity screen, Class<? extends Fragment> type) {
        Jobs.idleUntil(() -> {
            Health.layout(screen);
            return ((HealthDataActivity) screen).getSupportFragmentManager().getFragments().size() == 3;
        }, 5000);
        for (Fragment f : ((HealthDataActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Job 1: 我的健康资料 shows a card per family member; a card opens the member's record. */
    @Test
    public void familyCardsOpenTheMembersRecord() {
        Health.login(Health.user(true));
        int mother = Health.member(MyAPPlication.user_id, "母亲");
        Health.member(MyAPPlication.user_id, "父亲");
        Health.kase(MyAPPlication.user_id, mother, "");
        MyHealthDataUser screen = Robolectric.buildActivity(MyHealthDataUser.class).setup().get();
        RecyclerView cards = (RecyclerView) screen.findViewById(R.id.recyclerView);
        assertTrue(Jobs.idleUntil(() -> Health.rows(cards) == 2, 5000));
        View card = Health.row(screen, cards, 0);
        assertEquals("我的健康资料", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("母亲", text(card, R.id.user_name));
        assertEquals("160cm", text(card, R.id.height));
        assertEquals("已婚", text(card, R.id.marry));
        assertEquals("高血压", text(card, R.id.diseasename1));
        assertEquals("无", text(Health.row(screen, cards, 1), R.id.diseasename1));
        card.performClick();
        Activity record = Jobs.next(screen);
        assertEquals("母亲的健康资料", ((TextView) record.findViewById(R.id.hd_title)).getText().toString());
    }

    /** Job 2: the record has the three tabs of cases, dailies and questionnaires. */
    @Test
    public void recordHasThreeTabs() {
        Health.login(Health.user(true));
        int fid = Health.member(MyAPPlication.user_id, "女儿");
        Activity screen = record(fid, "女儿", null, 0);
        assertTrue(Jobs.texts(screen).contains("病例"));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.hd_pager);
        screen.findViewById(R.id.hd_survey).performClick();
        assertEquals(2, pager.getCurrentItem());
        screen.findViewById(R.id.hd_daily).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, screen.findViewById(R.id.hd_cases_dot).getVisibility());
    }

    public static Activity record(int fid, String name, String visitor, int caseDot) {
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HealthDataActivity.class)
                .putExtra("user_id", MyAPPlication.user_id).putExtra("user_name", MyAPPlication.user_nickname)
                .putExtra("family_id", fid).putExtra("family_name", name).putExtra("case_dot", caseDot);
        if (visitor != null) {
            in.putExtra("user_id", visitor.split(",")[0]).putExtra("visitor_user_id", visitor.split(",")[1]);
        }
        return Robolectric.buildActivity(HealthDataActivity.class, in).setup().get();
    }

    /** Job 3: the cases list; a case opens with its versions, an own case can be deleted. */
    @Test
    public void casesListOpenAndDelete() {
        Health.login(Health.user(true));
        int fid = Health.member(MyAPPlication.user_id, "儿子");
        String gid = Health.kase(MyAPPlication.user_id, fid, "");
        Health.kase(MyAPPlication.user_id, fid, gid);
        Health.kase(MyAPPlication.user_id, fid, "");
        Activity screen = record(fid, "儿子", null, 0);
        RecyclerView cases = list(screen, CasesFragment.class);
        assertTrue(Jobs.idleUntil(() -> Health.rows(cases) == 2, 5000));
        View row = Health.row(screen, cases, 1);
        assertEquals("心血管:", text(row, R.id.firstname));
        assertEquals("高血压", text(row, R.id.secondname));
        row.findViewById(R.id.left).performClick();
        assertTrue(Jobs.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(UploadReleaseCasesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, ((List<?>) open.getSerializableExtra("information")).size());

        row.findViewById(R.id.delete).performClick();
        Health.confirm();
        assertTrue(Jobs.idleUntil(() -> "删除病例成功".equals(Jobs.toast()), 5000));
        assertTrue(Jobs.idleUntil(() -> Health.rows(cases) == 1, 5000));
        assertTrue(Jobs.server.store.where("cases", "cases_group_id", gid).isEmpty());
    }

    /**
     * A consultant who looks at a user's record: the unread member has the badge and the case dot,
     * the unread case its badge, and opening it leaves a read receipt that clears the dot.
     */
    @Test
    public void consultantSeesUnreadAndLeavesReceipt() {
        Health.login(Health.user(true));
        String owner = MyAPPlication.user_id;
        int fid = Health.member(owner, "外婆");
        Health.member(owner, "外公");
        String gid = Health.kase(owner, fid, "");
        Health.post("appcasemanagement/editdealwithuser", "{\"cases_group_id\":\"" + gid + "\",\"user_id\":\"2001\"}");
        Health.logout();
        Health.login("13800000002");
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyHealthDataUser.class)
                .putExtra("user_id", owner).putExtra("visitor_user_id", "2001").putExtra("user_name", "家属");
        MyHealthDataUser screen = Robolectric.buildActivity(MyHealthDataUser.class, in).setup().get();
        RecyclerView cards = (RecyclerView) screen.findViewById(R.id.recyclerView);
        assertTrue(Jobs.idleUntil(() -> Health.rows(cards) == 2, 5000));
        assertTrue(Health.visible(Health.row(screen, cards, 0).findViewById(R.id.people_jiaobiao)));
        assertFalse(Health.visible(Health.row(screen, cards, 1).findViewById(R.id.people_jiaobiao)));
        Health.row(screen, cards, 0).performClick();
        Activity record = Jobs.next(screen);
        assertEquals(View.VISIBLE, record.findViewById(R.id.hd_cases_dot).getVisibility());
        RecyclerView cases = list(record, CasesFragment.class);
        assertTrue(Jobs.idleUntil(() -> Health.rows(cases) == 1, 5000));
        View row = Health.row(record, cases, 0);
        assertTrue(Health.visible(row.findViewById(R.id.case_jiaobiao)));
        assertFalse(Health.visible(row.findViewById(R.id.delete)));
        row.findViewById(R.id.left).performClick();
        assertTrue(Jobs.idleUntil(() -> Jobs.server.store.where("case_reads", "cases_group_id", gid).size() == 1, 5000));
        Intent open = shadowOf(record).getNextStartedActivity();
        assertEquals(UploadCasesActivity.class.getName(), open.getComponent().getClassName());
    }
}

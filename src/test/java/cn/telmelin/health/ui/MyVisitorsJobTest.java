/*
 * Checks the visitors list MyVisitors and its rows, counters, refresh, row tap and paging. Visits
 * are made either by logging in as another phone and opening the owner's profile page, or by
 * posting to the chabyevaluation endpoint.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.R;
import cn.telmelin.health.tools.Constant;

public class MyVisitorsJobTest extends JobBase {

    /**
     * Records one visit as the given phone: log in, open the owner's page, and wait for 他的发布 to
     * show. It then logs out, so the next visit or login starts with no user.
     */
    private static void visit(String visitorPhone, String user) {
        Jobs.login(visitorPhone, "123456");
        MyDynamicActivity page = Robolectric.buildActivity(MyDynamicActivity.class,
                new Intent().putExtra(Constant.Pass_id, user).putExtra(Constant.Pass_name, "主人")).setup().get();
        Social.shows(page, "他的发布");
        Jobs.logout();
    }

    @Test
    public void aVisitToMyPageShowsInMyVisitors() {
        String phone = Social.newPhone(), me = Social.id(phone), visitor = Social.newPhone(), second = Social.newPhone();
        // visitor visits twice and second once, which makes two distinct visitors over three
        // visits.
        visit(visitor, me);
        visit(second, me);
        visit(visitor, me);
        Jobs.login(phone, "123456");
        MyDynamicActivity page = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        page.findViewById(R.id.myvisitors).performClick();
        MyVisitors screen = (MyVisitors) Jobs.next(page);

        String name = "用户" + visitor.substring(7);
        assertTrue(Social.shows(screen, name));
        String shown = Social.screen(screen);
        assertTrue(shown, shown.contains("我的访客") && shown.contains("今天 | " + name + " | 查看了你的动态")
                && shown.contains("用户" + second.substring(7)));
        // Both counters must read 2, not 3: the repeat visit by the same phone is not counted
        // again.
        assertEquals("2", ((android.widget.TextView) screen.findViewById(R.id.alllook_num)).getText().toString());
        assertEquals("2", ((android.widget.TextView) screen.findViewById(R.id.todaylook_num)).getText().toString());

        // Row 1 must belong to the repeat visitor; tapping its line opens that visitor's profile
        // page with their id and display name.
        Jobs.row((RecyclerView) screen.findViewById(R.id.recyclerView), 1).findViewById(R.id.line).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyDynamicActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Social.id(visitor), opened.getStringExtra(Constant.Pass_id));
        assertEquals(name, opened.getStringExtra(Constant.Pass_name));
    }

    @Test
    public void refreshAfterAnEmptyListShowsNewVisits() {
        String phone = Social.newPhone(), me = Social.id(phone), visitor = Social.newPhone();
        Jobs.login(phone, "123456");
        // Opened straight with a user_id extra; the list starts empty and the total reads 0.
        MyVisitors screen = Robolectric.buildActivity(MyVisitors.class, new Intent().putExtra("user_id", me)).setup().get();
        assertTrue(Social.shows(screen, "我的访客 | 总访问量 | 0"));
        // The visit is recorded on the server after the screen has loaded, so only the refresh can
        // bring it in.
        Jobs.post("healthssm/appbyevaluation/chabyevaluation", "{\"user_id\":\"" + me + "\",\"visitor_user_id\":\"" + Social.id(visitor) + "\"}");
        screen.onRefresh();
        assertTrue(Social.shows(screen, "今天 | 用户" + visitor.substring(7)));
    }

    /** A later page that fails shows the retry row, and the retry brings that page. */
    @Test
    public void aFailedPageIsAskedAgain() {
        String phone = Social.newPhone(), me = Social.id(phone);
        // Eleven visits, each by a new phone.
        for (int i = 1; i <= 11; i++) {
            Jobs.post("healthssm/appbyevaluation/chabyevaluation", "{\"user_id\":\"" + me + "\",\"visitor_user_id\":\"" + Social.id(Social.newPhone()) + "\"}");
        }
        Jobs.login(phone, "123456");
        MyVisitors screen = Robolectric.buildActivity(MyVisitors.class, new Intent().putExtra("user_id", me)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // All eleven rows show after the first load, and the retried page must add one more row,
        // giving 12.
        assertTrue(Jobs.idleUntil(() -> Social.rows(list) == 11, 10000));
        Social.retried(screen, list, "healthssm/appvisitor/listvisitor");
        assertEquals(12, Social.rows(list));
    }
}

/*
 * Checks the shares list MyShare. Shares made through the appsharepaper endpoint must appear in
 * reverse order of creation with their type label, and a tapped post share opens its detail
 * screen. A swipe deletes one share on the server, and a second page that fails once is loaded by
 * the retry row.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.R;

public class MyShareJobTest extends JobBase {

    /**
     * Posts one share for the user, where key names the id field that goes with the type:
     * share(me, 2, "posts_id", 7) sends user_id, posts_id 7 and share_information_type 2.
     */
    private static void share(String user, int type, String key, int id) {
        Jobs.post("healthssm/appshare/appsharepaper", "{\"user_id\":\"" + user + "\",\"" + key + "\":" + id + ",\"share_information_type\":" + type + "}");
    }

    @Test
    public void sharesShowOpenAndDeleteBySwipe() {
        String phone = Social.newPhone(), me = Social.id(phone);
        // A real post is made so that the post share carries an id the detail screen can be
        // checked against.
        int post = Social.post(me, 29, "转发的帖子");
        share(me, 1, "information_id", 5);
        share(me, 2, "posts_id", post);
        share(me, 3, "answer_problem_id", 3);
        Jobs.login(phone, "123456");
        MyDynamicActivity page = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        page.findViewById(R.id.myshare).performClick();
        MyShare screen = (MyShare) Jobs.next(page);

        assertTrue(Social.shows(screen, "午睡多久最合适"));
        String shown = Social.screen(screen);
        // The three shares are listed in the reverse of the order they were made, which puts the
        // post share in the middle, at row 1.
        assertTrue(shown, shown.startsWith("我的转发 | 失眠怎么办 | 答疑 | 转发的帖子 | 广场 | 午睡多久最合适 | 资讯"));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Jobs.row(list, 1).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SquareDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(post, opened.getIntExtra("posts_id", 0));

        // Swiping row 1 removes the post share; the server must keep the other two and none of
        // this user's type 2 shares.
        Social.swipe(screen, list, 1);
        assertTrue(Jobs.idleUntil(() -> "删除分享成功".equals(Jobs.toast()), 10000));
        assertEquals(2, Jobs.server.store.where("shares", "user_id", me).size());
        assertTrue(Jobs.server.store.where("shares", "share_information_type", 2).stream().noneMatch(s -> me.equals(s.get("user_id"))));
    }

    /** Opened without a user, the list is the own one; a later page that fails shows the retry row, and the retry brings that page. */
    @Test
    public void ownListWithoutAUserAndAFailedPage() {
        String phone = Social.newPhone(), me = Social.id(phone);
        for (int i = 1; i <= 11; i++) {
            // Each of the eleven shares points at its own new post, one more than the ten rows of
            // the first page.
            share(me, 2, "posts_id", Social.post(me, 30, "第" + i + "篇"));
        }
        Jobs.login(phone, "123456");
        // Built with no extras, the screen still lists the logged-in user's shares under the 我的转发
        // title.
        MyShare screen = Robolectric.buildActivity(MyShare.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(Jobs.idleUntil(() -> Social.rows(list) == 10, 10000));
        Social.retried(screen, list, "healthssm/appshare/chausershares");
        assertEquals(11, Social.rows(list));
        assertTrue(Social.screen(screen).startsWith("我的转发"));
    }
}

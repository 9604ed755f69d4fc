/*
 * Checks the collection list. It shows information, post and answer collections side by side,
 * opens the matching detail screen for each, lets only the owner remove entries by swiping, and
 * loads further pages after a failure. collect writes a collection straight to the server for a
 * user, so each screen starts from known server data. Removals are confirmed by counting the
 * user's rows in the server's collections store.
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

public class MyCollectionJobTest extends JobBase {

    /**
     * The type and the key go together: type 1 with information_id, 2 with posts_id, and 3 with
     * answer_problem_id, as the calls below use them.
     */
    private static void collect(String user, int type, String key, int id) {
        Jobs.post("healthssm/appcollection/appcollectionpaper", "{\"user_id\":\"" + user + "\",\"" + key + "\":" + id + ",\"collection_information_type\":" + type + "}");
    }

    @Test
    public void collectionsShowEachKindAndOpenIt() {
        String phone = Social.newPhone(), me = Social.id(phone);
        int post = Social.post(me, 30, "收藏的帖子");
        collect(me, 1, "information_id", 1);
        collect(me, 2, "posts_id", post);
        collect(me, 3, "answer_problem_id", 2);
        Jobs.login(phone, "123456");
        MyDynamicActivity page = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        page.findViewById(R.id.mycollection).performClick();
        MyCollection screen = (MyCollection) Jobs.next(page);

        assertTrue(Social.shows(screen, "春季养肝的五个小习惯"));
        String shown = Social.screen(screen);
        // Entries are listed newest first, the reverse of the order in which they were collected,
        // each followed by its kind label.
        assertTrue(shown, shown.startsWith("我的收藏 | 血压多少算高血压 | 答疑 | 收藏的帖子 | 广场 | 春季养肝的五个小习惯 | 资讯"));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The rows keep that order. Row 0, the answer, opens ChaAnswer with problemid 2; row 1
        // carries the post id; row 2 opens InformationDetailsActivity with information_id 1.
        Jobs.row(list, 0).performClick();
        Intent answer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChaAnswer.class.getName(), answer.getComponent().getClassName());
        assertEquals(2, answer.getIntExtra("problemid", 0));
        Jobs.row(list, 1).performClick();
        assertEquals(post, shadowOf(screen).getNextStartedActivity().getIntExtra("posts_id", 0));
        Jobs.row(list, 2).performClick();
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getIntExtra("information_id", 0));
    }

    @Test
    public void swipingRemovesOnlyFromOwnList() {
        String phone = Social.newPhone(), me = Social.id(phone), otherPhone = Social.newPhone(), other = Social.id(otherPhone);
        collect(me, 1, "information_id", 2);
        collect(me, 1, "information_id", 3);
        collect(other, 1, "information_id", 4);
        Jobs.login(phone, "123456");
        MyCollection mine = Robolectric.buildActivity(MyCollection.class, new Intent().putExtra("user_id", me)).setup().get();
        assertTrue(Social.shows(mine, "高血压患者的日常饮食"));
        // Row 0 is the newer collection, information 3. Swiping it leaves only information 2,
        // which the next two asserts check.
        Social.swipe(mine, (RecyclerView) mine.findViewById(R.id.recyclerView), 0);
        assertTrue(Jobs.idleUntil(() -> "已取消收藏".equals(Jobs.toast()), 10000));
        assertEquals(1, Jobs.server.store.where("collections", "user_id", me).size());
        assertEquals(2, Jobs.server.store.where("collections", "user_id", me).get(0).get("collection_information_id"));

        // Another user's list is titled from the user_name extra, and swiping on it must not
        // remove anything on the server.
        MyCollection his = Robolectric.buildActivity(MyCollection.class,
                new Intent().putExtra("user_id", other).putExtra("user_name", "小明")).setup().get();
        assertTrue(Social.shows(his, "一杯温水的正确喝法"));
        assertTrue(Social.screen(his).startsWith("小明的收藏"));
        Social.swipe(his, (RecyclerView) his.findViewById(R.id.recyclerView), 0);
        assertEquals(1, Jobs.server.store.where("collections", "user_id", other).size());
    }

    @Test
    public void refreshAfterTheLastIsUncollectedEmptiesTheList() {
        String phone = Social.newPhone(), me = Social.id(phone);
        collect(me, 1, "information_id", 6);
        Jobs.login(phone, "123456");
        MyCollection screen = Robolectric.buildActivity(MyCollection.class, new Intent().putExtra("user_id", me)).setup().get();
        assertTrue(Social.shows(screen, "缓解焦虑的呼吸练习"));
        // The last entry is removed on the server without going through the screen; a refresh must
        // then drop the row that is already shown.
        Jobs.post("healthssm/appcollection/deletecollection", "{\"user_id\":\"" + me + "\",\"collection_information_id\":6,\"type\":1}");
        screen.onRefresh();
        assertTrue(Jobs.idleUntil(() -> !Social.screen(screen).contains("缓解焦虑的呼吸练习"), 10000));
    }

    /** Opened without a user, the list is the own one; a later page that fails shows the retry row, and the retry brings that page. */
    @Test
    public void ownListWithoutAUserAndAFailedPage() {
        String phone = Social.newPhone(), me = Social.id(phone);
        // Eleven collected posts are one more than the 10-row first page.
        for (int i = 1; i <= 11; i++) {
            collect(me, 2, "posts_id", Social.post(me, 30, "第" + i + "篇"));
        }
        Jobs.login(phone, "123456");
        // No user_id extra is given, so the screen falls back to the logged-in user and the 我的收藏
        // title.
        MyCollection screen = Robolectric.buildActivity(MyCollection.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(Jobs.idleUntil(() -> Social.rows(list) == 10, 10000));
        // The next page fails once and then arrives on retry, bringing the eleventh row.
        Social.retried(screen, list, "healthssm/appcollection/chausercollections");
        assertEquals(11, Social.rows(list));
        assertTrue(Social.screen(screen).startsWith("我的收藏"));
    }
}

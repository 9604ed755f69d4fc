/*
 * Publishes posts through the release screen. A channel and a classification are picked from popup
 * lists, a title and body are typed, and two pictures are picked with one then removed. The test
 * checks the stored post, the result handed back to the square and the user's own post list. Other
 * tests check that changing the channel drops an earlier classification, and that an empty title
 * or body is refused with nothing stored.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.telmelin.health.*;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.fragment.SquareFeedJobTest;

/** Job 10: publishing a post with a picture from the 广场 tab into a chosen channel and classification. */
@Config(qualifiers = "h1200dp")
public class SquareReleaseJobTest extends JobBase {

    /**
     * Clicks a row of the popup's popu_list by position with no view, then idles 200 ms so the
     * screen can update its label and whatever it loads for the choice.
     */
    private static void choose(int position) {
        ListView list = (ListView) Screen.popup().getContentView().findViewById(R.id.popu_list);
        list.performItemClick(null, position, position);
        Jobs.idleFor(200);
    }

    @Test
    public void publishesPostWithPictureIntoChosenClassification() {
        Screen.login("96001", "14790006001", "发帖的人");
        Screen.post("2001", 29, 25, "别的分类的帖子");
                MainActivity main = SquareFeedJobTest.square();
        main.findViewById(R.id.releasetext).performClick();
        // The square starts the release screen for a result; the recorded intent is reused to
        // build that screen and later to deliver its result back.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        SquareReleaseActivity r = Robolectric.buildActivity(SquareReleaseActivity.class, asked.intent).setup().get();
        assertTrue(Screen.shows(r, "康复心得"));
        r.findViewById(R.id.channelid).performClick();
        // Picking the second channel shows 用药疑问; a second classification picked under it then
        // shows 检查报告.
        choose(1);
        assertTrue(Screen.shows(r, "用药疑问"));
        r.findViewById(R.id.classificationid).performClick();
        choose(1);
        assertTrue(Screen.shows(r, "检查报告"));
        ((EditText) r.findViewById(R.id.writetitle)).setText("化验单看不懂");
        ((EditText) r.findViewById(R.id.writebody)).setText("白细胞偏高怎么办");
        // Two pictures are picked and the first is removed, so the stored post must have exactly
        // one picture.
        Screen.pick(r, R.id.recyclerView, Screen.picture("lab.png"), Screen.picture("lab2.png"));
        Screen.unpick(r, R.id.recyclerView, 0);
        r.findViewById(R.id.fabiao).performClick();
        assertTrue(Jobs.idleUntil(r::isFinishing, 10000));
        assertEquals("发布成功", Jobs.toast());

        Map<String, Object> p = Jobs.server.store.find("posts", "posts_title", "化验单看不懂");
        assertEquals("96001", p.get("user_id"));
        // Channel 29 with classification 24, the item picked at position 1 under that channel.
        assertEquals(29, p.get("channel_id"));
        assertEquals(24, p.get("posts_classification_id"));
        assertEquals("白细胞偏高怎么办", p.get("posts_content"));
        assertEquals(1, ((List<?>) p.get("posts_img")).size());
        // posts_img holds one map per kept picture, each with its width.
        assertEquals(40, ((Map<?, ?>) ((List<?>) p.get("posts_img")).get(0)).get("width"));

        // The result code is the channel posted to; handing it back makes the square's page for 29
        // show the new post.
        assertEquals(29, shadowOf(r).getResultCode());
        shadowOf(main).receiveResult(asked.intent, 29, shadowOf(r).getResultIntent());
        assertTrue(Jobs.idleUntil(() -> SquareFeedJobTest.page(main, 29).contains("化验单看不懂"), 10000));
        // A further second after the new post shows gives any late load time to land before
        // checking that the other classification's post stays out.
        Jobs.idleFor(1000);
        assertFalse(SquareFeedJobTest.page(main, 29).contains("别的分类的帖子"));
        assertTrue(Screen.shows(Screen.open(MyRelease.class, "user_id", "96001"), "化验单看不懂"));
    }

    /** A classification picked under one channel is not sent with the channel picked after it. */
    @Test
    public void aNewChannelDropsTheClassificationPickedBefore() {
        Screen.login("96003", "14790006003", "发帖的人三");
        SquareReleaseActivity r = Screen.open(SquareReleaseActivity.class);
        assertTrue(Screen.shows(r, "康复心得"));
        // The classification is picked before the channel; the post must then carry classification
        // 23, not that earlier pick.
        r.findViewById(R.id.classificationid).performClick();
        choose(1);
        r.findViewById(R.id.channelid).performClick();
        choose(1);
        assertTrue(Screen.shows(r, "用药疑问"));
        ((EditText) r.findViewById(R.id.writetitle)).setText("换了频道的帖子");
        ((EditText) r.findViewById(R.id.writebody)).setText("饭后能吃降压药吗");
        r.findViewById(R.id.fabiao).performClick();
        assertTrue(Jobs.idleUntil(r::isFinishing, 10000));
        Map<String, Object> p = Jobs.server.store.find("posts", "posts_title", "换了频道的帖子");
        assertEquals("29 23", p.get("channel_id") + " " + p.get("posts_classification_id"));
    }

    @Test
    public void emptyTitleOrBodyIsRefused() {
        Screen.login("96002", "14790006002", "发帖的人二");
                SquareReleaseActivity r = Screen.open(SquareReleaseActivity.class);
        assertTrue(Screen.shows(r, "康复心得"));
        ((EditText) r.findViewById(R.id.writebody)).setText("只有正文");
        // The title is checked before the body, so a body on its own gets the title toast.
        r.findViewById(R.id.fabiao).performClick();
        assertEquals("请输入标题", Jobs.toast());
        ((EditText) r.findViewById(R.id.writetitle)).setText("只有标题");
        ((EditText) r.findViewById(R.id.writebody)).setText("");
        r.findViewById(R.id.fabiao).performClick();
        assertEquals("请输入内容", Jobs.toast());
        // Waits half a second so that any request sent would have reached the store before the
        // posts are counted.
        Jobs.idleFor(500);
        assertEquals(0, Jobs.server.store.where("posts", "user_id", "96002").size());
    }
}

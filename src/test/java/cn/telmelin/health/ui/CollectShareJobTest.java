/*
 * Jobs 5 and 6 for collecting and sharing. Articles, posts and answers are seeded into the server
 * store, each detail screen is opened through Screen, and its button is tapped. The job then waits
 * for the toast, and the user's MyCollection or MyShare list is opened to check what it shows. The
 * toast helpers reset earlier toasts first, so each wait can be met only by the toast the tap
 * brings.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import cn.telmelin.health.*;
import cn.telmelin.health.JobBase;

/** Jobs 5 and 6: collecting and sharing an article, a post and an answer; both then show in the user's lists. */
public class CollectShareJobTest extends JobBase {

    /**
     * Seeds an answer keyed by its problem id, which ChaAnswer opens through its "problemid"
     * extra.
     */
    static void answer(int id, String title) {
        Map<String, Object> m = new HashMap<>();
        m.put("answer_problem_id", id);
        m.put("answer_title", title);
        m.put("answer_content", title + "：多喝水，多休息。");
        m.put("answer_problem_create_time", "2024-02-20 10:00:00");
        m.put("answer_useful_number", 2);
        m.put("answer_useless_number", 0);
        Jobs.server.store.insert("answers", m);
    }

    static SquareDetailsActivity post(int id) {
        return Screen.open(SquareDetailsActivity.class, "posts_id", id);
    }

    private static void tapAndWait(Activity a, int id, String toast) {
        // Clearing earlier toasts stops a toast with the same text from meeting the wait. If the
        // wait fails, its message is the last toast seen.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        assertTrue(Jobs.toast(), Jobs.idleUntil(() -> toast.equals(Jobs.toast()), 10000));
    }

    @Test
    public void collectsArticlePostAndAnswerThenUncollects() {
        Screen.login("95001", "14790005001", "收藏的人");
        InformationDetailsJobTest.article(9204, "护眼的三个方法");
        // Screen.post seeds a post and returns its id, which the detail screen and the share link
        // use.
        int post = Screen.post("2001", 30, 40, "每天走一万步");
        answer(9301, "咳嗽要吃什么药");

        InformationDetailsActivity a = InformationDetailsJobTest.open(9204);
        assertTrue(Screen.shows(a, "护眼的三个方法"));
        tapAndWait(a, R.id.collection, "收藏成功");
        SquareDetailsActivity p = post(post);
        assertTrue(Screen.shows(p, "每天走一万步"));
        tapAndWait(p, R.id.collection, "收藏成功");
        ChaAnswer q = Screen.open(ChaAnswer.class, "problemid", 9301);
        assertTrue(Screen.shows(q, "咳嗽要吃什么药"));
        tapAndWait(q, R.id.collection, "收藏成功");

        Activity mine = Screen.open(MyCollection.class, "user_id", "95001");
        assertTrue(Screen.shows(mine, "咳嗽要吃什么药"));
        assertTrue(Screen.shows(mine, "每天走一万步"));
        assertTrue(Screen.shows(mine, "护眼的三个方法"));

        // A second tap on the article's collect button uncollects it, which leaves the post and
        // the answer, two rows on the server.
        tapAndWait(a, R.id.collection, "已取消收藏");
        assertEquals(2, Jobs.server.store.where("collections", "user_id", "95001").size());
        Activity after = Screen.open(MyCollection.class, "user_id", "95001");
        assertTrue(Screen.shows(after, "每天走一万步"));
        // Screen.find gives null when no view shows the text, so the uncollected article is gone
        // from a freshly opened list.
        assertTrue(Screen.find(after.getWindow().getDecorView(), "护眼的三个方法") == null);
    }

    @Test
    public void sharesArticlePostAndAnswer() {
        Screen.login("95002", "14790005002", "转发的人");
        InformationDetailsJobTest.article(9205, "夏天防中暑");
        int post = Screen.post("2001", 30, 38, "术后第一次下楼");
        answer(9302, "发烧多少度要去医院");

        InformationDetailsActivity a = InformationDetailsJobTest.open(9205);
        assertTrue(Screen.shows(a, "夏天防中暑"));
        share(a, R.id.weixin, "分享成功");
        SquareDetailsActivity p = post(post);
        assertTrue(Screen.shows(p, "术后第一次下楼"));
        share(p, R.id.link, "复制链接成功");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying the link puts the post's address on the clipboard; it must end with the post
        // page and this post's id.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("h5/post.html?postid=" + post));
        ChaAnswer q = Screen.open(ChaAnswer.class, "problemid", 9302);
        assertTrue(Screen.shows(q, "发烧多少度要去医院"));
        share(q, R.id.qq, "分享成功");

        Activity mine = Screen.open(MyShare.class, "user_id", "95002");
        assertTrue(Screen.shows(mine, "夏天防中暑"));
        assertTrue(Screen.shows(mine, "术后第一次下楼"));
        assertTrue(Screen.shows(mine, "发烧多少度要去医院"));
    }

    private static void share(Activity a, int platform, String toast) {
        ShadowToast.reset();
        a.findViewById(R.id.share).performClick();
        // Share opens a popup, and the platform's button inside it is tapped.
        Screen.popup().getContentView().findViewById(platform).performClick();
        assertTrue(Jobs.toast(), Jobs.idleUntil(() -> toast.equals(Jobs.toast()), 10000));
    }
}

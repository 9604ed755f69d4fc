/*
 * Tests likes on articles, comments and posts. Each like or unlike is checked three ways: the
 * toast the screen shows, the count it displays, and the thumbs rows in the server store, which
 * likes counts for one type and target. waitToast resets Robolectric's toasts after each match, so
 * the same text shown again is a new toast and not the old one.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.telmelin.health.*;
import cn.telmelin.health.JobBase;

/** Job 4: liking and unliking an article, a comment and a post; a guest is asked to log in first. */
@Config(qualifiers = "h1200dp")
public class LikeJobTest extends JobBase {

    /**
     * Counts thumbs rows on the target whose type matches. Both sides go through String.valueOf,
     * so a type stored as a number or as text compares alike. The types used here are 1 for an
     * article, 2 for a post and 3 for a comment.
     */
    private static int likes(int type, int target) {
        int n = 0;
        for (java.util.Map<String, Object> t : Jobs.server.store.where("thumbs", "target_id", target)) {
            n += String.valueOf(t.get("type")).equals(String.valueOf(type)) ? 1 : 0;
        }
        return n;
    }

    private static void waitToast(String text) {
        // On failure, the message is the last toast seen.
        assertTrue(Jobs.toast(), Jobs.idleUntil(() -> text.equals(Jobs.toast()), 10000));
        // Without the reset, a second "点赞成功" would match the first one at once.
        ShadowToast.reset();
    }

    @Test
    public void likesAndUnlikesArticleCommentAndPost() {
        Screen.login("94001", "14790004001", "点赞的人");
        InformationDetailsJobTest.article(9202, "冬季进补要适度");
        int comment = Screen.comment(1, 9202, "2001", "说得对", "");
        int post = Screen.post("2002", 29, 23, "降压药什么时候吃");
        int onPost = Screen.comment(2, post, "2001", "饭前半小时", "");

        InformationDetailsActivity a = InformationDetailsJobTest.open(9202);
        assertTrue(Screen.shows(a, "说得对"));
        // zan_count_R toggles: the first tap likes and the second unlikes.
        a.findViewById(R.id.zan_count_R).performClick();
        waitToast("点赞成功");
        assertEquals("1", ((TextView) a.findViewById(R.id.zan_count)).getText().toString());
        assertEquals(1, likes(1, 9202));
        a.findViewById(R.id.zan_count_R).performClick();
        waitToast("已取消点赞");
        assertEquals("0", ((TextView) a.findViewById(R.id.zan_count)).getText().toString());
        assertEquals(0, likes(1, 9202));

        // Taps the first comment's like button. Its count shows in the first zan_number.
        Screen.all(a.getWindow().getDecorView(), R.id.comment_zan).get(0).performClick();
        waitToast("评论点赞成功");
        assertEquals(1, likes(3, comment));
        assertEquals("1", ((TextView) Screen.all(a.getWindow().getDecorView(), R.id.zan_number).get(0)).getText().toString());

        SquareDetailsActivity p = CollectShareJobTest.post(post);
        assertTrue(Screen.shows(p, "饭前半小时"));
        p.findViewById(R.id.zan_count_R).performClick();
        waitToast("点赞成功");
        assertEquals("1", ((TextView) p.findViewById(R.id.zan_count)).getText().toString());
        assertEquals(1, likes(2, post));
        p.findViewById(R.id.zan_count_R).performClick();
        waitToast("已取消点赞");
        assertEquals(0, likes(2, post));
        // Kept so that the second tap hits the same comment's button.
        View zan = Screen.all(p.getWindow().getDecorView(), R.id.comment_zan).get(0);
        zan.performClick();
        waitToast("评论点赞成功");
        assertEquals(1, likes(3, onPost));
        zan.performClick();
        waitToast("已取消评论点赞");
        assertEquals(0, likes(3, onPost));
        assertEquals("0", ((TextView) Screen.all(p.getWindow().getDecorView(), R.id.zan_number).get(0)).getText().toString());
    }

    @Test
    public void guestIsAskedToLogInBeforeLiking() {
        InformationDetailsJobTest.article(9203, "晨练的注意事项");
        InformationDetailsActivity a = InformationDetailsJobTest.open(9203);
        assertTrue(Screen.shows(a, "晨练的注意事项"));
        // A guest's tap shows the login prompt dialog and stores nothing.
        a.findViewById(R.id.zan_count_R).performClick();
        Jobs.idleFor(300);
        assertTrue(Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先登录") != null);
        assertEquals(0, likes(1, 9203));
        assertEquals("0", ((TextView) a.findViewById(R.id.zan_count)).getText().toString());
    }

    /** A like tapped while the article has not come (here its request failed) does nothing. */
    @Test
    public void aLikeBeforeTheArticleDoesNothing() {
        Screen.login("94005", "14790004005", "点赞的人五");
        InformationDetailsJobTest.article(9207, "春季防过敏");
        // Makes the article request fail, so the screen never gets its article.
        Jobs.failNext("healthssm/appinformationmanager/infordetail");
        InformationDetailsActivity a = InformationDetailsJobTest.open(9207);
        // The condition is never true, so this idles the full 300 ms.
        Jobs.idleUntil(() -> false, 300);
        a.findViewById(R.id.zan_count_R).performClick();
        Jobs.idleUntil(() -> false, 300);
        // The tap stored no like.
        assertEquals(0, likes(1, 9207));
    }
}

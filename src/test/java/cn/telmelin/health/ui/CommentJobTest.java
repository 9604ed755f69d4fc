/*
 * Drives the comment editor end to end under Robolectric: a details screen for a post or an
 * article starts the editor for a result, and write fills the editor in and publishes. The test
 * then reads the stored row back from the in-memory server store and checks that the details
 * screen shows it. A reply starts from a tap on a shown comment or on a comment preview in the
 * square feed, and its stored row carries the quoted comment's id and that comment's author as the
 * target. The last test checks that blank text and text over 200 characters are refused on the
 * device: nothing is stored and the editor stays open.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import java.util.Map;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.telmelin.health.*;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.fragment.SquareFeedJobTest;

/** Job 7: a comment with a picture on a post and a reply to a comment; the editor's rules. */
@Config(qualifiers = "h1200dp")
public class CommentJobTest extends JobBase {

    /**
     * Finds the stored comment row whose comment_content equals the text. The tests keep their
     * comment texts distinct, so the lookup picks the comment just published.
     */
    private static Map<String, Object> stored(String text) {
        return Jobs.server.store.find("comments", "comment_content", text);
    }

    /** Opens the editor the details screen asked for, types the text and publishes. */
    private static void write(Activity details, String text, java.io.File picture) {
        // The details screen must already have started the editor for a result. This call takes
        // that pending intent, so each write needs its own editor start.
        ShadowActivity.IntentForResult asked = shadowOf(details).getNextStartedActivityForResult();
        // The editor is built from the exact intent the details screen sent, so it gets the same
        // extras (post or article, quoted comment) as in the app.
        SquareDetailsCommentActivity editor = Robolectric.buildActivity(SquareDetailsCommentActivity.class, asked.intent).setup().get();
        ((EditText) editor.findViewById(R.id.editor)).setText(text);
        // A null picture publishes text only.
        if (picture != null) {
            Screen.pick(editor, R.id.recyclerView, picture);
        }
        editor.findViewById(R.id.published).performClick();
        // Publishing is asynchronous. The editor finishing within 10 seconds marks that the server
        // accepted the comment.
        assertTrue(Jobs.idleUntil(editor::isFinishing, 10000));
        assertEquals("评论成功", Jobs.toast());
        // Hands the editor's result back to the details screen as the system would, and that is
        // what makes the screen show the new comment.
        shadowOf(details).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void commentsWithPictureAndRepliesToAComment() {
        Screen.login("97001", "14790007001", "评论者七");
        int post = Screen.post("2001", 30, 38, "分享一个护膝动作");
        Screen.comment(2, post, "2002", "先来一楼", "");
        SquareDetailsActivity details = CollectShareJobTest.post(post);
        assertTrue(Screen.shows(details, "先来一楼"));

        details.findViewById(R.id.comment_r).performClick();
        write(details, "我也试试这个动作", Screen.picture("knee.png"));
        // A top-level comment targets the post's author, 2001, while the writer is the logged-in
        // user.
        Map<String, Object> c = stored("我也试试这个动作");
        assertEquals("97001", c.get("critics_user_id"));
        assertEquals("2001", c.get("by_critics_user_id"));
        // The picture was uploaded and stored as a URL under the server's files path.
        assertTrue(String.valueOf(c.get("comment_img")).matches("http://.*/files/.*"));
        assertTrue(Screen.shows(details, "我也试试这个动作"));
        assertTrue(Screen.shows(details, "评论者七"));

        // Tapping the first shown comment text starts the editor as a reply to that comment, here
        // the one written by 2002.
        Screen.all(details.getWindow().getDecorView(), R.id.text_comment).get(0).performClick();
        write(details, "谢谢你的一楼", null);
        Map<String, Object> r = stored("谢谢你的一楼");
        assertEquals("2002", r.get("by_critics_user_id"));
        // A fresh reply is stored with read_state 0.
        assertEquals(0, r.get("read_state"));
        assertEquals(stored("先来一楼").get("comment_id"), r.get("quote_comment_id"));
        assertTrue(Screen.shows(details, "谢谢你的一楼"));
        assertTrue(Screen.shows(details, "先来一楼"));
    }

    @Test
    public void commentsOnAnArticleWithPictureAndRepliesToAComment() {
        Screen.login("97003", "14790007003", "评论者九");
        InformationDetailsJobTest.article(9206, "饭后散步好不好");
        Screen.comment(1, 9206, "2001", "饭后半小时再走", "");
        InformationDetailsActivity details = InformationDetailsJobTest.open(9206);
        assertTrue(Screen.shows(details, "饭后半小时再走"));
        details.findViewById(R.id.comment_r).performClick();
        write(details, "我每天都走", Screen.picture("walk.png"));
        Map<String, Object> c = stored("我每天都走");
        // Type 1 matches the Screen.comment(1, ...) calls used for articles, and the article id
        // goes in comment_article_id.
        assertEquals(1, c.get("comment_type"));
        assertEquals(9206, c.get("comment_article_id"));
        assertTrue(String.valueOf(c.get("comment_img")).matches("http://.*/files/.*"));
        assertTrue(Screen.shows(details, "我每天都走"));

        Screen.all(details.getWindow().getDecorView(), R.id.text_comment).get(0).performClick();
        write(details, "学到了", null);
        assertEquals("2001", stored("学到了").get("by_critics_user_id"));
        assertTrue(Screen.shows(details, "学到了"));
    }

    @Test
    public void repliesFromACommentPreviewInTheSquare() {
        Screen.login("97004", "14790007004", "评论者十");
        int post = Screen.post("2002", 30, 39, "自制酸奶的方法");
        int first = Screen.comment(2, post, "2001", "酸奶要冷藏", "");
        MainActivity main = SquareFeedJobTest.square();
        // Waits until the square's feed page holds the preview of the first comment before tapping
        // it.
        assertTrue(Jobs.idleUntil(() -> SquareFeedJobTest.page(main, 28).contains("酸奶要冷藏"), 10000));
        Screen.tap(SquareFeedJobTest.pageView(main, 28), "酸奶要冷藏");
        // Tapping the preview opens the post's details, and that screen itself starts the editor
        // for a reply, so write is called without a click on comment_r.
        SquareDetailsActivity details = (SquareDetailsActivity) Jobs.next(main);
        assertTrue(Screen.shows(details, "自制酸奶的方法"));
        write(details, "放几天合适", null);
        assertEquals("2001", stored("放几天合适").get("by_critics_user_id"));
        // quote_comment_id is the id Screen.comment returned for the previewed comment.
        assertEquals(first, stored("放几天合适").get("quote_comment_id"));
        assertTrue(Screen.shows(details, "放几天合适"));
    }

    @Test
    public void emptyOrOverlongCommentIsRefused() {
        Screen.login("97002", "14790007002", "评论者八");
        int post = Screen.post("2001", 29, 24, "报告上的箭头");
        SquareDetailsActivity details = CollectShareJobTest.post(post);
        assertTrue(Screen.shows(details, "报告上的箭头"));
        details.findViewById(R.id.comment_r).performClick();
        SquareDetailsCommentActivity editor = Robolectric.buildActivity(SquareDetailsCommentActivity.class,
                shadowOf(details).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) editor.findViewById(R.id.editor)).setText("   ");
        // Three spaces count as empty. A picture picked and then removed does not make the comment
        // publishable.
        Screen.pick(editor, R.id.recyclerView, Screen.picture("gone.png"));
        Screen.unpick(editor, R.id.recyclerView, 0);
        editor.findViewById(R.id.published).performClick();
        assertEquals("请输入内容", Jobs.toast());
        ((EditText) editor.findViewById(R.id.editor)).setText(new String(new char[201]).replace('\0', '字'));
        editor.findViewById(R.id.published).performClick();
        assertEquals("最多输入200字", Jobs.toast());
        // Idles half a second so that a late finish would show before the editor is checked.
        Jobs.idleFor(500);
        assertTrue(!editor.isFinishing());
        // Neither refused attempt stored a comment for the post.
        assertEquals(0, Jobs.server.store.where("comments", "comment_article_id", post).size());
    }
}

/*
 * Tests the article details screen. article puts an article row straight into the server store,
 * comments are added with Screen.comment, and open starts the screen with the article's id.
 * Comments come a page at a time, so the eleventh appears only after the list scrolls to its end,
 * and in the second test only after a failed page is retried.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import cn.telmelin.health.*;
import cn.telmelin.health.JobBase;

/** Job 3: an article with its first comments, and the later ones as the list scrolls. */
@Config(qualifiers = "h1200dp")
public class InformationDetailsJobTest extends JobBase {

    /**
     * The details screen shows these fields: the title, the comma-joined labels, the author and
     * the HTML content.
     */
    static void article(int id, String title) {
        Map<String, Object> m = new HashMap<>();
        m.put("information_id", id);
        m.put("channel_id", 2);
        m.put("information_title", title);
        m.put("information_create_time", "2024-01-02 08:00:00");
        m.put("information_top_state", 0);
        m.put("label_name", "体检,常识");
        m.put("information_author", "体检中心");
        m.put("information_img_show_location", 1);
        m.put("information_content", "<p>抽血前需空腹八小时。</p>");
        Jobs.server.store.insert("information", m);
    }

    static InformationDetailsActivity open(int id) {
        return Screen.open(InformationDetailsActivity.class, "information_id", id);
    }

    @Test
    public void readsArticleWithItsCommentsPageByPage() {
        article(9201, "体检前一天要空腹吗");
        for (int i = 1; i <= 11; i++) {
            // Authors alternate: even numbers by 2001, odd numbers by 2002.
            Screen.comment(1, 9201, i % 2 == 0 ? "2001" : "2002", "第" + i + "条看法", "");
        }
        InformationDetailsActivity a = open(9201);
        assertTrue(Screen.shows(a, "第1条看法"));
        String shown = Jobs.texts(a);
        // Jobs.texts joins the shown texts with " | ". The labels show split, the HTML content
        // shows as plain text, and the first comment shows as floor 1.
        assertTrue(shown, shown.matches("(?s).*体检前一天要空腹吗.*体检 \\| 常识 \\| 抽血前需空腹八小时。.*体检中心 \\| 顾问李医生 \\| .*第1条看法 \\| .*1楼.*"));
        // The first page stops before the eleventh comment.
        assertTrue(!shown.contains("第11条看法"));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycleView);
        // Scrolling to the last item reaches the footer, which asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Screen.shows(a, "第11条看法"));
        assertTrue(Screen.shows(a, "11楼"));
    }

    /** A later page of comments that fails comes when the failure footer is tapped. */
    @Test
    public void aFailedPageOfCommentsComesOnRetry() {
        article(9208, "睡前喝牛奶好吗");
        for (int i = 1; i <= 11; i++) {
            Screen.comment(1, 9208, "2001", "第" + i + "个回答", "");
        }
        InformationDetailsActivity a = open(9208);
        assertTrue(Screen.shows(a, "第1个回答"));
        // The first page has already loaded, so the request that fails is the one for the next
        // page.
        Jobs.failNext("healthssm/appcomment/listcomment");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycleView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Screen.shows(a, "加载失败，点击重试"));
        Screen.tap(a, "加载失败，点击重试");
        assertTrue(Screen.shows(a, "第11个回答"));
    }
}

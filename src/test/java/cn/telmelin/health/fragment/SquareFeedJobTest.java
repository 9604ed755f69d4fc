/*
 * Checks the square tab: its channel pages, the popup filter by sub-classification, reused rows,
 * failed next pages and the login asked before posting. square() builds MainActivity, switches to
 * the square tab and waits for the page of channel 28, so every test starts from the same screen.
 * Posts are seeded through Screen.post or by editing rows of the server store, and removed in
 * finally blocks. page and pageView find a channel's page among the child fragments of
 * SquareFragment; filter opens a channel's popup list and waits until it holds the expected number
 * of items.
 */
package cn.telmelin.health.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.telmelin.health.*;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.ui.SquareDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** Job 8: the 广场 tab, its channels and the sub-classification filter; and the login asked before publishing. */
@Config(qualifiers = "h1200dp")
public class SquareFeedJobTest extends JobBase {

    public static MainActivity square() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screen.shows(main, "春季养肝的五个小习惯"));
        main.findViewById(R.id.gc).performClick();
        // Waits for the "热门" title and for channel 28's page fragment to have a view; tests read
        // that channel's page first.
        assertTrue(Screen.shows(main, "热门") && Jobs.idleUntil(() -> pageView(main, 28) != null, 10000));
        // Drains every intent queued while starting, so later getNextStartedActivity calls see
        // only what the test itself starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the storage permission asked at start
        }
        return main;
    }

    /** What the page of the channel shows, once the frames due have laid out the rows of its latest answer. */
    public static String page(MainActivity main, int channel) {
        // Idling 100 ms lets pending frames lay out the rows before their texts are read; a page
        // without a view reads as "", which keeps polling lambdas going instead of failing.
        Jobs.idleFor(100);
        android.view.View v = pageView(main, channel);
        return v == null ? "" : Jobs.texts(v);
    }

    /**
     * Returns null until the channel's page fragment has a view; every child fragment is expected
     * to carry arguments with a channel_id.
     */
    public static android.view.View pageView(MainActivity main, int channel) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SquareFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (p.getArguments().getInt("channel_id") == channel && p.getView() != null) {
                        return p.getView();
                    }
                }
            }
        }
        return null;
    }

    private static ListView filter(MainActivity main, String tab, int items) {
        Screen.tap(main, tab);
        // Tapping the tab title again opens a popup whose list holds the classifications.
        ListView list = (ListView) Screen.popup().getContentView().findViewById(R.id.popu_list);
        // The items arrive from the server, so the count is polled; a different count fails the
        // wait after 5 seconds.
        assertTrue(Jobs.idleUntil(() -> list.getAdapter().getCount() == items, 5000));
        return list;
    }

    @Test
    public void showsChannelsAndFiltersBySubClassification() {
        Screen.post("2001", 30, 38, "康复第一周记录");
        // b keeps the id of the second post, which the classification filter should keep and the
        // details screen should open.
        int b = Screen.post("2002", 30, 39, "低盐食谱一份");
        Screen.comment(2, b, "1001", "看起来不错", "");
        // Classification 41 of channel 30 has no posts, giving the filter an empty choice.
        Map<String, Object> c = new HashMap<>();
        c.put("posts_classification_id", 41);
        c.put("channel_id", 30);
        c.put("posts_classification_name", "睡眠分享");
        Map<String, Object> empty = Jobs.server.store.insert("classifications", c);
        try {
            MainActivity main = square();
            assertTrue(Jobs.idleUntil(() -> page(main, 28).contains("低盐食谱一份") && page(main, 28).contains("康复第一周记录"), 10000));
            // The comment on the second post and its commenter's name are shown in the feed row.
            assertTrue(page(main, 28), page(main, 28).contains("顾问李医生") && page(main, 28).contains("看起来不错"));

            Screen.tap(main, "分享");
            assertTrue(Jobs.idleUntil(() -> page(main, 30).contains("低盐食谱一份") && page(main, 30).contains("康复第一周记录"), 10000));
            ListView list = filter(main, "分享", 5);
            // The third item is the classification of the second post.
            assertEquals("饮食分享", list.getAdapter().getItem(2));
            // Only the position matters to the popup's item listener here, so no view is passed.
            list.performItemClick(null, 2, 2);
            assertTrue(Jobs.idleUntil(() -> !page(main, 30).contains("康复第一周记录"), 10000));
            assertTrue(page(main, 30).contains("低盐食谱一份"));
            Screen.tap(pageView(main, 30), "低盐食谱一份");
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(SquareDetailsActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(b, open.getIntExtra("posts_id", 0));
            assertEquals(30, open.getIntExtra("channel_id", 0));

            // Clears earlier toasts, so the wait below can only be satisfied by a toast caused by
            // this choice.
            org.robolectric.shadows.ShadowToast.reset();
            // Item 4 is a classification with no posts: a toast reports it and the page is emptied
            // of the earlier posts.
            filter(main, "分享", 5).performItemClick(null, 4, 4);
            assertTrue(Jobs.idleUntil(() -> "此分类下没有数据".equals(Jobs.toast()), 10000));
            assertTrue(page(main, 30), Jobs.idleUntil(() -> !page(main, 30).contains("低盐食谱一份"), 5000));
        } finally {
            Jobs.server.store.delete("classifications", empty);
        }
    }

    /** Scrolling down, a row reused from the pinned post with two labels shows a post with three labels without any, as a new row does. */
    @Test
    public void reusedRowsShowNoLabelsOfAnotherPost() {
        List<Map<String, Object>> posts = new ArrayList<>();
        // Thirteen posts in channel 29; the first is pinned with two labels and the other twelve
        // have three labels each.
        for (int i = 0; i <= 12; i++) {
            Map<String, Object> p = Jobs.server.store.find("posts", "posts_id", Screen.post("2002", 29, 23, i == 0 ? "置顶的饮食问题" : "三个标签的问题" + i));
            p.put("posts_top_state", i == 0 ? 1 : 0);
            p.put("label_name", i == 0 ? "饮食,运动" : "睡眠,心理,康复");
            // Seconds count down from 60, so higher indexes are older and "三个标签的问题12" is the last
            // row.
            p.put("posts_create_time", String.format("2024-05-01 08:00:%02d", 60 - i));
            posts.add(p);
        }
        try {
            MainActivity main = square();
            Screen.tap(main, "疑问");
            assertTrue(page(main, 29), Jobs.idleUntil(() -> page(main, 29).contains("置顶的饮食问题"), 10000));
            RecyclerView list = (RecyclerView) pageView(main, 29).findViewById(R.id.list_recycle);
            assertTrue(Jobs.texts(list), Jobs.idleUntil(() -> {
                // Scrolls 60 pixels per idle step so rows get recycled, until the last post is in
                // view; the message on failure is the list's text.
                list.scrollBy(0, 60);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i), title = row.findViewById(R.id.articles_title);
                    if (title != null && ((TextView) title).getText().toString().startsWith("三个标签")) {
                        // A three-label post must show neither labelO nor labelT, as a newly
                        // created row would; a row reused from the pinned post must not keep them.
                        assertFalse(Jobs.texts(row), row.findViewById(R.id.labelO).isShown() || row.findViewById(R.id.labelT).isShown());
                    }
                }
                return Jobs.texts(list).contains("三个标签的问题12");
            }, 20000));
        } finally {
            for (Map<String, Object> p : posts) {
                Jobs.server.store.delete("posts", p);
            }
        }
    }

    @Test
    public void guestIsAskedToLogInBeforePublishing() {
        MainActivity main = square();
        // Posting as a guest shows a dialog asking to log in and starts no screen.
        main.findViewById(R.id.releasetext).performClick();
        Jobs.idleFor(200);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请登录后再发起评论") != null);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** A next page that fails loads again on a tap on the footer, in a channel and in a classification. */
    @Test
    public void aFailedNextPageLoadsAgainOnATapOnTheFooter() {
        List<Map<String, Object>> posts = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            // Eleven posts in one classification of channel 30, one more than a page of 10, so the
            // next page is needed to see them all.
            posts.add(Jobs.server.store.find("posts", "posts_id", Screen.post("2002", 30, 40, "打卡第" + i + "天")));
        }
        posts.add(Jobs.server.store.find("posts", "posts_id", Screen.post("2002", 30, 39, "一周食谱")));
        // Index 11 is "一周食谱", in the other classification, pinned so it heads the channel's page.
        posts.get(11).put("posts_top_state", 1);
        try {
            MainActivity main = square();
            RecyclerView hot = list(main, 28);
            // The hot channel's first page holds 10 posts; only then is the next request set to
            // fail.
            assertTrue(Jobs.idleUntil(() -> rows(hot) == 10, 10000));
            Jobs.failNext("healthssm/appposts/showposts");
            hot.scrollToPosition(10);
            // The failed next page turns the footer into a retry button; tapping it loads the page
            // again and adds rows.
            Screen.tap(main, "加载失败，点击重试");
            assertTrue(Jobs.idleUntil(() -> rows(hot) > 10, 10000));

            Screen.tap(main, "分享");
            assertTrue(Jobs.idleUntil(() -> page(main, 30).contains("一周食谱"), 10000));
            // With classification 41 gone the popup has 4 items; item 3 is the classification
            // holding the eleven posts, which drops "一周食谱" from the page.
            filter(main, "分享", 4).performItemClick(null, 3, 3);
            RecyclerView share = list(main, 30);
            assertTrue(Jobs.idleUntil(() -> !page(main, 30).contains("一周食谱"), 10000));
            // A classification's next page uses another address, which is armed to fail in the
            // same way.
            Jobs.failNext("healthssm/appposts/classificationshowposts");
            share.scrollToPosition(10);
            Screen.tap(main, "加载失败，点击重试");
            assertTrue(Jobs.idleUntil(() -> rows(share) > 10, 10000));
        } finally {
            for (Map<String, Object> p : posts) {
                Jobs.server.store.delete("posts", p);
            }
        }
    }

    private static RecyclerView list(MainActivity main, int channel) {
        return (RecyclerView) pageView(main, channel).findViewById(R.id.list_recycle);
    }

    private static int rows(RecyclerView list) {
        // Counts the adapter's data list, so the footer row is not included, unlike getItemCount.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}

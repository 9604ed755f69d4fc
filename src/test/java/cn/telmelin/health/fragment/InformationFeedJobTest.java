/*
 * Checks the information tab of the main screen against the in-process test server, whose store
 * the tests seed with channels and articles and clean up in finally blocks so later tests see the
 * original data. Each test builds MainActivity through main(), which waits for the first feed,
 * then selects a channel tab, scrolls, taps or pulls, and asserts on the texts shown and the
 * activities started. failPage swaps the server's handler for the article list so that exactly one
 * request of one channel throws. refresh and page find a channel's page, its SwipeRefreshLayout or
 * its RecyclerView, for the tests to drive.
 */
package cn.telmelin.health.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import cn.telmelin.health.*;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.server.Handler;
import cn.telmelin.health.ui.InformationDetailsActivity;
import cn.telmelin.health.ui.LoadPictureActivity;

/** Jobs 1 and 2: the 资讯 tab of the main screen, its channels, pages and banner. */
@Config(qualifiers = "h1200dp")
public class InformationFeedJobTest extends JobBase {

    /**
     * Every test starts here, so every test depends on the seeded article "春季养肝的五个小习惯" appearing
     * on the first screen; Screen.shows waits for it and returns false if it never comes.
     */
    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screen.shows(main, "春季养肝的五个小习惯"));
        return main;
    }

    @Test
    public void browsesChannelsWithBothLayoutsAndLoadsMore() {
        // Adds ten older articles to channel 3 before the activity exists, so its first load
        // already contains them.
        for (int i = 1; i <= 10; i++) {
            Map<String, Object> m = new HashMap<>();
            m.put("information_id", 9100 + i);
            m.put("channel_id", 3);
            m.put("information_title", "旧文" + i + "号");
            m.put("information_create_time", "2023-01-" + (10 + i) + " 08:00:00");
            m.put("information_top_state", 0);
            // 1 + i % 2 alternates the image position: i = 1 gives 2, i = 2 gives 1, so both row
            // layouts appear among the inserted articles.
            m.put("information_img_show_location", 1 + i % 2);
            m.put("information_content", "<p>旧文</p>");
            Jobs.server.store.insert("information", m);
        }
        MainActivity main = main();
        String shown = Jobs.texts(main);
        // the channels as tabs; both image layouts of channel 1, the top article first with its tag and labels
        assertTrue(shown, shown.matches(".*推荐 \\| 养生 \\| 心理 \\| .*置顶 \\| 养生 \\| 春季 \\|.*如何读懂体检报告.*高血压患者的日常饮食.*"));
        // The article is drawn in the layout whose title view is right_title, which shows that the
        // second row layout is in use and not only the first.
        assertTrue(Screen.find(main.getWindow().getDecorView(), "高血压患者的日常饮食").getId() == R.id.right_title);

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // The third tab's page lists the inserted articles alongside the seeded one.
        assertTrue(Screen.shows(main, "缓解焦虑的呼吸练习"));
        RecyclerView list = (RecyclerView) page(main, "缓解焦虑的呼吸练习");
        // The adapter holds one extra row after the articles (the footer), hence the minus one; a
        // first page of 10 out of 11 articles in that channel shows the page size is 10.
        assertEquals(10, list.getAdapter().getItemCount() - 1);
        // Scrolling to position 10 brings the footer into view, which loads the next page; "旧文1号"
        // has the oldest create time (2023-01-11) and so is the one article left for page two,
        // giving 11.
        list.scrollToPosition(10);
        assertTrue(Screen.shows(main, "旧文1号"));
        assertEquals(11, list.getAdapter().getItemCount() - 1);

        Screen.tap(main, "旧文1号");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), open.getComponent().getClassName());
        // 9101 is the information_id given to "旧文1号" (9100 + 1), so the details screen opens the
        // tapped article and not the row's position.
        assertEquals(9101, open.getIntExtra("information_id", 0));
    }

    @Test
    public void emptyChannelSaysSo() {
        Map<String, Object> c = new HashMap<>();
        c.put("channel_id", 4);
        c.put("channel_type", 1);
        c.put("channel_name", "运动");
        // insert returns the stored row, which the finally block passes back to delete so channel
        // 4 is gone before the next test runs.
        Map<String, Object> row = Jobs.server.store.insert("channels", c);
        try {
            MainActivity main = main();
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
            // The fourth tab is the new channel with no articles; the page announces that only by
            // toast, polled for up to 10 seconds.
            assertTrue(Jobs.idleUntil(() -> "此分类下没有数据".equals(Jobs.toast()), 10000));
        } finally {
            Jobs.server.store.delete("channels", row);
        }
    }

    /** Scrolling down, rows reused from the pinned articles with two labels show the other articles with their one label only. */
    @Test
    public void reusedRowsShowOnlyTheirOwnTagAndLabels() {
        // A fresh channel 5 keeps these 16 articles away from the seeded channels and their order.
        Map<String, Object> c = new HashMap<>();
        c.put("channel_id", 5);
        c.put("channel_type", 1);
        c.put("channel_name", "康复");
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(Jobs.server.store.insert("channels", c));
        for (int i = 0; i < 16; i++) {
            Map<String, Object> m = new HashMap<>();
            m.put("information_id", 9300 + i);
            m.put("channel_id", 5);
            m.put("information_title", i < 2 ? "置顶文章" + i : "普通文章" + i);
            // Seconds count down from 60 as i rises, so newer articles have lower indexes and the
            // two pinned ones are also the newest.
            m.put("information_create_time", String.format("2023-02-01 08:00:%02d", 60 - i));
            m.put("information_top_state", i < 2 ? 1 : 0);
            // Pinned articles carry two labels each and the others one; a reused row that kept a
            // pinned row's views would show the extra label or the pin tag.
            m.put("label_name", i == 0 ? "甲,乙" : i == 1 ? "丙,丁" : "单");
            m.put("information_img_show_location", 1 + i % 2);
            rows.add(Jobs.server.store.insert("information", m));
        }
        try {
            MainActivity main = main();
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
            assertTrue(Screen.shows(main, "置顶文章0"));
            RecyclerView list = (RecyclerView) page(main, "置顶文章0");
            // Each idle step scrolls 60 pixels and then checks every row on screen, so rows get
            // recycled along the way; the lambda ends only once the last article "普通文章15" is in
            // view, and the failure message is the list's text.
            assertTrue(Jobs.texts(list), Jobs.idleUntil(() -> {
                list.scrollBy(0, 60);
                for (int i = 0; i < list.getChildCount(); i++) {
                    String shown = Jobs.texts(list.getChildAt(i));
                    if (shown.contains("普通文章")) {
                        // An ordinary row must show its own label "单" and none of the pin tag or
                        // the pinned rows' labels.
                        assertTrue(shown, shown.contains("单") && !shown.matches(".*(置顶|甲|乙|丙|丁).*"));
                    }
                }
                return Jobs.texts(list).contains("普通文章15");
            }, 20000));
        } finally {
            for (Map<String, Object> row : rows) {
                // The list mixes the channel row with article rows; only article rows have an
                // information_id key, which picks the table to delete from.
                Jobs.server.store.delete(row.containsKey("information_id") ? "information" : "channels", row);
            }
        }
    }

    @Test
    public void bannerOpensItsAddress() {
        MainActivity main = main();
        // The banner's first child is the container whose children are its pages, added only once
        // the banner data arrives.
        ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.flybanner)).getChildAt(0);
        assertTrue(Jobs.idleUntil(() -> pages.getChildCount() > 0, 5000));
        pages.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LoadPictureActivity.class.getName(), open.getComponent().getClassName());
        // The address is built from the test server's domain plus an h5 path carrying infoid=1, so
        // the banner item is the seeded one with that id.
        assertEquals(Jobs.server.domain() + "h5/news.html?infoid=1", open.getStringExtra("web"));
        assertEquals(19, open.getIntExtra("type", 0));
    }

    @Test
    public void aFailedPageLoadsAgainOnAPullOrATapOnTheFooter() {
        Map<String, Object> c = new HashMap<>();
        c.put("channel_id", 5);
        c.put("channel_type", 1);
        c.put("channel_name", "运动");
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(Jobs.server.store.insert("channels", c));
        for (int i = 1; i <= 11; i++) {
            Map<String, Object> m = new HashMap<>();
            m.put("information_id", 9200 + i);
            m.put("channel_id", 5);
            m.put("information_title", "跑步" + i + "号课");
            m.put("information_create_time", "2022-02-" + (10 + i) + " 08:00:00");
            m.put("information_top_state", 0);
            m.put("information_img_show_location", 1);
            rows.add(Jobs.server.store.insert("information", m));
        }
        try {
            // Armed before the activity exists, so the very first page request of channel 5 is the
            // one that fails.
            AtomicBoolean failed = failPage(5);
            MainActivity main = main();
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
            // Waits both for the failure to have happened and for channel 5's page view to exist,
            // since the refresh view can only be found once the page fragment has a view.
            assertTrue(Jobs.idleUntil(() -> failed.get() && refresh(main, 5) != null, 10000));
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh(main, 5), "mListener")).onRefresh();
            // Calling the listener kept in the SwipeRefreshLayout's private mListener field does
            // what a pull would, and this time the server answers normally.
            assertTrue(Screen.shows(main, "跑步11号课"));

            // Arms a second single failure, which now hits the next-page request of channel 5.
            failPage(5);
            RecyclerView list = (RecyclerView) page(main, "跑步11号课");
            // Articles have dates 2022-02-11 to 2022-02-21, so "跑步1号课" is the oldest and the only
            // one on page two; scrolling to position 10 reaches the footer, whose load fails and
            // shows the retry text.
            list.scrollToPosition(10);
            Screen.tap(main, "加载失败，点击重试");
            assertTrue(Screen.shows(main, "跑步1号课"));
            // After the retry all 11 articles are listed, plus the footer row.
            assertEquals(11, list.getAdapter().getItemCount() - 1);
        } finally {
            Jobs.server.store.delete("channels", rows.get(0));
            for (Map<String, Object> m : rows.subList(1, rows.size())) {
                Jobs.server.store.delete("information", m);
            }
        }
    }

    /** Makes the server's next page request of the channel fail, as a dropped connection would. */
    private static AtomicBoolean failPage(int channel) {
        // Set once the wrapped handler has thrown, so a test can wait until the failure has really
        // been served.
        AtomicBoolean failed = new AtomicBoolean();
        String address = "healthssm/appinformationmanager/listinfor";
        // The server keeps its handlers by address in a private map; replacing an entry changes
        // how that address is answered from then on.
        Map<String, Handler> handlers = ReflectionHelpers.getField(Jobs.server, "handlers");
        Handler real = handlers.get(address);
        handlers.put(address, r -> {
            // Requests for any other channel still reach the real handler, so other tabs keep
            // loading.
            if (r.num("channel_id") != channel) {
                return real.handle(r);
            }
            // The real handler is put back before throwing, so only one request of the channel
            // fails and calling failPage again arms one more failure.
            handlers.put(address, real);
            failed.set(true);
            throw new IllegalStateException("failed once for the test");
        });
        return failed;
    }

    /**
     * Returns null until the channel's page fragment has a view, which lets a caller poll it;
     * every child fragment is expected to carry arguments with a channel_id.
     */
    private static SwipeRefreshLayout refresh(MainActivity main, int channel) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InformationFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (p.getArguments().getInt("channel_id") == channel && p.getView() != null) {
                        return (SwipeRefreshLayout) p.getView().findViewById(R.id.refresh);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Climbs from the view showing the title to the nearest enclosing RecyclerView; the title must
     * be inside one, otherwise the climb runs past the window's root and fails.
     */
    private static View page(MainActivity main, String title) {
        View v = Screen.find(main.getWindow().getDecorView(), title);
        while (!(v instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}

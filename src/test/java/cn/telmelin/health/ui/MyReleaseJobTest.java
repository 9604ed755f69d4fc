/*
 * Checks the per-user posts screen MyRelease, which is reached from the profile page and spreads
 * the posts over AllFragment, DoubtFragment and ShareFragment tabs. The tab and list helpers find
 * a tab's fragment and read its text or its RecyclerView, and rows reads the adapter's data. retry
 * forces one failed next page so that the footer's retry path is driven.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.R;
import cn.telmelin.health.Screen;
import cn.telmelin.health.fragment.fragment.AllFragment;
import cn.telmelin.health.fragment.fragment.DoubtFragment;
import cn.telmelin.health.fragment.fragment.ShareFragment;
import cn.telmelin.health.tools.Constant;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class MyReleaseJobTest extends JobBase {

    /**
     * Returns the first fragment of the class with its text joined by Jobs.texts, or an empty
     * string when that fragment is absent.
     */
    private static String tab(MyRelease screen, Class<? extends Fragment> type) {
        Social.screen(screen);
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return Jobs.texts(f.getView());
        return "";
    }

    @Test
    public void anotherUsersPostsShowInTheirTabs() {
        String authorPhone = Social.newPhone(), author = Social.id(authorPhone);
        // Type 29 posts show only in the DoubtFragment tab and type 30 posts only in the
        // ShareFragment tab, while AllFragment shows both, as the assertions below check.
        int doubt = Social.post(author, 29, "药该饭前吃吗");
        Social.post(author, 30, "今天走了一万步");
        Jobs.login(Social.newPhone(), "123456");
        MyDynamicActivity page = Robolectric.buildActivity(MyDynamicActivity.class,
                new Intent().putExtra(Constant.Pass_id, author).putExtra(Constant.Pass_name, "老张")).setup().get();
        page.findViewById(R.id.myrelease).performClick();
        MyRelease screen = (MyRelease) Jobs.next(page);

        assertTrue(Social.shows(screen, "今天走了一万步"));
        // The tabs load on their own, so all three are polled together until each has its expected
        // post.
        assertTrue(Jobs.idleUntil(() -> tab(screen, ShareFragment.class).contains("今天走了一万步")
                && tab(screen, DoubtFragment.class).contains("药该饭前吃吗") && tab(screen, AllFragment.class).contains("药该饭前吃吗"), 10000));
        assertTrue(Social.screen(screen).startsWith("老张的发布"));
        assertTrue(tab(screen, AllFragment.class).contains("今天走了一万步"));
        assertFalse(tab(screen, DoubtFragment.class).contains("今天走了一万步"));
        assertFalse(tab(screen, ShareFragment.class).contains("药该饭前吃吗"));

        // Taps the up view in the first row of the DoubtFragment list; the only post there is the
        // type 29 one, so the detail screen started must carry its id.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof DoubtFragment) Jobs.row((RecyclerView) f.getView().findViewById(R.id.list_recycle), 0).findViewById(R.id.up).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SquareDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(doubt, opened.getIntExtra("posts_id", 0));
    }

    /** A next page that fails loads again on a tap on the footer, in the 全部 and the 分享 tabs. */
    @Test
    public void aFailedNextPageLoadsAgainOnATapOnTheFooter() {
        String author = Social.id(Social.newPhone());
        // Eleven type 30 posts fill both AllFragment and ShareFragment with ten rows on the first
        // page and leave one for the next page.
        for (int i = 1; i <= 11; i++) {
            Social.post(author, 30, "走路第" + i + "天");
        }
        // Built directly with user_id and user_name extras, and with no login.
        MyRelease screen = Robolectric.buildActivity(MyRelease.class, new Intent().putExtra("user_id", author).putExtra("user_name", "老王")).setup().get();
        RecyclerView all = list(screen, AllFragment.class), share = list(screen, ShareFragment.class);
        assertTrue(Jobs.idleUntil(() -> rows(all) == 10 && rows(share) == 10, 10000));
        // The two tabs are retried one after the other, so each forced failure lands on the list
        // being scrolled.
        retry(screen, all);
        assertTrue(Jobs.idleUntil(() -> rows(all) == 11, 10000));
        retry(screen, share);
        assertTrue(Jobs.idleUntil(() -> rows(share) == 11, 10000));
    }

    /**
     * Returns the list_recycle list of the first attached fragment of the class, or null when
     * there is none.
     */
    private static RecyclerView list(MyRelease screen, Class<? extends Fragment> type) {
        Social.screen(screen);
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return (RecyclerView) f.getView().findViewById(R.id.list_recycle);
        return null;
    }

    /**
     * Counts the adapter's data items rather than child views, so the load-more footer is never
     * counted; gives zero while no adapter is set.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Scrolls the list to its end, where the next page fails once, and taps the footer. */
    private static void retry(MyRelease screen, RecyclerView list) {
        // failNext is set before scrolling, so the request the scroll triggers is the one that
        // fails.
        Jobs.failNext("healthssm/appposts/showuserposts");
        // Position 10 is just past the ten first-page rows, which asks for the next page.
        list.scrollToPosition(10);
        assertTrue(Jobs.idleUntil(() -> Social.screen(screen) != null && Screen.find(list, "加载失败，点击重试") != null, 10000));
        Screen.tap(list, "加载失败，点击重试");
    }
}

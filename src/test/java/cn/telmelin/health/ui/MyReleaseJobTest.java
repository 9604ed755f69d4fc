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
import cn.telmelin.health.fragment.fragment.AllFragment;
import cn.telmelin.health.fragment.fragment.DoubtFragment;
import cn.telmelin.health.fragment.fragment.ShareFragment;
import cn.telmelin.health.tools.Constant;

public class MyReleaseJobTest extends JobBase {

    private static String tab(MyRelease screen, Class<? extends Fragment> type) {
        Social.screen(screen);
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return Jobs.texts(f.getView());
        return "";
    }

    @Test
    public void anotherUsersPostsShowInTheirTabs() {
        String authorPhone = Social.newPhone(), author = Social.id(authorPhone);
        int doubt = Social.post(author, 29, "药该饭前吃吗");
        Social.post(author, 30, "今天走了一万步");
        Jobs.login(Social.newPhone(), "123456");
        MyDynamicActivity page = Robolectric.buildActivity(MyDynamicActivity.class,
                new Intent().putExtra(Constant.Pass_id, author).putExtra(Constant.Pass_name, "老张")).setup().get();
        page.findViewById(R.id.myrelease).performClick();
        MyRelease screen = (MyRelease) Jobs.next(page);

        assertTrue(Social.shows(screen, "今天走了一万步"));
        assertTrue(Jobs.idleUntil(() -> tab(screen, ShareFragment.class).contains("今天走了一万步")
                && tab(screen, DoubtFragment.class).contains("药该饭前吃吗") && tab(screen, AllFragment.class).contains("药该饭前吃吗"), 10000));
        assertTrue(Social.screen(screen).startsWith("老张的发布"));
        assertTrue(tab(screen, AllFragment.class).contains("今天走了一万步"));
        assertFalse(tab(screen, DoubtFragment.class).contains("今天走了一万步"));
        assertFalse(tab(screen, ShareFragment.class).contains("药该饭前吃吗"));

        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof DoubtFragment) Jobs.row((RecyclerView) f.getView().findViewById(R.id.list_recycle), 0).findViewById(R.id.up).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SquareDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(doubt, opened.getIntExtra("posts_id", 0));
    }
}

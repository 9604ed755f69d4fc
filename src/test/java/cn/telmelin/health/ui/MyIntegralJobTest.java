/*
 * Checks the points screens: the ordinary user's MyIntegralUserActivity with its rule and
 * application links and its paged list, and the staff MyIntegralServiceActivity with one tab per
 * kind of point. Points are earned by posting straight to the server endpoints (comments, posts,
 * read records, advice). The screen is then built, and its text is compared with totals the test
 * expects or computes from the store.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.R;
import cn.telmelin.health.fragment.fragment.OrdinaryFragment;
import cn.telmelin.health.fragment.fragment.ProfessionalFragment;
import cn.telmelin.health.server.Store;
import cn.telmelin.health.tools.NetworkUtils;

public class MyIntegralJobTest extends JobBase {

    /**
     * Posts one comment on information 1 by the given user through the comment endpoint; each one
     * gives that user a 发表评论 row in their points.
     */
    private static void comment(String user) {
        Jobs.post("healthssm/appcomment/addnewcomments", "{\"comment_type\":1,\"information_id\":1,\"critics_user_id\":\"" + user + "\",\"comment_content\":\"有用\"}");
    }

    @Test
    public void aUserSeesPointsForWhatTheyDidAndTheRules() {
        String phone = Social.newPhone(), me = Social.id(phone);
        Social.post(me, 30, "得积分的帖子");
        comment(me);
        Jobs.login(phone, "123456");
        MyIntegralUserActivity screen = Robolectric.buildActivity(MyIntegralUserActivity.class).setup().get();

        // 7 is 5 for the post plus 2 for the comment, matching the two rows asserted next.
        assertTrue(Social.screen(screen), Social.shows(screen, "您当前的积分为7分"));
        assertTrue(Social.shows(screen, "发表评论 | + 2分 | 发布帖子 | + 5分"));
        screen.findViewById(R.id.rule).performClick();
        // Jobs.next returns the activity the tap started; its window is then searched for the
        // WebView, to read the URL it loaded.
        Activity rules = Jobs.next(screen);
        assertTrue(Social.screen(rules), Social.screen(rules).contains("积分规则"));
        assertEquals(NetworkUtils.Rule, shadowOf(find(rules.getWindow().getDecorView())).getLastLoadedUrl());
        screen.findViewById(R.id.application).performClick();
        assertTrue(Social.screen(Jobs.next(screen)).contains("积分申请"));
    }

    @Test
    public void staffSeeOrdinaryAndProfessionalPointsAfterARefresh() {
        String user = Social.id(Social.newPhone());
        String daily = Social.daily(user, 3);
        // User 3001 reads the daily and leaves advice on it, then comments, so 3001 earns points
        // of more than one kind.
        Jobs.post("healthssm/appuserdaily/savedailyreadrecord", "{\"visitor_user_id\":\"3001\",\"daily_id\":" + daily + "}");
        Jobs.post("healthssm/appuserdaily/submitadvise", "{\"daily_id\":" + daily + ",\"life_guide_advise\":\"按时服药\"}");
        comment("3001");
        // Totals the store's integral rows for 3001 by integral_type, so the expected figures
        // follow whatever scores the server gave. Index 0 is never read by the tabs, and a type
        // above 2 would throw ArrayIndexOutOfBoundsException. Example: a type 1 row scoring 2 and
        // a type 2 row scoring 5 give sum = {0, 2, 5}.
        int[] sum = new int[3];
        for (java.util.Map<String, Object> x : Jobs.server.store.where("integral", "user_id", "3001"))
            sum[Store.i(x.get("integral_type"))] += Store.i(x.get("integral_rules_score"));
        Jobs.login("13800000003", "123456");
        MyIntegralServiceActivity screen = Robolectric.buildActivity(MyIntegralServiceActivity.class).setup().get();

        assertTrue(Jobs.idleUntil(() -> tab(screen, OrdinaryFragment.class).contains("您当前的积分为" + sum[1] + "分 | 发表评论 | + 2分")
                && tab(screen, ProfessionalFragment.class).contains("您当前的积分为" + sum[2] + "分 | 日记指导 | + 5分"), 10000));
        // Calls onRefresh on the professional tab directly and waits 1.5 seconds, then checks that
        // the tab still shows its rows after reloading.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof ProfessionalFragment) {
                ((ProfessionalFragment) f).onRefresh();
                Jobs.idleUntil(() -> false, 1500);
            }
        assertTrue(Jobs.idleUntil(() -> tab(screen, ProfessionalFragment.class).contains("日记指导 | + 5分"), 10000));
    }

    /**
     * Returns the joined text of the first attached fragment of the given class, or an empty
     * string when there is none, so the contains checks fail instead of throwing. Social.screen is
     * called first and its result is dropped.
     */
    private static String tab(MyIntegralServiceActivity screen, Class<? extends Fragment> type) {
        Social.screen(screen);
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return Jobs.texts(f.getView());
        return "";
    }

    /**
     * Depth-first search of the view tree for the first WebView; returns null when there is none.
     */
    private static WebView find(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    /** A later page of points that fails shows the retry row, and the retry brings that page. */
    @Test
    public void aFailedPageIsAskedAgain() {
        String phone = Social.newPhone(), me = Social.id(phone);
        // Eleven comments make one row more than the ten the first page is expected to hold, so a
        // second page is needed.
        for (int i = 1; i <= 11; i++) {
            comment(me);
        }
        Jobs.login(phone, "123456");
        MyIntegralUserActivity screen = Robolectric.buildActivity(MyIntegralUserActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(Jobs.idleUntil(() -> Social.rows(list) == 10, 10000));
        // Social.retried is handed the points endpoint; afterwards the eleventh row must be in the
        // list.
        Social.retried(screen, list, "healthssm/appuserintegral/getintegral");
        assertEquals(11, Social.rows(list));
    }
}

/*
 * Walks the splash screen's exits: the ad countdown or its skip button leads to the guide on the
 * first run and to the main screen afterwards, and an ad that may not be skipped, an empty ad
 * table or a failed ad request must still lead on. The ad comes from the startpage table in
 * Jobs.server.store; tests that change it restore it in a finally block so later tests see the
 * original rows. Within one test the first run gets recorded, which is why a second splash goes to
 * MainActivity.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.telmelin.health.AccountSteps;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MainActivity;
import cn.telmelin.health.R;

public class StartPageJobTest extends JobBase {

    @Before
    public void permit() {
        AccountSteps.permit();
    }

    /**
     * Waits up to 10 s for the timer to read a single digit followed by 跳过, which shows the ad has
     * loaded and the countdown is running; the result of the wait is not checked here.
     */
    private static StartPageActivity splash() {
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        TextView timer = splash.findViewById(R.id.timer);
        Jobs.idleUntil(() -> timer.getText().toString().matches("\\d跳过"), 10000);
        return splash;
    }

    /**
     * The splash moves on from delayed work, so the wait idles the looper in 200 ms steps and only
     * peeks at the started intent; Jobs.next then takes it.
     */
    private static Activity waitNext(Activity from, long millis) {
        Jobs.idleUntil(() -> {
            Jobs.idleFor(200);
            return shadowOf(from).peekNextStartedActivity() != null;
        }, millis);
        return Jobs.next(from);
    }

    @Test
    public void theFirstRunGoesToTheGuideAndLaterRunsToTheMainScreen() {
        // skipping the ad on the first run still shows the guide
        StartPageActivity splash = splash();
        splash.findViewById(R.id.timer).performClick();
        assertTrue(Jobs.next(splash) instanceof GuideAct);
        assertTrue(splash.isFinishing());
        // Idling well past the countdown shows the skip stopped it: no second activity is started
        // afterwards.
        Jobs.idleFor(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // the second start: the countdown runs out into the main screen
        StartPageActivity again = splash();
        // With no tap, the countdown itself must run out within 10 s.
        assertTrue(waitNext(again, 10000) instanceof MainActivity);
    }

    @Test
    public void guideEndsInTheMainScreen() {
        GuideAct guide = Robolectric.buildActivity(GuideAct.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // The enter button is on the last guide page, so the pager is moved there and the looper
        // idled for the page change.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Jobs.idleFor(500);
        guide.findViewById(R.id.guide_enter).performClick();
        assertTrue(Jobs.next(guide) instanceof MainActivity);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void adThatCannotBeSkippedAndTheAdAddress() {
        Map<String, Object> row = Jobs.server.store.table("startpage").get(0);
        // put returns the old value, which the finally block writes back; a skip state of 2 is
        // what gets the skip tap refused here.
        Object skip = row.put("startpage_skip_state", 2);
        try {
            StartPageActivity splash = splash();
            splash.findViewById(R.id.timer).performClick();
            assertEquals("此广告不允许跳过", Jobs.toast());
            // The refused skip starts nothing.
            assertNull(shadowOf(splash).peekNextStartedActivity());

            splash.findViewById(R.id.imageView).performClick();
            // getNextStartedActivity consumes the intent, which is then used to build the ad page
            // itself.
            Intent web = shadowOf(splash).getNextStartedActivity();
            assertEquals(LoadPictureActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(row.get("startpage_jump_address"), web.getStringExtra("web"));
            // closing the ad page goes on to the main screen
            LoadPictureActivity page = Robolectric.buildActivity(LoadPictureActivity.class, web).setup().get();
            page.onBackPressed();
            assertTrue(Jobs.next(page) instanceof MainActivity);
        } finally {
            row.put("startpage_skip_state", skip);
        }
    }

    @Test
    public void withoutAnAdItStillGoesOn() {
        List<Map<String, Object>> table = Jobs.server.store.table("startpage");
        // The rows are copied before the table is cleared so they can be put back afterwards.
        List<Map<String, Object>> rows = new ArrayList<>(table);
        table.clear();
        try {
            StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
            assertTrue(waitNext(splash, 10000) instanceof GuideAct);
        } finally {
            table.addAll(rows);
        }
    }

    /** When the ad request fails, or its reply has no state, the splash still goes on. */
    @Test
    public void aFailedAdRequestStillGoesOn() {
        // failNext makes only the next request to this path fail.
        Jobs.failNext("healthssm/appstartpage/getstartpage");
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertTrue(waitNext(splash, 10000) instanceof GuideAct);

        // The second start gets an empty map, a reply with no state; it goes to MainActivity
        // because the first start already recorded the first run.
        Jobs.answerNext("healthssm/appstartpage/getstartpage", new HashMap<String, Object>());
        StartPageActivity again = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertTrue(waitNext(again, 10000) instanceof MainActivity);
    }
}

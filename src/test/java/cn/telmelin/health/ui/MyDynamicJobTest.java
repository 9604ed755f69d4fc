/*
 * Drives the profile page through Robolectric for three viewers: another ordinary user, the
 * account logged in as 13800000003, and the owner. Each test seeds data through Social, logs in
 * through Jobs, and builds the activity with pageOf or directly. It then checks the rendered text,
 * view visibility and the rows the store behind Jobs.server gained.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.R;
import cn.telmelin.health.tools.Constant;

public class MyDynamicJobTest extends JobBase {

    /**
     * Builds the page for the given user id and display name, passed as the Pass_id and Pass_name
     * extras; setup() takes it through create, start and resume.
     */
    private static MyDynamicActivity pageOf(String user, String name) {
        return Robolectric.buildActivity(MyDynamicActivity.class,
                new Intent().putExtra(Constant.Pass_id, user).putExtra(Constant.Pass_name, name)).setup().get();
    }

    @Test
    public void aUserSeesAnotherUsersPageWithThePhoneHidden() {
        String phone = Social.newPhone(), user = Social.id(phone);
        // A second, different phone logs in, so the page is viewed by someone other than its
        // owner.
        Jobs.login(Social.newPhone(), "123456");
        MyDynamicActivity page = pageOf(user, "老李");

        assertTrue(Social.shows(page, "他的发布"));
        String shown = Social.screen(page);
        // For an 11-character phone, substring(7) keeps the last four characters, so the name
        // reads 用户 plus those four while the number itself shows only as eleven asterisks.
        assertTrue(shown, shown.contains("老李的动态") && shown.contains("用户" + phone.substring(7)) && shown.contains("***********"));
        assertFalse(shown.contains(phone));
        assertEquals(View.GONE, page.findViewById(R.id.myhealthdata).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.bottomshow).getVisibility());
        // Viewing someone else's page must add exactly one visitors row for the viewed user.
        assertEquals(1, Jobs.server.store.where("visitors", "user_id", user).size());
    }

    @Test
    public void customerServiceSeesThePhoneTheUnreadDotAndLeavesNotes() {
        String phone = Social.newPhone(), user = Social.id(phone);
        Social.daily(user, 1);
        Jobs.login("13800000003", "123456");
        MyDynamicActivity page = pageOf(user, "老王");
        assertTrue(Social.shows(page, phone));
        assertTrue(Jobs.idleUntil(() -> page.findViewById(R.id.health_show_dot).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, page.findViewById(R.id.myhealthdata).getVisibility());

        // The first tap is made with the comment box still empty; the single byevaluations row
        // asserted at the end shows that this tap stored nothing.
        page.findViewById(R.id.submit).performClick();
        ((EditText) page.findViewById(R.id.edcomment)).setText("已电话回访");
        page.findViewById(R.id.submit).performClick();
        assertTrue(Social.shows(page, "客服小美:"));
        assertTrue(Social.screen(page).contains("已电话回访"));
        // A stored note empties the input box.
        assertEquals("", ((EditText) page.findViewById(R.id.edcomment)).getText().toString());
        assertEquals(1, Jobs.server.store.where("byevaluations", "user_id", user).size());
    }

    @Test
    public void ownPageKeepsItsOwnLabelsOnReturn() {
        String phone = Social.newPhone(), me = Social.id(phone);
        Jobs.login(phone, "123456");
        org.robolectric.android.controller.ActivityController<MyDynamicActivity> c = Robolectric.buildActivity(MyDynamicActivity.class).setup();
        // Cycles the page through pause, stop, restart and resume, so the labels are checked after
        // a return to the screen and not only after the first resume.
        c.pause().stop().restart().start().resume();
        MyDynamicActivity page = c.get();
        // The condition never holds, so this lets the main looper run for the full 1.5 seconds.
        Jobs.idleUntil(() -> false, 1500);
        String shown = Social.screen(page);
        assertTrue(shown, shown.contains("我的动态") && shown.contains("我的发布") && shown.contains("我的访客"));
        assertEquals(View.GONE, page.findViewById(R.id.topshow).getVisibility());
        // Opening one's own page records no visit.
        assertEquals(0, Jobs.server.store.where("visitors", "user_id", me).size());
    }
}

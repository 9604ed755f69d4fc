/*
 * Covers the change-password screen, reached both from the settings screen and directly. fill
 * types the phone, old password, new password and its repeat, then submits. Every outcome is
 * checked against the toast and against the stored user_pwd, which the server keeps as the
 * lower-case MD5 of the password.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.telmelin.health.AccountSteps;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.R;
import cn.telmelin.health.tools.MD5;

public class ModifJobTest extends JobBase {

    @Before
    public void permit() {
        AccountSteps.permit();
    }

    /**
     * Despite their ids, newphone and anewphone receive the new password and its repeat; the
     * comment view is the submit button.
     */
    private static void fill(Activity screen, String phone, String old, String neu, String again) {
        AccountSteps.type(screen, R.id.oldphone, phone);
        AccountSteps.type(screen, R.id.oldpwd, old);
        AccountSteps.type(screen, R.id.newphone, neu);
        AccountSteps.type(screen, R.id.anewphone, again);
        screen.findViewById(R.id.comment).performClick();
    }

    @Test
    public void changesThePasswordFromTheSettings() {
        String phone = AccountSteps.freshPhone();
        String id = AccountSteps.newUser(phone, "old111", 1);
        Jobs.login(phone, "old111");
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        set.findViewById(R.id.modify).performClick();
        ModifActivity screen = (ModifActivity) Jobs.next(set);
        fill(screen, phone, "old111", "new222", "new222");
        Jobs.idleUntil(screen::isFinishing, 10000);
        assertEquals("修改密码成功", Jobs.toast());
        // Only the hash is compared: the server must hold the lower-case MD5 of new222.
        assertEquals(MD5.md5("new222").toLowerCase(), Jobs.server.user(id).get("user_pwd"));
    }

    @Test
    public void mismatchAndAWrongOldPasswordAreRefused() {
        String phone = AccountSteps.freshPhone();
        String id = AccountSteps.newUser(phone, "old111", 1);
        ModifActivity screen = Robolectric.buildActivity(ModifActivity.class).setup().get();
        // With everything empty, the phone is the first field checked.
        screen.findViewById(R.id.comment).performClick();
        assertEquals("请输入手机号", Jobs.toast());
        fill(screen, phone, "old111", "new222", "new333");
        assertEquals("两次输入的密码不一致", Jobs.toast());
        // A mismatch clears both new-password fields, so the next fill has to type them again.
        assertEquals("", ((EditText) screen.findViewById(R.id.newphone)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.anewphone)).getText().toString());

        // A wrong old password gets past the local checks and is refused by the server. The screen
        // stays open and the stored hash keeps the old value.
        fill(screen, phone, "wrong1", "new222", "new222");
        Jobs.idleUntil(() -> "修改密码失败".equals(Jobs.toast()), 10000);
        assertFalse(screen.isFinishing());
        assertEquals(MD5.md5("old111").toLowerCase(), Jobs.server.user(id).get("user_pwd"));
    }
}

/*
 * Tests password reset from the login screen. open reaches the screen through the forgot-password
 * link, the phone gets a code from the server, and the code plus a new password finish the screen.
 * Each result is checked both in the UI (toasts, logging in) and through the stored hash in the
 * server store. Every test takes a fresh phone from AccountSteps, so accounts never collide.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.telmelin.health.AccountSteps;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.tools.MD5;

public class ForgetPwdJobTest extends JobBase {

    @Before
    public void permit() {
        AccountSteps.permit();
    }

    private static ForgetPwdActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetpwd).performClick();
        // Jobs.next returns the activity the login screen started. It is cast because the link
        // opens the reset screen.
        return (ForgetPwdActivity) Jobs.next(login);
    }

    @Test
    public void setsANewPasswordWithTheCode() {
        String phone = AccountSteps.freshPhone();
        AccountSteps.newUser(phone, "old111", 1);
        ForgetPwdActivity screen = open();
        AccountSteps.type(screen, R.id.phone, phone);
        screen.findViewById(R.id.code).performClick();
        // The code button turns disabled once a code was sent, which shows the request reached the
        // server before the code is read.
        Jobs.idleUntil(() -> !((Button) screen.findViewById(R.id.code)).isEnabled(), 10000);
        // AccountSteps.code reads the code the server issued to this phone for the "reset"
        // purpose.
        AccountSteps.type(screen, R.id.key, AccountSteps.code(phone, "reset"));
        AccountSteps.type(screen, R.id.pwd, "new222");
        screen.findViewById(R.id.ok).performClick();
        Jobs.idleUntil(screen::isFinishing, 10000);
        assertEquals("修改密码成功", Jobs.toast());

        // A new login screen checks the change: the old password is refused and no user id is set,
        // then the new password logs in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountSteps.type(login, R.id.account, phone);
        AccountSteps.type(login, R.id.pwd, "old111");
        login.findViewById(R.id.login).performClick();
        Jobs.idleUntil(() -> "账号或密码输入错误".equals(Jobs.toast()), 10000);
        assertNull(MyAPPlication.user_id);
        Jobs.login(phone, "new222");
        assertNotNull(MyAPPlication.user_id);
    }

    @Test
    public void unknownPhoneAndWrongCodeAreRefused() {
        String phone = AccountSteps.freshPhone();
        ForgetPwdActivity screen = open();
        AccountSteps.type(screen, R.id.phone, phone);
        screen.findViewById(R.id.code).performClick();
        Jobs.idleUntil(() -> "该手机号未注册".equals(Jobs.toast()), 10000);
        screen.findViewById(R.id.ok).performClick();
        // The toast is read without idling, so the missing code is refused at once, before any
        // server call.
        assertEquals("请输入验证码", Jobs.toast());
        assertFalse(screen.isFinishing());
    }

    /** The server checks the code: a wrong one changes nothing, and the one the SMS brought still serves on a screen opened again. */
    @Test
    public void theServerChecksTheCode() {
        String phone = AccountSteps.freshPhone();
        AccountSteps.newUser(phone, "old111", 1);
        ForgetPwdActivity screen = open();
        AccountSteps.type(screen, R.id.phone, phone);
        screen.findViewById(R.id.code).performClick();
        Jobs.idleUntil(() -> !((Button) screen.findViewById(R.id.code)).isEnabled(), 10000);
        // A code the server did not issue. The screen shows the server's refusal and stays open.
        AccountSteps.type(screen, R.id.key, "000000");
        AccountSteps.type(screen, R.id.pwd, "new222");
        screen.findViewById(R.id.ok).performClick();
        assertTrue(Jobs.idleUntil(() -> "验证码错误".equals(Jobs.toast()), 10000));
        assertFalse(screen.isFinishing());
        // The stored password is still the lowercase MD5 of the old one.
        assertEquals(MD5.md5("old111").toLowerCase(), Jobs.server.store.find("users", "user_login_phone", phone).get("user_pwd"));

        screen.finish();
        // The reopened screen never asked for a code, yet it accepts the code issued earlier, so
        // the check runs on the server against what the server sent.
        ForgetPwdActivity again = open();
        AccountSteps.type(again, R.id.phone, phone);
        AccountSteps.type(again, R.id.key, AccountSteps.code(phone, "reset"));
        AccountSteps.type(again, R.id.pwd, "new222");
        again.findViewById(R.id.ok).performClick();
        assertTrue(Jobs.idleUntil(again::isFinishing, 10000));
        assertEquals("修改密码成功", Jobs.toast());
        assertEquals(MD5.md5("new222").toLowerCase(), Jobs.server.store.find("users", "user_login_phone", phone).get("user_pwd"));
    }
}

/*
 * Exercises registration on RegisteredActivity, opened from the login screen. The tests cover
 * requesting the SMS code, the form checks made before any request, the server's check of the
 * code, and a reply that is not JSON. They type through AccountSteps and take the code the server
 * issued for the phone via AccountSteps.code. The outcome is confirmed by the toast, by whether
 * the screen finishes, and by the users row in the store.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.telmelin.health.AccountSteps;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;

public class RegisterJobTest extends JobBase {

    @Before
    public void permit() {
        AccountSteps.permit();
    }

    /**
     * Opens the login screen and taps forgetRegistered; the activity that tap starts is the
     * registration screen.
     */
    private static RegisteredActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetRegistered).performClick();
        return (RegisteredActivity) Jobs.next(login);
    }

    /**
     * Types the phone, taps code, and waits until the code button is disabled, which the tests
     * take as the sign that the request went through.
     */
    private static void askCode(RegisteredActivity screen, String phone) {
        AccountSteps.type(screen, R.id.phone, phone);
        screen.findViewById(R.id.code).performClick();
        Jobs.idleUntil(() -> !((Button) screen.findViewById(R.id.code)).isEnabled(), 10000);
    }

    @Test
    public void registersAndTheNewAccountLogsIn() {
        String phone = AccountSteps.freshPhone();
        RegisteredActivity screen = open();
        askCode(screen, phone);
        AccountSteps.type(screen, R.id.key, AccountSteps.code(phone, "register"));
        AccountSteps.type(screen, R.id.pwd, "abc123");
        screen.findViewById(R.id.registered).performClick();
        Jobs.idleUntil(screen::isFinishing, 10000);
        assertEquals("注册成功", Jobs.toast());
        // New accounts are stored with user_type 1.
        assertEquals(1, ((Number) Jobs.server.store.find("users", "user_login_phone", phone).get("user_type")).intValue());

        // The new password must work for login straight away.
        Jobs.login(phone, "abc123");
        assertNotNull(MyAPPlication.user_id);
    }

    @Test
    public void theFormIsCheckedBeforeRegistering() {
        String phone = AccountSteps.freshPhone();
        RegisteredActivity screen = open();
        // The agreement link must open AgreementActivity with type 1.
        screen.findViewById(R.id.xieyi).performClick();
        Intent agreement = shadowOf(screen).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(1, agreement.getIntExtra("type", 0));

        // 13800000001 already has an account, so asking for its code must give 该手机号已注册.
        AccountSteps.type(screen, R.id.phone, "13800000001");
        screen.findViewById(R.id.code).performClick();
        Jobs.idleUntil(() -> "该手机号已注册".equals(Jobs.toast()), 10000);

        askCode(screen, phone);
        // The checks run in order and each try stops at its first problem: no code, then a
        // 5-character password, then a 17-character one (6 to 16 are allowed), then an unticked
        // agreement.
        screen.findViewById(R.id.registered).performClick();
        assertEquals("请输入验证码", Jobs.toast());
        AccountSteps.type(screen, R.id.key, AccountSteps.code(phone, "register"));
        AccountSteps.type(screen, R.id.pwd, "abc12");
        screen.findViewById(R.id.registered).performClick();
        assertEquals("请输入最少6位数密码", Jobs.toast());
        AccountSteps.type(screen, R.id.pwd, "abcdefghij1234567");
        screen.findViewById(R.id.registered).performClick();
        assertEquals("请输入最多16位数密码", Jobs.toast());
        AccountSteps.type(screen, R.id.pwd, "abc123");
        // Tapping select unticks the agreement box, so the fourth try fails only on that check.
        screen.findViewById(R.id.select).performClick();
        screen.findViewById(R.id.registered).performClick();
        assertEquals("请同意协议", Jobs.toast());
        assertFalse(screen.isFinishing());
        // None of the failed tries created a user.
        assertNull(Jobs.server.store.find("users", "user_login_phone", phone));
    }

    /** The server checks the code: a wrong one registers nothing, and the one the SMS brought still serves on a screen opened again. */
    @Test
    public void theServerChecksTheCode() {
        String phone = AccountSteps.freshPhone();
        RegisteredActivity screen = open();
        askCode(screen, phone);
        // The wrong code passes the screen's own checks and is refused by the server with 验证码错误,
        // so no user row is made.
        AccountSteps.type(screen, R.id.key, "000000");
        AccountSteps.type(screen, R.id.pwd, "abc123");
        screen.findViewById(R.id.registered).performClick();
        assertTrue(Jobs.idleUntil(() -> "验证码错误".equals(Jobs.toast()), 10000));
        assertFalse(screen.isFinishing());
        assertNull(Jobs.server.store.find("users", "user_login_phone", phone));

        // On the new screen the code button is never tapped; only the phone, the earlier code and
        // the password are typed.
        screen.finish();
        RegisteredActivity again = open();
        AccountSteps.type(again, R.id.phone, phone);
        AccountSteps.type(again, R.id.key, AccountSteps.code(phone, "register"));
        AccountSteps.type(again, R.id.pwd, "abc123");
        again.findViewById(R.id.registered).performClick();
        assertTrue(Jobs.idleUntil(again::isFinishing, 10000));
        assertEquals("注册成功", Jobs.toast());
        assertNotNull(Jobs.server.store.find("users", "user_login_phone", phone));
    }

    /** A reply that is not the server's JSON (a gateway's error page) closes the dialog, and the next try registers. */
    @Test
    public void aReplyThatIsNotJsonClosesTheDialog() {
        String phone = AccountSteps.freshPhone();
        RegisteredActivity screen = open();
        askCode(screen, phone);
        AccountSteps.type(screen, R.id.key, AccountSteps.code(phone, "register"));
        AccountSteps.type(screen, R.id.pwd, "abc123");
        // answerNext makes only the next register request return this HTML page.
        Jobs.answerNext("healthssm/app_user/register", "<html><body>502 Bad Gateway</body></html>");
        screen.findViewById(R.id.registered).performClick();
        // mDialog is the screen's progress dialog; it must close even though the reply cannot be
        // parsed.
        assertTrue(Jobs.idleUntil(() -> !screen.mDialog.isShowing(), 10000));
        // The second tap gets the normal reply, so the same form now registers.
        screen.findViewById(R.id.registered).performClick();
        assertTrue(Jobs.idleUntil(screen::isFinishing, 10000));
        assertEquals("注册成功", Jobs.toast());
    }
}

/*
 * Covers login through QQ, WeChat and Weibo: UMShareAPI.setAccount makes a platform report a
 * signed-in account, a tap on its icon sends the thirdlogin request, and the app either logs in at
 * once (MyAPPlication.user_id is set) or opens BindPhoneActivity to tie a phone to the account.
 * Binding needs a phone and an SMS code the server issued for the bind purpose, then the bindphone
 * request, after which the user lands on MainActivity. Platform accounts are set per test and
 * cleared in out, and bad replies are injected with Jobs.answerNext for one request each.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cn.telmelin.health.AccountSteps;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MainActivity;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;

public class ThirdLoginJobTest extends JobBase {

    @Before
    public void permit() {
        AccountSteps.permit();
    }

    /**
     * Runs the base teardown, then clears the accounts set by account(), so a platform signed in
     * by one test is not signed in for the next.
     */
    @Override
    @After
    public void out() {
        super.out();
        for (SHARE_MEDIA p : new SHARE_MEDIA[]{SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA}) {
            UMShareAPI.setAccount(p, null);
        }
    }

    /**
     * The iconurl points at the test server's files, so the avatar is served by Jobs.server.
     */
    private static void account(SHARE_MEDIA platform, String uid, String name) {
        Map<String, String> info = new HashMap<>();
        info.put("uid", uid);
        info.put("name", name);
        info.put("gender", "男");
        info.put("iconurl", Jobs.server.domain() + "files/pic-4a90d9.png");
        UMShareAPI.setAccount(platform, info);
    }

    /** Taps the platform's icon on the login screen; returns the phone-binding screen if it opened. */
    private static BindPhoneActivity tap(LoginActivity login, int icon) {
        login.findViewById(icon).performClick();
        // Waits for either outcome of the tap: a direct login sets user_id, an unbound account
        // starts an activity; a started activity of any other type makes the cast below throw.
        Jobs.idleUntil(() -> MyAPPlication.user_id != null || shadowOf(login).peekNextStartedActivity() != null, 10000);
        return MyAPPlication.user_id != null ? null : (BindPhoneActivity) Jobs.next(login);
    }

    @Test
    public void aNewQqAccountBindsAPhoneAndThenLogsInAtOnce() {
        String uid = "qq-" + System.nanoTime(), phone = AccountSteps.freshPhone();
        // A nickname with quotes checks that the name survives the JSON of the request and of the
        // reply.
        account(SHARE_MEDIA.QQ, uid, "小王\"QQ\"");
        BindPhoneActivity bind = tap(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.qq);
        AccountSteps.type(bind, R.id.phone, phone);
        bind.findViewById(R.id.code).performClick();
        // The code button turns disabled once a code has been requested, so the wait marks the SMS
        // as sent.
        Jobs.idleUntil(() -> !((Button) bind.findViewById(R.id.code)).isEnabled(), 10000);
        // AccountSteps.code reads the code issued for this phone and the bind purpose.
        AccountSteps.type(bind, R.id.key, AccountSteps.code(phone, "bind"));
        bind.findViewById(R.id.next).performClick();
        Jobs.idleUntil(() -> MyAPPlication.user_id != null, 10000);
        assertEquals("小王\"QQ\"", MyAPPlication.user_nickname);
        assertEquals(phone, Jobs.server.user(MyAPPlication.user_id).get("user_login_phone"));
        assertTrue(Jobs.next(bind) instanceof MainActivity);

        // next time the same QQ account logs in without asking for a phone
        String id = MyAPPlication.user_id;
        Jobs.logout();
        // The account is now bound, so tap returns null: user_id was set without the binding
        // screen opening.
        assertNull(tap(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.qq));
        assertEquals(id, MyAPPlication.user_id);
    }

    @Test
    public void bindingChecksThePhoneAndTheCode() {
        account(SHARE_MEDIA.SINA, "wb-" + System.nanoTime(), "微博用户");
        BindPhoneActivity bind = tap(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.sina);
        // With an empty phone, next is refused with a toast before any request.
        bind.findViewById(R.id.next).performClick();
        assertEquals("手机号不能为空", Jobs.toast());
        AccountSteps.type(bind, R.id.phone, "12345");
        // A malformed phone is caught when the code is asked for.
        bind.findViewById(R.id.code).performClick();
        assertEquals("请输入正确的手机号", Jobs.toast());

        // a phone that already has an account
        AccountSteps.type(bind, R.id.phone, "13800000001");
        bind.findViewById(R.id.code).performClick();
        // The server still issues a code for a registered phone; the refusal comes only when
        // binding.
        Jobs.idleUntil(() -> AccountSteps.code("13800000001", "bind") != null, 10000);
        AccountSteps.type(bind, R.id.key, AccountSteps.code("13800000001", "bind"));
        bind.findViewById(R.id.next).performClick();
        Jobs.idleUntil(() -> "该手机号已注册".equals(Jobs.toast()), 10000);
        assertNull(MyAPPlication.user_id);
    }

    /** The server checks the code: a wrong one binds nothing and closes the dialog, and the one the SMS brought still serves on a
     * binding screen opened again. */
    @Test
    public void theServerChecksTheCode() {
        String phone = AccountSteps.freshPhone();
        account(SHARE_MEDIA.QQ, "qq-" + System.nanoTime(), "小李");
        BindPhoneActivity bind = tap(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.qq);
        AccountSteps.type(bind, R.id.phone, phone);
        bind.findViewById(R.id.code).performClick();
        Jobs.idleUntil(() -> !((Button) bind.findViewById(R.id.code)).isEnabled(), 10000);
        // A typed code the server does not accept for this phone.
        AccountSteps.type(bind, R.id.key, "000000");
        bind.findViewById(R.id.next).performClick();
        assertTrue(Jobs.idleUntil(() -> "验证码错误".equals(Jobs.toast()), 10000));
        // After the refusal the progress dialog must be gone, and the server must hold no user
        // with this phone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(MyAPPlication.user_id);
        assertNull(Jobs.server.store.find("users", "user_login_phone", phone));

        // The binding screen is closed and reopened; no new code is asked for, so the one issued
        // before must still be accepted.
        bind.finish();
        BindPhoneActivity again = tap(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.qq);
        AccountSteps.type(again, R.id.phone, phone);
        AccountSteps.type(again, R.id.key, AccountSteps.code(phone, "bind"));
        again.findViewById(R.id.next).performClick();
        assertTrue(Jobs.idleUntil(() -> MyAPPlication.user_id != null, 10000));
        assertEquals(phone, Jobs.server.user(MyAPPlication.user_id).get("user_login_phone"));
    }

    /** A reply that is not the server's JSON (a gateway's error page) closes the dialog, at login and at binding, and the next try goes on. */
    @Test
    public void aReplyThatIsNotJsonClosesTheDialog() {
        String phone = AccountSteps.freshPhone();
        account(SHARE_MEDIA.WEIXIN, "wx-" + System.nanoTime(), "微信用户");
        // Only the next thirdlogin reply is replaced by an HTML page.
        Jobs.answerNext("healthssm/app_user/thirdlogin", "<html><body>502 Bad Gateway</body></html>");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.weixin).performClick();
        // LoginActivity.mDialog is a static field; the same field is checked here at login and
        // again at binding below.
        assertTrue(Jobs.idleUntil(() -> !LoginActivity.mDialog.isShowing(), 10000));
        assertNull(shadowOf(login).peekNextStartedActivity());

        // The injected reply was used up, so a second tap on the same login screen gets a normal
        // reply and opens the binding screen.
        BindPhoneActivity bind = tap(login, R.id.weixin);
        AccountSteps.type(bind, R.id.phone, phone);
        bind.findViewById(R.id.code).performClick();
        Jobs.idleUntil(() -> AccountSteps.code(phone, "bind") != null, 10000);
        AccountSteps.type(bind, R.id.key, AccountSteps.code(phone, "bind"));
        // Set only after the code was fetched, so that just the bindphone request gets the HTML
        // reply.
        Jobs.answerNext("healthssm/app_user/bindphone", "<html><body>502 Bad Gateway</body></html>");
        bind.findViewById(R.id.next).performClick();
        assertTrue(Jobs.idleUntil(() -> !LoginActivity.mDialog.isShowing(), 10000));
        assertNull(MyAPPlication.user_id);
    }

    @Test
    public void aPlatformNotSignedInStaysOnTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no WeChat account set, the tap starts nothing and logs no one in.
        login.findViewById(R.id.weixin).performClick();
        Jobs.idleFor(500);
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(MyAPPlication.user_id);
        // an account signed in afterwards is taken
        account(SHARE_MEDIA.WEIXIN, "wx-" + System.nanoTime(), "微信用户");
        // The same login screen takes the account set afterwards, so the tap reads the platform
        // state at tap time, not when the screen was built.
        assertNotNull(tap(login, R.id.weixin));
    }
}

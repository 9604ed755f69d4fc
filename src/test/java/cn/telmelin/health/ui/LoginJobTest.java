/*
 * Drives the login screen under Robolectric against the test server that Jobs talks to, and checks
 * the app's shared login state afterwards. Each test types into the fields through AccountSteps,
 * clicks login, and waits for the asynchronous reply with Jobs.idleUntil. A successful login shows
 * up in three places: the static fields on MyAPPlication, the first SqlUserData row in
 * Constant.dbManager, and the 我的 tab of MainActivity. A refused or failed login must leave
 * MyAPPlication.user_id null.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.telmelin.health.AccountSteps;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MainActivity;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.SqlUserData;
import cn.telmelin.health.tools.Constant;

public class LoginJobTest extends JobBase {

    /**
     * Runs before every test in this class, so each login flow starts with whatever
     * AccountSteps.permit sets up.
     */
    @Before
    public void permit() {
        AccountSteps.permit();
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        LoginActivity login = Jobs.login("13800000001", "123456");
        // The server's answer for this account is user 1001 of type 1, and it is copied both into
        // static fields and into the local database.
        assertEquals("1001", MyAPPlication.user_id);
        assertEquals(1, MyAPPlication.user_type);
        assertEquals("1001", Constant.dbManager.findFirst(SqlUserData.class).getUser_id());
        // On success the login screen finishes itself, and Jobs.next returns the activity it
        // started, which is MainActivity.
        assertTrue(login.isFinishing());
        MainActivity main = (MainActivity) Jobs.next(login);
        AccountSteps.tab(main, R.id.wd);
        TextView name = main.findViewById(R.id.name);
        // The nickname arrives asynchronously, so the test polls for up to 10000 ms instead of
        // reading it at once.
        Jobs.idleUntil(() -> name.getText().toString().equals("健康用户"), 10000);
        assertEquals("等级：1级", ((TextView) main.findViewById(R.id.level)).getText().toString());
    }

    @Test
    public void fieldsAreCheckedAndAWrongPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Local checks run in a fixed order and each one stops the click with a toast: empty
        // phone, then phone format, then empty password.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号", Jobs.toast());
        // This number has eleven digits and is still refused, so the format check looks at more
        // than the length.
        AccountSteps.type(login, R.id.account, "16800000001");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入正确的手机号", Jobs.toast());
        AccountSteps.type(login, R.id.account, "13800000001");
        AccountSteps.type(login, R.id.pwd, "");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码密码", Jobs.toast());

        AccountSteps.type(login, R.id.pwd, "654321");
        login.findViewById(R.id.login).performClick();
        // A wrong password is refused by the server, not locally, so the toast has to be polled
        // for.
        Jobs.idleUntil(() -> "账号或密码输入错误".equals(Jobs.toast()), 10000);
        assertNull(MyAPPlication.user_id);
    }

    /** A reply that is not the server's JSON (a gateway's error page) closes the dialog, and the next try logs in. */
    @Test
    public void aReplyThatIsNotJsonClosesTheDialog() {
        // answerNext gives the HTML body only to the next login call, so the second click reaches
        // the normal handler and logs in.
        Jobs.answerNext("healthssm/app_user/login", "<html><body>502 Bad Gateway</body></html>");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountSteps.type(login, R.id.account, "13800000001");
        AccountSteps.type(login, R.id.pwd, "123456");
        login.findViewById(R.id.login).performClick();
        assertTrue(Jobs.idleUntil(() -> !LoginActivity.mDialog.isShowing(), 10000));
        assertNull(MyAPPlication.user_id);
        login.findViewById(R.id.login).performClick();
        assertTrue(Jobs.idleUntil(() -> "1001".equals(MyAPPlication.user_id), 10000));
    }
}

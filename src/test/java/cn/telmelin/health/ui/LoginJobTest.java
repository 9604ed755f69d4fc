package cn.telmelin.health.ui;

import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import cn.telmelin.health.*;
import cn.telmelin.health.MyAPPlication;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @BeforeClass
    public static void server() {
        Jobs.startServer();
    }

    @After
    public void out() {
        Jobs.logout();
    }

    @Test
    public void logsInWithPhoneAndPassword() {
        Jobs.login("13800000001", "123456");
        assertEquals("1001", MyAPPlication.user_id);
        assertEquals(1, MyAPPlication.user_type);
    }

    @Test
    public void wrongPasswordIsRefused() {
        Jobs.login("13800000001", "654321");
        assertNull(MyAPPlication.user_id);
        assertEquals("账号或密码输入错误", Jobs.toast());
    }
}

package cn.telmelin.health.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.telmelin.health.Jobs;
import cn.telmelin.health.MainActivity;
import cn.telmelin.health.R;
import cn.telmelin.health.ui.ChatActivity;
import cn.telmelin.health.ui.ChatDevice;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceJobTest {

    @BeforeClass
    public static void server() {
        Jobs.startServer();
    }

    @After
    public void out() {
        Jobs.logout();
    }

    /** A user sees the staff with what they sent while the user was away, opens the chat, and the unread count clears. */
    @Test
    public void userSeesStaffAndOpensTheChat() throws Exception {
        String phone = ChatDevice.phone();
        String me = ChatDevice.register(phone);
        ChatDevice.send("3001", me, "text", "您的报告已收到");
        MainActivity main = (MainActivity) Jobs.next(Jobs.login(phone, "123456"));
        TextView badge = ((View) main.findViewById(R.id.kf).getParent()).findViewById(R.id.num);
        assertTrue(Jobs.idleUntil(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"), 8000));

        main.findViewById(R.id.kf).performClick();
        RecyclerView list = main.findViewById(R.id.cs_recycler);
        assertTrue(Jobs.idleUntil(() -> list.getAdapter().getItemCount() > 0, 5000));
        View row = ChatDevice.row(main, list, 0);
        assertEquals("客服小美", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.num)).getText().toString());

        row.performClick();
        ChatActivity chat = (ChatActivity) Jobs.next(main);
        assertTrue(Jobs.idleUntil(() -> ChatDevice.shown(chat).contains("您的报告已收到"), 5000));
        assertTrue(ChatDevice.shown(chat).contains("您好，我是您的健康客服"));

        chat.findViewById(R.id.back).performClick();
        assertEquals(18, shadowOf(chat).getResultCode());
        shadowOf(main).receiveResult(chat.getIntent(), 18, shadowOf(chat).getResultIntent());
        Jobs.idleFor(200);
        assertNotEquals(View.VISIBLE, badge.getVisibility());
        assertNotEquals(View.VISIBLE, ChatDevice.row(main, list, 0).findViewById(R.id.num).getVisibility());
    }
}

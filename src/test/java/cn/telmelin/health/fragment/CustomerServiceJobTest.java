/*
 * Robolectric tests of the kf customer-service tab on the main screen for a registered user, a
 * guest, and the service account 13800000003 with id 3001. Messages are sent through ChatDevice
 * from a sender id to a receiver id, and the tests pump the main looper until the badge beside the
 * kf button and the rows of cs_recycler reflect them. Unread counts are read both from the row
 * views and from the adapter's CustomerServiceModel items.
 */
package cn.telmelin.health.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MainActivity;
import cn.telmelin.health.R;
import cn.telmelin.health.model.CustomerServiceModel;
import cn.telmelin.health.ui.ChatActivity;
import cn.telmelin.health.ui.ChatDevice;
import cn.telmelin.health.ui.LoginActivity;
import cn.telmelin.health.ui.ServiceManagementActivity;

public class CustomerServiceJobTest extends JobBase {

    /** A user sees the staff with what they sent while the user was away, opens the chat, and the unread count clears. */
    @Test
    public void userSeesStaffAndOpensTheChat() throws Exception {
        // The message is sent before login, so it must be picked up as unread once the user logs
        // in.
        String phone = ChatDevice.phone();
        String me = Jobs.register(phone);
        ChatDevice.send("3001", me, "text", "您的报告已收到");
        // login returns the login screen, and next builds the main screen it started.
        MainActivity main = (MainActivity) Jobs.next(Jobs.login(phone, "123456"));
        // The badge is the num view beside the kf button, found through the button's parent.
        TextView badge = ((View) main.findViewById(R.id.kf).getParent()).findViewById(R.id.num);
        assertTrue(Jobs.idleUntil(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"), 8000));

        main.findViewById(R.id.kf).performClick();
        RecyclerView list = main.findViewById(R.id.cs_recycler);
        assertTrue(Jobs.idleUntil(() -> list.getAdapter().getItemCount() > 0, 5000));
        View row = Jobs.row(main, list, 0);
        assertEquals("客服小美", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.num)).getText().toString());

        row.performClick();
        ChatActivity chat = (ChatActivity) Jobs.next(main);
        assertTrue(Jobs.idleUntil(() -> Jobs.shown(chat).contains("您的报告已收到"), 5000));
        assertTrue(Jobs.shown(chat).contains("您好，我是您的健康客服"));

        chat.findViewById(R.id.back).performClick();
        // Back must set result code 18; the result is then delivered to the main screen by hand,
        // and that delivery is what must clear the badge and the row's count.
        assertEquals(18, shadowOf(chat).getResultCode());
        shadowOf(main).receiveResult(chat.getIntent(), 18, shadowOf(chat).getResultIntent());
        Jobs.idleFor(200);
        assertNotEquals(View.VISIBLE, badge.getVisibility());
        assertNotEquals(View.VISIBLE, Jobs.row(main, list, 0).findViewById(R.id.num).getVisibility());
    }

    /** A guest tapping 客服 is asked to log in and stays on the tab it was on. */
    @Test
    public void guestIsAskedToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.kf).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请先登录", ((TextView) dialog.findViewById(R.id.txt_body)).getText().toString());
        assertTrue(((RadioButton) main.findViewById(R.id.zx)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.kf)).isChecked());
        dialog.findViewById(R.id.tv_exit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Customer service sees its conversations: a message arriving while the tab is open adds the sender's row and raises
     * the row's count and the badge; the booking row leads to the case assignment. */
    @Test
    public void customerServiceSeesConversationsAsMessagesArrive() throws Exception {
        String phone = ChatDevice.phone();
        String user = Jobs.register(phone);
        MainActivity main = (MainActivity) Jobs.next(Jobs.login("13800000003", "123456"));
        TextView badge = ((View) main.findViewById(R.id.kf).getParent()).findViewById(R.id.num);
        main.findViewById(R.id.kf).performClick();
        RecyclerView list = main.findViewById(R.id.cs_recycler);
        assertTrue(Jobs.idleUntil(() -> list.getAdapter().getItemCount() > 0, 5000));
        // The first item is the booking row, state 2, which the badge sum below leaves out.
        CustomerServiceModel booking = (CustomerServiceModel) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0);
        assertEquals(2, booking.getState());
        assertEquals("待分配病例", booking.getChat_sender_user_nickname());

        ChatDevice.send(user, "3001", "text", "我想预约体检");
        ChatDevice.send(user, "3001", "image", Jobs.server.domain() + "files/pic-4a90d9.png");
        int[] at = {-1};
        // The one-element array lets the lambda keep the position of the sender's row once it
        // shows 2 unread, one for each message sent.
        assertTrue(Jobs.idleUntil(() -> (at[0] = rowOf(list, user, 2)) >= 0, 8000));
        View row = Jobs.row(main, list, at[0]);
        // The last message was an image, so the row's preview shows the image label instead of
        // text.
        assertEquals("[图片]", ((TextView) row.findViewById(R.id.professional)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.num)).getText().toString());
        int sum = 0;
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            CustomerServiceModel m = (CustomerServiceModel) o;
            // The badge must equal the sum of the counts of all rows except state 2: rows with 2
            // and 1 unread plus the booking row give 3.
            sum += m.getState() == 2 ? 0 : m.getNum();
        }
        assertEquals(String.valueOf(sum), badge.getText().toString());

        // Tapping the booking row opens ServiceManagementActivity rather than a chat.
        Jobs.row(main, list, 0).performClick();
        assertEquals(ServiceManagementActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Gives the adapter position of the sender's row only when its unread count matches exactly,
     * else -1, so the wait goes on until both messages are counted.
     */
    private static int rowOf(RecyclerView list, String user, int unread) {
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            CustomerServiceModel m = (CustomerServiceModel) rows.get(i);
            if (user.equals(m.getChat_sender_user_id()) && m.getNum() == unread) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Robolectric jobs for the chat screen, run against the in-process server and IM. Each test
 * registers a fresh account, opens ChatActivity through chatWith, and drives it with type, pick
 * and ChatDevice.send. It then waits with Jobs.idleUntil and checks both what the screen shows and
 * what the server stored. The rows, ended and lastRow helpers read the RecyclerView adapter, whose
 * data list is newest first and may carry one extra load-more or retry row after the data.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.telmelin.health.AccountSteps;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MainActivity;
import cn.telmelin.health.R;
import cn.telmelin.health.model.ChatRecordModel;
import cn.telmelin.health.model.CustomerServiceModel;

public class ChatJobTest extends JobBase {
    /**
     * Base64 text that photo() decodes and writes to a temp file, giving the picker a readable
     * image path.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /** The chat as the 客服 tab opens it, with the customer-service account (its row's extras). */
    private static ChatActivity chatWith(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("service_id", id).putExtra("service_name", "客服小美").putExtra("service_head", "");
        // setup() runs the activity through create, start and resume, so the screen returned is
        // already showing and loading its greeting and history.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.comment)).setText(text);
        // The text is set before send is clicked, so passing "" exercises the empty-box refusal.
        chat.findViewById(R.id.send).performClick();
    }

    private static void pick(Activity chat, String path) {
        chat.findViewById(R.id.choose).performClick();
        // Clicking choose starts a picker for a result. The test takes that request and answers it
        // with RESULT_OK and a one-path SELECTED_PHOTOS list, as the picker would.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(path))));
    }

    private static String photo() throws Exception {
        // Each call makes a new temp file, so every picked photo has its own path.
        File f = File.createTempFile("photo", ".png");
        Files.write(f.toPath(), Base64.decode(PNG, Base64.DEFAULT));
        return f.getPath();
    }

    /** Taps the picture of the chat row whose content is the given address; the screen it opens. */
    private static Activity openPicture(Activity chat, String url) {
        RecyclerView list = chat.findViewById(R.id.recycleView);
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            // Rows are matched by exact content, so the url must be the stored picture address.
            // Without a match the loop ends in an AssertionError.
            if (url.equals(((ChatRecordModel) rows.get(i)).getChat_content())) {
                Jobs.row(chat, list, i).findViewById(R.id.comment_img).performClick();
                return Jobs.next(chat);
            }
        }
        throw new AssertionError("no picture " + url);
    }

    /** A user sends text and a picture and gets the reply in the open chat; customer service finds them in its list and history, answers with a fast reply and opens the picture. */
    @Test
    public void userAndCustomerServiceChat() throws Exception {
        String phone = ChatDevice.phone();
        String me = Jobs.register(phone);
        Jobs.login(phone, "123456");
        ChatActivity chat = chatWith("3001");
        assertTrue(Jobs.idleUntil(() -> Jobs.shown(chat).contains("您好，我是您的健康客服"), 5000));
        type(chat, "头痛三天了");
        pick(chat, photo());
        // Both the text and the picture must reach the server: the text at index 0 and the picture
        // at index 1.
        assertTrue(Jobs.idleUntil(() -> ChatDevice.chat(me, "3001").size() == 2, 5000));
        assertEquals("头痛三天了", ChatDevice.chat(me, "3001").get(0).get("content"));
        String picture = (String) ChatDevice.chat(me, "3001").get(1).get("content");
        assertEquals("image", ChatDevice.chat(me, "3001").get(1).get("type"));
        // The picture's content is an address on the server's domain, which shows it was uploaded
        // before the message was sent.
        assertTrue(picture.startsWith(Jobs.server.domain()));
        assertTrue(Jobs.shown(chat).contains("头痛三天了"));
        // The reply goes from 3001 to this user through the IM and must appear in the chat that is
        // already open.
        ChatDevice.send("3001", me, "text", "请问有发烧吗？");
        assertTrue(Jobs.idleUntil(() -> Jobs.shown(chat).contains("请问有发烧吗？"), 5000));

        Jobs.logout();
        // Logs in as the customer-service account; Jobs.next on the login screen yields the
        // MainActivity it started.
        MainActivity main = (MainActivity) Jobs.next(Jobs.login("13800000003", "123456"));
        main.findViewById(R.id.kf).performClick();
        RecyclerView list = main.findViewById(R.id.cs_recycler);
        // A one-element array lets the lambda record the index. It stays -1 until a row matches,
        // and a later matching row overwrites an earlier one.
        int[] at = {-1};
        assertTrue(Jobs.idleUntil(() -> {
            List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < rows.size(); i++) {
                CustomerServiceModel m = (CustomerServiceModel) rows.get(i);
                // The row must be this user's and show 2, the count of the two messages the user
                // sent (the text and the picture).
                if (me.equals(m.getChat_sender_user_id()) && m.getNum() == 2) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        }, 8000));
        View row = Jobs.row(main, list, at[0]);
        // The name is 用户 plus the phone's last four digits; substring(7) of the eleven-character
        // number, so 13756789012 shows as 用户9012.
        assertEquals("用户" + phone.substring(7), ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        // The preview is the conversation's latest message, which is the service reply and not the
        // user's text.
        assertEquals("请问有发烧吗？", ((TextView) row.findViewById(R.id.professional)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.num)).getText().toString());

        row.performClick();
        Activity staff = Jobs.next(main);
        assertTrue(Jobs.idleUntil(() -> Jobs.shown(staff).contains("头痛三天了"), 5000));
        // The staff side of the chat opens on the history alone, without the greeting the user
        // sees.
        assertFalse(Jobs.shown(staff).contains("您好，我是您的健康客服"));
        staff.findViewById(R.id.quickreply).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView replies = popup.getContentView().findViewById(R.id.popu_list);
        // Quick replies load asynchronously, so the test waits for all three before reading the
        // third (index 2).
        assertTrue(Jobs.idleUntil(() -> replies.getAdapter().getCount() == 3, 5000));
        assertEquals("请上传最近的检查报告。", replies.getAdapter().getItem(2));
        replies.performItemClick(null, 2, 2);
        // Two messages from 3001 now exist: the earlier reply and the quick reply, which is
        // second.
        assertTrue(Jobs.idleUntil(() -> ChatDevice.chat("3001", me).size() == 2, 5000));
        assertEquals("请上传最近的检查报告。", ChatDevice.chat("3001", me).get(1).get("content"));
        assertTrue(Jobs.idleUntil(() -> Jobs.shown(staff).contains("请上传最近的检查报告。"), 5000));

        // The staff side opens the user's uploaded picture by its address, and the full-screen
        // activity receives that same address as its "url" extra.
        Activity full = openPicture(staff, picture);
        assertTrue(full instanceof ShowChatPhotoActivity);
        assertEquals(picture, full.getIntent().getStringExtra("url"));
    }

    /** Nothing is sent for an empty box or a picture that cannot be read, and a message to an account the IM does not know
     * is refused with its toast. */
    @Test
    public void refusedMessages() throws Exception {
        String phone = ChatDevice.phone();
        String me = Jobs.register(phone);
        Jobs.login(phone, "123456");
        ChatActivity chat = chatWith("3001");
        // The empty-text toast is checked at once, with no waiting, so the refusal must happen on
        // the click itself.
        type(chat, "");
        assertEquals("请输入文本内容", Jobs.toast());
        // Appending ".gone" names a file that was never written, so the upload of that path must
        // fail.
        pick(chat, new File(photo() + ".gone").getPath());
        assertTrue(Jobs.idleUntil(() -> "发送图片失败".equals(Jobs.toast()), 5000));
        // 9999 is an account the IM does not know, which brings the refusal toast.
        ChatActivity nobody = chatWith("9999");
        type(nobody, "你好");
        assertTrue(Jobs.idleUntil(() -> "新注册的客服需先登录后才能给他发送消息".equals(Jobs.toast()), 5000));
        // Neither refusal may leave a chat row on the server.
        assertTrue(ChatDevice.chat(me, "3001").isEmpty());
        assertTrue(ChatDevice.chat(me, "9999").isEmpty());
    }

    /** The open chat takes its peer's texts and pictures as they arrive, and not another account's. */
    @Test
    public void openChatTakesOnlyItsPeer() throws Exception {
        String phone = ChatDevice.phone();
        String me = Jobs.register(phone);
        Jobs.login(phone, "123456");
        ChatActivity chat = chatWith("3001");
        // The test waits for the history to end as well as the greeting, so the three rows counted
        // later are the greeting plus the new arrivals only.
        assertTrue(Jobs.idleUntil(() -> Jobs.shown(chat).contains("您好，我是您的健康客服") && ended(chat), 5000));
        // The picture address is built directly on the server's domain; nothing is uploaded for
        // it.
        String picture = Jobs.server.domain() + "files/pic-e07b9a.png";
        // A message from 2001 is sent first and must not enter the chat with 3001.
        ChatDevice.send("2001", me, "text", "顾问的消息");
        ChatDevice.send("3001", me, "text", "客服的消息");
        ChatDevice.send("3001", me, "image", picture);
        assertTrue(Jobs.idleUntil(() -> Jobs.shown(chat).contains("客服的消息") && rows(chat).size() == 3, 5000));
        assertFalse(Jobs.shown(chat).contains("顾问的消息"));
        // New arrivals go in at index 0, so the picture, sent last, is first; it must carry chat
        // type "2" and the peer's item type 1.
        ChatRecordModel last = rows(chat).get(0);
        assertEquals("2", last.getChat_type());
        assertEquals(1, last.getItemType());
        Activity full = openPicture(chat, picture);
        assertEquals(picture, full.getIntent().getStringExtra("url"));
    }

    /** Coming back from another screen (the chat stops and starts again), a message that arrives shows once. */
    @Test
    public void aMessageShowsOnceAfterComingBack() throws Exception {
        String phone = ChatDevice.phone();
        String me = Jobs.register(phone);
        Jobs.login(phone, "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("service_id", "3001").putExtra("service_name", "客服小美").putExtra("service_head", "");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = controller.get();
        assertTrue(Jobs.idleUntil(() -> Jobs.shown(chat).contains("您好，我是您的健康客服") && ended(chat), 5000));
        // Runs the pause, stop, restart, start and resume cycle the chat goes through when the
        // user comes back from another screen.
        controller.pause().stop().restart().start().resume();
        ChatDevice.send("3001", me, "text", "回来后的消息");
        assertTrue(Jobs.idleUntil(() -> Jobs.shown(chat).contains("回来后的消息"), 5000));
        // The extra half second gives any duplicate delivery time to show. Two rows means only the
        // greeting and the one message.
        Jobs.idleFor(500);
        assertEquals(2, rows(chat).size());
    }

    /** A history page that fails to come shows the retry row, and the retry asks for that page again. */
    @Test
    public void aFailedHistoryPageIsAskedAgain() throws Exception {
        // The user registers but never logs in; the twelve messages go from that user to 3001
        // through the server.
        String me = Jobs.register(ChatDevice.phone());
        for (int i = 1; i <= 12; i++) {
            ChatDevice.send(me, "3001", "text", "第" + i + "条");
        }
        Jobs.login("13800000003", "123456");
        ChatActivity chat = chatWith(me);
        // The customer-service side gets a first page of 10 rows, and no greeting, as the earlier
        // job shows.
        assertTrue(Jobs.idleUntil(() -> rows(chat).size() == 10, 5000));
        // The next request to this history path fails, so scrolling to the end loads a page that
        // does not come.
        Jobs.failNext("healthssm/appchatrecord/listuserchatrecord");
        RecyclerView list = chat.findViewById(R.id.recycleView);
        assertTrue(Jobs.idleUntil(() -> "加载失败，点击重试".equals(lastRow(chat, list)), 5000));
        // Index 10 is the retry row that follows the 10 data rows, and clicking it requests the
        // same page again.
        Jobs.row(list, 10).performClick();
        assertTrue(Jobs.idleUntil(() -> {
            // Each poll scrolls to the end again, so the list can keep asking for the next page
            // until it ends.
            lastRow(chat, list);
            return rows(chat).size() == 12 && ended(chat);
        }, 5000));
        // Newest first, so the first message sent is last, at index 11.
        assertEquals("第1条", rows(chat).get(11).getChat_content());
    }

    /** Scrolls the list to its end; the text of its last row. */
    private static String lastRow(Activity chat, RecyclerView list) {
        // Scrolling to the last position binds the footer, which is what makes the list ask for
        // its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Jobs.shown(chat);
        View row = Jobs.row(list, list.getAdapter().getItemCount() - 1);
        // A data row is not a single TextView, so it gives "". Only a footer row, such as the
        // retry text, gives its text.
        return row instanceof TextView ? ((TextView) row).getText().toString() : "";
    }

    /** The chat opens with its history when the greeting cannot be had, and a greeting with only the hotline shows no stray text. */
    @Test
    public void greetingGapsStillOpenTheChat() throws Exception {
        String phone = ChatDevice.phone();
        String me = Jobs.register(phone);
        // The message is stored before the user logs in, so it reaches the chat only as history.
        ChatDevice.send(me, "3001", "text", "之前的消息");
        Jobs.login(phone, "123456");
        // The greeting request fails, yet the chat must still load and show its history.
        Jobs.failNext("healthssm/apppresetreply/getpresetreply");
        ChatActivity chat = chatWith("3001");
        assertTrue(Jobs.idleUntil(() -> Jobs.shown(chat).contains("之前的消息"), 5000));

        String staff = AccountSteps.newUser(AccountSteps.freshPhone(), "123456", 3);
        try {
            Map<String, Object> preset = new HashMap<>();
            preset.put("user_id", staff);
            // The preset has no reply text and no links, only a hotline, so the greeting must
            // consist of the hotline line alone.
            preset.put("preset_reply_content", "");
            preset.put("preset_duty_calls", "400-111-2222");
            preset.put("hotlinks", new ArrayList<>());
            Jobs.server.store.insert("preset_replies", preset);
            ChatActivity other = chatWith(staff);
            assertTrue(Jobs.idleUntil(() -> Jobs.shown(other).contains("400-111-2222"), 5000));
            String greeting = Jobs.text(Jobs.row(other, other.findViewById(R.id.recycleView), 0), R.id.comment_body);
            assertEquals("热线电话：400-111-2222", greeting.trim());
        } finally { // a second customer service would take the new cases of the staff tests
            Jobs.server.store.delete("users", Jobs.server.user(staff));
        }
    }

    /** The history comes newest first a page at a time: the older messages follow as the list is scrolled to its end. */
    @Test
    public void historyPages() throws Exception {
        String phone = ChatDevice.phone();
        String me = Jobs.register(phone);
        for (int i = 1; i <= 12; i++) {
            // Odd i is sent from 3001 to the user and even i from the user to 3001, giving six
            // each way.
            ChatDevice.send(i % 2 == 0 ? me : "3001", i % 2 == 0 ? "3001" : me, "text", "第" + i + "条");
        }
        Jobs.login(phone, "123456");
        // After login the IM must count the six messages from 3001 as unread before the chat is
        // opened.
        assertTrue(Jobs.idleUntil(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, "3001").getUnreadMessageNum() == 6, 5000));
        ChatActivity chat = chatWith("3001");
        RecyclerView list = chat.findViewById(R.id.recycleView);
        // The list is scrolled to the end on every poll to pull each history page, until it holds
        // the greeting plus all 12 messages and no load-more row.
        assertTrue(Jobs.idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Jobs.shown(chat);
            return rows(chat).size() == 13 && ended(chat);
        }, 5000));
        List<String> shown = new ArrayList<>();
        for (ChatRecordModel m : rows(chat)) {
            // The greeting is recognised by its content starting with "<div". Other rows are
            // reduced to their content plus item type: 1 for the peer's messages and 2 for the
            // user's own.
            shown.add(m.getChat_content().startsWith("<div") ? "greeting" : m.getChat_content() + m.getItemType());
        }
        assertEquals(Arrays.asList("greeting", "第12条2", "第11条1", "第10条2", "第9条1", "第8条2", "第7条1", "第6条2", "第5条1",
                "第4条2", "第3条1", "第2条2", "第1条1"), shown);
    }

    /** The history has no further page (the load-more row is gone). */
    private static boolean ended(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.recycleView);
        // The adapter count includes a load-more footer when there is one, so a count equal to the
        // data size means there is no further page.
        return list.getAdapter().getItemCount() == rows(chat).size();
    }

    private static List<ChatRecordModel> rows(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.recycleView);
        // An unchecked cast: the adapter's data is taken to be ChatRecordModel rows.
        return (List<ChatRecordModel>) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The greeting's hotline dials and its links open in the app. */
    @Test
    public void greetingLinks() throws Exception {
        String phone = ChatDevice.phone();
        Jobs.register(phone);
        Jobs.login(phone, "123456");
        ChatActivity chat = chatWith("3001");
        assertTrue(Jobs.idleUntil(() -> Jobs.shown(chat).contains("您好，我是您的健康客服"), 5000));
        TextView greeting = Jobs.row(chat, chat.findViewById(R.id.recycleView), 0).findViewById(R.id.comment_body);
        Spanned text = (Spanned) greeting.getText();
        List<String> opened = new ArrayList<>();
        // Each link in the greeting is clicked in the order getSpans returns them. Each click
        // starts an activity, recorded as the link's trimmed text plus either the intent's data
        // (the tel: number) or its "url" extra with the server domain removed.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(greeting);
            Intent intent = shadowOf(chat).getNextStartedActivity();
            opened.add(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().trim() + " "
                    + (intent.getData() != null ? intent.getData() : intent.getStringExtra("url").replace(Jobs.server.domain(), "")));
        }
        assertEquals(Arrays.asList("400-000-0000 tel:400-000-0000", "如何上传病例 h5/rule.html", "关于我们 h5/about.html"), opened);
    }
}

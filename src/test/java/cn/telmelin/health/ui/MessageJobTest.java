/*
 * Exercises the message centre (MyMessageActivity) and the lists behind it: my messages
 * (MessageActivity), system messages (SystemMessage), and the answer screen. Each test creates
 * fresh users with Social and writes posts, comments or advice straight to the server through
 * Jobs.post before logging in, so the app only ever sees this data as server state. The checks
 * then read the server's store to confirm read marks and new rows. Paging is tested through
 * Social.retried, which makes a later page fail and then retry it. One test swaps a server handler
 * by reflection and restores it in a finally block.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.R;
import cn.telmelin.health.server.Handler;
import cn.telmelin.health.server.Store;

public class MessageJobTest extends JobBase {

    /**
     * Returns true only for VISIBLE; both GONE and INVISIBLE count as hidden.
     */
    private static boolean shown(ActivityController<MyMessageActivity> c, int dot) {
        return c.get().findViewById(dot).getVisibility() == View.VISIBLE;
    }

    /** Opens the messages screen once both first-page answers are in: the one asked on create (with the rows) and the one asked again on resume. */
    private static ActivityController<MessageActivity> opened(int rows) {
        // Only create() runs at first, so the request sent on create must be answered before
        // start/resume sends the second one.
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).create();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        assertTrue(Jobs.idleUntil(() -> Social.rows(list) == rows, 10000));
        // The adapter's list is captured by reference. The answer to the resume request installs a
        // new list, so the identity check (!=) detects it even when the row count stays the same.
        List<?> first = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        controller.start().resume().visible();
        assertTrue(Jobs.idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData() != first, 10000));
        return controller;
    }

    @Test
    public void aCommentToMeIsReadAndAnswered() {
        // Every test makes new users, so counts and lists never include rows left by other tests.
        String phone = Social.newPhone(), me = Social.id(phone), critic = Social.id(Social.newPhone());
        int post = Social.post(me, 30, "我的康复日记");
        // Critic comments on my post, written directly to the server before login, so it arrives
        // as an unread comment.
        Jobs.post("healthssm/appcomment/addnewcomments", "{\"comment_type\":2,\"posts_id\":" + post + ",\"critics_user_id\":\"" + critic
                + "\",\"by_critics_user_id\":\"" + me + "\",\"comment_content\":\"坚持就是胜利\"}");
        Jobs.login(phone, "123456");
        ActivityController<MyMessageActivity> centre = Robolectric.buildActivity(MyMessageActivity.class).setup();
        // The mynum dot appears only after the centre's unread-count request returns.
        assertTrue(Jobs.idleUntil(() -> shown(centre, R.id.mynum), 10000));
        centre.get().findViewById(R.id.mymessage).performClick();
        MessageActivity messages = (MessageActivity) Jobs.next(centre.get());

        assertTrue(Social.shows(messages, "坚持就是胜利"));
        assertTrue(Social.screen(messages).contains("我的康复日记"));
        // Clicking the row's up view must do two things at once: start the answer screen with
        // clicktype 5, and mark the comment read on the server.
        Jobs.row((RecyclerView) messages.findViewById(R.id.recyclerView), 0).findViewById(R.id.up).performClick();
        Intent reply = shadowOf(messages).getNextStartedActivity();
        assertEquals(5, reply.getIntExtra("clicktype", 0));
        Map<String, Object> comment = Jobs.server.store.where("comments", "critics_user_id", critic).get(0);
        // The map is fetched once and then polled, so this relies on read_state changing on that
        // same stored map.
        assertTrue(Jobs.idleUntil(() -> Store.i(comment.get("read_state")) == 1, 10000));

        SquareDetailsCommentActivity answer = Robolectric.buildActivity(SquareDetailsCommentActivity.class, reply).setup().get();
        answer.findViewById(R.id.published).performClick();
        // An empty reply is refused locally, before any request is sent.
        assertEquals("请输入内容", Jobs.toast());
        ((EditText) answer.findViewById(R.id.editor)).setText("谢谢鼓励");
        answer.findViewById(R.id.published).performClick();
        assertTrue(Jobs.idleUntil(() -> "评论成功".equals(Jobs.toast()), 10000));
        // On success the screen sets result code 0x12, and the test pins that exact value.
        assertEquals(0x12, shadowOf(answer).getResultCode());
        Map<String, Object> mine = Jobs.server.store.where("comments", "critics_user_id", me).get(0);
        assertEquals(critic, mine.get("by_critics_user_id"));
        assertEquals("谢谢鼓励", mine.get("comment_content"));
        // My reply targets the critic and points back to the comment it answers through
        // quote_comment_id.
        assertEquals(comment.get("comment_id"), mine.get("quote_comment_id"));

        // Pause and resume make the centre ask for the counts again; once the comment is read, the
        // dot must go away.
        centre.pause().resume();
        assertTrue(Jobs.idleUntil(() -> !shown(centre, R.id.mynum), 10000));
    }

    @Test
    public void systemMessagesAreShownPageByPageAndThenRead() {
        String phone = Social.newPhone(), me = Social.id(phone);
        // Eleven days of advice make one message more than the 10-row first page (the later test
        // waits for exactly 10 rows), so paging is needed.
        for (int day = 1; day <= 11; day++)
            Jobs.post("healthssm/appuserdaily/submitadvise", "{\"daily_id\":" + Social.daily(me, day) + ",\"life_guide_advise\":\"多喝水\"}");
        Jobs.login(phone, "123456");
        ActivityController<MyMessageActivity> centre = Robolectric.buildActivity(MyMessageActivity.class).setup();
        assertTrue(Jobs.idleUntil(() -> shown(centre, R.id.systemnum), 10000));
        assertEquals(View.GONE, centre.get().findViewById(R.id.mynum).getVisibility());
        centre.get().findViewById(R.id.systemMessage).performClick();
        SystemMessage screen = (SystemMessage) Jobs.next(centre.get());

        // The newest entry, day 11, is listed first.
        assertTrue(Social.shows(screen, "服用第11天"));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(Jobs.idleUntil(() -> {
            // Each poll scrolls to the last row, which is what brings the further pages. Polling
            // stops once the welcome text appears at the end of the list.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Social.screen(screen).contains("欢迎使用健康服务");
        }, 10000));
        // Showing the system messages records a read in message_reads for this user, and after
        // resume the systemnum dot has to disappear.
        assertTrue(Jobs.idleUntil(() -> !Jobs.server.store.where("message_reads", "user_id", me).isEmpty(), 10000));
        centre.pause().resume();
        assertTrue(Jobs.idleUntil(() -> !shown(centre, R.id.systemnum), 10000));
    }

    @Test
    public void aPictureOnlyReplyShowsWhatItAnswers() {
        String phone = Social.newPhone(), me = Social.id(phone), other = Social.id(Social.newPhone());
        int post = Social.post(other, 30, "控糖食谱");
        Jobs.post("healthssm/appcomment/addnewcomments", "{\"comment_type\":2,\"posts_id\":" + post + ",\"critics_user_id\":\"" + me
                + "\",\"by_critics_user_id\":\"" + other + "\",\"comment_content\":\"写得真好\"}");
        // This is the id of my comment on the other user's post; the picture reply quotes it, and
        // its content is empty.
        Object mine = Jobs.server.store.where("comments", "critics_user_id", me).get(0).get("comment_id");
        Social.callWithPicture("appcomment/addnewcomments", "{\"comment_type\":2,\"posts_id\":" + post + ",\"critics_user_id\":\"" + other
                + "\",\"by_critics_user_id\":\"" + me + "\",\"quote_comment_id\":\"" + mine + "\",\"comment_content\":\"\"}");
        Jobs.login(phone, "123456");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();

        assertTrue(Social.shows(messages, "控糖食谱"));
        // The row shows the quoted text after "回复用户" and the part of my phone number from index 7
        // on (the last four of eleven digits). The screen text is passed as the failure message.
        assertTrue(Social.screen(messages), Social.screen(messages).contains("回复用户" + phone.substring(7) + ":写得真好"));
    }

    /** A later page of system messages that fails shows the retry row, and the retry brings that page. */
    @Test
    public void aFailedPageOfSystemMessagesIsAskedAgain() {
        String phone = Social.newPhone(), me = Social.id(phone);
        for (int day = 1; day <= 11; day++)
            Jobs.post("healthssm/appuserdaily/submitadvise", "{\"daily_id\":" + Social.daily(me, day) + ",\"life_guide_advise\":\"多喝水\"}");
        Jobs.login(phone, "123456");
        SystemMessage screen = Robolectric.buildActivity(SystemMessage.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(Jobs.idleUntil(() -> Social.rows(list) == 10, 10000));
        // The second page fails once and then succeeds on retry, giving 12 rows in all, one more
        // than the number of advice messages posted.
        Social.retried(screen, list, "healthssm/appgroupmembers/getmessage");
        assertEquals(12, Social.rows(list));
    }

    /** My messages: a later page that fails is asked again on retry, and after coming back to the screen the next pages follow on from
     * the first again. */
    @Test
    public void pagesOfMyMessagesAfterAFailureAndAfterComingBack() {
        String phone = Social.newPhone(), me = Social.id(phone), critic = Social.id(Social.newPhone());
        int post = Social.post(me, 30, "我的康复日记");
        // Eleven comments are one more than the 10-row first page.
        for (int i = 1; i <= 11; i++)
            Jobs.post("healthssm/appcomment/addnewcomments", "{\"comment_type\":2,\"posts_id\":" + post + ",\"critics_user_id\":\"" + critic
                    + "\",\"by_critics_user_id\":\"" + me + "\",\"comment_content\":\"第" + i + "条评论\"}");
        Jobs.login(phone, "123456");
        // opened waits for both first-page answers, so the failure that retried sets up cannot be
        // consumed by the resume request instead.
        ActivityController<MessageActivity> controller = opened(10);
        MessageActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Social.retried(screen, list, "healthssm/appcomment/appusercomment");
        assertEquals(11, Social.rows(list));

        // Coming back reloads the first page, so rows drop to 10. The next page must then follow
        // on from it and end with the no-more footer, for 11 rows, with nothing repeated or
        // skipped.
        controller.pause().resume();
        assertTrue(Jobs.idleUntil(() -> Social.rows(list) == 10, 10000));
        assertTrue(Jobs.idleUntil(() -> "没有更多数据了".equals(Social.lastRow(screen, list)), 10000));
        assertEquals(11, Social.rows(list));
    }

    /** A refresh that the server answers with state 1 and no messages empties the list. */
    @Test
    public void aRefreshAnsweredWithNoMessagesEmptiesTheList() {
        String phone = Social.newPhone(), me = Social.id(phone), critic = Social.id(Social.newPhone());
        int post = Social.post(me, 30, "我的康复日记");
        Jobs.post("healthssm/appcomment/addnewcomments", "{\"comment_type\":2,\"posts_id\":" + post + ",\"critics_user_id\":\"" + critic
                + "\",\"by_critics_user_id\":\"" + me + "\",\"comment_content\":\"加油\"}");
        Jobs.login(phone, "123456");
        MessageActivity screen = opened(1).get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The server's private handlers map is read by reflection, and the comment-list path is
        // pointed at a stub that answers state 1 with an empty data list.
        Map<String, Handler> handlers = ReflectionHelpers.getField(Jobs.server, "handlers");
        Handler real = handlers.get("healthssm/appcomment/appusercomment");
        Map<String, Object> none = new LinkedHashMap<>();
        none.put("state", 1);
        none.put("data", new ArrayList<>());
        handlers.put("healthssm/appcomment/appusercomment", r -> none);
        try {
            // onRefresh is called directly; the one existing row has to disappear instead of being
            // kept.
            screen.onRefresh();
            assertTrue(Jobs.idleUntil(() -> Social.rows(list) == 0, 10000));
        } finally {
            // The real handler is put back even when the assertion fails, so later calls on this
            // server get the normal answer.
            handlers.put("healthssm/appcomment/appusercomment", real);
        }
    }
}

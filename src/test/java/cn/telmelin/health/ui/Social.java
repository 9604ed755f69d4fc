/*
 * Helpers shared by the 我的 tests, for setting up server data and for driving lists. Users, posts
 * and daily logs are made directly through the server's JSON addresses, so tests need not click
 * through screens first. A user's id is read back from the login answer. The screen helpers lay an
 * activity out at 480 by 1600 and read its texts, count adapter rows, read the load-more footer,
 * force one page to fail and retry it, and swipe a row with frames drawn between moves.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import cn.telmelin.health.Jobs;

/** What the tests of the 我的 pages share: the server's addresses, fresh users, rows and swipes. */
final class Social {
    /**
     * Random start that newPhone counts up from, so phones never repeat within a run and separate
     * runs are unlikely to reuse each other's.
     */
    private static int next = new Random().nextInt(90000000);

    private Social() {
    }

    /** As {@link Jobs#post}, with a small picture sent as the multipart part "file". */
    static JsonObject callWithPicture(String path, String json) {
        try {
            // The JSON travels URL-encoded in the data query parameter, as with the plain posts,
            // while the body carries only the picture part.
            URL url = new URL(Jobs.server.domain() + "healthssm/" + path + "?data=" + URLEncoder.encode(json, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The boundary written in the body must match the one named here: one part named file,
            // then the closing boundary with its trailing dashes.
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BOUNDARY");
            try (java.io.OutputStream out = c.getOutputStream()) {
                out.write(("--BOUNDARY\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
                // The try-with-resources closes the output stream before the answer is read from
                // the input stream.
                out.write("\r\n--BOUNDARY--\r\n".getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            // Connection and read failures become unchecked, so the calling tests need not declare
            // them.
            throw new IllegalStateException(e);
        }
    }

    /** Registers a new user with password 123456 through the server's addresses; returns its phone. */
    static String newPhone() {
        // Keeps eight digits after 139: a counter of 1234 gives 13900001234, and the modulo wraps
        // any counter past 99999999 back to eight digits.
        String phone = "139" + String.format("%08d", next++ % 100000000);
        Jobs.register(phone);
        return phone;
    }

    /** The id of the user with that phone, as the login address answers it. */
    static String id(String phone) {
        // Logs in with the password string shared by the users newPhone makes. optJSONObject gives
        // null for a missing data field, so a failed login ends in a NullPointerException here.
        return Jobs.post("healthssm/app_user/login", "{\"user_login_phone\":\"" + phone + "\",\"user_login_password\":\"e14fcd72fc01736928c70c08a0328de5\"}")
                .optJSONObject("data").optString("user_id");
    }

    /** A new post of the user in channel 29 (疑问) or 30 (分享); returns its id. */
    static int post(String user, int channel, String title) {
        // Channel 29 is paired with classification 23 and any other channel with 38. optInt gives
        // 0 if the answer has no posts_id.
        return Jobs.post("healthssm/appposts/addposts", "{\"user_id\":\"" + user + "\",\"channel_id\":" + channel + ",\"posts_classification_id\":"
                + (channel == 29 ? 23 : 38) + ",\"posts_title\":\"" + title + "\",\"posts_content\":\"内容\"}")
                .optJSONObject("data").optInt("posts_id");
    }

    /** A new family member of the user with a daily log of the given day; returns the log's id. */
    static String daily(String user, int day) {
        // The member is made first because the daily log names its family_id, which is inserted
        // unquoted as a number.
        String family = Jobs.post("healthssm/appfamily/addfamily", "{\"user_id\":\"" + user + "\",\"family_name\":\"妈妈\",\"family_gender\":\"女\","
                + "\"family_data_birth\":\"1960-01-01\",\"height\":\"160\",\"weight\":\"55\",\"diagnosis\":\"高血压\",\"medical_history\":\"无\","
                + "\"family_history\":\"无\",\"marriage_state\":1}").optJSONObject("data").optString("family_id");
        // The log's id comes back as the data string itself, not inside an object.
        return Jobs.post("healthssm/appuserdaily/adddaily", "{\"user_id\":\"" + user + "\",\"family_id\":" + family
                + ",\"taking_start_time\":\"2024-03-01\",\"taking_howmanydays\":" + day + ",\"taking_color\":\"白色\"}").optString("data");
    }

    /** The screen laid out at a small phone's size, and its texts. */
    static String screen(Activity a) {
        return Jobs.texts(Jobs.layout(a, 480, 1600));
    }

    /** Runs the looper until the screen shows the text. */
    static boolean shows(Activity a, String text) {
        return Jobs.idleUntil(() -> screen(a).contains(text), 10000);
    }

    /** The number of data rows of the list (0 before its adapter is set). */
    static int rows(RecyclerView list) {
        // Counts the adapter's data rather than its item count, so header and load-more rows are
        // left out.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Lays the screen out with its list scrolled to the end; the text of the last row (the load-more row). */
    static String lastRow(Activity screen, RecyclerView list) {
        // Scrolling and then laying out binds the last adapter position to a view, so that
        // Jobs.row can read it afterwards.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        screen(screen);
        View row = Jobs.row(list, list.getAdapter().getItemCount() - 1);
        // A last row that is not a TextView gives an empty string, so the callers' equality checks
        // just keep waiting.
        return row instanceof TextView ? ((TextView) row).getText().toString() : "";
    }

    /** Makes the list's next page fail once at the address, taps the retry row that shows and waits for the end of the list. */
    static void retried(Activity screen, RecyclerView list, String address) {
        // The failure is armed before the wait, so the next-page request set off by scrolling in
        // lastRow is the one that fails.
        Jobs.failNext(address);
        assertTrue(Jobs.idleUntil(() -> "加载失败，点击重试".equals(lastRow(screen, list)), 10000));
        // The footer sits right after the data rows, at adapter position rows(list).
        Jobs.row(list, rows(list)).performClick();
        assertTrue(Jobs.idleUntil(() -> "没有更多数据了".equals(lastRow(screen, list)), 10000));
    }

    /** Swipes the row at the position to the right across the list, with the frames drawn as it moves. */
    static void swipe(Activity a, RecyclerView list, int position) {
        View row = Jobs.row(list, position);
        // Starts 20 px from the left at the row's vertical middle; ten moves of 40 px, 20 ms
        // apart, reach x 420.
        float x = 20, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Drawing onto an off-screen bitmap after each move lets any item decoration that moves
        // the row while drawing run as it would on a device.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * 40, y, 0));
            list.draw(canvas);
        }
        // Lifts at 400 px right of the start, 20 ms after the last move.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + 400, y, 0));
        // Then two seconds in 100 ms steps with layout and drawing each time, so the settle
        // animation can finish.
        for (int i = 0; i < 20; i++) {
            Jobs.idleFor(100);
            screen(a);
            list.draw(canvas);
        }
    }
}

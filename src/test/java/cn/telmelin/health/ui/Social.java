package cn.telmelin.health.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
    private static int next = new Random().nextInt(90000000);

    private Social() {
    }

    /** Posts {@code json} as the data parameter to healthssm/{@code path}, as the app does. */
    static JsonObject call(String path, String json) {
        try {
            URL url = new URL(Jobs.server.domain() + "healthssm/" + path + "?data=" + URLEncoder.encode(json, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            try (InputStream in = c.getInputStream()) {
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As {@link #call}, with a small picture sent as the multipart part "file". */
    static JsonObject callWithPicture(String path, String json) {
        try {
            URL url = new URL(Jobs.server.domain() + "healthssm/" + path + "?data=" + URLEncoder.encode(json, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BOUNDARY");
            try (java.io.OutputStream out = c.getOutputStream()) {
                out.write(("--BOUNDARY\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
                out.write("\r\n--BOUNDARY--\r\n".getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a new user with password 123456 through the server's addresses; returns its phone. */
    static String newPhone() {
        String phone = "139" + String.format("%08d", next++ % 100000000);
        String code = call("app_user/getcode", "{\"user_login_phone\":\"" + phone + "\"}").getAsJsonObject("data").get("code").getAsString();
        call("app_user/register", "{\"user_login_phone\":\"" + phone + "\",\"user_login_password\":\"e10adc3949ba59abbe56e057f20f883e\",\"code\":\"" + code + "\"}");
        return phone;
    }

    /** The id of the user with that phone, as the login address answers it. */
    static String id(String phone) {
        return call("app_user/login", "{\"user_login_phone\":\"" + phone + "\",\"user_login_password\":\"e10adc3949ba59abbe56e057f20f883e\"}")
                .getAsJsonObject("data").get("user_id").getAsString();
    }

    /** A new post of the user in channel 29 (疑问) or 30 (分享); returns its id. */
    static int post(String user, int channel, String title) {
        return call("appposts/addposts", "{\"user_id\":\"" + user + "\",\"channel_id\":" + channel + ",\"posts_classification_id\":"
                + (channel == 29 ? 23 : 38) + ",\"posts_title\":\"" + title + "\",\"posts_content\":\"内容\"}")
                .getAsJsonObject("data").get("posts_id").getAsInt();
    }

    /** A new family member of the user with a daily log of the given day; returns the log's id. */
    static String daily(String user, int day) {
        String family = call("appfamily/addfamily", "{\"user_id\":\"" + user + "\",\"family_name\":\"妈妈\",\"family_gender\":\"女\","
                + "\"family_data_birth\":\"1960-01-01\",\"height\":\"160\",\"weight\":\"55\",\"diagnosis\":\"高血压\",\"medical_history\":\"无\","
                + "\"family_history\":\"无\",\"marriage_state\":1}").getAsJsonObject("data").get("family_id").getAsString();
        return call("appuserdaily/adddaily", "{\"user_id\":\"" + user + "\",\"family_id\":" + family
                + ",\"taking_start_time\":\"2024-03-01\",\"taking_howmanydays\":" + day + ",\"taking_color\":\"白色\"}").get("data").getAsString();
    }

    /** The screen laid out at phone size, and its texts. */
    static String screen(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 1600);
        return Jobs.texts(a);
    }

    /** Runs the looper until the screen shows the text. */
    static boolean shows(Activity a, String text) {
        return Jobs.idleUntil(() -> screen(a).contains(text), 10000);
    }

    /** The texts of one view and its children. */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " | " : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** The row view at the adapter position. */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Swipes the row at the position to the right across the list, with the frames drawn as it moves. */
    static void swipe(Activity a, RecyclerView list, int position) {
        View row = row(list, position);
        float x = 20, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * 40, y, 0));
            list.draw(canvas);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + 400, y, 0));
        for (int i = 0; i < 20; i++) {
            Jobs.idleFor(100);
            screen(a);
            list.draw(canvas);
        }
    }
}

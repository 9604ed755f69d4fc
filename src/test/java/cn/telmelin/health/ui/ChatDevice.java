package cn.telmelin.health.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import cn.telmelin.health.Jobs;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.model.SqlUserData;
import cn.telmelin.health.tools.Constant;

/** The chat tests' other side: a fresh account, and another account's device sending through the server's IM address. */
public final class ChatDevice {
    private ChatDevice() {
    }

    /** Registers a fresh account (password 123456) through the server, as the register screen's device would; its id. */
    public static String register(String phone) throws Exception {
        int code = post("healthssm/app_user/getcode", "{\"user_login_phone\":\"" + phone + "\"}").getJSONObject("data").getInt("code");
        post("healthssm/app_user/register", "{\"user_login_phone\":\"" + phone
                + "\",\"user_login_password\":\"e10adc3949ba59abbe56e057f20f883e\",\"code\":\"" + code + "\"}");
        return String.valueOf(Jobs.server.store.find("users", "user_login_phone", phone).get("user_id"));
    }

    public static String phone() {
        return String.format("137%08d", System.nanoTime() % 100000000L);
    }

    /** The account from sends a message to the account to, as its device's IM does. */
    public static void send(String from, String to, String type, String content) throws Exception {
        post("im/send", new JSONObject().put("from", from).put("to", to).put("type", type).put("content", content).toString());
    }

    /** The chat rows between the two accounts the server now holds, oldest first. */
    public static java.util.List<Map<String, Object>> chat(String from, String to) {
        java.util.List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> c : Jobs.server.store.where("chat", "from", from)) {
            if (to.equals(String.valueOf(c.get("to")))) {
                out.add(c);
            }
        }
        return out;
    }

    /** Logs out as the settings screen does (drops the saved user, then MyAPPlication.logout). */
    public static void logout() throws Exception {
        Constant.dbManager.dropTable(SqlUserData.class);
        MyAPPlication.logout();
    }

    /** The row view of a list on a screen, after laying the screen out. */
    public static View row(Activity screen, RecyclerView list, int position) {
        layout(screen);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts the screen shows once laid out (list rows exist only after layout). */
    public static String shown(Activity screen) {
        layout(screen);
        return Jobs.texts(screen);
    }

    private static void layout(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static JSONObject post(String path, String data) throws Exception {
        URL url = new URL(Jobs.server.domain() + path + "?data=" + URLEncoder.encode(data, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return new JSONObject(out.toString("UTF-8"));
    }
}

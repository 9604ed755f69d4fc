package cn.telmelin.health.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.telmelin.health.Jobs;
import cn.telmelin.health.R;

/** What the family health record job tests share: fresh users and data on the server, pickers, pictures. */
public final class Health {
    private static int n;

    private Health() {
    }

    /** A fresh ordinary user (password 123456), with a completed profile or not; returns the phone. */
    public static String user(boolean complete) {
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + n++) % 100000000);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("user_id", "" + (700000 + n + (int) (System.nanoTime() % 100000)));
        u.put("user_login_phone", phone);
        u.put("user_pwd", "e10adc3949ba59abbe56e057f20f883e");
        u.put("user_type", 1);
        u.put("user_nickname", "用户" + phone.substring(7));
        u.put("user_im_key", "sig" + u.get("user_id"));
        u.put("address_id", 0);
        if (complete) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("user_id", u.get("user_id"));
            a.put("area_id", 440106);
            a.put("address_name", "天河路1号");
            a = Jobs.server.store.insert("addresses", a);
            a.put("address_id", a.get("id"));
            u.put("address_id", a.get("id"));
        }
        Jobs.server.store.insert("users", u);
        return phone;
    }

    /** Logs out as the settings screen does: the stored user goes, then the session. */
    public static void logout() {
        try {
            cn.telmelin.health.tools.Constant.dbManager.dropTable(cn.telmelin.health.model.SqlUserData.class);
        } catch (org.xutils.ex.DbException e) {
            throw new IllegalStateException(e);
        }
        cn.telmelin.health.MyAPPlication.logout();
    }

    /** Logs in as a user would, and forgets the screens the login started. */
    public static void login(String phone) {
        Jobs.login(phone, "123456");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Taps a view as a user does, a while after the last tap (the view injector drops taps within 300 ms of its clock). */
    public static void click(View v) {
        try {
            org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", -1000000L);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The last toast, once the main looper has run. */
    public static String toast() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return Jobs.toast();
    }

    public static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** The rows of a quick adapter's list. */
    public static int rows(RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** A field of a screen, as it holds it (for its pop-up windows). */
    public static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts {"data": json} to a server address as the app does; returns the reply. */
    public static JSONObject post(String path, String json) {
        try {
            URL url = new URL(Jobs.server.domain() + "healthssm/" + path + "?data=" + URLEncoder.encode(json, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            return new JSONObject(read(c));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts a form to a full address as a web view's form does; returns the page. */
    public static String form(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            return read(c);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String get(String url) {
        try {
            return read((HttpURLConnection) new URL(url).openConnection());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A family member of the user, added through the server's address; returns its id. */
    public static int member(String uid, String name) {
        return post("appfamily/addfamily", "{\"family_id\":0,\"family_name\":\"" + name + "\",\"family_gender\":\"女\",\"family_data_birth\":\"1960-3-5\","
                + "\"marriage_state\":1,\"height\":\"160\",\"weight\":\"55\",\"diagnosis\":\"高血压\",\"medical_history\":\"服药\",\"family_history\":\"无\",\"user_id\":\"" + uid + "\"}")
                .optJSONObject("data").optInt("family_id");
    }

    /** A case of the member (内科/心血管/高血压, one 血压记录 picture), published through the server; returns its group id. */
    public static String kase(String uid, int fid, String gid) {
        String item = "[{\"case_check_classification_name\":\"血压记录\",\"case_check_classification_id\":101,\"pictureAndDatatimeModels\":[{\"filepath\":\""
                + Jobs.server.domain() + "files/pic-4a90d9.png\",\"datatime\":\"2018/5/3\"}]}]";
        return post("appcasemanagement/addcase", "{\"case_classification_id\":1,\"case_second_classification_id\":11,\"case_third_classification_id\":14,"
                + "\"user_id\":\"" + uid + "\",\"family_id\":" + fid + ",\"cases_group_id\":\"" + gid + "\",\"check_item\":" + JSONObject.quote(item) + "}")
                .optJSONObject("data").optString("cases_group_id");
    }

    /** Lays the screen out so that list rows exist. */
    public static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    /** The row at a position of a list, laid out. */
    public static View row(Activity a, RecyclerView list, int position) {
        layout(a);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** Turns the wheels of the option picker shown last and confirms. */
    public static void pick(int... values) {
        Dialog d = ShadowDialog.getLatestDialog();
        int w = 0;
        for (NumberPicker p : pickers((ViewGroup) d.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            if (w < values.length) p.setValue(values[w++]);
        }
        d.findViewById(R.id.tv_finish).performClick();
    }

    private static java.util.List<NumberPicker> pickers(ViewGroup g, java.util.List<NumberPicker> out) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof NumberPicker) out.add((NumberPicker) v);
            else if (v instanceof ViewGroup) pickers((ViewGroup) v, out);
        }
        return out;
    }

    /** Chooses an item of the list dialog shown last. */
    public static void choose(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView l = d instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        l.performItemClick(null, which, which);
    }

    /** Sets the date on the date dialog shown last and confirms. */
    public static void date(int y, int m, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(y, m - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Presses the confirm button of the app's own dialog shown last. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
    }

    /** Lets the camera be used, as the user allows it. */
    public static void allowCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    /** Picks a small real picture from the gallery: answers the chooser the screen started last. */
    public static void pickPicture(Activity a) {
        try {
            File f = new File(a.getCacheDir(), "photo" + (n++) + ".jpg");
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff2fb67d);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            try (FileOutputStream o = new FileOutputStream(f)) {
                o.write(out.toByteArray());
            }
            Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
            shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

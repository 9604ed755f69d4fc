package cn.telmelin.health.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.telmelin.health.Jobs;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.SqlUserData;
import cn.telmelin.health.tools.Constant;

/** What the family health record job tests share: fresh users and data on the server, the pickers, pictures. */
public final class Health {
    private static int n;

    private Health() {
    }

    /** A fresh ordinary user (password 123456) with a completed profile (an address) or not; returns the phone. */
    public static String user(boolean complete) {
        String id = "" + (1000000 + (System.nanoTime() / 1000 + n++) % 9000000);
        Map<String, Object> a = complete ? Jobs.server.store.insert("addresses", row("user_id", id, "area_id", 440106, "address_name", "天河路1号")) : row("id", 0);
        Jobs.server.store.insert("users", row("user_id", id, "user_login_phone", "1390" + id, "user_pwd", "e10adc3949ba59abbe56e057f20f883e", "user_type", 1,
                "user_nickname", "用户" + id, "user_im_key", "sig" + id, "address_id", a.get("id")));
        a.put("address_id", a.get("id"));
        return "1390" + id;
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public static void login(String phone) {
        Jobs.login(phone, "123456");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Logs out as the settings screen does: the stored user goes, then the session. */
    public static void logout() {
        try {
            Constant.dbManager.dropTable(SqlUserData.class);
        } catch (org.xutils.ex.DbException e) {
            throw new IllegalStateException(e);
        }
        MyAPPlication.logout();
    }

    /** Posts {"data": json} to a server address as the app does; returns the reply. */
    public static JSONObject post(String path, String json) {
        try {
            return new JSONObject(http(Jobs.server.domain() + "healthssm/" + path + "?data=" + URLEncoder.encode(json, "UTF-8"), ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** GETs a page (body null) or posts a form to it, as a web view does. */
    public static String http(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A family member of the user, added through the server's address; returns its id. */
    public static int member(String uid, String name) {
        return post("appfamily/addfamily", "{\"family_id\":0,\"family_name\":\"" + name + "\",\"family_gender\":\"女\",\"family_data_birth\":\"1960-3-5\","
                + "\"marriage_state\":1,\"height\":\"160\",\"weight\":\"55\",\"diagnosis\":\"高血压\",\"medical_history\":\"服药\",\"family_history\":\"无\",\"user_id\":\"" + uid + "\"}")
                .optJSONObject("data").optInt("family_id");
    }

    /** A case (内科/心血管/高血压, one 血压记录 picture) published through the server, or its new version; returns its group id. */
    public static String kase(String uid, int fid, String gid) {
        String item = "[{\"case_check_classification_name\":\"血压记录\",\"case_check_classification_id\":101,\"pictureAndDatatimeModels\":[{\"filepath\":\""
                + Jobs.server.domain() + "files/pic-4a90d9.png\",\"datatime\":\"2018/5/3\"}]}]";
        return post("appcasemanagement/addcase", "{\"case_classification_id\":1,\"case_second_classification_id\":11,\"case_third_classification_id\":14,"
                + "\"user_id\":\"" + uid + "\",\"family_id\":" + fid + ",\"cases_group_id\":\"" + gid + "\",\"check_item\":" + JSONObject.quote(item) + "}")
                .optJSONObject("data").optString("cases_group_id");
    }

    public static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    public static View row(Activity a, RecyclerView list, int position) {
        layout(a);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    public static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    public static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    /** A member's record as a card opens it: own, or a visitor's ("owner,visitor"). */
    public static Activity record(int fid, String name, String visitor) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HealthDataActivity.class).putExtra("user_id", MyAPPlication.user_id)
                .putExtra("family_id", fid).putExtra("family_name", name);
        if (visitor != null) {
            in.putExtra("user_id", visitor.split(",")[0]).putExtra("visitor_user_id", visitor.split(",")[1]);
        }
        return org.robolectric.Robolectric.buildActivity(HealthDataActivity.class, in).setup().get();
    }

    /** The list of one of the record's tabs, once the tabs are made. */
    public static RecyclerView list(Activity record, Class<?> tab) {
        android.support.v4.app.FragmentManager m = ((HealthDataActivity) record).getSupportFragmentManager();
        Jobs.idleUntil(() -> {
            layout(record);
            return m.getFragments().size() == 3;
        }, 5000);
        for (android.support.v4.app.Fragment f : m.getFragments()) {
            if (tab.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    public static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** Taps a view, a while after the last tap (the view injector drops taps within 300 ms of its clock). */
    public static void click(View v) {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Health.class.getClassLoader(), "org.xutils.view.EventListenerManager$DynamicHandler"),
                "lastClickTime", -1000000L);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return Jobs.toast();
    }

    public static Object field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /** Turns the wheels of the option or date picker shown last and confirms. */
    public static void pick(int... values) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = wheels((ViewGroup) d.getWindow().getDecorView(), new ArrayList<>());
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        d.findViewById(R.id.tv_finish).performClick();
    }

    private static List<NumberPicker> wheels(ViewGroup g, List<NumberPicker> out) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof NumberPicker) {
                out.add((NumberPicker) v);
            } else if (v instanceof ViewGroup) {
                wheels((ViewGroup) v, out);
            }
        }
        return out;
    }

    public static void choose(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView l = d instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        l.performItemClick(null, which, which);
    }

    public static void date(int y, int m, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(y, m - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
    }

    public static void allowCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    /** Picks a small real picture in the gallery: answers the chooser that the screen started last. */
    public static void pickPicture(Activity a) {
        File f = new File(a.getCacheDir(), "photo" + (n++) + ".jpg");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff2fb67d);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }
}

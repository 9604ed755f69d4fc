/*
 * Shared helpers for the family health record tests. They put fresh users, family members and
 * cases into the in-memory server, either as store rows or as posts to its addresses. They open
 * the record screen with the extras a card would pass. They also drive the dialog a screen showed
 * last: wheel pickers, list choices, date pickers and confirmations. A static counter, n, is
 * shared by user ids and picture file names, so repeated calls in one run stay distinct.
 */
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

/** What the family health record job tests share: fresh users and data on the server, the pickers, pictures. */
public final class Health {
    /**
     * Shared by user and pickPicture, and it only grows within a run.
     */
    private static int n;

    private Health() {
    }

    /** A fresh ordinary user (password 123456) with a completed profile (an address) or not; returns the phone. */
    public static String user(boolean complete) {
        // Builds a seven-digit id in 1000000..9999999. For example, a microsecond value plus n of
        // 12345678 gives 12345678 % 9000000 = 3345678, the id 4345678 and the phone 13904345678.
        String id = "" + (1000000 + (System.nanoTime() / 1000 + n++) % 9000000);
        // Without a profile a local row with id 0 is used, so the user's address_id is 0.
        Map<String, Object> a = complete ? Jobs.server.store.insert("addresses", row("user_id", id, "area_id", 440106, "address_name", "天河路1号")) : row("id", 0);
        Jobs.server.store.insert("users", row("user_id", id, "user_login_phone", "1390" + id, "user_pwd", "e10adc3949ba59abbe56e057f20f883e", "user_type", 1,
                "user_nickname", "用户" + id, "user_im_key", "sig" + id, "address_id", a.get("id")));
        a.put("address_id", a.get("id"));
        return "1390" + id;
    }

    /**
     * Builds an ordered map from alternating keys and values. Keys must be Strings, and an odd
     * count throws ArrayIndexOutOfBoundsException on the last key.
     */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public static void login(String phone) {
        Jobs.login(phone, "123456");
        // Clears the activities the login flow started, so a test's next getNextStartedActivity
        // sees only what the test triggered itself.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** A family member of the user, added through the server's address; returns its id. */
    public static int member(String uid, String name) {
        // The member is posted as female, 160 cm, marriage_state 1, with diagnosis 高血压, which the
        // cards test expects. The id comes from data.family_id, and a reply without data throws
        // NullPointerException.
        return Jobs.post("healthssm/appfamily/addfamily", "{\"family_id\":0,\"family_name\":\"" + name + "\",\"family_gender\":\"女\",\"family_data_birth\":\"1960-3-5\","
                + "\"marriage_state\":1,\"height\":\"160\",\"weight\":\"55\",\"diagnosis\":\"高血压\",\"medical_history\":\"服药\",\"family_history\":\"无\",\"user_id\":\"" + uid + "\"}")
                .optJSONObject("data").optInt("family_id");
    }

    /** A case (内科/心血管/高血压, one 血压记录 picture) published through the server, or its new version; returns its group id. */
    public static String kase(String uid, int fid, String gid) {
        // One check item with one picture whose path is on the server's own domain.
        String item = "[{\"case_check_classification_name\":\"血压记录\",\"case_check_classification_id\":101,\"pictureAndDatatimeModels\":[{\"filepath\":\""
                + Jobs.server.domain() + "files/pic-4a90d9.png\",\"datatime\":\"2018/5/3\"}]}]";
        // The check items travel as a quoted JSON string, not a nested array. An empty gid makes a
        // new case group, and an existing gid adds a version to that group.
        return Jobs.post("healthssm/appcasemanagement/addcase", "{\"case_classification_id\":1,\"case_second_classification_id\":11,\"case_third_classification_id\":14,"
                + "\"user_id\":\"" + uid + "\",\"family_id\":" + fid + ",\"cases_group_id\":\"" + gid + "\",\"check_item\":" + JSONObject.quote(item) + "}")
                .optJSONObject("data").optString("cases_group_id");
    }

    public static int rows(RecyclerView list) {
        // Counts only the adapter's data items, so a load-more footer is not counted.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** A member's record as a card opens it: own, or a visitor's ("owner,visitor"). */
    public static Activity record(int fid, String name, String visitor) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HealthDataActivity.class).putExtra("user_id", MyAPPlication.user_id)
                .putExtra("family_id", fid).putExtra("family_name", name);
        if (visitor != null) {
            // For a visitor, user_id becomes the part before the comma (the owner) and
            // visitor_user_id the part after it.
            in.putExtra("user_id", visitor.split(",")[0]).putExtra("visitor_user_id", visitor.split(",")[1]);
        }
        return org.robolectric.Robolectric.buildActivity(HealthDataActivity.class, in).setup().get();
    }

    /** The list of one of the record's tabs, once the tabs are made. */
    public static RecyclerView list(Activity record, Class<?> tab) {
        android.support.v4.app.FragmentManager m = ((HealthDataActivity) record).getSupportFragmentManager();
        // Lays the screen out on each poll until the pager has made all three tab fragments, for
        // at most 5 seconds.
        Jobs.idleUntil(() -> {
            Jobs.layout(record);
            return m.getFragments().size() == 3;
        }, 5000);
        for (android.support.v4.app.Fragment f : m.getFragments()) {
            if (tab.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        // When no fragment is of the class, including after a timeout with fewer fragments, the
        // result is null.
        return null;
    }

    public static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    public static String toast() {
        // Runs pending main-looper work first, so a toast posted by a callback is shown before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return Jobs.toast();
    }

    public static Object field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /** Turns the wheels of the option or date picker shown last and confirms. */
    public static void pick(int... values) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Wheels are collected depth first in view order, so values[i] goes to the i-th wheel.
        // More values than wheels throws IndexOutOfBoundsException.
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
        // Handles both the support and the framework AlertDialog, whichever the screen showed.
        ListView l = d instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        l.performItemClick(null, which, which);
    }

    public static void date(int y, int m, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // m is counted from 1, while DatePickerDialog counts months from 0, so month 5 is passed
        // as 4.
        d.updateDate(y, m - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that the date listener's work is done when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void confirm() {
        // tv_exit is the confirming button of the app's dialog, tapped after a delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
    }

    public static void allowCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    /** Picks a small real picture in the gallery: answers the chooser that the screen started last. */
    public static void pickPicture(Activity a) {
        // The file name uses the shared counter, so pictures in one run never overwrite each
        // other.
        File f = new File(a.getCacheDir(), "photo" + (n++) + ".jpg");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff2fb67d);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // The screen must have started its chooser for a result. The picture comes back as
        // RESULT_OK with the file's Uri as data.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }
}

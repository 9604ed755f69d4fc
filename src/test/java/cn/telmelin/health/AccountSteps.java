/*
 * Helpers shared by the account tests under Robolectric. They create unused phone numbers and
 * users in the fake server's store, read back the codes it sent, type into fields, click in the
 * latest dialog, grant permissions, and start or inspect the main screen. A single counter, seeded
 * from the clock, feeds both phone numbers and user ids so that calls and runs rarely collide.
 * Steps that trigger UI work idle afterwards so that posted tasks run before the test checks
 * results.
 */
package cn.telmelin.health;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.telmelin.health.tools.MD5;

/** Steps the account-area job tests share: fresh users on the server, codes, dialogs, the main screen. */
public final class AccountSteps {
    /**
     * Both freshPhone and newUser advance this counter, so every call within a run gets a
     * different value.
     */
    private static int next = (int) (System.currentTimeMillis() % 100000);

    private AccountSteps() {
    }

    /** A phone number no account has yet. */
    public static String freshPhone() {
        // Example: next 4321 gives 17700004321. The modulo keeps the suffix to seven digits, so
        // the number is always eleven digits long.
        return "1770" + String.format("%07d", next++ % 10000000);
    }

    /** An ordinary user (type given) held by the server, as registration would leave it; returns its id. */
    public static String newUser(String phone, String password, int type) {
        Map<String, Object> u = new LinkedHashMap<>();
        // Ids are 500000 plus the counter, so they advance in the same sequence as the phone
        // numbers.
        String id = String.valueOf(500000 + next++);
        u.put("user_id", id);
        u.put("user_login_phone", phone);
        // The stored password is the lowercase MD5 of the plain password, not the plain text.
        u.put("user_pwd", MD5.md5(password).toLowerCase());
        u.put("user_type", type);
        // substring(7) takes the last four digits of an eleven-digit phone, so the nickname is 用户
        // followed by those digits.
        u.put("user_nickname", "用户" + phone.substring(7));
        u.put("user_head_img", "");
        u.put("user_im_key", "sig" + id);
        u.put("comman_grade", 2);
        u.put("address_id", 0);
        Jobs.server.store.insert("users", u);
        return id;
    }

    /** The code the server sent to the phone for the purpose (register, reset, bind). */
    public static String code(String phone, String purpose) {
        // Returns the first stored code for that phone whose purpose matches, or null if none was
        // sent.
        for (Map<String, Object> c : Jobs.server.store.where("codes", "phone", phone)) {
            if (purpose.equals(c.get("purpose"))) {
                return String.valueOf(c.get("code"));
            }
        }
        return null;
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks the view of the given id in the dialog shown last. */
    public static void inDialog(int id) {
        // The idle after the click lets the click's posted work run before the next step.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        Jobs.idleFor(100);
    }

    /** The user has allowed storage and calls (the screens ask for them at start). */
    public static void permit() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
    }

    /** Taps a tab of the main screen and lets the switch happen. */
    public static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Jobs.idleFor(100);
    }

    /** The main screen as started, once its first fragment is in. */
    public static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs the activity through its start lifecycle; the wait then lasts until some
        // fragment is visible, with 10000 as the limit.
        Jobs.idleUntil(() -> shown(main) != null, 10000);
        return main;
    }

    /** The main screen on the 我的 tab, its header filled. */
    public static MainActivity mine() {
        MainActivity main = main();
        tab(main, R.id.wd);
        // The wait ends once the name view exists and holds text, which shows that the header has
        // been filled.
        Jobs.idleUntil(() -> main.findViewById(R.id.name) != null && ((android.widget.TextView) main.findViewById(R.id.name)).getText().length() > 0, 10000);
        return main;
    }

    /** The class name of the fragment the main screen shows. */
    public static String shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Null entries are skipped, and the first fragment that is added and not hidden is
            // taken as the one on screen.
            if (f != null && f.isAdded() && !f.isHidden()) {
                return f.getClass().getSimpleName();
            }
        }
        return null;
    }

    /** The class name of the screen the given one started last (left queued), or null. */
    public static String started(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // peek leaves the intent queued, so later calls see it again. The regex removes everything
        // up to the last dot, turning .ui.GuideAct into GuideAct.
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }
}

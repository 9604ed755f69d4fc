/*
 * Test helpers that drive the app under Robolectric against a local HealthServer held in one
 * static field. startServer must run before anything reads the domain property, and login,
 * register, post and the request swaps all go through that server. Replies reach the app on the
 * main looper, so callers pump it with idleUntil or idleFor after each action; click does so
 * itself. failNext and answerNext replace one entry of the server's handler map by reflection and
 * put it back on first use, so exactly one request is affected. The layout helpers measure the
 * decor view so RecyclerView rows exist before rows and texts are read.
 */
package cn.telmelin.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.ex.DbException;

import cn.telmelin.health.model.SqlUserData;
import cn.telmelin.health.server.Handler;
import cn.telmelin.health.server.HealthServer;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.ui.LoginActivity;

/** What the job tests and the start share: the local server and its addresses, the main looper, logging in and out, laying out, rows and texts. */
public final class Jobs {
    /**
     * Shared by every test in the JVM: null until startServer, and only assigned there, so the
     * server and its store keep their data across test classes.
     */
    public static HealthServer server;

    private Jobs() {
    }

    /** Starts the local server once and points the app at it (before NetworkUtils is first read). */
    public static void startServer() {
        // The null check makes the repeated calls from each test class's setup reuse one server
        // and one domain property.
        if (server == null) {
            server = HealthServer.start();
            System.setProperty("health.domain", server.domain());
        }
    }

    /** Runs the main looper until the condition holds (replies from the server arrive on it). */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        // The deadline is twice the requested time, so idleUntil(c, 10000) waits up to about 20
        // seconds of wall clock before returning false.
        long end = System.currentTimeMillis() + 2 * millis; // room for a busy machine
        while (true) {
            // Idles before checking, so even a condition that already holds costs one pass of the
            // looper, and work posted by network callbacks runs here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The short wall-clock sleep lets background threads, such as HTTP calls to the
                // server, progress between passes; an interrupt ends the wait with false.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Logs in through the login screen, as a user would; returns the screen it ended on. */
    public static LoginActivity login(String phone, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.account)).setText(phone);
        ((EditText) screen.findViewById(R.id.pwd)).setText(password);
        // The toast count is taken before the tap so the wait ends on either a set user id or any
        // new toast, whichever comes first; the wait's result is not checked, so callers assert on
        // the outcome.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.login).performClick();
        idleUntil(() -> MyAPPlication.user_id != null || ShadowToast.shownToastCount() > toasts, 10000);
        return screen;
    }

    /** Logs out as the settings screen does (the saved user goes too), and stops the IM poll. */
    public static void logout() {
        // Does nothing when no one is logged in, so JobBase can call it after every test.
        if (MyAPPlication.user_id != null) {
            try {
                // Dropping the SqlUserData table removes the saved user that an app start would
                // restore; a database failure is rethrown unchecked so the test fails.
                Constant.dbManager.dropTable(SqlUserData.class);
            } catch (DbException e) {
                throw new IllegalStateException(e);
            }
            MyAPPlication.logout();
        }
    }

    /** The last toast shown. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper for the given time of the app's clock, a step at a time. */
    public static void idleFor(long millis) {
        // Steps of 100 ms: idleFor(250) runs steps at 0, 100 and 200, so it advances 300 ms; a
        // timed callback runs in the step its time falls into.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** Starts the activity that the given one started last, or returns null. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        // getNextStartedActivity consumes each intent, so intents to classes under com.yanzhenjie
        // are dropped here and a later call to next sees the intent after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent().getClassName().startsWith("com.yanzhenjie")) {
            intent = shadowOf(from).getNextStartedActivity(); // the permission request's own screen
        }
        if (intent == null) {
            return null;
        }
        try {
            // The class comes from the intent's component and is built with that same intent, so
            // its extras reach the new activity; setup takes it through create, start and resume.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts the screen shows, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        // Each non-empty text is followed by " | " and the trim removes the final space: a screen
        // showing A then B gives "A | B |".
        collect(activity.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible cuts off its whole subtree, even children marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their labels and typed text are collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The texts under the view that are shown, in layout order (empty ones included). */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Unlike texts(Activity), an empty TextView still adds " | ", so the pieces stay
        // countable, and nothing is trimmed.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " | " : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The text of the TextView of the id under the view. */
    public static String text(View parent, int id) {
        // The cast throws ClassCastException when the id is not a TextView, and getText fails with
        // NullPointerException when no view with the id is under the parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lays the screen out at phone size (1080x1920), so that list rows exist. */
    public static <T extends Activity> T layout(T screen) {
        return layout(screen, 1080, 1920);
    }

    /** Lays the screen out at the given size (measure and layout of its decor view). */
    public static <T extends Activity> T layout(T screen, int width, int height) {
        View decor = screen.getWindow().getDecorView();
        // EXACTLY specs force the decor to the full size; without this measure and layout pass a
        // RecyclerView creates no view holders and row lookups return null.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        return screen;
    }

    /** The texts the screen shows once laid out at phone size (list rows exist only after layout). */
    public static String shown(Activity screen) {
        return texts(layout(screen));
    }

    /** The row view of the list at the adapter position, or null. */
    public static View row(RecyclerView list, int position) {
        // Only holders that are bound and laid out are found, so a position never laid out gives
        // null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The row view of a list on the screen, after laying the screen out at phone size; or null. */
    public static View row(Activity screen, RecyclerView list, int position) {
        layout(screen);
        return row(list, position);
    }

    /** The row of the list whose child view of the id shows exactly the text, or null. */
    public static View rowWithText(RecyclerView list, int id, String text) {
        // Only attached children, the rows laid out, are looked at, and the whole text must match.
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(id);
            if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps a view, a while after the last tap (xUtils' view injector drops taps within 300 ms of its clock). */
    public static void click(View view) {
        // Setting the injector's static last click time far into the past before every tap means
        // the tap always passes its time guard, however soon after the previous one it comes.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Jobs.class.getClassLoader(), "org.xutils.view.EventListenerManager$DynamicHandler"),
                "lastClickTime", -1000000L);
        view.performClick();
        // One idle runs what the tap posted for now, not delayed work; idleFor advances the clock
        // for that.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request to the local server: a GET when the form is null, else a POST of the form-encoded body; returns the reply text. */
    public static String send(String url, String form) {
        try {
            // A null form gives a plain GET; an empty form still makes a POST with an empty body,
            // which post relies on.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For an error status getInputStream throws, which ends up as an
            // IllegalStateException, so a failing server reply fails the test.
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the server's next request to the address (e.g. healthssm/app_user/getcode) fail with a server error, as a dropped connection would. */
    public static void failNext(String address) {
        // The private handlers map is read by reflection and changed in place; its keys are
        // addresses without the domain, as in failNext("im/profile").
        Map<String, Handler> handlers = ReflectionHelpers.getField(server, "handlers");
        Handler real = handlers.get(address);
        // The replacement handler puts the real one back before throwing, so only the very next
        // request fails and later ones reach the real handler.
        handlers.put(address, r -> {
            handlers.put(address, real);
            throw new IllegalStateException("failed once for the test");
        });
    }

    /** Makes the server answer its next request to the address with the reply (a page as text, or an object as JSON) instead of its own. */
    public static void answerNext(String address, Object reply) {
        Map<String, Handler> handlers = ReflectionHelpers.getField(server, "handlers");
        Handler real = handlers.get(address);
        // The same one-shot swap as failNext: the first request gets the given reply and restores
        // the real handler.
        handlers.put(address, r -> {
            handlers.put(address, real);
            return reply;
        });
    }

    /** Posts {"data": json} to a server address (from the domain, e.g. healthssm/app_user/getcode) as the app does; returns the reply. */
    public static JSONObject post(String address, String json) {
        try {
            // The JSON travels URL-encoded in the data query parameter while the empty form makes
            // the request a POST; {"a":1} becomes ?data=%7B%22a%22%3A1%7D.
            return new JSONObject(send(server.domain() + address + "?data=" + URLEncoder.encode(json, "UTF-8"), ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a fresh account (password 123456) with the code the server sends to the phone, as the register screen does; returns its id. */
    public static String register(String phone) {
        // Asking for a code first makes the server issue one for the phone; AccountSteps.code
        // supplies the code that goes into the register request.
        JSONObject sent = post("healthssm/app_user/getcode", "{\"user_login_phone\":\"" + phone + "\"}");
        JSONObject registered = post("healthssm/app_user/register", "{\"user_login_phone\":\"" + phone
                + "\",\"user_login_password\":\"e14fcd72fc01736928c70c08a0328de5\",\"code\":\"" + AccountSteps.code(phone, "register") + "\"}");
        // Both replies must carry state 1; the error shows both replies so the failing step can be
        // seen.
        if (sent.optInt("state") != 1 || registered.optInt("state") != 1) {
            throw new AssertionError("register " + phone + ": " + sent + " " + registered);
        }
        // The id is read from the server's users store, not from the reply, and returned as text,
        // the form in which tests compare MyAPPlication.user_id.
        return String.valueOf(server.store.find("users", "user_login_phone", phone).get("user_id"));
    }
}

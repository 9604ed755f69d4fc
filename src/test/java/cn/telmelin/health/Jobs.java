package cn.telmelin.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.xutils.ex.DbException;
import org.robolectric.shadows.ShadowToast;

import cn.telmelin.health.model.SqlUserData;
import cn.telmelin.health.server.HealthServer;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.ui.LoginActivity;

/** What the job tests and the start share: the local server, the main looper, the screen's texts. */
public final class Jobs {
    public static HealthServer server;

    private Jobs() {
    }

    /** Starts the local server once and points the app at it (before NetworkUtils is first read). */
    public static void startServer() {
        if (server == null) {
            server = HealthServer.start();
            System.setProperty("health.domain", server.domain());
        }
    }

    /** Runs the main looper until the condition holds (replies from the server arrive on it). */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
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
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.login).performClick();
        idleUntil(() -> MyAPPlication.user_id != null || ShadowToast.shownToastCount() > toasts, 10000);
        return screen;
    }

    /** Logs out as the settings screen does (the saved user goes too), and stops the IM poll. */
    public static void logout() {
        if (MyAPPlication.user_id != null) {
            try {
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
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** Starts the activity that the given one started last, or returns null. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent().getClassName().startsWith("com.yanzhenjie")) {
            intent = shadowOf(from).getNextStartedActivity(); // the permission request's own screen
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts the screen shows, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
}

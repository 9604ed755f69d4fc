/*
 * Walks through app start under Robolectric against the local server, printing each screen's
 * texts. From the launcher it repeatedly waits for the current screen to start another, taps the
 * guide's enter button when on the guide, and moves to the next activity until it reaches the main
 * screen or no screen follows. It then waits for the main screen's content to load and prints it.
 */
package cn.telmelin.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.telmelin.health.ui.GuideAct;
import cn.telmelin.health.ui.StartPageActivity;

/**
 * The start (README): the local server, then the launcher under Robolectric, through the splash and
 * the first-run guide into the main screen, printing what each screen shows. Not part of the tests:
 * run it with -Dtest=StartRun.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @BeforeClass
    public static void server() {
        Jobs.startServer();
        System.out.println("server: " + Jobs.server.domain());
    }

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        show(screen);
        while (screen != null && !(screen instanceof MainActivity)) {
            Activity from = screen;
            // Each check advances the app clock by a second so splash delays run out; peek leaves
            // the intent for Jobs.next to take.
            Jobs.idleUntil(() -> {
                Jobs.idleFor(1000);
                return shadowOf(from).peekNextStartedActivity() != null;
            }, 15000);
            show(from);
            if (from instanceof GuideAct) {
                from.findViewById(R.id.guide_enter).performClick();
            }
            screen = Jobs.next(from);
        }
        Activity main = screen;
        // Waits until the main screen shows the 资讯 label and more than 12 pieces of text, by which
        // point its list has loaded.
        Jobs.idleUntil(() -> Jobs.texts(main).contains("资讯") && Jobs.texts(main).split("\\|").length > 12, 15000);
        show(main);
    }

    private static void show(Activity screen) {
        if (screen != null) {
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + Jobs.texts(screen));
        }
    }
}

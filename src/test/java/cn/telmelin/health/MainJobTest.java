/*
 * Robolectric tests of the main screen: tab switching and the login prompt for a guest, the badges
 * driven by broadcasts, restoring a saved user at app start, keeping the tabs working after an IM
 * login failure and a recreate, and leaving the boot countdown. Each test runs after
 * AccountSteps.permit and ends with JobBase's logout, and uses accounts already in the shared
 * server, such as 13800000003 with id 3001.
 */
package cn.telmelin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.tencent.TIMManager;

import cn.telmelin.health.tools.Constant;

public class MainJobTest extends JobBase {

    @Before
    public void permit() {
        AccountSteps.permit();
    }

    @Test
    public void tabsSwitchAndAGuestIsAskedToLogIn() {
        MainActivity main = AccountSteps.main();
        assertEquals("InformationFragment", AccountSteps.shown(main));
        AccountSteps.tab(main, R.id.gc);
        assertEquals("SquareFragment", AccountSteps.shown(main));
        AccountSteps.tab(main, R.id.wd);
        assertEquals("MyFragment", AccountSteps.shown(main));
        AccountSteps.tab(main, R.id.zx);
        assertEquals("InformationFragment", AccountSteps.shown(main));

        // For a guest the kf tap leaves the first tab checked and opens a dialog whose tv_exit
        // button starts LoginActivity.
        AccountSteps.tab(main, R.id.kf);
        assertTrue(((RadioButton) main.findViewById(R.id.zx)).isChecked());
        assertEquals("InformationFragment", AccountSteps.shown(main));
        AccountSteps.inDialog(R.id.tv_exit);
        assertEquals("LoginActivity", AccountSteps.started(main));
        // Taking the LoginActivity intent off the queue leaves the fb tap's intent as the next one
        // started.
        Jobs.next(main);

        main.findViewById(R.id.fb).performClick();
        assertEquals("ChooseUploadTypeActivity", AccountSteps.started(main));

        // The first back press only shows a toast and keeps the screen; a second press right after
        // finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", Jobs.toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void badgesFollowTheBroadcasts() {
        MainActivity main = AccountSteps.main();
        View dot = main.findViewById(R.id.mynum);
        TextView num = main.findViewById(R.id.num);
        main.sendBroadcast(new Intent(Constant.SystemMessage));
        Jobs.idleFor(100);
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.sendBroadcast(new Intent(Constant.DotCannel));
        Jobs.idleFor(100);
        assertEquals(View.GONE, dot.getVisibility());

        // Counts above 99 show as 99+, 7 shows as itself, and 0 hides the number view.
        Constant.MessageNums = 120;
        main.sendBroadcast(new Intent(Constant.reduceMessageNum));
        Jobs.idleFor(100);
        assertEquals("99+", num.getText().toString());
        Constant.MessageNums = 7;
        main.sendBroadcast(new Intent(Constant.reduceMessageNum));
        Jobs.idleFor(100);
        assertEquals("7", num.getText().toString());
        Constant.MessageNums = 0;
        main.sendBroadcast(new Intent(Constant.reduceMessageNum));
        Jobs.idleFor(100);
        assertEquals(View.GONE, num.getVisibility());
    }

    @Test
    public void aSavedUserIsRestoredAtStartAndLoggedInToIm() {
        // Logging in saves the user locally; the application's onCreate then runs again with the
        // IM session and the in-memory id cleared, and must restore id 3001 and type 3 from the
        // table.
        Jobs.login("13800000003", "123456");
        // the app is started anew: nothing in memory, the user only in the local table
        TIMManager.getInstance().logout();
        MyAPPlication.user_id = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("3001", MyAPPlication.user_id);
        assertEquals(3, MyAPPlication.user_type);

        MainActivity main = AccountSteps.main();
        // Waits until two fragments are attached before checking that the IM login went through as
        // user 3001.
        Jobs.idleUntil(() -> main.getSupportFragmentManager().getFragments().size() == 2, 10000);
        assertEquals("3001", TIMManager.getInstance().getLoginUser());
        AccountSteps.tab(main, R.id.kf);
        assertEquals("CustomeServiceFragment", AccountSteps.shown(main));
    }

    @Test
    public void theTabsOpenAfterAnImLoginFailureAndAfterARecreate() {
        Jobs.login("13800000001", "123456");
        TIMManager.getInstance().logout();
        // Only the next im/profile request fails; the main screen reports it with a toast and its
        // tabs still switch.
        Jobs.failNext("im/profile");
        MainActivity main = AccountSteps.main();
        assertEquals("IM登陆失败", Jobs.toast());
        assertEquals("InformationFragment", AccountSteps.shown(main));
        AccountSteps.tab(main, R.id.gc);
        assertEquals("SquareFragment", AccountSteps.shown(main));
        Jobs.logout();

        // Now logged out, a fresh main screen is recreated, and the wait ends once
        // AccountSteps.shown reports a fragment.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.recreate();
        MainActivity again = screen.get();
        Jobs.idleUntil(() -> AccountSteps.shown(again) != null, 10000);
        AccountSteps.tab(again, R.id.wd);
        assertEquals("MyFragment", AccountSteps.shown(again));
    }

    @Test
    public void leavingTheCountdownOpensNoMainScreen() {
        // Pressing back on the boot wizard and destroying it must cancel its countdown: 16 s of
        // app clock later no activity has been started.
        ActivityController<BootWizard> wizard = Robolectric.buildActivity(BootWizard.class).setup();
        wizard.get().onBackPressed();
        wizard.pause().stop().destroy();
        Jobs.idleFor(16000);
        assertNull(shadowOf(wizard.get()).getNextStartedActivity());
    }
}

/*
 * Checks the "mine" tab of the main screen for a guest, a plain user and two staff accounts logged
 * in against the test server. Each test logs in, opens the tab through AccountSteps.mine(), waits
 * for the header and profile texts, then taps entries and reads which activity was started. The
 * open helper reduces each started intent to its short class name, so one assertion shows which
 * screen an entry leads to for that user type. Permissions are granted before every test by
 * permit.
 */
package cn.telmelin.health.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.telmelin.health.AccountSteps;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MainActivity;
import cn.telmelin.health.R;
import cn.telmelin.health.tools.Constant;

public class MyFragmentJobTest extends JobBase {

    @Before
    public void permit() {
        // Runs before every test, so entries that need a permission act at once instead of asking
        // for it.
        AccountSteps.permit();
    }

    /** Taps the entry and returns the short name of the screen it opened. */
    private static String open(MainActivity main, int entry) {
        // The click only queues an intent in the shadow activity; nothing is launched, so the
        // entries can be tapped one after another on the same screen.
        main.findViewById(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Returns null when the tap started nothing; the greedy pattern strips everything up to
        // the last dot, so ".ui.MyData" becomes "MyData".
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void showsTheUserAndOpensTheEntriesAndDialsTheHotline() {
        Jobs.login("13800000001", "123456");
        MainActivity main = AccountSteps.mine();
        View header = main.findViewById(R.id.relat);
        // The header background turns into a BitmapDrawable only once the user's image has been
        // built, so the texts below are read after the profile has loaded.
        Jobs.idleUntil(() -> header.getBackground() instanceof BitmapDrawable, 10000);
        assertEquals("健康用户", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals("等级：1级", ((TextView) main.findViewById(R.id.level)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.userLevel).getVisibility());

        assertEquals("MyData", open(main, R.id.mydata));
        assertEquals("MyIntegralUserActivity", open(main, R.id.myintegral));
        assertEquals("MyHealthDataUser", open(main, R.id.myhealthdata));
        assertEquals("MyMessageActivity", open(main, R.id.mymessage));
        assertEquals("MyDynamicActivity", open(main, R.id.mydynamic));
        assertEquals("MySetActivity", open(main, R.id.myset));

        // The hotline button opens a confirmation dialog; the short idle lets it show before its
        // confirm button is pressed.
        main.findViewById(R.id.service).performClick();
        Jobs.idleFor(200);
        AccountSteps.inDialog(R.id.tv_exit);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call is placed directly, with the number taken from Constant.phoneNumber.
        assertEquals("tel:" + Constant.phoneNumber, call.getDataString());
    }

    @Test
    public void staffEntriesFollowTheUserType() {
        // The second seeded account gets the consultant's health data screen, the third the
        // service one, while both share the service integral screen.
        Jobs.login("13800000002", "123456");
        MainActivity main = AccountSteps.mine();
        assertEquals("MyIntegralServiceActivity", open(main, R.id.myintegral));
        assertEquals("MyHealthDataConsultant", open(main, R.id.myhealthdata));
        // Logging out before the next login keeps the first account's state from reaching the
        // second one's tab.
        Jobs.logout();

        Jobs.login("13800000003", "123456");
        main = AccountSteps.mine();
        assertEquals("MyIntegralServiceActivity", open(main, R.id.myintegral));
        assertEquals("MyHealthDataService", open(main, R.id.myhealthdata));
    }

    @Test
    public void aGuestIsAskedToLogIn() {
        MainActivity main = AccountSteps.mine();
        TextView name = main.findViewById(R.id.name);
        // A guest's name field changes to the login prompt only after the tab has checked the
        // login state.
        Jobs.idleUntil(() -> name.getText().toString().equals("请登录"), 10000);
        assertEquals(View.GONE, main.findViewById(R.id.level).getVisibility());
        // For a guest the entry starts nothing and shows a dialog asking to log in instead.
        assertEquals(null, open(main, R.id.myset));
        assertEquals("您还未登陆，请先登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_body)).getText().toString());
        AccountSteps.inDialog(R.id.tv_exit);
        assertEquals("LoginActivity", AccountSteps.started(main));
        // getBoolean defaults to true here, so the assertion passes only if the tab has written
        // false for isuploaddata under a guest.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("MyFragment", Context.MODE_PRIVATE).getBoolean("isuploaddata", true));
    }

    @Test
    public void aUserWithoutAHeadImageKeepsTheHeaderAfterEditingTheData() {
        // A new user created with a fresh phone number has no head image, so the header is built
        // without one.
        String phone = AccountSteps.freshPhone();
        AccountSteps.newUser(phone, "123456", 1);
        Jobs.login(phone, "123456");
        MainActivity main = AccountSteps.mine();
        View header = main.findViewById(R.id.relat);
        Jobs.idleUntil(() -> header.getBackground() instanceof BitmapDrawable, 10000);
        // A lambda that never returns true makes this idle the full 500 ms, so a second header
        // built when the screen resumes is already in place before it is recorded.
        Jobs.idleUntil(() -> false, 500); // a header rebuilt at resume lands too
        Bitmap before = ((BitmapDrawable) header.getBackground()).getBitmap();

        main.findViewById(R.id.mydata).performClick();
        // Hands result code 19 back for the data screen that the tap started, which makes the tab
        // rebuild its header.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 19, new Intent());
        // Waits for a new Bitmap object, since only an identity change shows that the header was
        // rebuilt.
        Jobs.idleUntil(() -> ((BitmapDrawable) header.getBackground()).getBitmap() != before, 10000);
        Bitmap after = ((BitmapDrawable) header.getBackground()).getBitmap();
        // The rebuilt header must match the first one in size and in the colour of its centre
        // pixel, so a user without a head image keeps the same header.
        assertEquals(before.getWidth() + "x" + before.getHeight(), after.getWidth() + "x" + after.getHeight());
        assertEquals(before.getPixel(before.getWidth() / 2, before.getHeight() / 2), after.getPixel(after.getWidth() / 2, after.getHeight() / 2));
    }
}

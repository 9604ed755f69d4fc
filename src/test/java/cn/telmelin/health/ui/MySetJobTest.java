/*
 * Exercises the settings screen MySetActivity: logging out and its effect on the main screen's 我的
 * tab, the recommend popup's copy-link and share actions, clearing the cache directory, and the
 * about page. AccountSteps.permit runs before each test. The tests write real files into the
 * activity's cache directory and read toasts, popups and dialogs through Jobs and the Robolectric
 * shadows.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.telmelin.health.AccountSteps;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MainActivity;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.SqlUserData;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.NetworkUtils;

public class MySetJobTest extends JobBase {

    @Before
    public void permit() {
        AccountSteps.permit();
    }

    @Test
    public void logsOutAndMyShowsAGuest() throws Exception {
        Jobs.login("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Waits for the main screen to show before switching to the 我的 tab; its name label is kept
        // here and read again after logout.
        Jobs.idleUntil(() -> AccountSteps.shown(main) != null, 10000);
        AccountSteps.tab(main, R.id.wd);
        TextView name = main.findViewById(R.id.name);
        Jobs.idleUntil(() -> name.getText().toString().equals("健康用户"), 10000);
        main.findViewById(R.id.myset).performClick();
        MySetActivity set = (MySetActivity) Jobs.next(main);
        // MainActivity is paused and stopped, as it would be under the settings screen, so its
        // later restart and resume are what refresh the name label.
        controller.pause().stop();

        set.findViewById(R.id.exit).performClick();
        // Confirms logout through the dialog's tv_exit button; afterwards the global user id and
        // the stored SqlUserData row must both be gone.
        AccountSteps.inDialog(R.id.tv_exit);
        assertNull(MyAPPlication.user_id);
        assertNull(Constant.dbManager.findFirst(SqlUserData.class));
        assertTrue(set.isFinishing());
        assertEquals("LoginActivity", AccountSteps.started(set));

        // Bringing the main screen back must replace 健康用户 with 请登录 in the same TextView captured
        // before logout.
        controller.restart().resume();
        Jobs.idleUntil(() -> name.getText().toString().equals("请登录"), 10000);
        assertEquals("请登录", name.getText().toString());
    }

    @Test
    public void recommendsTheAppClearsTheCacheAndShowsAbout() throws Exception {
        Jobs.login("13800000001", "123456");
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        set.findViewById(R.id.recommend).performClick();
        // The share sheet is a PopupWindow, so it is fetched from the application shadow rather
        // than found among the activity's views.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.link).performClick();
        assertEquals("粘贴成功", Jobs.toast());
        ClipboardManager clipboard = (ClipboardManager) set.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(NetworkUtils.recommendFriends, clipboard.getText().toString());
        assertFalse(share.isShowing());
        // The popup closed after copying, so recommend is tapped again to open a new one for the
        // weixin action.
        set.findViewById(R.id.recommend).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        assertEquals("分享成功", Jobs.toast());

        // 4096 zero bytes in the cache directory give the clear action something to delete.
        try (FileOutputStream out = new FileOutputStream(new File(set.getCacheDir(), "old.bin"))) {
            out.write(new byte[4096]);
        }
        set.findViewById(R.id.clear).performClick();
        Jobs.idleUntil(() -> "清理完成".equals(Jobs.toast()), 8000);
        assertFalse(new File(set.getCacheDir(), "old.bin").exists());
        // After clearing, the size label must start with 可清理0.
        assertTrue(((TextView) set.findViewById(R.id.huancun)).getText().toString().startsWith("可清理0"));

        set.findViewById(R.id.aboutous).performClick();
        AboutOusActivity about = (AboutOusActivity) Jobs.next(set);
        WebView web = about.findViewById(R.id.web_view);
        assertEquals(NetworkUtils.About, shadowOf(web).getLastLoadedUrl());
    }

    /** A file written while the cache is being cleared stays there, and the dialog still closes. */
    @Test
    public void aFileWrittenWhileClearingStillClosesTheDialog() throws Exception {
        // No login is needed for clearing the cache.
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        File old = new File(set.getCacheDir(), "old.bin");
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write(new byte[4096]);
        }
        set.findViewById(R.id.clear).performClick();
        // Captured right after the tap; this dialog closing is what the test waits for at the end.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Once old.bin is gone the clearing is under way, and new.bin is then written while the
        // dialog is still up.
        assertTrue(Jobs.idleUntil(() -> !old.exists(), 3000));
        try (FileOutputStream out = new FileOutputStream(new File(set.getCacheDir(), "new.bin"))) {
            out.write(new byte[4096]);
        }
        assertTrue(Jobs.idleUntil(() -> !dialog.isShowing(), 8000));
        // The file written mid-clear is reported with 部分缓存未能清除 instead of 清理完成.
        assertEquals("部分缓存未能清除", Jobs.toast());
    }
}

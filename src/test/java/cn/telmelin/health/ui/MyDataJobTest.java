/*
 * Drives the profile screen MyData from the 我的 tab. It fills the text fields, picks gender,
 * birthday and region in dialogs, hands in an avatar as a picker result, and submits. The server's
 * users and addresses stores are then checked. find and inDialog walk the latest dialog's view
 * tree to reach the picker controls. open uses peek so that the intent stays queued on
 * MainActivity and can later get the result that refreshes the tab. A second visit must edit the
 * same address; leaving unsaved asks for confirmation first.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.telmelin.health.AccountSteps;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MainActivity;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;

public class MyDataJobTest extends JobBase {

    @Before
    public void permit() {
        AccountSteps.permit();
    }

    /** The first view under the given one that passes the test. */
    private static View find(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The label must match exactly; without a match the caller's performClick fails with a
     * NullPointerException.
     */
    private static View inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so it can later be taken to deliver result
     * 19. The wait on edphone means the profile has been loaded.
     */
    private static MyData open(MainActivity main) {
        main.findViewById(R.id.mydata).performClick();
        Intent intent = shadowOf(main).peekNextStartedActivity();
        MyData screen = Robolectric.buildActivity(MyData.class, intent).setup().get();
        Jobs.idleUntil(() -> ((TextView) screen.findViewById(R.id.edphone)).getText().length() > 0, 10000);
        return screen;
    }

    /** Picks 女, a birthday in 1990 and the region the picker offers first (北京市 北京市 朝阳区). */
    private static void choose(MyData screen) {
        screen.findViewById(R.id.choosesex).performClick();
        inDialog("女").performClick();
        screen.findViewById(R.id.rage).performClick();
        ((NumberPicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof NumberPicker)).setValue(1990);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v.getId() == R.id.tv_finish).performClick();
        screen.findViewById(R.id.choosearea).performClick();
        inDialog("确定").performClick();
        // The region loads asynchronously into the private areaid field, which stays 0 until then;
        // it is polled by reflection.
        Jobs.idleUntil(() -> (int) ReflectionHelpers.getField(screen, "areaid") != 0, 10000);
    }

    @Test
    public void completesTheProfileWithAnAvatarAndThenEditsIt() throws Exception {
        String phone = AccountSteps.freshPhone();
        String id = AccountSteps.newUser(phone, "abc123", 1);
        Jobs.login(phone, "abc123");
        MainActivity main = AccountSteps.mine();
        MyData screen = open(main);
        AccountSteps.type(screen, R.id.ednickname, "小红");
        AccountSteps.type(screen, R.id.edname, "王红");
        AccountSteps.type(screen, R.id.eddetailsarea, "幸福路1号");
        choose(screen);
        File photo = File.createTempFile("head", ".png");
        // A real 40×40 PNG is written so the upload has an actual image file to send.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        screen.findViewById(R.id.head).performClick();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        // The picker's result is delivered by hand, with the file path under SELECTED_PHOTOS.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        screen.findViewById(R.id.submit).performClick();
        Jobs.idleUntil(screen::isFinishing, 10000);
        assertEquals("补全资料成功", Jobs.toast());

        Map<String, Object> user = Jobs.server.user(id);
        Map<String, Object> address = Jobs.server.store.find("addresses", "address_id", user.get("address_id"));
        // The region offered first is stored as area_id 110105, together with the typed street.
        assertEquals("110105", String.valueOf(address.get("area_id")));
        assertEquals("幸福路1号", address.get("address_name"));
        assertEquals("女", user.get("user_gender"));
        assertTrue(((String) user.get("date_birth")).startsWith("1990-"));
        String head = (String) user.get("user_head_img");
        // The avatar is stored as a URL under the server's files/ path, so it must have been
        // uploaded.
        assertTrue(head, head.startsWith(Jobs.server.domain() + "files/"));

        // back in 我的: the new nickname and avatar
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 19, new Intent());
        assertEquals("小红", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals(head, MyAPPlication.user_head_img);

        // a second visit shows what was saved and edits the same address
        screen = open(main);
        assertEquals("朝阳区", ((TextView) screen.findViewById(R.id.aarea)).getText().toString());
        assertEquals("女", ((TextView) screen.findViewById(R.id.sex)).getText().toString());
        AccountSteps.type(screen, R.id.ednickname, "小红红");
        screen.findViewById(R.id.submit).performClick();
        Jobs.idleUntil(screen::isFinishing, 10000);
        assertEquals("修改资料成功", Jobs.toast());
        assertEquals("小红红", Jobs.server.user(id).get("user_nickname"));
        // A second save updates the same address_id instead of adding a new address, and it keeps
        // the avatar.
        assertEquals(address.get("address_id"), Jobs.server.user(id).get("address_id"));
        assertEquals(head, Jobs.server.user(id).get("user_head_img"));
    }

    @Test
    public void missingFieldsAreNamedAndLeavingAsksFirst() {
        String phone = AccountSteps.freshPhone();
        AccountSteps.newUser(phone, "abc123", 1);
        Jobs.login(phone, "abc123");
        MyData screen = open(AccountSteps.mine());
        // Missing fields are reported one per click, in order: nickname, gender, birthday, region.
        AccountSteps.type(screen, R.id.ednickname, "");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请输入昵称", Jobs.toast());
        AccountSteps.type(screen, R.id.ednickname, "小明");
        AccountSteps.type(screen, R.id.edname, "李明");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请选择性别", Jobs.toast());
        screen.findViewById(R.id.choosesex).performClick();
        inDialog("男").performClick();
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请选择出生年月日", Jobs.toast());
        screen.findViewById(R.id.rage).performClick();
        // Closing the date picker without changing it is enough to get past the birthday check.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v.getId() == R.id.tv_finish).performClick();
        AccountSteps.type(screen, R.id.eddetailsarea, "幸福路2号");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请选择省市区", Jobs.toast());

        // With unsaved input, back first opens a dialog; the screen finishes only after tv_exit is
        // clicked.
        screen.findViewById(R.id.back).performClick();
        assertFalse(screen.isFinishing());
        AccountSteps.inDialog(R.id.tv_exit);
        assertTrue(screen.isFinishing());
        // Nothing was submitted, so the user still has address_id 0.
        assertEquals("0", String.valueOf(Jobs.server.store.find("users", "user_login_phone", phone).get("address_id")));
    }
}

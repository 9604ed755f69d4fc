package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.telmelin.health.Jobs;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;

@RunWith(RobolectricTestRunner.class)
public class ChooseUploadTypeJobTest {

    @BeforeClass
    public static void server() {
        Jobs.startServer();
    }

    @After
    public void out() {
        Jobs.logout();
    }

    /** Opens 发布 and waits for the profile reply. */
    static Activity open() {
        Activity screen = Robolectric.buildActivity(ChooseUploadTypeActivity.class).setup().get();
        Jobs.idleUntil(() -> false, 800);
        return screen;
    }

    static String dialog() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_body)).getText().toString();
    }

    /** Job 4: with the agreement ticked, a case upload leads to choosing the member, then to the case form. */
    @Test
    public void uploadLeadsToChoosingTheMember() {
        Health.login(Health.user(true));
        int fid = Health.member(MyAPPlication.user_id, "爷爷");
        Activity screen = open();
        ((CheckBox) screen.findViewById(R.id.chooseuploadtype_checkbox_select)).setChecked(true);
        Health.click(screen.findViewById(R.id.chooseuploadtype_img_gocases));
        assertTrue(Jobs.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
        Activity choose = Jobs.next(screen);
        assertEquals(ChoosePeopleUploadActivity.class, choose.getClass());
        assertTrue(Jobs.idleUntil(() -> "爷爷".equals(((TextView) choose.findViewById(R.id.choosepeopleup_edt_name)).getText().toString()), 5000));
        Health.click(choose.findViewById(R.id.choosepeopleup_txt_gonext));
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(UploadReleaseCasesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(fid, next.getIntExtra("whichfamilyid", 0));
    }

    /** The refusals: a guest, an incomplete profile, an unticked agreement; no member yet leads to adding one. */
    @Test
    public void refusalsAndTheFirstMember() {
        Activity guest = open();
        Health.click(guest.findViewById(R.id.chooseuploadtype_img_godaily));
        assertEquals("请先登录", dialog());

        Health.login(Health.user(false));
        Activity incomplete = open();
        ((CheckBox) incomplete.findViewById(R.id.chooseuploadtype_checkbox_select)).setChecked(true);
        Health.click(incomplete.findViewById(R.id.chooseuploadtype_img_gocases));
        assertEquals("请先补全个人资料", dialog());
        Health.confirm();
        assertEquals(MyData.class.getName(), shadowOf(incomplete).getNextStartedActivity().getComponent().getClassName());
        Health.logout();

        Health.login(Health.user(true));
        Activity screen = open();
        Health.click(screen.findViewById(R.id.chooseuploadtype_img_godraftbox));
        assertEquals("请先同意协议", Health.toast());
        ((CheckBox) screen.findViewById(R.id.chooseuploadtype_checkbox_select)).setChecked(true);
        Health.click(screen.findViewById(R.id.chooseuploadtype_img_goquestionnaire));
        assertTrue(Jobs.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditPeopleInformationActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(19, add.getIntExtra("isNone", 0));
    }
}

/*
 * Robolectric jobs for the 发布 screen and the member chooser and member form it leads to. Health
 * logs in a complete or incomplete user and seeds members, Jobs drives clicks and waits, and the
 * server store is checked for what was saved. The screen reads the profile asynchronously, so
 * open() and the re-entry test idle before tapping. Results between the chooser and the member
 * forms are passed back by hand with receiveResult.
 */
package cn.telmelin.health.ui;

import static cn.telmelin.health.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;

public class ChooseUploadTypeJobTest extends JobBase {

    /** Opens 发布 and waits for the profile reply. */
    static Activity open() {
        Activity screen = Robolectric.buildActivity(ChooseUploadTypeActivity.class).setup().get();
        // The condition is never true, so this always idles the full 800 ms, enough for the
        // profile reply to arrive before any tap.
        Jobs.idleUntil(() -> false, 800);
        return screen;
    }

    static String dialog() {
        // Reads the body text of the latest dialog, where the refusal prompts appear.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_body);
    }

    /** Job 4: with the agreement ticked, a case upload leads to choosing the member, then to the case form. */
    @Test
    public void uploadLeadsToChoosingTheMember() {
        Health.login(Health.user(true));
        int fid = Health.member(MyAPPlication.user_id, "爷爷");
        Activity screen = open();
        ((CheckBox) screen.findViewById(R.id.chooseuploadtype_checkbox_select)).setChecked(true);
        Jobs.click(screen.findViewById(R.id.chooseuploadtype_img_gocases));
        // The member chooser starts only after an asynchronous reply, so the test waits for it.
        assertTrue(Jobs.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
        Activity choose = Jobs.next(screen);
        assertEquals(ChoosePeopleUploadActivity.class, choose.getClass());
        assertTrue(Jobs.idleUntil(() -> "爷爷".equals(text(choose.getWindow().getDecorView(), R.id.choosepeopleup_edt_name)), 5000));
        Jobs.click(choose.findViewById(R.id.choosepeopleup_txt_gonext));
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(UploadReleaseCasesActivity.class.getName(), next.getComponent().getClassName());
        // The chosen member's id goes on as an int extra. A missing extra reads as 0, which fails
        // the check.
        assertEquals(fid, next.getIntExtra("whichfamilyid", 0));
    }

    /** The refusals: a guest, an incomplete profile, an unticked agreement; no member yet leads to adding one. */
    @Test
    public void refusalsAndTheFirstMember() {
        Activity guest = open();
        Jobs.click(guest.findViewById(R.id.chooseuploadtype_img_godaily));
        assertEquals("请先登录", dialog());

        // Health.user(false) gives a profile the screen treats as incomplete, so the refusal
        // shifts from login to the profile prompt.
        Health.login(Health.user(false));
        Activity incomplete = open();
        ((CheckBox) incomplete.findViewById(R.id.chooseuploadtype_checkbox_select)).setChecked(true);
        Jobs.click(incomplete.findViewById(R.id.chooseuploadtype_img_gocases));
        assertEquals("请先补全个人资料", dialog());
        // Confirming the prompt starts the profile screen, MyData.
        Health.confirm();
        assertEquals(MyData.class.getName(), shadowOf(incomplete).getNextStartedActivity().getComponent().getClassName());
        Jobs.logout();

        Health.login(Health.user(true));
        Activity screen = open();
        Jobs.click(screen.findViewById(R.id.chooseuploadtype_img_godraftbox));
        assertEquals("请先同意协议", Health.toast());
        ((CheckBox) screen.findViewById(R.id.chooseuploadtype_checkbox_select)).setChecked(true);
        // With the agreement ticked but no member yet, the questionnaire leads to the member form
        // with isNone 19.
        Jobs.click(screen.findViewById(R.id.chooseuploadtype_img_goquestionnaire));
        assertTrue(Jobs.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditPeopleInformationActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(19, add.getIntExtra("isNone", 0));
    }

    /** A guest who logs in from the prompt and comes back is taken on by the profile he has now. */
    @Test
    public void aGuestWhoLogsInGoesOn() {
        ActivityController<ChooseUploadTypeActivity> c = Robolectric.buildActivity(ChooseUploadTypeActivity.class).setup();
        Jobs.click(c.get().findViewById(R.id.chooseuploadtype_img_gocases));
        assertEquals("请先登录", dialog());
        Health.confirm();
        // The screen is stopped before the login and restarted after it, as when the user returns
        // from the login screen. It must then reread the profile.
        c.pause().stop();
        Health.login(Health.user(true));
        c.restart().start().resume();
        Jobs.idleUntil(() -> false, 800);
        Jobs.click(c.get().findViewById(R.id.chooseuploadtype_img_gocases));
        // The refusal is now the agreement and not the login, so the screen uses the profile it
        // has now.
        assertEquals("请先同意协议", Health.toast());
    }

    static void number(Activity a, String name, int value) {
        // The picker popup is read from the activity's field by name. It must already be showing
        // before a value is set and confirmed.
        PopupWindow p = (PopupWindow) Health.field(a, name);
        assertTrue(p.isShowing());
        ((NumberPicker) p.getContentView().findViewById(R.id.popu_number)).setValue(value);
        p.getContentView().findViewById(R.id.popu_number_ok).performClick();
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the member form as a user does: name, the gender, birthday, marriage, height and weight pickers, the texts. */
    static void fill(Activity a, String name) {
        set(a, R.id.choosepeopleup_edt_name, name);
        Jobs.click(a.findViewById(R.id.choosepeopleup_txt_gender));
        // Choice 1 in the gender list; the job below asserts that it is saved as 女.
        Health.choose(1);
        Jobs.click(a.findViewById(R.id.choosepeopleup_txt_databirth));
        Health.date(1990, 4, 9);
        Jobs.click(a.findViewById(R.id.choosepeopleup_txt_marriage));
        Health.choose(1);
        Jobs.click(a.findViewById(R.id.choosepeopleup_txt_height));
        number(a, "chooseHeightPopupWindow", 165);
        Jobs.click(a.findViewById(R.id.choosepeopleup_txt_weight));
        number(a, "chooseWeightPopupWindow", 52);
        set(a, R.id.choosepeopleup_edt_diagnosis, "哮喘");
        set(a, R.id.choosepeopleup_edt_medical_history, "吸入剂");
        set(a, R.id.choosepeopleup_edt_family_history, "无");
    }

    /** Job 5: add a member from the member chooser, then edit it. */
    @Test
    public void addThenEditAMember() {
        Health.login(Health.user(true));
        Health.member(MyAPPlication.user_id, "奶奶");
        // The chooser is opened directly with uploadtypewhich 2, after 奶奶 has been seeded.
        Activity choose = Robolectric.buildActivity(ChoosePeopleUploadActivity.class, new Intent().putExtra("uploadtypewhich", 2)).setup().get();
        RadioGroup group = (RadioGroup) choose.findViewById(R.id.choosepeopleup_rg_group);
        // One radio button per member, so a count of 1 means the seeded member has loaded.
        assertTrue(Jobs.idleUntil(() -> group.getChildCount() == 1, 5000));
        Jobs.click(choose.findViewById(R.id.choosepeopleup_txt_addpeople));
        Activity add = Jobs.next(choose);
        // The add form's button reads 提交, while the edit form's button below reads 下一步.
        assertEquals("提交", text(add.getWindow().getDecorView(), R.id.choosepeopleup_txt_gonext));
        fill(add, "小妹");
        View form = add.getWindow().getDecorView();
        // The form shows the birthday without zero-padding and the height with its unit, as the
        // expected text gives.
        assertEquals("1990-4-9 165cm", text(form, R.id.choosepeopleup_txt_databirth) + " " + text(form, R.id.choosepeopleup_txt_height));
        Jobs.click(add.findViewById(R.id.choosepeopleup_txt_gonext));
        assertTrue(Jobs.idleUntil(add::isFinishing, 5000));
        // Index 1 is the new member, since 奶奶 was stored first.
        Map<String, Object> m = Jobs.server.store.where("family", "user_id", MyAPPlication.user_id).get(1);
        // The picked gender is saved as 女 and the picked marriage choice as 2; the pickers' values
        // are saved as 165 and 52.
        assertEquals("小妹 女 2 165 52", m.get("family_name") + " " + m.get("family_gender") + " " + m.get("marriage_state") + " " + m.get("height") + " " + m.get("weight"));
        // The add form's result is handed back to the chooser by hand with request code 54432,
        // after which the chooser must list two members.
        shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivityForResult().intent, 54432, shadowOf(add).getResultIntent());
        assertTrue(Jobs.idleUntil(() -> group.getChildCount() == 2, 5000));
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        assertEquals("小妹", text(choose.getWindow().getDecorView(), R.id.choosepeopleup_edt_name));

        Jobs.click(choose.findViewById(R.id.choosepeopleup_txt_goedit));
        Activity edit = Jobs.next(choose);
        assertEquals("下一步", text(edit.getWindow().getDecorView(), R.id.choosepeopleup_txt_gonext));
        set(edit, R.id.choosepeopleup_edt_name, "小妹妹");
        Jobs.click(edit.findViewById(R.id.choosepeopleup_txt_gonext));
        assertTrue(Jobs.idleUntil(edit::isFinishing, 5000));
        // m is not looked up again, so this expects the store's row map itself to hold the edited
        // name.
        assertEquals("小妹妹", m.get("family_name"));
        // The edit's result goes back with request code 54422. The edited member keeps index 1 and
        // 奶奶 keeps index 0.
        shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivityForResult().intent, 54422, shadowOf(edit).getResultIntent());
        assertEquals("小妹妹", ((RadioButton) group.getChildAt(1)).getText().toString());
        assertEquals("奶奶", ((RadioButton) group.getChildAt(0)).getText().toString());
    }

    /** An empty name is refused (the toast, no member on the server); then the first member goes straight on to the daily log, with its id. */
    @Test
    public void emptyNameThenTheFirstMemberGoesOn() {
        Health.login(Health.user(true));
        // The member form is opened directly with whichone 1 and isNone 18, as when the user has
        // no member yet.
        Activity add = Robolectric.buildActivity(EditPeopleInformationActivity.class, new Intent().putExtra("whichone", 1).putExtra("isNone", 18)).setup().get();
        fill(add, "");
        Jobs.click(add.findViewById(R.id.choosepeopleup_txt_gonext));
        assertEquals("请输入姓名", Health.toast());
        // A 300 ms idle gives any save time to happen, so the check after it shows that nothing
        // was saved and the form stayed open.
        Jobs.idleUntil(() -> false, 300);
        assertTrue(!add.isFinishing() && Jobs.server.store.where("family", "user_id", MyAPPlication.user_id).isEmpty());
        set(add, R.id.choosepeopleup_edt_name, "大哥");
        Jobs.click(add.findViewById(R.id.choosepeopleup_txt_gonext));
        assertTrue(Jobs.idleUntil(add::isFinishing, 5000));
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(UploadDailyActivity.class.getName(), next.getComponent().getClassName());
        // Here the new member's id goes on as a string extra, matched against the family_id the
        // server assigned.
        assertEquals(Jobs.server.store.where("family", "user_id", MyAPPlication.user_id).get(0).get("family_id").toString(), next.getStringExtra("whichfamilyid"));
    }
}

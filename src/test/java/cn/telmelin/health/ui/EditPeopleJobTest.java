package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.telmelin.health.Jobs;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;

@RunWith(RobolectricTestRunner.class)
public class EditPeopleJobTest {

    @BeforeClass
    public static void server() {
        Jobs.startServer();
    }

    @After
    public void out() {
        Jobs.logout();
    }

    static void number(Activity a, String name, int value) {
        PopupWindow p = (PopupWindow) Health.field(a, name);
        ((NumberPicker) p.getContentView().findViewById(R.id.popu_number)).setValue(value);
        p.getContentView().findViewById(R.id.popu_number_ok).performClick();
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the member form as a user does: name, the gender, birthday, marriage, height and weight pickers, the texts. */
    static void fill(Activity a, String name) {
        set(a, R.id.choosepeopleup_edt_name, name);
        Health.click(a.findViewById(R.id.choosepeopleup_txt_gender));
        Health.choose(1);
        Health.click(a.findViewById(R.id.choosepeopleup_txt_databirth));
        Health.date(1990, 4, 9);
        Health.click(a.findViewById(R.id.choosepeopleup_txt_marriage));
        Health.choose(1);
        Health.click(a.findViewById(R.id.choosepeopleup_txt_height));
        number(a, "chooseHeightPopupWindow", 165);
        Health.click(a.findViewById(R.id.choosepeopleup_txt_weight));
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
        Activity choose = Robolectric.buildActivity(ChoosePeopleUploadActivity.class, new Intent().putExtra("uploadtypewhich", 2)).setup().get();
        RadioGroup group = (RadioGroup) choose.findViewById(R.id.choosepeopleup_rg_group);
        assertTrue(Jobs.idleUntil(() -> group.getChildCount() == 1, 5000));
        Health.click(choose.findViewById(R.id.choosepeopleup_txt_addpeople));
        Activity add = Jobs.next(choose);
        assertEquals("提交", ((TextView) add.findViewById(R.id.choosepeopleup_txt_gonext)).getText().toString());
        fill(add, "小妹");
        assertEquals("1990-4-9", ((TextView) add.findViewById(R.id.choosepeopleup_txt_databirth)).getText().toString());
        assertEquals("165cm", ((TextView) add.findViewById(R.id.choosepeopleup_txt_height)).getText().toString());
        Health.click(add.findViewById(R.id.choosepeopleup_txt_gonext));
        assertTrue(Jobs.idleUntil(add::isFinishing, 5000));
        Map<String, Object> m = Jobs.server.store.find("family", "family_name", "小妹");
        assertEquals(MyAPPlication.user_id, m.get("user_id"));
        assertEquals("女", m.get("family_gender"));
        assertEquals(2, m.get("marriage_state"));
        assertEquals("52", m.get("weight"));
        shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivityForResult().intent, 54432, shadowOf(add).getResultIntent());
        assertTrue(Jobs.idleUntil(() -> group.getChildCount() == 2, 5000));
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        assertEquals("小妹", ((TextView) choose.findViewById(R.id.choosepeopleup_edt_name)).getText().toString());

        Health.click(choose.findViewById(R.id.choosepeopleup_txt_goedit));
        Activity edit = Jobs.next(choose);
        assertEquals("下一步", ((TextView) edit.findViewById(R.id.choosepeopleup_txt_gonext)).getText().toString());
        set(edit, R.id.choosepeopleup_edt_name, "小妹妹");
        Health.click(edit.findViewById(R.id.choosepeopleup_txt_gonext));
        assertTrue(Jobs.idleUntil(edit::isFinishing, 5000));
        assertEquals("小妹妹", m.get("family_name"));
        shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivityForResult().intent, 54422, shadowOf(edit).getResultIntent());
        assertEquals("小妹妹", ((RadioButton) group.getChildAt(1)).getText().toString());
        assertEquals("奶奶", ((RadioButton) group.getChildAt(0)).getText().toString());
    }

    /** The first member goes straight on to the upload chosen (a daily log), with its id. */
    @Test
    public void firstMemberGoesOnToTheUpload() {
        Health.login(Health.user(true));
        Activity add = Robolectric.buildActivity(EditPeopleInformationActivity.class,
                new Intent().putExtra("whichone", 1).putExtra("isNone", 18)).setup().get();
        fill(add, "大哥");
        Health.click(add.findViewById(R.id.choosepeopleup_txt_gonext));
        assertTrue(Jobs.idleUntil(add::isFinishing, 5000));
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(UploadDailyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Jobs.server.store.find("family", "family_name", "大哥").get("family_id").toString(), next.getStringExtra("whichfamilyid"));
    }

    /** An empty name is refused: the toast, and the server holds no member. */
    @Test
    public void emptyNameIsRefused() {
        Health.login(Health.user(true));
        Activity add = Robolectric.buildActivity(EditPeopleInformationActivity.class, new Intent().putExtra("whichone", 1)).setup().get();
        fill(add, "");
        Health.click(add.findViewById(R.id.choosepeopleup_txt_gonext));
        assertEquals("请输入姓名", Health.toast());
        Jobs.idleUntil(() -> false, 500);
        assertTrue(!add.isFinishing() && Jobs.server.store.where("family", "user_id", MyAPPlication.user_id).isEmpty());
    }
}

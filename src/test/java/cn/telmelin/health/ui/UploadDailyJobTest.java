/*
 * Robolectric tests for UploadDailyActivity, the form that records one family member's daily log.
 * Each test logs in, creates a member and opens the form with that member's id. It then drives the
 * form through the Health and Jobs helpers: clicks, date and wheel picks, picture picks, and
 * running the looper until a condition holds or a time runs out. The first test fills every part
 * and checks the record the fake server stored. The second clicks publish after each step and
 * checks, in order, which empty field the toast names.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.UploadDailyImgModel;

public class UploadDailyJobTest extends JobBase {

    static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * The camera is allowed before setup() runs the activity's create, start and resume steps. The
     * family id is put in as a String extra, not an int.
     */
    static Activity form(int fid) {
        Health.allowCamera();
        return Robolectric.buildActivity(UploadDailyActivity.class, new Intent().putExtra("whichfamilyid", "" + fid)).setup().get();
    }

    /** Job 9: publish a daily log: the date, two dosage rows from the wheels, texts, a diet picture and a note picture. */
    @Test
    public void publishADailyLogWithPictures() {
        Health.login(Health.user(true));
        int fid = Health.member(MyAPPlication.user_id, "母亲");
        Activity screen = form(fid);
        // Clicking the time field opens the date picker. The date 2018, 5, 1 is stored below as
        // "2018-5-1", with the month as picked and no zero padding.
        Jobs.click(screen.findViewById(R.id.uploaddaily_txt_eattime));
        Health.date(2018, 5, 1);
        set(screen, R.id.uploaddaily_edt_eatwhichday, "3");
        Jobs.click(screen.findViewById(R.id.uploaddaily_linear_clickchoose_one));
        // These are wheel positions for the first dosage row. The record checked at the end
        // expects this row as 蓝色, 30ml and 08:00, and the second row as 红色, 60ml and 13:30, each
        // field joined with commas in row order.
        Health.pick(0, 1, 16);
        Jobs.click(screen.findViewById(R.id.uploaddaily_linear_clickchoose_two));
        Health.pick(1, 2, 27);
        assertEquals("红色", ((TextView) screen.findViewById(R.id.uploaddaily_txt_choose_color_two)).getText().toString());
        set(screen, R.id.uploaddaily_edt_body_describe, "良好");
        set(screen, R.id.uploaddaily_edt_eat_describe, "清淡");
        RecyclerView eat = (RecyclerView) screen.findViewById(R.id.uploaddaily_recycler_eatimg);
        Jobs.row(screen, eat, 0).findViewById(R.id.item_uploaddaily_img).performClick();
        Health.choose(1);
        Health.pickPicture(screen);
        // a second diet picture, picked while the first one is still being sent
        ((ViewGroup) Jobs.row(screen, eat, 1)).getChildAt(0).performClick();
        Jobs.row(screen, eat, 1).findViewById(R.id.item_uploaddaily_img).performClick();
        Health.choose(1);
        Health.pickPicture(screen);
        // The adapter's data list is read once, and the lambda polls that same list. A slot's file
        // path is set only after its picture has been sent, so this waits up to 5000 ms for both
        // uploads.
        List<UploadDailyImgModel> slots = ((BaseQuickAdapter<UploadDailyImgModel, ?>) eat.getAdapter()).getData();
        assertTrue(Jobs.idleUntil(() -> slots.get(0).getFilepath() != null && slots.get(1).getFilepath() != null, 5000));
        set(screen, R.id.uploaddaily_edt_sports_describe, "散步");
        set(screen, R.id.uploaddaily_edt_mood_change, "平稳");
        set(screen, R.id.uploaddaily_edt_taking_other_drug, "无");
        set(screen, R.id.uploaddaily_edt_note_content, "按时服药");
        Jobs.click(screen.findViewById(R.id.uploaddaily_facebookimg_note));
        Health.choose(1);
        Health.pickPicture(screen);
        // The condition is never true, so this runs the looper for the full 500 ms to let the note
        // picture go out; the result is ignored.
        Jobs.idleUntil(() -> false, 500);
        Jobs.click(screen.findViewById(R.id.uploaddaily_txt_upload));
        // This waits up to 5000 ms for the success toast, after which the form has finished
        // itself.
        assertTrue(Jobs.idleUntil(() -> "发布日常成功".equals(Jobs.toast()), 5000));
        assertTrue(screen.isFinishing());
        // This reads the first dailies row the fake server stored for this member.
        Map<String, Object> d = Jobs.server.store.where("dailies", "family_id", fid).get(0);
        assertEquals("2018-5-1 3 蓝色,红色, 30ml,60ml, 08:00,13:30, 清淡 按时服药", d.get("taking_start_time") + " " + d.get("taking_howmanydays") + " "
                + d.get("taking_color") + " " + d.get("taking_dose") + " " + d.get("taking_time") + " " + d.get("eat_describe") + " " + d.get("note_content"));
        // The check needs exactly two diet picture URLs under the server's files/ path, joined by
        // one comma with none trailing. Pattern.quote keeps the domain's characters literal.
        assertTrue(d.get("eat_img").toString().matches(Pattern.quote(Jobs.server.domain()) + "files/[^,]+," + Pattern.quote(Jobs.server.domain()) + "files/[^,]+"));
        assertTrue(d.get("note_img").toString().startsWith(Jobs.server.domain() + "files/"));
    }

    /** The checks in order: each empty field is named, the first dosage row and a diet picture (sent, not only picked) are needed. */
    @Test
    public void emptyFieldsAreRefused() {
        Health.login(Health.user(true));
        int fid = Health.member(MyAPPlication.user_id, "父亲");
        Activity screen = form(fid);
        Jobs.click(screen.findViewById(R.id.uploaddaily_txt_upload));
        // With nothing filled, the date is the first field named.
        assertEquals("服用时间不能为空", Health.toast());
        Jobs.click(screen.findViewById(R.id.uploaddaily_txt_eattime));
        Health.date(2018, 5, 2);
        set(screen, R.id.uploaddaily_edt_eatwhichday, "1");
        Jobs.click(screen.findViewById(R.id.uploaddaily_txt_upload));
        // Once the date and days are given, the first dosage row is checked next. The second row
        // is never filled in this test, so it is not required.
        assertEquals("服用方案一不能为空", Health.toast());
        Jobs.click(screen.findViewById(R.id.uploaddaily_linear_clickchoose_one));
        Health.pick(2, 0, 0);
        set(screen, R.id.uploaddaily_edt_body_describe, "良好");
        set(screen, R.id.uploaddaily_edt_eat_describe, "清淡");
        Jobs.click(screen.findViewById(R.id.uploaddaily_txt_upload));
        // The diet picture is named while the sports, mood and other-drug texts are still empty.
        assertEquals("饮食图片不能为空", Health.toast());
        set(screen, R.id.uploaddaily_edt_sports_describe, "散步");
        set(screen, R.id.uploaddaily_edt_mood_change, "平稳");
        set(screen, R.id.uploaddaily_edt_taking_other_drug, "无");
        // The next request to the picture address fails, so the picked picture never gets a file
        // path.
        Jobs.failNext("healthssm/appuserdaily/imgaddress");
        Jobs.row(screen, (RecyclerView) screen.findViewById(R.id.uploaddaily_recycler_eatimg), 0).findViewById(R.id.item_uploaddaily_img).performClick();
        Health.choose(1);
        Health.pickPicture(screen);
        Jobs.idleUntil(() -> false, 300);
        // This clears Robolectric's record of shown toasts, so the earlier identical message
        // cannot satisfy the next check.
        ShadowToast.reset();
        Jobs.click(screen.findViewById(R.id.uploaddaily_txt_upload));
        assertEquals("饮食图片不能为空", Health.toast());
        Jobs.idleUntil(() -> false, 300);
        // After another 300 ms the form is still open and the server holds no daily for this
        // member.
        assertTrue(!screen.isFinishing() && Jobs.server.store.where("dailies", "family_id", fid).isEmpty());
    }
}

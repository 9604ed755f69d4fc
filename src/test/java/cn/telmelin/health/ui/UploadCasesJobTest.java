package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;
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
import cn.telmelin.health.fragment.MyHealthDataFragment.CasesFragment;
import cn.telmelin.health.model.PictureAndDatatimeModel;
import cn.telmelin.health.model.UploadCasesModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

@RunWith(RobolectricTestRunner.class)
public class UploadCasesJobTest {

    @BeforeClass
    public static void server() {
        Jobs.startServer();
    }

    @After
    public void out() {
        Jobs.logout();
    }

    static Activity form(int fid) {
        Activity screen = Robolectric.buildActivity(UploadReleaseCasesActivity.class, new Intent().putExtra("whichfamilyid", fid)).setup().get();
        Jobs.idleUntil(() -> false, 600);
        return screen;
    }

    /** Picks the classification 内科 / second / third through the header pickers, waiting for each list. */
    static void classify(Activity screen, int second, int third) {
        screen.findViewById(R.id.addhead_casesver_txt_one).performClick();
        Health.pick(0);
        Jobs.idleUntil(() -> false, 600);
        screen.findViewById(R.id.addhead_casesver_txt_two).performClick();
        Health.pick(second);
        Jobs.idleUntil(() -> false, 600);
        if (third >= 0) {
            screen.findViewById(R.id.addhead_casesver_txt_three).performClick();
            Health.pick(third);
        }
        Jobs.idleUntil(() -> false, 600);
    }

    static List<UploadCasesModel> items(Activity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.uploadcases_recycler);
        return ((BaseQuickAdapter<UploadCasesModel, ?>) list.getAdapter()).getData();
    }

    /** The picture slot of a check item (row 1 is the first item, after the header). */
    static View slot(Activity screen, int row, int slot) {
        RecyclerView outer = (RecyclerView) screen.findViewById(R.id.uploadcases_recycler);
        RecyclerView inner = (RecyclerView) Health.row(screen, outer, row).findViewById(R.id.item_uploadcases_recycler);
        return inner.findViewHolderForAdapterPosition(slot).itemView;
    }

    /** Gives a slot a picture from the gallery (uploaded to the server) and an examination date. */
    static void picture(Activity screen, int row, int y, int m, int d) {
        PictureAndDatatimeModel p = items(screen).get(row - 1).getPictureAndDatatimeModels().get(0);
        slot(screen, row, 0).findViewById(R.id.item_item_img).performClick();
        Health.choose(1);
        Health.pickPicture(screen);
        assertTrue(Jobs.idleUntil(() -> p.getFilepath() != null, 5000));
        slot(screen, row, 0).findViewById(R.id.item_item_txt_time).performClick();
        Health.date(y, m, d);
    }

    /** Job 6: publish a case: the classification pickers, the check items with pictures and dates. */
    @Test
    public void publishACaseWithPictures() {
        Health.login(Health.user(true));
        Health.allowCamera();
        int fid = Health.member(MyAPPlication.user_id, "母亲");
        Activity screen = form(fid);
        classify(screen, 0, 0);
        assertEquals("高血压", ((TextView) screen.findViewById(R.id.addhead_casesver_txt_three)).getText().toString());
        assertEquals(2, items(screen).size());
        picture(screen, 1, 2018, 5, 3);
        picture(screen, 2, 2018, 5, 4);
        assertEquals("2018/5/4", ((TextView) slot(screen, 2, 0).findViewById(R.id.item_item_txt_time)).getText().toString());
        screen.findViewById(R.id.uplaoadcases_txt_upload).performClick();
        assertTrue(Jobs.idleUntil(() -> "发布病例成功".equals(Jobs.toast()), 5000));
        assertTrue(screen.isFinishing());
        Map<String, Object> c = Jobs.server.store.where("cases", "family_id", fid).get(0);
        assertEquals("高血压", c.get("case_third_classification_name"));
        assertTrue(c.get("check_item").toString().contains("心电图"));
        assertTrue(c.get("check_item").toString().contains(Jobs.server.domain() + "files/"));
        assertTrue(c.get("check_item").toString().contains("2018/5/3"));
    }

    /** The checks before a case is sent, and the 其他 path with a typed name and a check item added. */
    @Test
    public void refusalsAndTheOtherPath() {
        Health.login(Health.user(true));
        Health.allowCamera();
        int fid = Health.member(MyAPPlication.user_id, "父亲");
        Activity screen = form(fid);
        screen.findViewById(R.id.uplaoadcases_txt_upload).performClick();
        assertEquals("请选择病例分类", Health.toast());
        classify(screen, 2, -1);
        assertEquals("其他", ((TextView) screen.findViewById(R.id.addhead_casesver_txt_two)).getText().toString());
        assertTrue(Health.visible(screen.findViewById(R.id.othername)));
        screen.findViewById(R.id.uplaoadcases_txt_upload).performClick();
        assertEquals("请输入病例名称", Health.toast());
        ((EditText) screen.findViewById(R.id.othername)).setText("痛风");
        screen.findViewById(R.id.uplaoadcases_txt_upload).performClick();
        assertEquals("请添加检查项目检查图片", Health.toast());
        RecyclerView outer = (RecyclerView) screen.findViewById(R.id.uploadcases_recycler);
        Health.row(screen, outer, 1).findViewById(R.id.item_delete_img).performClick();
        assertEquals("血常规", items(screen).get(0).getCase_check_classification_name());
        ((ViewGroup) Health.row(screen, outer, 2)).getChildAt(0).performClick();
        assertEquals(2, items(screen).size());
        screen.findViewById(R.id.uplaoadcases_txt_upload).performClick();
        assertEquals("请添加血常规检查图片", Health.toast());
        picture(screen, 1, 2018, 6, 1);
        screen.findViewById(R.id.uplaoadcases_txt_upload).performClick();
        assertEquals("请添加其他检查图片", Health.toast());
        picture(screen, 2, 2018, 6, 2);
        screen.findViewById(R.id.uplaoadcases_txt_upload).performClick();
        assertTrue(Jobs.idleUntil(() -> "发布病例成功".equals(Jobs.toast()), 5000));
        Map<String, Object> c = Jobs.server.store.where("cases", "family_id", fid).get(0);
        assertEquals(66, c.get("case_third_classification_id"));
        assertEquals("痛风", c.get("cases_name"));
    }

    /** Job 7: an unfinished case stays in the draft box; it reopens with its items, and can be deleted. */
    @Test
    public void draftBoxReopensAndDeletes() {
        Health.login(Health.user(true));
        Health.allowCamera();
        int fid = Health.member(MyAPPlication.user_id, "舅舅");
        Activity screen = form(fid);
        classify(screen, 0, 1);
        picture(screen, 1, 2018, 7, 1);
        screen.findViewById(R.id.back).performClick();
        Activity box = Robolectric.buildActivity(DraftboxActivity.class).setup().get();
        RecyclerView drafts = (RecyclerView) box.findViewById(R.id.draftbox_recyclerView);
        assertEquals(1, Health.rows(drafts));
        View row = Health.row(box, drafts, 0);
        assertEquals("心血管:冠心病", ((TextView) row.findViewById(R.id.item_draftbox_txt_name)).getText().toString());
        row.findViewById(R.id.item_draftbox_txt_name).performClick();
        Activity draft = Jobs.next(box);
        assertEquals("冠心病", ((TextView) draft.findViewById(R.id.addhead_casesver_txt_three)).getText().toString());
        assertEquals("2018/7/1", items(draft).get(0).getPictureAndDatatimeModels().get(0).getDatatime());
        draft.findViewById(R.id.uplaoadcases_txt_upload).performClick();
        assertTrue(Jobs.idleUntil(() -> "发布病例成功".equals(Jobs.toast()), 5000));
        assertEquals(1, Jobs.server.store.where("cases", "family_id", fid).size());

        Activity again = form(fid);
        classify(again, 1, 0);
        again.finish();
        Activity box2 = Robolectric.buildActivity(DraftboxActivity.class).setup().get();
        RecyclerView drafts2 = (RecyclerView) box2.findViewById(R.id.draftbox_recyclerView);
        assertEquals(1, Health.rows(drafts2));
        Health.row(box2, drafts2, 0).findViewById(R.id.item_draftbox_img_delete).performClick();
        assertEquals(0, Health.rows(drafts2));
        assertEquals(0, Health.rows((RecyclerView) Robolectric.buildActivity(DraftboxActivity.class).setup().get().findViewById(R.id.draftbox_recyclerView)));
    }

    /** Job 8: revise an own case: it opens from the cases list at its newest version; the new date makes a new version. */
    @Test
    public void reviseAnOwnCase() {
        Health.login(Health.user(true));
        int fid = Health.member(MyAPPlication.user_id, "姑姑");
        String gid = Health.kase(MyAPPlication.user_id, fid, "");
        Health.kase(MyAPPlication.user_id, fid, gid);
        Activity record = HealthDataJobTest.record(fid, "姑姑", null, 0);
        RecyclerView cases = HealthDataJobTest.list(record, CasesFragment.class);
        assertTrue(Jobs.idleUntil(() -> Health.rows(cases) == 1, 5000));
        Health.row(record, cases, 0).findViewById(R.id.left).performClick();
        assertTrue(Jobs.idleUntil(() -> shadowOf(record).peekNextStartedActivity() != null, 5000));
        Activity screen = Jobs.next(record);
        assertEquals("修改病例", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        RadioGroup versions = (RadioGroup) screen.findViewById(R.id.choosepeopleup_rg_group);
        assertEquals("第2修改", ((RadioButton) versions.getChildAt(0)).getText().toString());
        assertFalse(screen.findViewById(R.id.addhead_casesver_txt_one).isEnabled());
        slot(screen, 1, 0).findViewById(R.id.item_item_txt_time).performClick();
        Health.date(2019, 1, 2);
        screen.findViewById(R.id.uplaoadcases_txt_upload).performClick();
        assertTrue(Jobs.idleUntil(() -> "发布病例成功".equals(Jobs.toast()), 5000));
        List<Map<String, Object>> vs = Jobs.server.store.where("cases", "cases_group_id", gid);
        assertEquals(3, vs.size());
        assertTrue(vs.get(2).get("check_item").toString().contains("2019/1/2"));

        ((RadioButton) versions.getChildAt(1)).setChecked(true);
        assertFalse(Health.visible(screen.findViewById(R.id.uplaoadcases_txt_upload)));
    }
}

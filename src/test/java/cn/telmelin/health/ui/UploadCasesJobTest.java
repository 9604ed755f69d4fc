/*
 * Tests the case form UploadReleaseCasesActivity: a three-level classification picked in header
 * pickers, the check items that load for the chosen name, a gallery picture and a date per item,
 * and the checks run before a case is published. The static helpers are meant to be called in
 * order: form logs in and opens the screen, classify waits for each picker's list and then the
 * items, picture fills one item, and submit taps publish and returns the toast. Screen state is
 * read through Health.field by field name and through the adapter's data list, and the server's
 * cases table is checked after publishing. Later tests cover the draft box and revising a case
 * group that has several versions.
 */
package cn.telmelin.health.ui;

import static cn.telmelin.health.Jobs.text;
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

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.UploadReleaseCaseAdapter;
import cn.telmelin.health.fragment.MyHealthDataFragment.CasesFragment;
import cn.telmelin.health.model.PictureAndDatatimeModel;
import cn.telmelin.health.model.UploadCasesModel;

public class UploadCasesJobTest extends JobBase {

    /**
     * Each call makes a new logged-in user and a family member, so published() sees only this
     * test's case; a non-null pvCustomOptionsone shows the first-level list has loaded.
     */
    static Activity form() {
        Health.login(Health.user(true));
        Health.allowCamera();
        int fid = Health.member(MyAPPlication.user_id, "母亲");
        Activity screen = Robolectric.buildActivity(UploadReleaseCasesActivity.class, new Intent().putExtra("whichfamilyid", fid)).setup().get();
        assertTrue(Jobs.idleUntil(() -> Health.field(screen, "pvCustomOptionsone") != null, 5000));
        return screen;
    }

    /** Picks 内科, then the second and third level (none for 其他) in the header pickers as each list arrives, until the check items are there. */
    static void classify(Activity screen, int second, int third) {
        screen.findViewById(R.id.addhead_casesver_txt_one).performClick();
        Health.pick(0);
        // A level's picker exists only after the list for the level above has come back, so the
        // test waits before tapping the next header view.
        assertTrue(Jobs.idleUntil(() -> Health.field(screen, "pvCustomOptionstwo") != null, 5000));
        screen.findViewById(R.id.addhead_casesver_txt_two).performClick();
        Health.pick(second);
        // A negative third skips the third level.
        if (third >= 0) {
            assertTrue(Jobs.idleUntil(() -> Health.field(screen, "pvCustomOptionsthree") != null, 5000));
            screen.findViewById(R.id.addhead_casesver_txt_three).performClick();
            Health.pick(third);
        }
        // Ends only once the check items are in the adapter and casesid has been set above 0.
        assertTrue(Jobs.idleUntil(() -> items(screen).size() > 0 && (int) Health.field(screen, "casesid") > 0, 5000));
    }

    static List<UploadCasesModel> items(Activity screen) {
        // Returns the adapter's own data list, so it reflects adds and deletes made on screen.
        return ((BaseQuickAdapter<UploadCasesModel, ?>) outer(screen).getAdapter()).getData();
    }

    static RecyclerView outer(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.uploadcases_recycler);
    }

    /** The first picture slot of a check item (row 1 is the first item, after the header). */
    static View slot(Activity screen, int row) {
        RecyclerView inner = (RecyclerView) Jobs.row(screen, outer(screen), row).findViewById(R.id.item_uploadcases_recycler);
        // The item's inner list is a picture grid whose position 0 is the first slot.
        return inner.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Gives a check item a picture from the gallery (uploaded to the server) and an examination date. */
    static void picture(Activity screen, int row, int y, int m, int d) {
        // Row numbers count the header, so row 1 maps to items index 0; the model is taken before
        // the tap so the wait can watch its filepath, which is set only when the upload finishes.
        PictureAndDatatimeModel p = items(screen).get(row - 1).getPictureAndDatatimeModels().get(0);
        slot(screen, row).findViewById(R.id.item_item_img).performClick();
        Health.choose(1);
        Health.pickPicture(screen);
        assertTrue(Jobs.idleUntil(() -> p.getFilepath() != null, 5000));
        slot(screen, row).findViewById(R.id.item_item_txt_time).performClick();
        // The date is stored as y/m/d without padding: 2018, 5, 3 gives 2018/5/3, as
        // publishACaseWithPictures checks.
        Health.date(y, m, d);
    }

    static String submit(Activity screen) {
        screen.findViewById(R.id.uplaoadcases_txt_upload).performClick();
        // A refusal never shows the success toast, so each refused submit waits the full 2 s; the
        // latest toast is returned either way.
        Jobs.idleUntil(() -> "发布病例成功".equals(Jobs.toast()), 2000);
        return Health.toast();
    }

    static Map<String, Object> published() {
        // get(0) is this user's first case, since each form() call makes a new user.
        return Jobs.server.store.where("cases", "user_id", MyAPPlication.user_id).get(0);
    }

    /** Job 6: publish a case: the classification pickers, the check items with pictures and dates. */
    @Test
    public void publishACaseWithPictures() {
        Activity screen = form();
        // classify(0, 0) lands on 高血压, which brings two check items.
        classify(screen, 0, 0);
        assertEquals("高血压", text(screen.getWindow().getDecorView(), R.id.addhead_casesver_txt_three));
        assertEquals(2, items(screen).size());
        picture(screen, 1, 2018, 5, 3);
        picture(screen, 2, 2018, 5, 4);
        assertEquals("发布病例成功", submit(screen));
        assertTrue(screen.isFinishing());
        assertEquals("高血压", published().get("case_third_classification_name"));
        String items = published().get("check_item").toString();
        // check_item holds each item's name, its date and its uploaded picture's URL on the test
        // server.
        assertTrue(items.contains("心电图") && items.contains("2018/5/3") && items.contains("2018/5/4") && items.contains(Jobs.server.domain() + "files/"));
    }

    /** The checks before a case is sent; the 其他 path with a typed name, a check item deleted and one added. */
    @Test
    public void refusalsAndTheOtherPath() {
        Activity screen = form();
        // The refusals come in a fixed order: classification, then the typed name on the 其他 path,
        // then pictures.
        assertEquals("请选择病例分类", submit(screen));
        // Second-level entry 2 is the 其他 path, which has no third level and shows the othername
        // field.
        classify(screen, 2, -1);
        assertTrue(Health.visible(screen.findViewById(R.id.othername)));
        assertEquals("请输入病例名称", submit(screen));
        ((EditText) screen.findViewById(R.id.othername)).setText("痛风");
        assertEquals("请添加检查项目检查图片", submit(screen));
        // Deleting the first item leaves 血常规 at the front of the list.
        Jobs.row(screen, outer(screen), 1).findViewById(R.id.item_delete_img).performClick();
        assertEquals("血常规", items(screen).get(0).getCase_check_classification_name());
        ((ViewGroup) Jobs.row(screen, outer(screen), 2)).getChildAt(0).performClick();
        // The tap above added an item named 其他 at row 2; items are checked for a picture in list
        // order, so 血常规 is reported first.
        assertEquals("请添加血常规检查图片", submit(screen));
        picture(screen, 1, 2018, 6, 1);
        assertEquals("请添加其他检查图片", submit(screen));
        picture(screen, 2, 2018, 6, 2);
        assertEquals("发布病例成功", submit(screen));
        // On the 其他 path the typed name is stored as cases_name, next to that path's third
        // classification id.
        assertEquals(66, published().get("case_third_classification_id"));
        assertEquals("痛风", published().get("cases_name"));
    }

    /** A check item's row reused after deletes passes a typed name on once, not once for each earlier bind. */
    @Test
    public void aTypedNameIsPassedOnOnceAfterDeletes() {
        Activity screen = form();
        classify(screen, 2, -1);
        ((ViewGroup) Jobs.row(screen, outer(screen), 3)).getChildAt(0).performClick();
        // One item is added, then the first item is deleted twice with a pause, so the row at
        // position 1 has been bound more than once.
        for (int i = 0; i < 2; i++) {
            Jobs.row(screen, outer(screen), 1).findViewById(R.id.item_delete_img).performClick();
            Jobs.idleFor(1000);
        }
        // The listener is replaced by one that counts calls and still forwards to the activity, so
        // the model update can still be checked.
        int[] calls = {0};
        ((UploadReleaseCaseAdapter) outer(screen).getAdapter()).setedittextchangeListener((s, position) -> {
            calls[0]++;
            ((UploadReleaseCasesActivity) screen).onEditTextAfterTextChanged(s, position);
        });
        ((EditText) Jobs.row(screen, outer(screen), 1).findViewById(R.id.item_txt_checkname)).setText("尿常规");
        // A single setText must reach the listener once; a watcher left over from an earlier bind
        // would raise the count.
        assertEquals(1, calls[0]);
        assertEquals("尿常规", items(screen).get(0).getCase_check_classification_name());
    }

    /** A name picked again after its part was left and picked again loads its items; a header row does nothing before its list has come. */
    @Test
    public void aNameAgainUnderItsPartAndARowBeforeItsList() {
        Activity screen = form();
        classify(screen, 0, 0);
        // The picker object is kept to compare by identity: a new object shows the third-level
        // list was rebuilt.
        Object names = Health.field(screen, "pvCustomOptionsthree");
        screen.findViewById(R.id.addhead_casesver_txt_two).performClick();
        Health.pick(1);
        assertTrue(Jobs.idleUntil(() -> Health.field(screen, "pvCustomOptionsthree") != names, 5000));
        Object others = Health.field(screen, "pvCustomOptionsthree");
        screen.findViewById(R.id.addhead_casesver_txt_two).performClick();
        // Returning to the first second-level entry must build a fresh third-level list rather
        // than keep the one before.
        Health.pick(0);
        assertTrue(Jobs.idleUntil(() -> Health.field(screen, "pvCustomOptionsthree") != others, 5000));
        screen.findViewById(R.id.addhead_casesver_txt_three).performClick();
        Health.pick(0);
        // The refusal names 血压记录, an item of the name picked again, which shows its items loaded.
        assertEquals("请添加血压记录检查图片", submit(screen));

        // The first-level request fails, so the first picker never gets a list.
        Jobs.failNext("healthssm/appcasecheckclassification/getclassification");
        Activity failed = Robolectric.buildActivity(UploadReleaseCasesActivity.class, new Intent().putExtra("whichfamilyid", 0)).setup().get();
        // A condition that never holds just idles the looper for 300 ms.
        Jobs.idleUntil(() -> false, 300);
        ((View) Health.field(failed, "mTxtonec")).performClick();
        // Tapping the header without a list opens nothing, and publishing is still refused for the
        // missing classification.
        assertEquals("请选择病例分类", submit(failed));
    }

    /** Job 7: an unfinished case stays in the draft box; it reopens with its items (a typed name with % and +), and is deleted. */
    @Test
    public void draftBoxReopensAndDeletes() {
        Activity screen = form();
        // classify(0, 1) gives 冠心病.
        classify(screen, 0, 1);
        picture(screen, 1, 2018, 7, 1);
        ((ViewGroup) Jobs.row(screen, outer(screen), 2)).getChildAt(0).performClick();
        ((EditText) Jobs.row(screen, outer(screen), 2).findViewById(R.id.item_txt_checkname)).setText("血氧95%+心率");
        // Leaving the unfinished form by back saves it as a draft.
        screen.findViewById(R.id.back).performClick();
        Activity box = Robolectric.buildActivity(DraftboxActivity.class).setup().get();
        RecyclerView drafts = (RecyclerView) box.findViewById(R.id.draftbox_recyclerView);
        View row = Jobs.row(box, drafts, 0);
        assertEquals(1, Health.rows(drafts));
        // The draft row is named second level, a colon, then third level.
        assertEquals("心血管:冠心病", text(row, R.id.item_draftbox_txt_name));
        row.findViewById(R.id.item_draftbox_txt_name).performClick();
        // Tapping the name reopens the form with the saved date and the typed name, % and +
        // intact.
        Activity draft = Jobs.next(box);
        assertEquals("冠心病", text(draft.getWindow().getDecorView(), R.id.addhead_casesver_txt_three));
        assertEquals("2018/7/1", items(draft).get(0).getPictureAndDatatimeModels().get(0).getDatatime());
        assertEquals("血氧95%+心率", items(draft).get(1).getCase_check_classification_name());
        // The delete removes the row from the list and from storage, as a newly built box also
        // shows no rows.
        row.findViewById(R.id.item_draftbox_img_delete).performClick();
        assertEquals(0, Health.rows(drafts));
        assertEquals(0, Health.rows((RecyclerView) Robolectric.buildActivity(DraftboxActivity.class).setup().get().findViewById(R.id.draftbox_recyclerView)));
    }

    /** Back on the newest version after an older one, a delete tap takes one check item. */
    @Test
    public void aDeleteAfterSwitchingVersionsTakesOneItem() {
        Health.login(Health.user(true));
        int fid = Health.member(MyAPPlication.user_id, "姨妈");
        // The inner kase makes a new case group and returns its id, and the outer one adds a
        // second version to it, so the list shows one row for the group.
        Health.kase(MyAPPlication.user_id, fid, Health.kase(MyAPPlication.user_id, fid, ""));
        Activity record = Health.record(fid, "姨妈", null);
        RecyclerView cases = Health.list(record, CasesFragment.class);
        assertTrue(Jobs.idleUntil(() -> Health.rows(cases) == 1, 5000));
        Jobs.row(record, cases, 0).findViewById(R.id.left).performClick();
        assertTrue(Jobs.idleUntil(() -> shadowOf(record).peekNextStartedActivity() != null, 5000));
        Activity screen = Jobs.next(record);
        RadioGroup versions = (RadioGroup) screen.findViewById(R.id.choosepeopleup_rg_group);
        // Child 0 is the newest version; switching to the older one and back binds the items
        // again.
        versions.getChildAt(1).performClick();
        versions.getChildAt(0).performClick();
        ((ViewGroup) Jobs.row(screen, outer(screen), 2)).getChildAt(0).performClick();
        // After an item was added at row 2, one delete tap must leave exactly one item, the added
        // 其他.
        Jobs.row(screen, outer(screen), 1).findViewById(R.id.item_delete_img).performClick();
        assertEquals(1, items(screen).size());
        assertEquals("其他", items(screen).get(0).getCase_check_classification_name());
    }

    /** Job 8: revise an own case: it opens from the cases list at its newest version; a new date makes a new version. */
    @Test
    public void reviseAnOwnCase() {
        Health.login(Health.user(true));
        int fid = Health.member(MyAPPlication.user_id, "姑姑");
        String gid = Health.kase(MyAPPlication.user_id, fid, "");
        // Two versions in one group, so the screen opens as the second revision.
        Health.kase(MyAPPlication.user_id, fid, gid);
        Activity record = Health.record(fid, "姑姑", null);
        RecyclerView cases = Health.list(record, CasesFragment.class);
        assertTrue(Jobs.idleUntil(() -> Health.rows(cases) == 1, 5000));
        Jobs.row(record, cases, 0).findViewById(R.id.left).performClick();
        assertTrue(Jobs.idleUntil(() -> shadowOf(record).peekNextStartedActivity() != null, 5000));
        Activity screen = Jobs.next(record);
        View top = screen.getWindow().getDecorView();
        RadioGroup versions = (RadioGroup) screen.findViewById(R.id.choosepeopleup_rg_group);
        assertEquals("修改病例 第2修改", text(top, R.id.title) + " " + ((RadioButton) versions.getChildAt(0)).getText());
        // The first classification level is locked when revising.
        assertFalse(screen.findViewById(R.id.addhead_casesver_txt_one).isEnabled());
        // A new date on the first item is enough to publish a new version.
        slot(screen, 1).findViewById(R.id.item_item_txt_time).performClick();
        Health.date(2019, 1, 2);
        assertEquals("发布病例成功", submit(screen));
        List<Map<String, Object>> vs = Jobs.server.store.where("cases", "cases_group_id", gid);
        // Publishing adds a third row to the group instead of changing one, and the last row holds
        // the new date.
        assertEquals(3, vs.size());
        assertTrue(vs.get(2).get("check_item").toString().contains("2019/1/2"));
        // Switching to an older version hides the publish button, so only the newest version can
        // be sent.
        versions.getChildAt(1).performClick();
        assertFalse(Health.visible(screen.findViewById(R.id.uplaoadcases_txt_upload)));
    }
}

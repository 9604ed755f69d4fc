/*
 * Runs the staff side of cases end to end against the test server. Cases are made for new users
 * through Staff's helpers and then found by logging in as the customer service or consultant
 * account. They are handed over, opened, remarked on and advised. Checks read both the screens and
 * the server's store: the newest case version, case_reads, and the allocation and processing
 * states. One test also follows the advice page's web form. Names carry unique() so rows left by
 * other tests are never mistaken for this test's.
 */
package cn.telmelin.health.ui;

import static cn.telmelin.health.ui.Staff.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.R;
import cn.telmelin.health.model.PictureAndDatatimeModel;

/** Staff work on a user's case: the customer service's queue, the consultant's list, remarks and advice. */
public class StaffCaseJobTest extends JobBase {

    @Test
    public void customerServiceHandsNewCaseToConsultant() throws Exception {
        // Two members each get a case; the second shows that handing one over leaves the other in
        // the queue.
        String user = newUser()[0], name = "张阿姨" + unique(), other = "张叔叔" + unique(), gid = newCase(user, newMember(user, name));
        newCase(user, newMember(user, other));
        loginAs("13800000003");
        Activity queue = caseList();
        View row = row(queue, R.id.recyclerView, R.id.user_name, name);
        assertNotNull(Jobs.texts(queue), row);
        assertNotNull(find(queue, R.id.recyclerView, R.id.user_name, other));
        assertTrue(queue.findViewById(R.id.title_show_dot).isShown()); // new cases not yet read
        assertEquals("去分配", ((TextView) row.findViewById(R.id.state)).getText().toString());
        // The state button of an unassigned row opens the consultant choice popup.
        row.findViewById(R.id.state).performClick();
        choose(0); // 顾问王医生, the consultant for 高血压
        // Handing over is asynchronous, so the store is polled until the handler is set;
        // allocation state 1 then marks the case as handed.
        assertTrue(Jobs.idleUntil(() -> "2001".equals(newest(gid).get("cases_dealwith_user_id")), 5000));
        assertEquals(1, newest(gid).get("cases_allocation_state"));
        // The 未分配 view drops the row once its case is handed.
        assertTrue(Jobs.idleUntil(() -> find(queue, R.id.recyclerView, R.id.user_name, name) == null, 5000));
        assertNotNull(find(queue, R.id.recyclerView, R.id.user_name, other));

        // the handed case leaves 未分配 and shows under 已分配, where it can't be handed again
        queue.findViewById(R.id.tv_value).performClick();
        // Item 1 of the filter popup lists the handed cases.
        choose(1);
        row = row(queue, R.id.recyclerView, R.id.user_name, name);
        assertEquals("已分配", ((TextView) row.findViewById(R.id.state)).getText().toString());
        row.findViewById(R.id.state).performClick();
        // On a handed case the state button only shows a toast and opens no popup.
        assertEquals("该病例已经分配过了", Jobs.toast());
    }

    @Test
    public void consultantSeesTheCaseHandedToHim() {
        String user = newUser()[0], name = "李伯伯" + unique(), other = "李阿姨" + unique(), gid = newCase(user, newMember(user, name));
        String gid2 = newCase(user, newMember(user, other));
        // Both cases are handed over directly through the server, leaving out the queue screens.
        post("appcasemanagement/editdealwithuser", "{\"cases_group_id\":\"" + gid + "\",\"user_id\":\"2001\"}");
        post("appcasemanagement/editdealwithuser", "{\"cases_group_id\":\"" + gid2 + "\",\"user_id\":\"2001\"}");
        loginAs("13800000002");
        Activity list = caseList();
        View row = row(list, R.id.recyclerView, R.id.user_name, name);
        assertNotNull(Jobs.texts(list), row);
        assertNotNull(find(list, R.id.recyclerView, R.id.user_name, other));
        assertEquals("高血压", ((TextView) row.findViewById(R.id.casename)).getText().toString());
        // The dot marks a case the consultant has not opened yet.
        assertTrue(row.findViewById(R.id.constultant_show_dot).isShown());
        row.findViewById(R.id.releat).performClick();
        Activity detail = open(list, UploadCasesActivity.class);
        assertEquals(name + "的病例详情", text(detail, R.id.title));
        assertTrue(shown(detail, R.id.tj_advice));
        // The consultant gets the advice entry but not the remark section.
        assertFalse(laidOut(detail).findViewById(R.id.re_beizhu).isShown());
        // Opening the case records a read in case_reads; the wait covers the asynchronous request.
        assertTrue(Jobs.idleUntil(() -> !Jobs.server.store.where("case_reads", "cases_group_id", gid).isEmpty(), 5000));
        assertEquals("2001", String.valueOf(Jobs.server.store.where("case_reads", "cases_group_id", gid).get(0).get("visitor_user_id")));
    }

    /** A case of 其他 with pictures dated in the first slot and the last ones only: scrolled along, each dated picture shows its date. */
    @Test
    public void consultantScrollsAlongTheDatedPictures() {
        String user = newUser()[0], name = "周阿姨" + unique(), member = newMember(user, name);
        StringBuilder slots = new StringBuilder();
        // Twelve picture slots, dated only at index 0 and at 6 to 11 (day i+1); slots 1 to 5 have
        // no datatime field at all.
        for (int i = 0; i < 12; i++)
            slots.append(i == 0 ? "" : ",").append("{\"filepath\":\"").append(Jobs.server.domain()).append("files/pic-4a90d9.png\"")
                    .append(i == 0 || i > 5 ? ",\"datatime\":\"2024/3/" + (i + 1) + "\"" : "").append("}");
        String item = "[{\"case_check_classification_name\":\"检查项目\",\"case_check_classification_id\":106,\"case_checkname_edtfocusable\":true,"
                + "\"pictureAndDatatimeModels\":[" + slots + "]}]";
        // Made here rather than through newCase so that it can carry its own case name and the
        // twelve slots.
        String gid = post("appcasemanagement/addcase", "{\"user_id\":\"" + user + "\",\"family_id\":" + member + ",\"cases_group_id\":\"\","
                + "\"case_classification_id\":1,\"case_second_classification_id\":13,\"case_third_classification_id\":66,\"cases_name\":\"痛风\","
                + "\"check_item\":" + JSONObject.quote(item) + "}").optJSONObject("data").optString("cases_group_id");
        post("appcasemanagement/editdealwithuser", "{\"cases_group_id\":\"" + gid + "\",\"user_id\":\"2001\"}");
        loginAs("13800000002");
        Activity list = caseList();
        row(list, R.id.recyclerView, R.id.user_name, name).findViewById(R.id.releat).performClick();
        Activity detail = open(list, UploadCasesActivity.class);
        // Laid out 480 px wide so that the horizontal strip shows only some slots and has to
        // scroll.
        RecyclerView strip = Jobs.layout(detail, 480, 4000).findViewById(R.id.item_uploadcases_recycler);
        BaseQuickAdapter<?, ?> pictures = (BaseQuickAdapter<?, ?>) strip.getAdapter();
        assertEquals(12, pictures.getData().size());
        // Thirty steps of 40 px scroll 1200 px in all. Every bound slot is checked after each
        // step, so a recycled view must update its date label for its new item.
        for (int step = 0; step < 30; step++) {
            strip.scrollBy(40, 0);
            for (int i = 0; i < strip.getChildCount(); i++) {
                View slot = strip.getChildAt(i);
                PictureAndDatatimeModel p = (PictureAndDatatimeModel) pictures.getItem(strip.getChildAdapterPosition(slot));
                // The date view must be shown exactly when the slot's model has a datatime; the
                // failure message is the date itself.
                assertEquals(p.getDatatime(), p.getDatatime() != null, slot.findViewById(R.id.item_item_txt_time).isShown());
            }
        }
        // After the scroll the last bound view is the twelfth slot, at position 11.
        assertEquals(11, strip.getChildAdapterPosition(strip.getChildAt(strip.getChildCount() - 1)));
    }

    @Test
    public void remarkAndAdviceReachTheCaseAndItsOwner() {
        String[] user = newUser();
        String name = "王奶奶" + unique(), gid = newCase(user[0], newMember(user[0], name));
        loginAs("13800000003");
        Activity queue = caseList();
        row(queue, R.id.recyclerView, R.id.user_name, name).findViewById(R.id.releat).performClick();
        Activity detail = open(queue, UploadCasesActivity.class);
        assertTrue(shown(detail, R.id.tj_beizhu));
        assertFalse(detail.findViewById(R.id.re_advice).isShown()); // not handed yet: remark only
        detail.findViewById(R.id.tj_beizhu).performClick();
        // An empty remark is refused with a toast before any request is sent.
        assertEquals("备注不能为空", Jobs.toast());
        ((EditText) detail.findViewById(R.id.ed_beizhu)).setText("家属希望尽快回复");
        detail.findViewById(R.id.tj_beizhu).performClick();
        assertTrue(Jobs.idleUntil(() -> "修改备注成功".equals(Jobs.toast()), 5000));
        assertEquals("家属希望尽快回复", newest(gid).get("cases_remark"));
        // The first case_reads row for the case is the remark writer's visit.
        assertEquals("3001", Jobs.server.store.where("case_reads", "cases_group_id", gid).get(0).get("visitor_user_id"));

        // Handed over through the server so that the consultant's list shows the case.
        post("appcasemanagement/editdealwithuser", "{\"cases_group_id\":\"" + gid + "\",\"user_id\":\"2001\"}");
        loginAs("13800000002");
        Activity list = caseList();
        row(list, R.id.recyclerView, R.id.user_name, name).findViewById(R.id.releat).performClick();
        Activity advise = open(list, UploadCasesActivity.class);
        assertTrue(shown(advise, R.id.tj_advice));
        advise.findViewById(R.id.tj_advice).performClick();
        assertEquals("诊断建议不能为空", Jobs.toast());
        ((EditText) advise.findViewById(R.id.ed_advice)).setText("低盐饮食，每日测量血压");
        advise.findViewById(R.id.tj_advice).performClick();
        assertTrue(Jobs.idleUntil(() -> "诊断建议提交成功".equals(Jobs.toast()), 5000));
        // Submitting the advice finishes the detail screen.
        assertTrue(advise.isFinishing());
        assertEquals("低盐饮食，每日测量血压", newest(gid).get("cases_advise"));
        // Giving advice marks the case as processed, with state 1.
        assertEquals(1, newest(gid).get("cases_processing_state"));

        // the owner is told in the system messages
        loginAs(user[1]);
        Activity messages = Robolectric.buildActivity(SystemMessage.class).setup().get();
        // The owner's system messages hold the advice notice, naming the case.
        assertNotNull(Jobs.texts(messages), row(messages, R.id.recyclerView, R.id.showBody, "您的病例“高血压”已有新的诊断建议。"));
    }

    /** A remark saved on one case, left by the system back, does not fill the newest version of the next case opened. */
    @Test
    public void aRemarkStaysWithItsCase() {
        String user = newUser()[0], first = "周阿姨" + unique(), next = "周叔叔" + unique();
        newCase(user, newMember(user, first));
        int member = Integer.parseInt(newMember(user, next));
        // Nesting the calls gives the second member's case more than one version, which the radio
        // group below switches between.
        Health.kase(user, member, Health.kase(user, member, ""));
        loginAs("13800000003");
        Activity queue = caseList();
        row(queue, R.id.recyclerView, R.id.user_name, first).findViewById(R.id.releat).performClick();
        Activity detail = open(queue, UploadCasesActivity.class);
        assertTrue(shown(detail, R.id.tj_beizhu));
        ((EditText) detail.findViewById(R.id.ed_beizhu)).setText("先做心电图");
        detail.findViewById(R.id.tj_beizhu).performClick();
        assertTrue(Jobs.idleUntil(() -> "修改备注成功".equals(Jobs.toast()), 5000));
        // System back, not a save, is what leaves the first detail screen.
        detail.onBackPressed();
        row(queue, R.id.recyclerView, R.id.user_name, next).findViewById(R.id.releat).performClick();
        Activity other = open(queue, UploadCasesActivity.class);
        RadioGroup versions = (RadioGroup) other.findViewById(R.id.choosepeopleup_rg_group);
        // Switching to the other version and back reloads the newest one, whose remark box must
        // stay empty rather than keep the first case's remark.
        versions.getChildAt(1).performClick();
        versions.getChildAt(0).performClick();
        assertEquals("", text(other, R.id.ed_beizhu));
    }

    /** A later page of the service's queue or of the consultant's list that fails comes when its failure footer is tapped. */
    @Test
    public void aFailedLaterPageComesOnRetry() {
        String user = newUser()[0], first = "孙爷爷" + unique();
        List<String> gids = new ArrayList<>();
        gids.add(newCase(user, newMember(user, first)));
        for (int i = 0; i < 10; i++) gids.add(newCase(user, newMember(user, "孙家" + i + unique())));
        // try/finally so the eleven cases are deleted even when a check fails.
        try {
            loginAs("13800000003");
            // Eleven cases make a first page of ten plus one more; the first-made name is expected
            // only after the failed page is retried.
            retried(caseList(), "casestocustomerservice", first);
            // All eleven are handed over, so the consultant's list pages the same way.
            for (String gid : gids) post("appcasemanagement/editdealwithuser", "{\"cases_group_id\":\"" + gid + "\",\"user_id\":\"2001\"}");
            loginAs("13800000002");
            retried(caseList(), "casestoadviser", first);
        } finally { // the owner deletes them, so that the staff lists of the other tests fit their first page
            for (String gid : gids) post("appcasemanagement/deletecases", "{\"cases_group_id\":\"" + gid + "\",\"user_id\":\"" + user + "\"}");
        }
    }

    /** Waits for the list's first page, makes the next one fail, taps the failure footer and waits for the name of the failed page. */
    private static void retried(Activity list, String address, String name) {
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        // The first page counts as full at ten rows, and only then is the next one made to fail.
        assertTrue(Jobs.idleUntil(() -> rows.getData().size() == 10, 5000));
        // Arms one failure for the list's address, so the load-more request fails and the footer
        // shows the retry text.
        Jobs.failNext("healthssm/appcasemanagement/" + address);
        assertTrue(Jobs.idleUntil(() -> footer(list, "加载失败，点击重试") != null, 5000));
        footer(list, "加载失败，点击重试").performClick();
        // laidOut is called inside the wait so the list keeps being laid out; the rows are
        // serialized with Gson so the name can be found without knowing their type.
        assertTrue(Jobs.idleUntil(() -> laidOut(list) != null && new Gson().toJson(rows.getData()).contains(name), 5000));
    }

    /** The load-more footer of the laid-out list if it shows the text, else null. */
    private static View footer(Activity screen, String text) {
        RecyclerView list = (RecyclerView) laidOut(screen).findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Only TextView children are compared, so the footer is matched by its exact text.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        }
        return null;
    }

    @Test
    public void consultantRewritesAdviceOnTheAdvicePage() throws Exception {
        String user = newUser()[0], name = "赵叔叔" + unique(), gid = newCase(user, newMember(user, name));
        post("appcasemanagement/editdealwithuser", "{\"cases_group_id\":\"" + gid + "\",\"user_id\":\"2001\"}");
        // The case already has advice, so it is listed under 已处理.
        post("appcasemanagement/editcaseadvise", "{\"cases_group_id\":\"" + gid + "\",\"cases_advise\":\"按时服药\",\"user_id\":\"2001\"}");
        loginAs("13800000002");
        Activity list = caseList();
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        List<?> before = rows.getData();
        // Without this wait, the late first-page answer could replace the rows chosen next.
        Jobs.idleUntil(() -> rows.getData() != before, 5000); // the 未处理 page asked for on creation has come
        list.findViewById(R.id.tv_value).performClick();
        choose(1); // 已处理
        row(list, R.id.recyclerView, R.id.user_name, name).findViewById(R.id.releat).performClick();
        Activity detail = open(list, UploadCasesActivity.class);
        assertTrue(shown(detail, R.id.tj_advice_ed));
        assertEquals("按时服药", text(detail, R.id.ed_advice));
        // With advice already given, the submit button is hidden and only the edit entry shows.
        assertFalse(detail.findViewById(R.id.tj_advice).isShown());
        detail.findViewById(R.id.tj_advice_ed).performClick();
        Activity page = open(detail, ModifySecoundActivity.class);

        // the page the web view shows: its form sends the new advice
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page address carries the uid and the case group id.
        assertTrue(url, url.endsWith("h5/advise.html?uid=2001&cgid=" + gid));
        String html = Jobs.send(url, null);
        // The form's action and hidden fields are read from the page, so the post carries what the
        // page would send, plus the new advice.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(html, action.find());
        StringBuilder form = new StringBuilder("cases_advise=" + URLEncoder.encode("改为每日两次服药", "UTF-8"));
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) form.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
        // Posts the form directly, as a submit from the web view would.
        assertTrue(Jobs.send(action.group(1), form.toString()).contains("诊断建议提交成功"));

        page.findViewById(R.id.back).performClick();
        assertTrue(Jobs.idleUntil(page::isFinishing, 5000));
        // Back ends the page with result code 19.
        assertEquals(19, shadowOf(page).getResultCode());
        // The result is handed to the detail screen with the page's own intent, and the detail
        // screen must then show the new advice.
        shadowOf(detail).receiveResult(page.getIntent(), 19, shadowOf(page).getResultIntent());
        assertEquals("改为每日两次服药", text(detail, R.id.ed_advice));
        assertEquals("改为每日两次服药", newest(gid).get("cases_advise"));
    }
}

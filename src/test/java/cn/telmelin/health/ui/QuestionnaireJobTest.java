/*
 * Plays the part of the questionnaire WebView in a JVM test. The page is fetched with Jobs.send,
 * answer fills in and submits its form, and alert hands the reply's script alert to the screen's
 * WebChromeClient. The tests then check three things: the survey appears in the member's
 * SurveyFragment list and opens its result page; a consultant sees an unread badge on it; and
 * opening it as the consultant leaves a survey_reads row.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.telmelin.health.JobBase;
import cn.telmelin.health.Jobs;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.fragment.MyHealthDataFragment.SurveyFragment;

public class QuestionnaireJobTest extends JobBase {

    /** What the web view does with the page it shows: answers each question with its first choice and posts the form; returns the reply page. */
    static String answer(String page) throws Exception {
        // The form's action attribute is the URL the answers are posted to.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
        assertTrue(action.find());
        StringBuilder body = new StringBuilder();
        // Only hidden and radio inputs written with type, name and value in that order are picked
        // up.
        Matcher input = Pattern.compile("<input type=\"(hidden|radio)\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
        java.util.Set<String> named = new java.util.HashSet<>();
        while (input.find()) {
            // HashSet.add returns false for a name already seen, so only the first input of each
            // name is sent: inputs q1=a, q1=b and q2=c give the body q1=a&q2=c&, trailing
            // ampersand included.
            if (named.add(input.group(2))) {
                body.append(input.group(2)).append('=').append(URLEncoder.encode(input.group(3), "UTF-8")).append('&');
            }
        }
        return Jobs.send(action.group(1), body.toString());
    }

    /** Hands the page's alert to the screen's web client, as the web view does. */
    static void alert(WebView web, String page) throws Exception {
        Matcher m = Pattern.compile("alert\\('([^']*)'\\)").matcher(page);
        assertTrue(m.find());
        // JsResult's constructor takes the nested ResultReceiver interface, so that type is loaded
        // by name and implemented by a proxy whose every method returns null.
        Class<?> type = Class.forName("android.webkit.JsResult$ResultReceiver", true, JsResult.class.getClassLoader());
        Object receiver = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> null);
        JsResult result = ReflectionHelpers.callConstructor(JsResult.class, ReflectionHelpers.ClassParameter.from(type, receiver));
        // Calls the client's onJsAlert directly with the first single-quoted alert text, then
        // idles 100 ms so that work the client posts can run.
        shadowOf(web).getWebChromeClient().onJsAlert(web, web.getUrl(), m.group(1), result);
        Jobs.idleFor(100);
    }

    /** Job 11: fill in the questionnaire for a member, see it in the member's list, open its result. */
    @Test
    public void fillInAndSeeTheQuestionnaire() throws Exception {
        Health.login(Health.user(true));
        int fid = Health.member(MyAPPlication.user_id, "母亲");
        Activity screen = Robolectric.buildActivity(QuestionNaireActivity.class, new Intent().putExtra("whichfamilyid", "" + fid)).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.questionnaire_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The screen loads checking.html for the family id passed in the whichfamilyid extra.
        assertEquals(Jobs.server.domain() + "h5/checking.html?family_id=" + fid, url);
        String reply = answer(Jobs.send(url, null));
        alert(web, reply);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("问卷提交成功", shadowOf(done).getMessage().toString());
        // Pressing the dialog's positive button must finish the questionnaire screen.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.idleFor(100);
        assertTrue(screen.isFinishing());

        Activity record = Health.record(fid, "母亲", null);
        RecyclerView surveys = Health.list(record, SurveyFragment.class);
        // The member's survey list is polled until exactly one row shows.
        assertTrue(Jobs.idleUntil(() -> Health.rows(surveys) == 1, 5000));
        View row = Jobs.row(record, surveys, 0);
        // The first ten characters of the stored creation time must equal the row's timer text.
        String day = Jobs.server.store.where("surveys", "family_id", fid).get(0).get("questionnaire_survey_create_time").toString().substring(0, 10);
        assertEquals(day, Jobs.text(row, R.id.timer));
        row.performClick();
        Activity result = Jobs.next(record);
        String view = shadowOf((WebView) result.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The result page reached from the row must contain 很好.
        assertTrue(Jobs.send(view, null).contains("很好"));
    }

    /** A consultant sees the member's unread questionnaire with its badge; opening it leaves a read receipt. */
    @Test
    public void consultantLeavesAReadReceipt() throws Exception {
        Health.login(Health.user(true));
        String owner = MyAPPlication.user_id;
        int fid = Health.member(owner, "父亲");
        // The owner fills in the questionnaire straight through answer, without the screen, and
        // then logs out.
        answer(Jobs.send(Jobs.server.domain() + "h5/checking.html?family_id=" + fid, null));
        Jobs.logout();
        // 13800000002 logs in as the consultant who views the member's record.
        Health.login("13800000002");
        Activity visit = Health.record(fid, "父亲", owner + ",2001");
        RecyclerView surveys = Health.list(visit, SurveyFragment.class);
        assertTrue(Jobs.idleUntil(() -> Health.rows(surveys) == 1, 5000));
        View row = Jobs.row(visit, surveys, 0);
        // The row's survey_jiaobiao badge is expected to be visible before this viewer opens the
        // survey.
        assertTrue(Health.visible(row.findViewById(R.id.survey_jiaobiao)));
        row.performClick();
        Object id = Jobs.server.store.where("surveys", "family_id", fid).get(0).get("questionnaire_survey_id");
        // Opening the row must add exactly one survey_reads row for this survey.
        assertTrue(Jobs.idleUntil(() -> Jobs.server.store.where("survey_reads", "questionnaire_survey_id", id).size() == 1, 5000));
    }
}

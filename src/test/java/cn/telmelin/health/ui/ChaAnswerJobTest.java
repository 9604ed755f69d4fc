/*
 * Checks the answer screen reached from a search: its text and counts, one rating per reader, and
 * that rating or sharing waits for the answer. answer() from CollectShareJobTest seeds a problem
 * with its answer; the tests then compare the counts on screen with the row in the server's
 * answers table.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.*;
import org.robolectric.*;

import cn.telmelin.health.*;
import cn.telmelin.health.JobBase;

/** Job 12: an answer found by search, read and rated once. */
public class ChaAnswerJobTest extends JobBase {

    @Test
    public void readsAnAnswerAndRatesItOnce() {
        CollectShareJobTest.answer(9303, "孩子夜里磨牙怎么办");
        // Opens the search screen with the keyword and type 3 passed as extras, and taps the
        // result to reach ChaAnswer.
        KFSerchActivity results = Screen.open(KFSerchActivity.class, "body", "磨牙", "type", 3);
        Screen.tap(results, "孩子夜里磨牙怎么办");
        ChaAnswer a = (ChaAnswer) Jobs.next(results);
        assertTrue(Screen.shows(a, "孩子夜里磨牙怎么办：多喝水，多休息。"));
        // The seeded answer starts with 2 useful votes and no useless ones.
        assertEquals("2人", ((TextView) a.findViewById(R.id.usefullNum)).getText().toString());
        assertEquals("0人", ((TextView) a.findViewById(R.id.unusefullNum)).getText().toString());

        a.findViewById(R.id.usefull).performClick();
        assertTrue(Jobs.idleUntil(() -> ((TextView) a.findViewById(R.id.usefullNum)).getText().toString().equals("3人"), 10000));
        // A second vote is refused with a toast, whichever button is pressed.
        a.findViewById(R.id.unusefull).performClick();
        assertEquals("您已经对此文章进行过点评了", Jobs.toast());
        // Idling lets any request the second tap could have sent reach the server before its
        // counts are read: 3 useful and 0 useless.
        Jobs.idleFor(300);
        assertEquals(3, Jobs.server.store.find("answers", "answer_problem_id", 9303).get("answer_useful_number"));
        assertEquals(0, Jobs.server.store.find("answers", "answer_problem_id", 9303).get("answer_useless_number"));
    }

    /** Rating or sharing while the answer has not come (here its request failed) does nothing. */
    @Test
    public void ratingOrSharingBeforeTheAnswerDoesNothing() {
        Screen.login("98005", "14790008005", "评分的人");
        CollectShareJobTest.answer(9304, "久坐腰痛怎么办");
        // The answer request fails, so the screen never receives its answer.
        Jobs.failNext("healthssm/appanswerproblem/chaanswer");
        ChaAnswer a = Screen.open(ChaAnswer.class, "problemid", 9304);
        // A lambda that never returns true makes this idle the full 300 ms, long enough for the
        // failed request to be handled.
        Jobs.idleUntil(() -> false, 300);
        a.findViewById(R.id.usefull).performClick();
        a.findViewById(R.id.unusefull).performClick();
        a.findViewById(R.id.share).performClick();
        Jobs.idleUntil(() -> false, 300);
        // Sharing opens no popup, and the useful count on the server stays at its seeded 2.
        assertTrue(Screen.popup() == null || !Screen.popup().isShowing());
        assertEquals(2, Jobs.server.store.find("answers", "answer_problem_id", 9304).get("answer_useful_number"));
    }
}

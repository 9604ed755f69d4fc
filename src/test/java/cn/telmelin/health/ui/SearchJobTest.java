/*
 * Drives the search screen under Robolectric against the test server. A query submitted through
 * the keyboard's search action opens the results screen, and a tapped result opens its details
 * with the row's id. A past keyword reopens a search, and clearing the history empties the user's
 * stored keywords. Each test follows control from screen to screen by reading the next started
 * activity from the shadow.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.telmelin.health.*;
import cn.telmelin.health.JobBase;

/** Job 11: searching from the 资讯 tab, the results and the history; an empty search is refused. */
@Config(qualifiers = "h1200dp")
public class SearchJobTest extends JobBase {

    /**
     * Opens the search screen with the int extra type; the tests pass 1 before searching articles
     * and 2 before searching posts.
     */
    private static SearchActivity search(int type) {
        return Screen.open(SearchActivity.class, "type", type);
    }

    private static void submit(SearchActivity s, String words) {
        EditText box = (EditText) s.findViewById(R.id.serch);
        box.setText(words);
        // Fires the keyboard's search action instead of clicking a button, so the box's
        // editor-action listener does the submitting, including refusing an empty text.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchesArticlesOpensOneAndClearsTheHistory() {
        Screen.login("98001", "14790008001", "搜索的人");
                MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screen.shows(main, "春季养肝的五个小习惯"));
        main.findViewById(R.id.search).performClick();
        SearchActivity s = (SearchActivity) Jobs.next(main);
        assertTrue(Screen.shows(s, "高血压"));
        submit(s, "体检");
        KFSerchActivity results = (KFSerchActivity) Jobs.next(s);
        assertTrue(Screen.shows(results, "如何读懂体检报告"));
        // Once submitted, the box is emptied, so the next search starts blank.
        assertEquals("", ((EditText) s.findViewById(R.id.serch)).getText().toString());
        Screen.tap(results, "如何读懂体检报告");
        Intent open = shadowOf(results).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("information_id", 0));

        // A fresh search screen lists the keyword just searched in its history, and tapping it
        // starts a search whose string extra body carries that keyword.
        SearchActivity again = search(1);
        Screen.tap(again, "体检");
        assertEquals("体检", shadowOf(again).getNextStartedActivity().getStringExtra("body"));
        again.findViewById(R.id.clearhistory).performClick();
        // The clear button asks first through a dialog; clicking its tv_exit view confirms, and
        // only then are the user's keywords removed from the server's store.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        assertTrue(Jobs.idleUntil(() -> "清空关键词历史记录成功".equals(Jobs.toast()), 10000));
        assertEquals(0, Jobs.server.store.where("keywords", "user_id", "98001").size());
    }

    @Test
    public void searchesPostsAndOpensOne() {
        int post = Screen.post("2001", 30, 40, "游泳后的肩膀拉伸");
        SearchActivity s = search(2);
        assertTrue(Screen.shows(s, "康复"));
        submit(s, "肩膀拉伸");
        KFSerchActivity results = (KFSerchActivity) Jobs.next(s);
        Screen.tap(results, "游泳后的肩膀拉伸");
        Intent open = shadowOf(results).getNextStartedActivity();
        assertEquals(SquareDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(post, open.getIntExtra("posts_id", 0));
    }

    @Test
    public void emptySearchIsRefused() {
        SearchActivity s = search(1);
        submit(s, "");
        assertEquals("请输入搜索内容", Jobs.toast());
        // A refused search starts nothing, so the shadow's queue of started activities is still
        // empty.
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}

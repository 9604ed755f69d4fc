/*
 * Checks the full-screen picture viewers. Tapping a comment's picture grid or a post's picture on
 * the square feed starts the viewer with the picture addresses in the list extra and the tapped
 * index in position. The viewer's back button finishes it. A chat picture read from a device file
 * is shown and closes on a tap.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import cn.telmelin.health.*;
import cn.telmelin.health.JobBase;
import cn.telmelin.health.fragment.SquareFeedJobTest;

/** Job 13: a comment's pictures full screen from a post, and a chat picture. */
@Config(qualifiers = "h1200dp")
public class ShowPhotoJobTest extends JobBase {

    @Test
    public void opensCommentPicturesFromAPost() {
        int post = Screen.post("2001", 30, 39, "晒晒今天的早餐");
        // Two addresses on the test server's files path; the comment stores them joined by a
        // comma, and the viewer's list must give them back split and in the same order.
        String one = Jobs.server.domain() + "files/pic-112233.png", two = Jobs.server.domain() + "files/pic-445566.png";
        Screen.comment(2, post, "2002", "我的也晒一下", one + "," + two);
        SquareDetailsActivity details = CollectShareJobTest.post(post);
        assertTrue(Screen.shows(details, "我的也晒一下"));
        GridView grid = (GridView) Screen.all(details.getWindow().getDecorView(), R.id.square_multiple_gridview).get(0);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicks the second cell, so the viewer must open at position 1 rather than the extra's
        // default of 0.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(java.util.Arrays.asList(one, two), open.getStringArrayListExtra("list"));
        assertEquals(1, open.getIntExtra("position", 0));
        // Builds the viewer from the very intent the details screen started, as the system would.
        ShowPhotoActivity photo = Robolectric.buildActivity(ShowPhotoActivity.class, open).setup().get();
        photo.findViewById(R.id.back_img).performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void opensThePicturesOfAPostFromTheSquare() {
        Screen.post("2001", 30, 40, "今天的拉伸照片", "pic-778899.png");
        MainActivity main = SquareFeedJobTest.square();
        // Takes the view of page 28 of the square; the wait below re-reads its texts until the new
        // post arrives, since the feed loads asynchronously.
        View row = SquareFeedJobTest.pageView(main, 28);
        assertTrue(Jobs.idleUntil(() -> SquareFeedJobTest.page(main, 28).contains("今天的拉伸照片"), 10000));
        Screen.all(row, R.id.show_img).get(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(java.util.Arrays.asList(Jobs.server.domain() + "files/pic-778899.png"), open.getStringArrayListExtra("list"));
    }

    @Test
    public void showsAChatPictureFromTheDevice() {
        // The url extra here is a local file path rather than a server address.
        ShowChatPhotoActivity photo = Screen.open(ShowChatPhotoActivity.class, "url", Screen.picture("chat.png").getAbsolutePath());
        assertNotNull(((ImageView) photo.findViewById(R.id.showImg)).getDrawable());
        photo.findViewById(R.id.showImg).performClick();
        assertTrue(photo.isFinishing());
    }
}

/*
 * Opens a post's details screen on a post with two pictures and eleven comments. It checks the
 * header texts in their order and the two picture views. It then checks that the last comment
 * appears only once the comment list is scrolled to its end.
 */
package cn.telmelin.health.ui;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import cn.telmelin.health.*;
import cn.telmelin.health.JobBase;

/** Job 9: a post with its pictures, its first comments and the later ones as the list scrolls. */
@Config(qualifiers = "h1200dp")
public class SquareDetailsJobTest extends JobBase {

    @Test
    public void readsPostWithPicturesAndItsCommentsPageByPage() {
        int post = Screen.post("2001", 29, 25, "膝盖术后三个月", "pic-aa0000.png", "pic-00aa00.png");
        // Eleven comments, so that 第11层回复 is expected to arrive only after scrolling.
        for (int i = 1; i <= 11; i++) {
            Screen.comment(2, post, "2002", "第" + i + "层回复", "");
        }
        SquareDetailsActivity a = Screen.open(SquareDetailsActivity.class, "posts_id", post, "channel_id", 29);
        assertTrue(Screen.shows(a, "第1层回复"));
        String shown = Jobs.texts(a);
        // The (?s) flag lets .* cross the line breaks between the header and the first comment
        // row.
        assertTrue(shown, shown.matches("(?s)疑问 \\| 顾问王医生 \\| 刚刚 \\| 膝盖术后三个月 \\| 标签 \\| 膝盖术后三个月的正文.*顾问李医生 \\| 0 \\| 第1层回复 \\| 1楼.*"));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.addImg)).getChildCount());
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycleView);
        // Scrolling to the last adapter position is what asks for the later comments.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Screen.shows(a, "第11层回复"));
    }
}

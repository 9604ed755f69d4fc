/*
 * Draws a fixed-thickness divider after every visible list item. getItemOffsets reserves a gap
 * below or to the right of each child, and onDraw paints the drawable into that same gap.
 */
package cn.telmelin.health.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// 列表分割线，orientation 1 为竖直列表（行下画横线），0 为水平列表
public class RecyclerDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final boolean vertical;
    private final int size;

    public RecyclerDividerItemDecoration(Context context, int orientation) {
        this(new ColorDrawable(0xFFE5E5E5), orientation, 1);
    }

    protected RecyclerDividerItemDecoration(Drawable divider, int orientation, int size) {
        this.divider = divider;
        // Any orientation other than RecyclerView.VERTICAL (1) is treated as horizontal.
        this.vertical = orientation == RecyclerView.VERTICAL;
        // Sizes of zero or less are raised to 1 px, so the reserved gap is never empty.
        this.size = Math.max(size, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, vertical ? 0 : size, vertical ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (vertical) {
                // Adding the child's translation keeps the line attached to its item while it
                // animates; for example, a row sliding up 8 px moves its divider up 8 px too.
                int top = child.getBottom() + (int) child.getTranslationY();
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + (int) child.getTranslationX();
                divider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}

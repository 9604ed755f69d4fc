/*
 * Configures the parent divider decoration with a drawable loaded by id and a thickness read from
 * that drawable: its height for vertical lists, its width otherwise.
 */
package cn.telmelin.health.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

// 用指定 drawable 画的分割线，粗细取 drawable 的固有高（宽）
public class CustomDecoration extends RecyclerDividerItemDecoration {
    public CustomDecoration(Context context, int orientation, int drawableId) {
        // Chained through a private constructor because super() must come first and the thickness
        // needs the already-loaded drawable.
        this(ContextCompat.getDrawable(context, drawableId), orientation);
    }

    private CustomDecoration(Drawable d, int orientation) {
        super(d, orientation, orientation == RecyclerView.VERTICAL ? d.getIntrinsicHeight() : d.getIntrinsicWidth());
    }
}

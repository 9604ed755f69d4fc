/*
 * A custom view draws level segments as arcs along the upper half of a circle, scaled so the
 * lowest segment start sits at the left end and the highest segment end at the right. setData and
 * setCurrentDialvalue only store state and invalidate; onDraw recomputes the scale and radius from
 * the current size on every pass. A segment is highlighted once the current value reaches its end,
 * and each segment's start value is written just outside the arc at its starting angle.
 */
package cn.telmelin.health.tools.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// 等级表盘：上半圆弧按 UserLevelDial 分段，已达到的等级段高亮，段起点标数字
public class UserLevelView extends View {
    /**
     * Angles are in degrees as Canvas uses them: 180 points left and larger angles turn up through
     * 270, so a 180 sweep covers the upper half. GAP degrees are trimmed between neighbouring
     * segments.
     */
    private static final float START = 180f, SWEEP = 180f, GAP = 2f;
    private final List<UserLevelDial> dials = new ArrayList<>();
    private int current;
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public UserLevelView(Context context) {
        this(context, null);
    }

    public UserLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(6 * dp);
        text.setTextSize(10 * dp);
        text.setColor(0xFF999999);
        text.setTextAlign(Paint.Align.CENTER);
    }

    // 替换全部分段
    public void setData(ArrayList<UserLevelDial> data) {
        dials.clear();
        // The entries are copied into dials, so later changes to the caller's list do not appear
        // until setData is called again.
        dials.addAll(data);
        invalidate();
    }

    public void setCurrentDialvalue(int value) {
        current = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dials.isEmpty()) {
            return;
        }
        int min = dials.get(0).dial_s, max = dials.get(0).dial_e;
        for (UserLevelDial d : dials) {
            min = Math.min(min, d.dial_s);
            max = Math.max(max, d.dial_e);
        }
        // Example: segments 0-100 and 100-300 give min 0, max 300 and span 300. The first segment
        // then starts at 180 with sweep 60, and the second starts at 240 with sweep 120. Span is
        // kept at least 1 so that equal bounds do not divide by zero.
        float span = Math.max(max - min, 1);
        float pad = arc.getStrokeWidth() + text.getTextSize() * 1.5f;
        // The circle must fit within half the width and within the full height, after room is left
        // for the stroke and the labels. A view that is too small gives r <= 0 and draws nothing.
        float r = Math.min(getWidth() / 2f, getHeight()) - pad;
        if (r <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = pad + r;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        for (UserLevelDial d : dials) {
            float from = START + SWEEP * (d.dial_s - min) / span;
            float sweep = SWEEP * (d.dial_e - d.dial_s) / span;
            // A segment lights up only when its end is at most current, so a partly reached
            // segment stays grey.
            arc.setColor(d.dial_e <= current ? 0xFFFFB300 : 0xFFDDDDDD);
            // Half the gap is taken off each side of a segment. The sweep never drops below half a
            // degree, so a very short segment still shows.
            canvas.drawArc(oval, from + GAP / 2, Math.max(sweep - GAP, 0.5f), false, arc);
            double angle = Math.toRadians(from);
            float tr = r + arc.getStrokeWidth() + text.getTextSize() * 0.5f;
            // Labels sit half a text size beyond the stroke. Adding a third of the text size to y
            // lowers the baseline so the digits sit roughly centred on that point.
            canvas.drawText(String.valueOf(d.dial_s), cx + (float) Math.cos(angle) * tr, cy + (float) Math.sin(angle) * tr + text.getTextSize() / 3, text);
        }
    }
}

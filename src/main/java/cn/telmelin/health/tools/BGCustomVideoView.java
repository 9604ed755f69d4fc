/*
 * VideoView subclass whose only change is measurement: it takes its size from the parent's
 * constraints instead of the video's aspect ratio.
 */
package cn.telmelin.health.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

// 背景视频：不按视频比例缩放，铺满父布局给的区域
public class BGCustomVideoView extends VideoView {
    public BGCustomVideoView(Context context) {
        super(context);
    }

    public BGCustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BGCustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a suggested size of 0, getDefaultSize returns the spec size for EXACTLY and AT_MOST
        // and 0 for UNSPECIFIED, so the view fills whatever the parent offers.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}

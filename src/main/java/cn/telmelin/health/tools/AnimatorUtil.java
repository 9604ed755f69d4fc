/*
 * Animates a view's layout height between two pixel values by rewriting its layout params on every
 * animator frame.
 */
package cn.telmelin.health.tools;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimatorUtil {
    // 高度从 from 渐变到 to；paddingTop 让内容让出透明状态栏
    public static void animHeightToView(final View view, int from, int to, int paddingTop, long duration) {
        // The top padding is applied at once, before the first frame, and is not animated.
        view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Needs existing layout params, so the view must already sit in a layout. The same
                // params object is changed and set back so the view lays itself out again each
                // frame.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }
}

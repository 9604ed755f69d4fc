/*
 * Turns AppBarLayout's per-scroll offset callbacks into state changes, calling onStateChanged only
 * when the state differs from the last one reported.
 */
package cn.telmelin.health.tools;

import android.support.design.widget.AppBarLayout;

// 只在 展开/折叠/中间 状态改变时回调
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts as IDLE, so the first offset of 0 reports EXPANDED right away.
     */
    private State current = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // An offset of 0 is fully expanded, and an offset whose size reaches the total scroll
        // range is collapsed. Anything in between is IDLE.
        State state = offset == 0 ? State.EXPANDED
                : Math.abs(offset) >= appBarLayout.getTotalScrollRange() ? State.COLLAPSED : State.IDLE;
        if (state != current) {
            current = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}

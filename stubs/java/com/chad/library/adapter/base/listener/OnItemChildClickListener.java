// Stand-in for the BaseRecyclerViewAdapterHelper 2.x list click listener (com.chad.library), added to a
// RecyclerView with addOnItemTouchListener: the adapter hands it the clicks of its rows' child views.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemChildClickListener implements RecyclerView.OnItemTouchListener {

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemChildClick(adapter, view, position);
    }

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    /**
     * Touches are ignored, unlike the library, which finds the tapped child from them; the adapter
     * calls onItemChildClick instead.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

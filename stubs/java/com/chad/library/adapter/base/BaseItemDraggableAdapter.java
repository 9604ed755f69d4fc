// Stand-in for the BaseRecyclerViewAdapterHelper 2.x drag/swipe adapter (com.chad.library): rows are moved by a
// long-press drag and removed by a swipe, driven by ItemDragAndSwipeCallback through an ItemTouchHelper.
package com.chad.library.adapter.base;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private boolean mDragEnabled, mSwipeEnabled;
    private OnItemDragListener mDragListener;
    private OnItemSwipeListener mSwipeListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * The ItemTouchHelper is ignored here, so bound rows never start a drag. The library keeps it
     * and starts the drag on a long press or from a toggle view.
     */
    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        mDragEnabled = true;
    }

    public void enableSwipeItem() {
        mSwipeEnabled = true;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        mDragListener = listener;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        mSwipeListener = listener;
    }

    public boolean isItemDraggable() {
        return mDragEnabled;
    }

    public boolean isItemSwipeEnable() {
        return mSwipeEnabled;
    }

    private int dataPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (mDragListener != null) mDragListener.onItemDragStart(holder, dataPosition(holder));
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = dataPosition(source), to = dataPosition(target);
        if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size()) return;
        mData.add(to, mData.remove(from));
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        if (mDragListener != null) mDragListener.onItemDragMoving(source, from, target, to);
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (mDragListener != null) mDragListener.onItemDragEnd(holder, dataPosition(holder));
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder holder) {
        if (mSwipeListener != null) mSwipeListener.onItemSwipeStart(holder, dataPosition(holder));
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder holder) {
        if (mSwipeListener != null) mSwipeListener.clearView(holder, dataPosition(holder));
    }

    // 滑出的一行从列表中删掉
    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        int pos = dataPosition(holder);
        if (mSwipeListener != null) mSwipeListener.onItemSwiped(holder, pos);
        if (pos >= 0 && pos < mData.size()) remove(pos);
    }

    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder holder, float dX, float dY, boolean isCurrentlyActive) {
        if (mSwipeListener != null) mSwipeListener.onItemSwipeMoving(canvas, holder, dX, dY, isCurrentlyActive);
    }
}

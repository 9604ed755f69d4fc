// Stand-in for the BaseRecyclerViewAdapterHelper 2.x list adapter (com.chad.library), written from this
// app's callers: one layout per item type filled by convert(), header and footer rows, load more, clicks.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x111, LOADING_VIEW = 0x222, FOOTER_VIEW = 0x333;
    private static final int LOAD_IDLE = 0, LOAD_RUNNING = 1, LOAD_FAIL = 2, LOAD_END = 3;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;
    private LinearLayout mHeaderLayout, mFooterLayout;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private int mLoadState;
    private boolean mEndGone;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    void bindItem(K helper, T item) {
        convert(helper, item);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadState = LOAD_IDLE;
        mEndGone = false;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        inserted(mData.size() - 1, 1);
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        inserted(position, 1);
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        inserted(mData.size() - data.size(), data.size());
    }

    public void addData(int position, Collection<? extends T> data) {
        mData.addAll(position, data);
        inserted(position, data.size());
    }

    private void inserted(int position, int count) {
        // 第一批数据同时带出加载更多行，整体刷新
        if (mData.size() == count) notifyDataSetChanged();
        else notifyItemRangeInserted(position + getHeaderLayoutCount(), count);
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        notifyItemRemoved(position + getHeaderLayoutCount());
        notifyItemRangeChanged(position + getHeaderLayoutCount(), mData.size() - position);
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    private static LinearLayout wrap(LinearLayout layout, Context context, int orientation) {
        if (layout == null) layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        boolean v = orientation == LinearLayout.VERTICAL;
        // 已挂在列表上的布局保留列表给的参数（再加头尾时不替换）
        if (layout.getLayoutParams() == null) layout.setLayoutParams(new ViewGroup.LayoutParams(v ? -1 : -2, v ? -2 : -1));
        return layout;
    }

    public void addHeaderView(View header) {
        addHeaderView(header, -1);
    }

    public void addHeaderView(View header, int index) {
        mHeaderLayout = wrap(mHeaderLayout, header.getContext(), LinearLayout.VERTICAL);
        int n = mHeaderLayout.getChildCount();
        mHeaderLayout.addView(header, index < 0 || index > n ? n : index);
        if (n == 0) notifyItemInserted(0);
    }

    public void removeHeaderView(View header) {
        if (getHeaderLayoutCount() == 0) return;
        mHeaderLayout.removeView(header);
        if (mHeaderLayout.getChildCount() == 0) notifyItemRemoved(0);
    }

    public void addFooterView(View footer) {
        addFooter(footer, LinearLayout.VERTICAL);
    }

    // 横向列表用的尾布局：按内容宽度排在最后一项之后（如横排图片后的“+”）
    public void addFooterViewmy(View footer) {
        addFooter(footer, LinearLayout.HORIZONTAL);
    }

    private void addFooter(View footer, int orientation) {
        mFooterLayout = wrap(mFooterLayout, footer.getContext(), orientation);
        mFooterLayout.addView(footer);
        if (mFooterLayout.getChildCount() == 1) notifyItemInserted(getHeaderLayoutCount() + mData.size());
    }

    public void removeFooterView(View footer) {
        if (getFooterLayoutCount() == 0) return;
        mFooterLayout.removeView(footer);
        if (mFooterLayout.getChildCount() == 0) notifyItemRemoved(getHeaderLayoutCount() + mData.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    private int getLoadMoreViewCount() {
        return mLoadMoreListener == null || mData.isEmpty() || (mLoadState == LOAD_END && mEndGone) ? 0 : 1;
    }

    private void setLoadState(int state, boolean endGone) {
        if (mLoadMoreListener == null) return;
        int before = getLoadMoreViewCount();
        mLoadState = state;
        mEndGone = endGone;
        int pos = getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
        if (before == 1 && getLoadMoreViewCount() == 0) notifyItemRemoved(pos);
        else if (before == 1) notifyItemChanged(pos);
    }

    public void loadMoreComplete() {
        setLoadState(LOAD_IDLE, false);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    public void loadMoreEnd(boolean gone) {
        setLoadState(LOAD_END, gone);
    }

    public void loadMoreFail() {
        setLoadState(LOAD_FAIL, false);
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int i = position - getHeaderLayoutCount();
        if (i < 0) return HEADER_VIEW;
        if (i < mData.size()) return getDefItemViewType(i);
        return i - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        View view;
        if (viewType == HEADER_VIEW) {
            view = mHeaderLayout;
        } else if (viewType == FOOTER_VIEW) {
            view = mFooterLayout;
        } else if (viewType == LOADING_VIEW) {
            // The load-more row is a plain centered TextView whose fixed texts follow mLoadState,
            // unlike the library, which inflates the layout of a replaceable LoadMoreView with
            // separate loading, fail and end views.
            TextView t = new TextView(mContext);
            t.setGravity(Gravity.CENTER);
            t.setPadding(0, 30, 0, 30);
            t.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoadState == LOAD_FAIL) setLoadState(LOAD_IDLE, false);
                }
            });
            view = t;
        } else {
            view = mLayoutInflater.inflate(getLayoutId(viewType), parent, false);
        }
        // Always a plain BaseViewHolder cast to K, so an adapter declared with a BaseViewHolder
        // subclass fails with a ClassCastException when it uses its holder; the library creates an
        // instance of K itself.
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == FOOTER_VIEW) return;
        if (type == LOADING_VIEW) {
            ((TextView) holder.itemView).setText(mLoadState == LOAD_FAIL ? "加载失败，点击重试"
                    : mLoadState == LOAD_END ? "没有更多数据了" : "正在加载中...");
            if (mLoadState == LOAD_IDLE) {
                // 滑到最后一行时请求下一页，一次请求完成(loadMoreComplete)前不再重复
                mLoadState = LOAD_RUNNING;
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadState == LOAD_RUNNING && mLoadMoreListener != null) mLoadMoreListener.onLoadMoreRequested();
                    }
                });
            }
            return;
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            });
        }
        bindItem(holder, mData.get(position - getHeaderLayoutCount()));
    }

    // 子控件点击：交给 setOnItemChildClickListener 的监听，以及列表上 addOnItemTouchListener 的 listener.OnItemChildClickListener
    void onChildClick(View view, int position) {
        if (mOnItemChildClickListener != null) mOnItemChildClickListener.onItemChildClick(this, view, position);
        if (mRecyclerView == null) return;
        try {
            // Row child clicks reach listeners added with addOnItemTouchListener by reading
            // RecyclerView's private mOnItemTouchListeners field, and any failure there is only
            // printed; in the library those listeners find the clicked child themselves from touch
            // events.
            Field f = RecyclerView.class.getDeclaredField("mOnItemTouchListeners");
            f.setAccessible(true);
            for (Object l : new ArrayList<Object>((List<?>) f.get(mRecyclerView))) {
                if (l instanceof com.chad.library.adapter.base.listener.OnItemChildClickListener) {
                    ((com.chad.library.adapter.base.listener.OnItemChildClickListener) l).onItemChildClick(this, view, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

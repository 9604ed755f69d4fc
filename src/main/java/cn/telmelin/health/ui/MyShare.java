/*
 * Shows one user's shares, fetched page by page from the server, with pull-to-refresh and
 * load-more. The field page holds the index last requested: onRefresh sets it to 0,
 * onLoadMoreRequested raises it, and a failed later page lowers it again. When the list belongs to
 * the signed-in user, or no user id is known at all, rows can be swiped sideways. A long enough
 * swipe sends a delete request for that share. Tapping a row opens a detail screen picked by the
 * share's type.
 */
package cn.telmelin.health.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.MyShareAdapter;
import cn.telmelin.health.model.MyShareModel;
import cn.telmelin.health.tools.MyLinearLayoutManager;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.WeiboDialogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的转发或其他用户的转发
 */
public class MyShare extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecycleView;
    /**
     * Backing list handed to the adapter at creation; each successful load reassigns it to that
     * response's rows.
     */
    private List<MyShareModel> model = new ArrayList<>();
    private MyShareAdapter adapter;

    private String user_id;

    private Dialog mDialog;
    private ResponseObject<List<MyShareModel>> shareModel;

    private TextView title;
    private ImageView back;
    private String user_name;

    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;

    /**
     * share_id of the row whose swipe began, stored at swipe start and read in clearView to pick
     * what to delete.
     */
    private int swipeRemoveID = 0;
    /**
     * Absolute horizontal offset from the latest swipe-moving frame; clearView compares it against
     * 100 to decide whether to delete.
     */
    private float swipeMoveX = 0;
    /**
     * Zero-based index of the page last requested.
     */
    private int page = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshare);
        Utility.gettitleColor(this, R.color.dot);
        // With no user_id extra, or an empty one, the screen falls back to the signed-in user's
        // shares.
        user_id=getIntent().getStringExtra("user_id");
        if (user_id == null || user_id.equals("")) user_id = MyAPPlication.user_id;
        user_name=getIntent().getStringExtra("user_name");
        // The views and adapter must exist before the first request, because its callback uses
        // adapter and swipeRefreshLayout.
        initView();

        //我转发的
        chauserShare(user_id,page);

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        // If the user_name extra is absent, string concatenation shows "null的转发".
        if (user_id != null && user_id.equals(MyAPPlication.user_id)){
            title.setText("我的转发");
        }else {
            title.setText(user_name+"的转发");
        }
        back = (ImageView) findViewById(R.id.back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRecycleView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(this, RecyclerView.VERTICAL));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        mRecycleView.setLayoutManager(new MyLinearLayoutManager(this));
        // Only the owner's list, or one with no id, gets the swipe/drag adapter. Another user's
        // list gets a plain adapter. Both register load-more on the recycler view.
        if (user_id!=null && !user_id.equals("")){
            if (user_id.equals(MyAPPlication.user_id)){
                SlidingDelete();
            }else {
                adapter = new MyShareAdapter(model);
                mRecycleView.setAdapter(adapter);
                adapter.setOnLoadMoreListener(this, mRecycleView);
            }
        }else {
            SlidingDelete();
        }
        // Must run after either branch has created adapter, since it installs the click listener
        // on it.
        OnclickItem();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the swipe- and drag-enabled adapter. The drag listener only logs. For a swipe,
     * onItemSwipeStart records the share id, onItemSwipeMoving paints the background and records
     * the distance, and clearView sends the delete when that distance is past the threshold.
     */
    private void SlidingDelete() {
        OnItemDragListener listener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                System.out.println("onItemDragStart--------" + pos);
                BaseViewHolder holder = ((BaseViewHolder) viewHolder);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                System.out.println("onItemDragMoving-------" + from + "-----" + target + "-----" + to);
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                System.out.println("onItemDragEnd-----" + pos);
                BaseViewHolder holder = ((BaseViewHolder) viewHolder);
            }
        };
        OnItemSwipeListener onItemSwipeListener = new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                // The item is read here, at swipe start, while pos still points at the row being
                // swiped.
                swipeRemoveID = adapter.getItem(pos).getShare_id();
                System.out.println("qqqqqqqqqq--onItemSwipeStart-" + swipeRemoveID + "----" + model.size());
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                System.out.println("qqqqqqqqqq--clearView-" + swipeMoveX);
                // Example: a gesture whose last recorded offset is 80 sends nothing; one at 300
                // opens the loading dialog and deletes swipeRemoveID.
                if (swipeMoveX > 100) {
                    // Kept in mDialog so the delete request's callbacks can close it.
                    mDialog = WeiboDialogUtils.createLoadingDialog(MyShare.this, "删除中...");
                    System.out.println("qqqqqqqqqq--clearView-111");
                    appDeletePaper(swipeRemoveID);
                    System.out.println("qqqqqqqqqq--clearView-" + swipeRemoveID);
                }
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                System.out.println("qqqqqqqqqq--onItemSwiped-" + swipeRemoveID + "----" + model.size());
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder,
                                          float dX, float dY, boolean isCurrentlyActive) {
                // Fills the area behind the row with the title bar colour while it slides.
                canvas.drawColor(ContextCompat.getColor(MyShare.this, R.color.dot));
                System.out.println("onItemSwipeMoving-------" + dX + "-------" + dY + "---------" + isCurrentlyActive);
                // Stored as an absolute value, so a swipe toward either side is measured the same
                // way.
                swipeMoveX = Math.abs(dX);
            }
        };
        adapter = new MyShareAdapter(model);

        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecycleView);

        // Rows can be swiped toward both the start and the end edge.
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);


        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(onItemSwipeListener);

        // enable drag items
        adapter.enableDragItem(mItemTouchHelper);
        adapter.setOnItemDragListener(listener);

        mRecycleView.setAdapter(adapter);
        // Load-more is bound to mRecycleView, so scrolling near the end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecycleView);
    }

    /**
     * Builds the request body as a JSON string sent in the "data" query parameter of a multipart
     * POST. For example, user "12" and page 0 give {"user_id":"12","page_index":0}.
     */
    private void chauserShare(String user_id, final int page_index) {
        final String data = "{"
                + "\"user_id\":" + "\"" + user_id + "\""+ ","
                + "\"page_index\":" + page_index+ ""
                +"}";
        RequestParams params = new RequestParams(NetworkUtils.chauserShares);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------888888------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String object) {
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    int state = jsonObject.getInt("state");
                    System.out.println(state+"-----------gggg");
                    // Only state 1 counts as success. Any other state stops the refresh spinner
                    // and ends load-more; on page 0 it also empties the list.
                    if (state == 1) {
                        // The TypeToken keeps the generic List<MyShareModel> type, so Gson builds
                        // MyShareModel items, not plain maps.
                        shareModel = new GsonBuilder().create().fromJson(object,
                                new TypeToken<ResponseObject<List<MyShareModel>>>() {}.getType());
                        model = shareModel.getDatas();
                        System.out.println(model.size()+"-----model");
                        // Page 0 replaces the adapter's rows; later pages are appended and the
                        // load-more footer is reset for the next request.
                        if (page_index==0){
                            System.out.println("-------if---ggg---");
                            adapter.setNewData(model);
                            swipeRefreshLayout.setRefreshing(false);
                        }else{
                            adapter.addData(model);
                            adapter.loadMoreComplete();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        System.out.println("-------else----ggg");
                        if (page_index == 0) adapter.setNewData(null);
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.loadMoreEnd();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage() + "--------ggg---ggee");
                // A toast is shown only when there is no network. Other errors stop the
                // spinner; a failed later page steps page back and shows the retry row.
                if (!Utility.isNetworkAvailable(MyShare.this)) {
                    ToastUtils.showToastLong(MyShare.this, "当前网络不可用，请检查是否有网络");
                }
                swipeRefreshLayout.setRefreshing(false);
                if (page_index > 0) {
                    // Example: if page 2 fails, page drops back to 1, so the next load-more asks
                    // for page 2 again.
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onRefresh() {
        System.out.println("--onRefresh-----ffggggggaaaffff");
        // Resetting to 0 makes the response replace the list instead of appending to it.
        page=0;
        chauserShare(user_id, page);
    }

    @Override
    public void onLoadMoreRequested() {
        System.out.println("-------ffggggggaaaffff");
        // Raised before the request, so page always equals the index in flight.
        page++;
        chauserShare(user_id, page);
    }

    /**
     * Sends the signed-in user's id and the share id. A toast reports whether the server returned
     * state 1, and onFinished closes the loading dialog opened in clearView.
     */
    private void appDeletePaper(int share_id) {
        final String data = "{"
                + "\"user_id\":" + "\"" + MyAPPlication.user_id + "\""+ ","
                + "\"share_id\":"+share_id+""
                +"}";
        RequestParams params = new RequestParams(NetworkUtils.appDeleteShare);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------888888------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String object) {
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    int state = jsonObject.getInt("state");
                    System.out.println(state+"-----gggyyy");
                    if (state == 1) {
                        ToastUtils.showToastLong(MyShare.this, "删除分享成功");
                    } else {
                        ToastUtils.showToastLong(MyShare.this, "删除分享失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WeiboDialogUtils.closeDialog(mDialog);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                WeiboDialogUtils.closeDialog(mDialog);
            }
        });
    }

    /**
     * Share type 1 opens InformationDetailsActivity, 2 opens SquareDetailsActivity and 3 opens
     * ChaAnswer, each given share_information_id under its own extra key. Any other type does
     * nothing.
     */
    private void OnclickItem(){
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyShareModel model = (MyShareModel) adapter.getItem(position);
                if (model.getShare_information_type()==1){
                    Intent intent = new Intent(MyShare.this, InformationDetailsActivity.class);
                    intent.putExtra("information_id",model.getShare_information_id());
                    System.out.println(model.getShare_id()+"----gggg----model.getShare_id()");
                    startActivity(intent);
                }else if (model.getShare_information_type()==2){
                    Intent intent = new Intent(MyShare.this, SquareDetailsActivity.class);
                    intent.putExtra("posts_id",model.getShare_information_id());
                    startActivity(intent);
                }else if (model.getShare_information_type()==3){
                    Intent intent = new Intent(MyShare.this, ChaAnswer.class);
                    intent.putExtra("problemid",model.getShare_information_id());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}

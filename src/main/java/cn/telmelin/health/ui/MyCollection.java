/*
 * Shows one user's saved collection entries as a paged list loaded from the server with xUtils
 * POST requests, with pull-to-refresh and load-more on the list. onCreate picks the user id from
 * the intent, falling back to the logged-in user, builds the views and requests page 0. Every
 * response goes through chauserCollections: page 0 replaces the adapter data and later pages are
 * appended. The shared page counter is advanced by onLoadMoreRequested, reset by onRefresh and
 * stepped back when a later page fails. On the logged-in user's own list, a swipe that travelled
 * more than 100 px sends a delete through appDeletePaper behind a loading dialog, and tapping a
 * row opens one of three detail screens chosen by the item's type code.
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
import cn.telmelin.health.adapter.MyCollectionAdaper;
import cn.telmelin.health.model.MyCollectionModel;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is its own refresh and load-more listener, so both gestures end up in
 * chauserCollections with a different page value.
 */
public class MyCollection extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private TextView title;
    private ImageView back;
    private String user_id;
    /**
     * Holds only the last page the server returned, not the whole list; it is still null when the
     * adapter is first built.
     */
    private List<MyCollectionModel> model;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecycleView;
    private MyCollectionAdaper adapter;
    /**
     * Parsed envelope of the last successful list response; its data list is copied into model.
     */
    private ResponseObject<List<MyCollectionModel>> collectionModel;
    private String user_name;
    /**
     * Zero-based index sent as page_index; onRefresh resets it, onLoadMoreRequested raises it and
     * a failed later page lowers it again.
     */
    private int page = 0;
    /**
     * collection_id of the row whose swipe began, kept here because clearView has to pick the
     * record to delete.
     */
    private int swipeRemoveID = 0;
    private ItemTouchHelper mItemTouchHelper;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    /**
     * Loading dialog for a pending delete; both onError and onFinished of the delete request close
     * it.
     */
    private Dialog mDialog;
    /**
     * Absolute horizontal offset from the last swipe-move callback, compared with 100 in
     * clearView.
     */
    private float swipeMoveX = 0;

    /**
     * Setup order matters: the user id must be known before initView chooses the title and
     * adapter, and the first request needs the adapter and refresh layout that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        Utility.gettitleColor(this, R.color.dot);

        user_id = getIntent().getStringExtra("user_id");
        // A missing or empty extra means the logged-in user's own list.
        if (user_id == null || user_id.equals("")) user_id = MyAPPlication.user_id;
        user_name = getIntent().getStringExtra("user_name");
        initView();
        chauserCollections(user_id, page);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        // The title is "my collection" for the logged-in user and "<user_name>'s collection" for
        // anyone else.
        if (user_id == null || user_id.equals(MyAPPlication.user_id)) {
            title.setText("我的收藏");
        } else {
            title.setText(user_name + "的收藏");
        }

        back = (ImageView) findViewById(R.id.back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRecycleView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(this, RecyclerView.VERTICAL));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        mRecycleView.setLayoutManager(new MyLinearLayoutManager(this));
        System.out.println(user_id + "---------user_id");
        System.out.println(MyAPPlication.user_id + "-----user_id  my----");
        // Only the own list gets swipe-to-delete and drag; another user's list gets a plain
        // adapter. Both branches create the adapter and register load-more, which OnclickItem
        // needs because it calls the adapter directly.
        if (user_id == null || user_id.equals("")) {
            SlidingDelete();
        } else {
            if (user_id.equals(MyAPPlication.user_id)) {
                SlidingDelete();
            } else {
                adapter = new MyCollectionAdaper(model);
                mRecycleView.setAdapter(adapter);
                adapter.setOnLoadMoreListener(this, mRecycleView);
            }
        }
        // Must come after the branch above, or adapter would still be null here.
        OnclickItem();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * page_index is final so the callbacks can tell a first page from a later one after the field
     * page has moved on.
     */
    private void chauserCollections(String user_id, final int page_index) {
        // The request body is a JSON string built by hand; for example user "42" and page 1 give
        // {"user_id":"42","page_index":1}.
        String data = "{\"user_id\":\"" + user_id + "\",\"page_index\":" + page_index + "}";
        RequestParams params = new RequestParams(NetworkUtils.chauserCollections);
        params.setMultipart(true);
        // The JSON is sent as a query parameter named data, although the request is marked
        // multipart.
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------888888------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    System.out.println(state + "-----------gggg");
                    // state 1 is the only value treated as a page of data.
                    if (state == 1) {
                        GsonBuilder gsonb = new GsonBuilder();
                        Gson gson = gsonb.create();
                        // The anonymous TypeToken keeps the generic type, so Gson builds
                        // MyCollectionModel objects for the list instead of generic maps.
                        collectionModel = gson.fromJson(result, new TypeToken<ResponseObject<List<MyCollectionModel>>>() {
                        }.getType());

                        model = collectionModel.getDatas();
                        System.out.println(model.size() + "-----model");
                        for (int i = 0; i < model.size(); i++) {
                            System.out.println(model.get(i).getCollection_title() + "------title");
                        }
                        // Page 0, from the first load or a refresh, replaces the rows; a later
                        // page is appended and loadMoreComplete lets the footer ask for the next
                        // one.
                        if (page_index == 0) {
                            System.out.println("-------if---ggg---");
                            adapter.setNewData(model);
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            adapter.addData(model);
                            adapter.loadMoreComplete();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        // Any state other than 1 is treated as no more data; on page 0 the list
                        // is emptied.
                        System.out.println("-------else----ggg");
                        if (page_index == 0) adapter.setNewData(null);
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.loadMoreEnd();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or has no state field, only prints the stack
                    // trace; the refresh spinner and the load-more footer keep their current
                    // state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                System.out.println(throwable.getMessage() + "--------ggg---ggee");
                // The toast appears only when the device is offline. Other errors stop the
                // spinner; a failed later page steps the counter back and shows the retry row.
                if (!Utility.isNetworkAvailable(MyCollection.this)) {
                    ToastUtils.showToastLong(MyCollection.this, "当前网络不可用，请检查是否有网络");
                }
                swipeRefreshLayout.setRefreshing(false);
                // Stepping back lets a retry ask for the same index: page goes from 2 to 3 on
                // load-more, the request fails, page returns to 2, and the retry raises it to 3
                // again.
                if (page_index > 0) {
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the response replace the rows instead of appending to them.
        page = 0;
        chauserCollections(user_id, page);
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter is raised before the request, so the callback receives the new value as
        // page_index.
        page++;
        chauserCollections(user_id, page);
    }

    /**
     * Registers the row tap handler on whichever adapter initView created.
     */
    private void OnclickItem() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The type code picks the screen and extra key: 1 opens InformationDetailsActivity
                // with information_id, 2 opens SquareDetailsActivity with posts_id, 3 opens
                // ChaAnswer with problemid; any other code does nothing.
                MyCollectionModel model = (MyCollectionModel) adapter.getItem(position);
                if (model.getCollection_information_type() == 1) {
                    Intent intent = new Intent(MyCollection.this, InformationDetailsActivity.class);
                    intent.putExtra("information_id", model.getCollection_information_id());
                    startActivity(intent);
                } else if (model.getCollection_information_type() == 2) {
                    Intent intent = new Intent(MyCollection.this, SquareDetailsActivity.class);
                    intent.putExtra("posts_id", model.getCollection_information_id());
                    startActivity(intent);
                } else if (model.getCollection_information_type() == 3) {
                    Intent intent = new Intent(MyCollection.this, ChaAnswer.class);
                    intent.putExtra("problemid", model.getCollection_information_id());
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Builds the adapter for the own list and wires ItemTouchHelper for swipe and drag; the drag
     * listener below only logs positions.
     */
    private void SlidingDelete() {
        OnItemDragListener listener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                System.out.println("onItemDragStart--------" + pos);
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                System.out.println("onItemDragMoving-------" + from + "-----" + target + "-----" + to);
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                System.out.println("onItemDragEnd-----" + pos);
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
            }
        };

        OnItemSwipeListener onItemSwipeListener = new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                // The id is taken from the adapter at swipe start and stored in the field for
                // clearView.
                swipeRemoveID = ((MyCollectionModel) adapter.getItem(pos)).getCollection_id();
                System.out.println("qqqqqqqqqq--onItemSwipeStart-" + swipeRemoveID + "----" + model.size());
            }

            // Runs when the swipe gesture ends; the last recorded offset decides whether a delete
            // is sent. Released at dX -140 gives swipeMoveX 140 and a delete; released at 60 sends
            // nothing.
            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                System.out.println("qqqqqqqqqq--clearView-" + swipeMoveX);
                // only delete when the item was swiped far enough
                if (swipeMoveX > 100) {
                    mDialog = WeiboDialogUtils.createLoadingDialog(MyCollection.this, "删除中...");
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
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
                // Fills the space behind the moving row with the dot colour; the absolute value of
                // dX lets swipes in either direction count toward the threshold.
                canvas.drawColor(ContextCompat.getColor(MyCollection.this, R.color.dot));
                System.out.println("onItemSwipeMoving-------" + dX + "-------" + dY + "---------" + isCurrentlyActive);
                swipeMoveX = Math.abs(dX);
            }
        };
        // Built with model, which is null when this runs from onCreate because no page has arrived
        // yet.
        adapter = new MyCollectionAdaper(model);
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecycleView);
        // Allows the row to be swiped toward either edge.
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(onItemSwipeListener);
        adapter.enableDragItem(mItemTouchHelper);
        adapter.setOnItemDragListener(listener);
        mRecycleView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, mRecycleView);
    }

    /**
     * Sends a delete for one collection record; the list row itself is handled by the adapter's
     * swipe support, not by this method.
     */
    private void appDeletePaper(int collection_id) {
        // The body always uses the logged-in user's id, whichever list is shown, for example
        // {"user_id":"42","collection_id":7}.
        String data = "{\"user_id\":\"" + MyAPPlication.user_id + "\",\"collection_id\":" + collection_id + "}";
        RequestParams params = new RequestParams(NetworkUtils.appDeleteCollection);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------888888------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    // Only state 1 shows a message; any other state closes the dialog in
                    // onFinished without telling the user.
                    if (state == 1) {
                        ToastUtils.showToastLong(MyAPPlication.getContext(), "已取消收藏");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // xUtils also calls onFinished after onError, so closeDialog runs twice on a
                // failed delete.
                WeiboDialogUtils.closeDialog(mDialog);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                WeiboDialogUtils.closeDialog(mDialog);
            }
        });
    }


    /**
     * Ends the activity on back without extra handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}

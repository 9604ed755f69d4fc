/*
 * Shows the current user's comment messages as a paged list loaded from the server. Every request
 * is an xUtils multipart POST carrying a JSON string in the "data" query parameter. Page 0
 * replaces the adapter contents and later pages are appended to them. The shared page counter is
 * reset by refresh and resume, raised by load-more, and lowered again when a load-more request
 * fails. Item clicks open detail screens or the image viewer. The "up" child also posts the
 * comment id to another endpoint and opens a comment screen whose result can trigger a reload.
 */
package cn.telmelin.health.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.MessageActivityAdapter;
import cn.telmelin.health.model.MyMessageModel;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.getFilePath;
import cn.telmelin.health.tools.popuWindows.InformationDetails_comment_popu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout refresh;
    private RecyclerView mRecycleView;
    private List<MyMessageModel> model;
    private ResponseObject<List<MyMessageModel>> MessageModel;
    private MessageActivityAdapter adapter;
    private String critics_user_id = MyAPPlication.user_id;
    private getFilePath getpath = new getFilePath();
    private File oldFile = null;
    private File newFile = null;
    private InformationDetails_comment_popu menuWindow_comment;
    private String quote_comment_id;
    private int comment_type, comment_id, paper_id;
    private String filePath;
    /**
     * Zero-based index of the last requested page: reset to 0 on refresh and resume, incremented
     * before each load-more request, and decremented in onError so that a retry asks for the same
     * index.
     */
    private int page;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        Utility.gettitleColor(this, R.color.dot);
        initView();
        // onResume runs after onCreate and also requests page 0.
        appUserComment(MyAPPlication.user_id, 0);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mRecycleView = (RecyclerView) findViewById(R.id.recyclerView);
        // set a LinearLayoutManager with default vertical orientation
        mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        model = new ArrayList<MyMessageModel>();
        // model is still empty here, so the adapter starts with no rows and is filled later by
        // setNewData or addData in appUserComment.
        List<MyMessageModel> Itemdata = getMultipleItemData(model);
        adapter = new MessageActivityAdapter(this, Itemdata);
        // set the adapter for RecyclerView
        mRecycleView.setAdapter(adapter);
        // Binds load-more to this RecyclerView; the adapter calls onLoadMoreRequested when the
        // list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, mRecycleView);
        ItemOnclick();
    }

    // Item type 1: at most one comment image, type 2: several images
    private List<MyMessageModel> getMultipleItemData(List<MyMessageModel> hotItems) {

        // Builds a new list holding the same item objects, setting each item's type in place. If
        // an exception is thrown, the items processed so far are returned; a null input yields an
        // empty list.
        List<MyMessageModel> listText = new ArrayList<>();
        if (hotItems != null) {
            try {
                System.out.println(hotItems.size() + "------------hotItems");

                for (int i = 0; i < hotItems.size(); i++) {
                    MyMessageModel hotItem = hotItems.get(i);
                    if (hotItem.getComment_img() != null) {
                        // The type follows the number of comma-separated parts: "a.jpg" gives 1
                        // part and type 1, and "a.jpg,b.jpg" gives 2 parts and type 2. An empty
                        // string also splits into 1 part, so it gets type 1.
                        String[] all = hotItem.getComment_img().split(",");
                        System.out.println(all.length + "----length");
                        if (all.length < 2) {
                            hotItem.setItemType(1);
                            listText.add(hotItem);
                        } else {
                            hotItem.setItemType(2);
                            listText.add(hotItem);
                        }
                    } else {
                        hotItem.setItemType(1);
                        listText.add(hotItem);
                    }

                }

            } catch (java.lang.Exception e) {
                System.out.println("xxxxxxxxxxaaaaaaaaa--" + e.getMessage());
                e.printStackTrace();
            }
        }
        return listText;
    }

    @Override
    protected void onResume() {
        // Resetting here makes the next load-more after returning to the screen ask for page 1.
        page = 0;
        appUserComment(MyAPPlication.user_id, 0);
        super.onResume();
    }

    private void appUserComment(String user_id, int page_index) {
        // Built by string concatenation: user_id "42" and page_index 2 give
        // {"user_id":"42","page_index":2}. page_index is captured by the callback, which uses it
        // to choose between replacing and appending.
        String data = "{\"user_id\":\"" + user_id + "\",\"page_index\":" + page_index + "}";

        RequestParams params = new RequestParams(NetworkUtils.appUserComment);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data + "-------" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    System.out.println(state + "--------state");
                    // Only state 1 is parsed into models; any other state is treated as an empty
                    // or final page.
                    if (state == 1) {
                        MessageModel = new GsonBuilder().create().fromJson(result,
                                new TypeToken<ResponseObject<List<MyMessageModel>>>() {
                                }.getType());
                        model = MessageModel.getDatas();
                        // Guarded so that an empty page does not throw on get(0).
                        if (model != null && !model.isEmpty()) System.out.println(model.get(0).getCritics_user_nickname() + "---------nickname");

                        // Page 0 (first load, refresh, resume, or a reload after an action)
                        // replaces all rows. Any other page is appended, and loadMoreComplete
                        // re-arms the load-more trigger.
                        if (page_index == 0) {
                            System.out.println("--------0000 gggg-----");
                            adapter.setNewData(getMultipleItemData(model));
                            refresh.setRefreshing(false);
                        } else {
                            System.out.println("------else---ggggg    -----");
                            adapter.addData(getMultipleItemData(model));
                            adapter.loadMoreComplete();
                            refresh.setRefreshing(false);
                        }
                    } else {
                        // A non-1 state on page 0 clears the list. In every case loadMoreEnd tells
                        // the adapter there are no further pages, and page is left unchanged.
                        if (page_index == 0) {
                            model = new ArrayList<MyMessageModel>();
                            adapter.setNewData(getMultipleItemData(model));
                        }
                        System.out.println("-----------22222aaaaa");
                        refresh.setRefreshing(false);
                        adapter.loadMoreEnd();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast appears only when the device reports no network; other failures are
                // silent apart from stopping the spinner.
                if (!Utility.isNetworkAvailable(MessageActivity.this)) {
                    ToastUtils.showToastLong(MessageActivity.this, "当前网络不可用，请检查是否有网络");
                }
                refresh.setRefreshing(false);
                // Only a failed load-more rolls back the counter and shows the adapter's retry
                // state. A failed page 0 leaves the current rows in place.
                if (page_index > 0) {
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
        page = 0;
        appUserComment(MyAPPlication.user_id, 0);
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter is raised before the request; onError undoes this if the request fails.
        page++;
        appUserComment(MyAPPlication.user_id, page);
    }

    private void ItemOnclick() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The item is taken from the adapter by position, and its ids are copied into
                // activity fields before the click target is examined.
                MyMessageModel message = (MyMessageModel) adapter.getItem(position);
                quote_comment_id = message.getCritics_user_id();
                comment_type = message.getComment_type();
                comment_id = message.getComment_id();
                paper_id = message.getPaper_id();
                switch (view.getId()) {
                    case R.id.up:

                        // Posts this comment's id to the appComment endpoint, whose state-1 reply
                        // reloads page 0. At the same time it opens the comment screen with the
                        // whole message as an extra. clicktype is 4 for comment_type 1 and 5 for
                        // comment_type 2; any other type opens nothing. Request code 19 pairs with
                        // onActivityResult.
                        appDeletePaper(comment_id);
                        Intent showpopu = new Intent(MessageActivity.this, SquareDetailsCommentActivity.class);
                        showpopu.putExtra("dataArray", message);
                        if (comment_type == 1) {
                            showpopu.putExtra("clicktype", 4);
                            startActivityForResult(showpopu, 19);
                        } else if (comment_type == 2) {
                            showpopu.putExtra("clicktype", 5);
                            startActivityForResult(showpopu, 19);
                        }
                        break;
                    case R.id.title:
                        // paper_id is passed as "information_id" for comment_type 1 and as
                        // "posts_id" for comment_type 2; other types do nothing.
                        if (comment_type == 1) {
                            Intent intent = new Intent(MessageActivity.this, InformationDetailsActivity.class);
                            intent.putExtra("information_id", paper_id);
                            startActivity(intent);
                        } else if (comment_type == 2) {
                            Intent intent = new Intent(MessageActivity.this, SquareDetailsActivity.class);
                            intent.putExtra("posts_id", paper_id);
                            startActivity(intent);
                        }
                        break;
                    case R.id.apicture://图片跳转
                        // The whole comment_img string becomes a single list element, even when it
                        // holds several comma-separated images.
                        ArrayList<String> img = new ArrayList<String>();
                        img.add(message.getComment_img());
                        Intent showpicture = new Intent(MessageActivity.this, ShowPhotoActivity.class);
                        showpicture.putStringArrayListExtra("list", img);
                        startActivity(showpicture);
                        break;
                    default:
                        break;
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the comment screen (request 19) with result code 18 reloads page 0;
        // any other code leaves the list as is.
        if (requestCode == 19 && resultCode == 18) {
            appUserComment(MyAPPlication.user_id, 0);
        }
    }


    private void appDeletePaper(int comment_id) {
        // For example, comment_id 15 gives {"comment_id":15}.
        String data = "{\"comment_id\":" + comment_id + "}";

        RequestParams params = new RequestParams(NetworkUtils.appComment);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------888888------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 1) {
                        System.out.println("改变了消息状态");
                        // Reloads page 0 so that the changed state of the message is shown.
                        appUserComment(MyAPPlication.user_id, 0);
                    } else {
                        System.out.println("没有改变消息的状态");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the list and the opened comment screen are unaffected.
                System.out.println(ex.getMessage() + "---------ex-----");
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
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}

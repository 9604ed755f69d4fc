/*
 * Runs a paged keyword search against one of three endpoints and lists the results with load-more
 * paging. The keyword and the type come from the starting intent. search posts them with the
 * current page_index, and the callback either replaces the list for page 0 or appends to it for
 * later pages. Load-more requests advance page_index before searching, and a failed request steps
 * it back so that the same page is asked for again. A tapped result opens the detail screen that
 * matches the fields it carries.
 */
package cn.telmelin.health.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.telmelin.health.R;
import cn.telmelin.health.adapter.SearchAllAdapter;
import cn.telmelin.health.model.SearchAll;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 搜索结果：type 1 资讯，2 广场帖子，3 问答（智能分诊）。点击结果打开对应的文章、帖子或问答。
 */
public class KFSerchActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private SearchAllAdapter adapter;
    private String body;
    private int type;
    /**
     * The zero-based page the next search asks for. Only onLoadMoreRequested raises it and only
     * onError lowers it.
     */
    private int page_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kf_search_result);
        body = getIntent().getStringExtra("body");
        type = getIntent().getIntExtra("type", 1);
        ((TextView) findViewById(R.id.kf_title)).setText("搜索：" + body);
        findViewById(R.id.kf_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.kf_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new SearchAllAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                open((SearchAll) adapter.getItem(position));
            }
        });
        // The first search runs with page_index 0, so its result replaces the list.
        search();
    }

    private void open(SearchAll item) {
        Intent intent;
        // The target screen is chosen by which title is set, not by type. An information title
        // wins, then a post title; anything else opens an answer by its problem id.
        if (item.getInformation_title() != null) {
            intent = new Intent(this, InformationDetailsActivity.class);
            intent.putExtra("information_id", item.getInformation_id());
        } else if (item.getPosts_title() != null) {
            intent = new Intent(this, SquareDetailsActivity.class);
            intent.putExtra("posts_id", item.getPosts_id());
        } else {
            intent = new Intent(this, ChaAnswer.class);
            intent.putExtra("problemid", item.getAnswer_problem_id());
        }
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        page_index++;
        search();
    }

    private void search() {
        // Type 1 searches information, type 2 searches posts, and any other value searches
        // answers.
        String url = type == 1 ? NetworkUtils.searchInfor : type == 2 ? NetworkUtils.searchPosts : NetworkUtils.searchAnswer;
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        // JSONObject.quote escapes the keyword and wraps it in quotes, so quote characters in the
        // input do not break the JSON. Example: keyword abc on page 1 gives
        // {"keywords":"abc","page_index":1}.
        params.addQueryStringParameter("data", "{\"keywords\":" + JSONObject.quote(body) + ",\"page_index\":" + page_index + "}");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (new JSONObject(result).getInt("state") == 1) {
                        ResponseObject<List<SearchAll>> res = new Gson().fromJson(result,
                                new TypeToken<ResponseObject<List<SearchAll>>>() {
                                }.getType());
                        // Page 0 replaces whatever the list held. Later pages append their results
                        // and end the load-more spinner.
                        if (page_index == 0) {
                            adapter.setNewData(res.getDatas());
                        } else {
                            adapter.addData(res.getDatas());
                            adapter.loadMoreComplete();
                        }
                    } else {
                        // A state other than 1 on the first page means no results: the list is
                        // emptied and a toast is shown. On any page, loadMoreEnd stops further
                        // load-more requests.
                        if (page_index == 0) {
                            adapter.setNewData(new ArrayList<SearchAll>());
                            ToastUtils.showToastLong(KFSerchActivity.this, "没有找到相关内容");
                        }
                        adapter.loadMoreEnd();
                    }
                } catch (JSONException e) {
                    // A response that is not JSON, or that lacks state, is only logged; the
                    // adapter's load-more state is left unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast appears only when the device has no network; other errors change
                // nothing on screen apart from the load-more state.
                if (!Utility.isNetworkAvailable(KFSerchActivity.this)) {
                    ToastUtils.showToastLong(KFSerchActivity.this, "当前网络不可用，请检查是否有网络");
                }
                // Undoing the increment lets a retried load-more fetch the failed page again; the
                // check keeps page_index from going below zero.
                if (page_index > 0) {
                    page_index--;
                }
                adapter.loadMoreFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}

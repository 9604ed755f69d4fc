/*
 * Lists system messages page by page in a RecyclerView with pull-to-refresh and load-more, and on
 * creation also asks the server to mark them read. The shared page field tracks the last page
 * requested: refresh resets it to 0, load-more increments it, and a failed later page steps it
 * back. getMessage takes its page index as a final parameter, so each callback knows whether to
 * replace the list or append to it. Each reply is parsed for "state" first, and then parsed again
 * whole with Gson to get the message list.
 */
package cn.telmelin.health.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.SystemMessageAdapter;
import cn.telmelin.health.model.SystemMessageModel;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SystemMessage extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout refresh;
    private RecyclerView mRecycleView;
    private ImageView back;
    private SystemMessageAdapter adapter;
    /**
     * Index of the last requested page, starting at 0. It is changed only by onRefresh,
     * onLoadMoreRequested and the error path.
     */
    private int page;
    private ResponseObject<List<SystemMessageModel>> MessageModel;
    private List<SystemMessageModel> model;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemmessage);
        Utility.gettitleColor(this,R.color.dot);
        initView();
        // Loads page 0 and sends the mark-read request alongside it; neither waits for the other.
        getMessage(MyAPPlication.user_id,0);
        bjisRead();
    }

    private void initView() {
        back= (ImageView) findViewById(R.id.back);
        refresh= (SwipeRefreshLayout) findViewById(R.id.refresh);
        mRecycleView= (RecyclerView) findViewById(R.id.recyclerView);
        mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(SystemMessage.this,LinearLayoutManager.VERTICAL));
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        adapter=new SystemMessageAdapter();
        mRecycleView.setAdapter(adapter);
        // Binds load-more to the RecyclerView, so reaching the list end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this,mRecycleView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
     // 标记系统消息为已读
       private void bjisRead() {
        //data:{"user_id":"2"}
        String data="{\"user_id\":\""+ MyAPPlication.user_id+"\"}";
        // The user id is placed inside quotes in a hand-built JSON string, for example
        // {"user_id":"2"}.
        RequestParams params=new RequestParams(NetworkUtils.systemIsread);
        params.setMultipart(true);
        // The JSON goes as a query-string parameter named "data", even though the request is
        // multipart.
        params.addQueryStringParameter("data",data);
           System.out.println(data+"-------"+params);
           x.http().post(params, new Callback.CommonCallback<String>() {
               @Override
               public void onSuccess(String result) {
                   JSONObject object = null;
                   try {
                       object = new JSONObject(result);
                       int state=object.getInt("state");
                       // The outcome is only logged. A failed mark-read is not retried, and the
                       // list is not affected.
                       if(state==1){
                           System.out.println("-----------已經標記為已讀");
                       }else{
                           System.out.println("-----------為標記成已讀");
                       }
                   }catch (JSONException e) {
                       e.printStackTrace();
                   }

               }

               @Override
               public void onError(Throwable ex, boolean isOnCallback) {

               }

               @Override
               public void onCancelled(CancelledException cex) {

               }

               @Override
               public void onFinished() {

               }
           });
    }
     //获取系统消息
    private void getMessage(String user_id, final int page_index) {
        // page_index is written as a bare number, so user 2 and page 1 give
        // {"user_id":"2","page_index":1}.
        String data="{\"user_id\":\""+user_id+"\",\"page_index\":"+page_index+"}";
        RequestParams params=new RequestParams(NetworkUtils.getSystemMessage);
        params.setMultipart(true);
        params.addQueryStringParameter("data",data);
        System.out.println(data+"-------"+params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    int state=object.getInt("state");
                    System.out.println(state+"--------state");
                    if(state==1){
                        GsonBuilder builder = new GsonBuilder();
                        final Gson gson = builder.create();
                        // The TypeToken keeps the generic List<SystemMessageModel> type, which a
                        // plain class literal would lose.
                        java.lang.reflect.Type type=new TypeToken<ResponseObject<List<SystemMessageModel>>>() {}.getType();
                        MessageModel=gson.fromJson(result,type);
                        model=MessageModel.getDatas();
                        // 第 0 页用 setNewData 替换整个列表并停止刷新动画，后面的页追加。
                        if (page_index == 0) {
                            adapter.setNewData(model);
                            refresh.setRefreshing(false);
                        } else {
                            adapter.addData(model);
                            adapter.loadMoreComplete();
                        }
                    }else if(state==0){
                        System.out.println("-----------22222aaaaa");
                        refresh.setRefreshing(false);
                        adapter.loadMoreEnd();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 只有无网时才提示，其他错误不提示，但刷新动画都会停掉；后面的页失败时页码退回，显示点击重试。
                boolean networkAvailable = Utility.isNetworkAvailable(SystemMessage.this);
                if (!networkAvailable) {
                    ToastUtils.showToastLong(SystemMessage.this, "当前网络不可用，请检查是否有网络");
                }
                refresh.setRefreshing(false);
                // A failed page 0 leaves page unchanged. A failed later page undoes the increment
                // from onLoadMoreRequested, so a retry asks for the same page again.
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
        // Resetting to 0 makes the next load-more ask for page 1 again. For example, after reading
        // pages 0 through 2, a refresh followed by load-more asks for page 1.
        page=0;
        getMessage(MyAPPlication.user_id,0);
    }

    @Override
    public void onLoadMoreRequested() {
        // Increments before the request, so the first load-more after page 0 asks for page 1.
        page++;
        getMessage(MyAPPlication.user_id,page);
    }
    @Override
    public void onBackPressed() {
        // Closes the screen directly. The framework's own back handling then runs on an activity
        // that is already finishing.
        finish();
        super.onBackPressed();
    }
}

/*
 * Shows the signed-in user's point balance and a paged list of point records, with pull-to-refresh
 * and load-more. getIntegral posts a JSON body with user_id, integral_type 1 and page_index. Its
 * callback always refreshes the balance text; page 0 then replaces the list, and a later page is
 * either appended or ends loading. The field page is shared state: onRefresh resets it to 0,
 * onLoadMoreRequested raises it before asking, and onError lowers it again when a later page
 * fails. Two links open IntegralWebActivity with type 2 or 1.
 */
package cn.telmelin.health.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.IntegralUserAdapter;
import cn.telmelin.health.model.IntegraUserModel;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyIntegralUserActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    private RecyclerView mRecycleView;
    private TextView application,rule,totalscore;
    private ImageView back;
    private IntegralUserAdapter adapter;
    /**
     * Records of the last page received; replaced on every successful reply.
     */
    private List<IntegraUserModel.IntegralDetail> datail;
    private SwipeRefreshLayout refresh;
    IntegraUserModel userModel;
    /**
     * Index of the last requested page, shared by refresh, load-more and the error path; it starts
     * at 0 to match the first request in onCreate.
     */
    private int page=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinteral_user);
        Utility.gettitleColor(this,R.color.dot);
        initView();
        // Initial load of integral type 1 at page 0, so the reply replaces the list.
        getIntegral(MyAPPlication.user_id,1,0);
    }

    private void initView(){
        back= (ImageView) findViewById(R.id.back);
        application = (TextView) findViewById(R.id.application);
        application.setOnClickListener(this);
        rule = (TextView) findViewById(R.id.rule);
        rule.setOnClickListener(this);
        totalscore= (TextView) findViewById(R.id.totalscore);
        refresh= (SwipeRefreshLayout) findViewById(R.id.refresh);
        mRecycleView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeColors(Color.BLUE,Color.RED,Color.YELLOW,Color.GREEN);
        adapter = new IntegralUserAdapter();
        mRecycleView.setAdapter(adapter);
        // Load-more is bound to the RecyclerView once the adapter is attached; reaching the end of
        // the list calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this,mRecycleView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void getIntegral(String user_id,int integral_type,int page_index){
        // Numbers are written unquoted: user "12" at page 2 gives
        // {"user_id":"12","integral_type":1,"page_index":2}.
        String data="{\"user_id\":\""
                +user_id+"\","
                +"\"integral_type\":"
                +integral_type+","
                +"\"page_index\":"
                +page_index+"}";
        RequestParams params = new RequestParams(NetworkUtils.getIntegral);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data+"-------"+params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    System.out.println(state+"------ssssgggstate");
                    if (state == 1) {
                        userModel= new Gson().fromJson(result,IntegraUserModel.class);
                        // The balance is rendered through Html.fromHtml, with only the number
                        // coloured by its font tag.
                        String coman="<font>您当前的积分为</font>" +
                                "<font color='#33b59c'>"+
                                userModel.getScoreInfor().getComman_integral()+"<font/>" +
                                "<font>分<font/>";
                        totalscore.setText(Html.fromHtml(coman));
                        System.out.println(userModel.getScoreInfor().getComman_integral()+"------总分数");
                        datail=userModel.getIntegralDetail();
                        System.out.println(userModel);
                        // Branches on the page_index argument captured by this callback, not on
                        // the field page, so each reply is handled as the page it was asked for.
                        if(page_index==0){
                            // Page 0 replaces every row, which is how pull-to-refresh drops the
                            // pages loaded before.
                            adapter.setNewData(datail);
                            refresh.setRefreshing(false);
                        }else {
                            // An empty later page means the list is complete and loadMoreEnd shows
                            // the end row; a non-empty page is appended and loadMoreComplete lets
                            // the next request happen.
                            if(datail.size()>0){
                                adapter.addData(datail);
                                adapter.loadMoreComplete();
                                refresh.setRefreshing(false);
                            }else{
                                refresh.setRefreshing(false);
                                adapter.loadMoreEnd();
                            }
                        }
                    } else if(state==0){
                        refresh.setRefreshing(false);
                        adapter.loadMoreEnd();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast appears only when no network is available; any other error stops the
                // refresh spinner, and a failed later page steps page back and shows the retry row.
                if(!Utility.isNetworkAvailable(MyIntegralUserActivity.this)){
                    ToastUtils.showToastLong(MyIntegralUserActivity.this,"当前网络不可用，请检查是否有网络");
                }
                refresh.setRefreshing(false);
                if(page_index>0){
                    page--;
                    adapter.loadMoreFail();
                }
                System.out.println(ex.getMessage()+"+---------useractivity");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next load-more ask for page 1.
        page=0;
        getIntegral(MyAPPlication.user_id,1,page);
    }
    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request, so page always names the page being fetched.
        page++;
        getIntegral(MyAPPlication.user_id,1,page);
    }

    /**
     * 申请或者积分规则点击
     * @param v
     */
    @Override
    public void onClick(View v){
        Intent intent;
        // The web screen is told what to show by the type extra: 2 for the application page and 1
        // for the rules, each logged as an analytics event first.
        switch (v.getId()){
            case R.id.application:
                MobclickAgent.onEvent(this, "integral_application");
                intent=new Intent(MyIntegralUserActivity.this,IntegralWebActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.rule:
                MobclickAgent.onEvent(this, "integral_rules");
                intent=new Intent(MyIntegralUserActivity.this, IntegralWebActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


}

/*
 * Shows who visited a user's page, with total and today's visit counts, fetched page by page. Each
 * response's visitor records are turned into rows, with a header row before them: "今天", "昨天" or
 * the date. The flags istoday and isyestorday make the today and yesterday headers appear once
 * across all pages; onRefresh resets them. Tapping a visitor row opens that visitor's dynamic
 * page.
 */
package cn.telmelin.health.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.MyVisitorsAdapter;
import cn.telmelin.health.adapter.TextVisitors;
import cn.telmelin.health.model.ListVisitorModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的访客
 * @ClassName: MyVisitors
 * @Descroption: 我的访客
 *
 */
public class MyVisitors extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private ImageView back;
    private TextView title,alllook_num,todaylook_num;
    private SwipeRefreshLayout refresh;
    private RecyclerView mRecycleView;
    private MyVisitorsAdapter adapter;
    private String user_id, user_name;
    /**
     * Rebuilt on each response; holds only that page's headers and visitor rows.
     */
    private List<TextVisitors> listdata;

    /**
     * Stays true until the first refresh or load-more, so the first response is never taken as a
     * refresh.
     */
    boolean isfrist = true;
    /**
     * Set false once the "今天" header is added; only onRefresh sets it back.
     */
    private boolean istoday=true;
    private boolean isyestorday=true;
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvisitors);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        alllook_num = (TextView) findViewById(R.id.alllook_num);
        todaylook_num = (TextView) findViewById(R.id.todaylook_num);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mRecycleView = (RecyclerView) findViewById(R.id.recyclerView);

        Utility.gettitleColor(this, R.color.dot);

		user_id=getIntent().getStringExtra("user_id");
		user_name=getIntent().getStringExtra("user_name");

        // Unlike the share list, user_id has no fallback here, so a missing extra gives the
        // other-user title.
        if (user_id != null && user_id.equals(MyAPPlication.user_id)) {
            title.setText("我的访客");
        } else {
            title.setText(user_name+"的访客");
        }
		refresh.setOnRefreshListener(this);

		// The adapter does not exist yet; initView creates it when the first non-empty page
		// arrives.
		listVisitor(user_id,0);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Groups records by their first ten characters of create_time. Example: records from today,
     * today, yesterday, day D and day D become [今天, v1, v2, 昨天, v3, D, v4, v5]. beforetime starts
     * empty on each call, so the first older record of each page always gets a date header.
     */
    private void initView(List<ListVisitorModel.VisitorInfor> userDataListone, int pageindex) {
        listdata = new ArrayList<>();
        String beforetime = "";
        for (int i = 0; i < userDataListone.size(); i++) {
            // Precondition: create_time has at least ten characters, or substring throws.
            String currenttime = userDataListone.get(i).getCreate_time().substring(0, 10);
            try {
                if (DateUtils.IsToday(currenttime)) {
                    if(istoday){
                        listdata.add(new TextVisitors(true, "今天"));
                        istoday=false;
                    }
                } else if (DateUtils.IsYesterday(currenttime)) {
                    if (isyestorday){
                        listdata.add(new TextVisitors(true, "昨天"));
                        isyestorday=false;
                    }
                } else {
                    if (!currenttime.equals(beforetime)){
                        listdata.add(new TextVisitors(true, currenttime));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            System.out.println("-------gggg*****");
            listdata.add(new TextVisitors(userDataListone.get(i)));
            beforetime = userDataListone.get(i).getCreate_time().substring(0, 10);
        }
        // Only on the first rows loaded are the layout manager, adapter, divider and listeners set
        // up, so the divider is added just once.
        if (adapter == null) {
            refresh.setRefreshing(false);
            mRecycleView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new MyVisitorsAdapter(R.layout.my_visitors_item, R.layout.text_header, listdata);
            adapter.setOnLoadMoreListener(this, mRecycleView);
            mRecycleView.setAdapter(adapter);
            mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(this, RecyclerView.VERTICAL));
            // Reinstalls the same finish-on-back listener already set in onCreate.
            Clickback();
            OnClickItem();
        } else if (pageindex==0 && !isfrist) {
            adapter.setNewData(listdata);
            refresh.setRefreshing(false);
        } else {
            System.out.println("---------else-*ggggg");
            adapter.addData(listdata);
            adapter.loadMoreComplete();
            refresh.setRefreshing(false);
        }
    }
    private void Clickback(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //访客列表
    private void listVisitor(String user_id,final int page_index) {
        // Request body as a JSON string. A null user_id is concatenated as "null", giving
        // {"user_id":"null","page_index":0}.
        final String data = "{"
                + "\"user_id\":" + "\"" + user_id + "\""+ ","
                + "\"page_index\":" + page_index+""+"}";
        RequestParams params = new RequestParams(NetworkUtils.listVisitor);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data+"----listVisitor---"+params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject =new JSONObject(s);
                    int state = jsonObject.getInt("state");
                    System.out.println(state + "---listVisitor--state-");
                    if (state == 1) {
                        ListVisitorModel visitorModel =new Gson().fromJson(s,ListVisitorModel.class);
                        // Both counters are refreshed from every successful page, not just the
                        // first.
                        alllook_num.setText(visitorModel.getNumber().getTotal_number()+"");    //总访问数
                        todaylook_num.setText(visitorModel.getNumber().getToday_number()+"");    //今天访问数
                        System.out.println(visitorModel.getVisitorInfor() + "---------gggg");
                        List<ListVisitorModel.VisitorInfor> model = visitorModel.getVisitorInfor();
                        System.out.println(model.size() + "------ggggg");
                        // An empty page only stops the spinner and ends load-more. If it is the
                        // first response, no adapter is created and the list stays blank.
                        if (model.size() > 0) {
                            initView(model,page_index);
                        }else {
                            refresh.setRefreshing(false);
                            if (adapter != null) {
                                adapter.loadMoreEnd();
                            }
                        }
                    } else {
                        System.out.println("---------fff**---------");
                        refresh.setRefreshing(false);
                        if (adapter != null) {
                            adapter.loadMoreEnd();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                System.out.println(throwable.getMessage()+"----listVisitor---ex");
                if (!Utility.isNetworkAvailable(MyVisitors.this)) {
                    ToastUtils.showToastLong(MyVisitors.this, "当前网络不可用，请检查是否有网络");
                }
                refresh.setRefreshing(false);
                // A page index above 0 only comes from load-more, which exists only after the
                // adapter is created, so adapter is set here.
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
        // Clearing the header flags lets the reloaded page 0 show "今天" and "昨天" again.
        isfrist = false;
        istoday=true;
        isyestorday=true;
        page = 0;
        listVisitor(user_id,page);
    }

    @Override
    public void onLoadMoreRequested() {
        // The header flags are left alone, so a later page does not repeat today or yesterday
        // headers.
        isfrist = false;
        page++;
        listVisitor(user_id,page);
    }

    private void OnClickItem(){

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only clicks on a child with id line are handled; model.t carries the visitor
                // record for that row.
                TextVisitors model = (TextVisitors) adapter.getItem(position);
                switch (view.getId()){
                    case R.id.line:
                        ListVisitorModel.VisitorInfor dataArray=model.t;
                        Intent intent = new Intent(MyVisitors.this, MyDynamicActivity.class);
                        intent.putExtra(Constant.Pass_id,dataArray.getVisitor_user_id());
                        intent.putExtra(Constant.Pass_name,dataArray.getUser_nickname());
                        startActivity(intent);
                        break;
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

/*
 * Lists cases assigned to the signed-in user, one page at a time, under one of two
 * processing-state filters picked from a popup. CasesToAdviser posts the user id, page index and
 * filter to the server. Page 0 replaces the adapter's data and later pages are appended, with the
 * swipe spinner and the adapter's load-more footer updated to match. Each filter keeps its own
 * page counter (page for 0, second for 1), which refresh, load-more, filter changes and resume
 * reset or advance before calling CasesToAdviser. Tapping a row fetches that case group's details,
 * marks it read when unread, and opens UploadCasesActivity; tapping the avatar opens
 * MyDynamicActivity.
 */
package cn.telmelin.health.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telmelin.health.CallBack.ChannelidPOPWindowCallBackListener;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.ConstultantDistributionAdapter;
import cn.telmelin.health.model.ConstultantDistributionModel;
import cn.telmelin.health.model.ConstultantModel;
import cn.telmelin.health.model.UploadCasesaddClassificationModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.popuWindows.Choose_Type_popu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own pull-to-refresh and load-more listener, so both gestures land in onRefresh and
 * onLoadMoreRequested below.
 */
public class ConstultantDistributionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Page index last requested for filter 0; it starts at 0, so onCreate fetches the first page.
     */
    private int page=0;
    /**
     * Page index for filter 1, kept apart from page so switching filters does not carry over the
     * other filter's position.
     */
    private int second=0;
    private ImageView back;
    private TextView title;
    /**
     * Selected filter, taken from the popup position and sent as cases_processing_state; refresh,
     * load-more and resume act only when it is 0 or 1.
     */
    private  int choosePositiom=0;
    private TextView tvValue;
    /**
     * Last parsed case-detail response; its list is passed to UploadCasesActivity.
     */
    private ResponseObject<List<UploadCasesaddClassificationModel>> uploadmodel;
    private RecyclerView mRecycleView;
    private SwipeRefreshLayout refresh;
    private ConstultantDistributionAdapter adapter;
    /**
     * Items of the latest page response, handed to the adapter either as new data or appended.
     */
    private List<ConstultantDistributionModel> topatientModel;
    private RelativeLayout rele;
    List<UploadCasesaddClassificationModel> listuploadModel;
    /**
     * Stays 0 until the first onResume has run, so onResume skips a reload on the initial start,
     * when onCreate has already requested page 0.
     */
    private int first=0;
    /**
     * Badge in the title, shown when the list response reports is_total_read as -1.
     */
    private TextView  title_show_dot;
    /**
     * Latest list response; it is null until the first list response is parsed, hence the null
     * check on the non-success path.
     */
    private ConstultantModel model;
    /**
     * Requests page 0 of filter 0 once the views and listeners are ready; the onResume that
     * follows skips its own reload because first is still 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constultant_distribution);
        Utility.gettitleColor(ConstultantDistributionActivity.this,R.color.dot);
        initView();
        System.out.println("oncre-------------------------gggg");
        CasesToAdviser(page,choosePositiom);
    }
    /*
        初始化控件
         */
    private void initView() {
        title_show_dot= (TextView) findViewById(R.id.title_show_dot);

        rele= (RelativeLayout) findViewById(R.id.rele);
        back= (ImageView) findViewById(R.id.back);
        title= (TextView) findViewById(R.id.title);
        tvValue= (TextView) findViewById(R.id.tv_value);
        mRecycleView= (RecyclerView) findViewById(R.id.recyclerView);
        refresh= (SwipeRefreshLayout) findViewById(R.id.refresh);
        //每项之间加分割线
        mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeColors(Color.BLUE,Color.RED,Color.YELLOW,Color.GREEN);
        adapter=new ConstultantDistributionAdapter();
        mRecycleView.setAdapter(adapter);
        // The RecyclerView is passed so the adapter can call onLoadMoreRequested when the user
        // scrolls to the end; OnclickItem then wires the row, filter and back clicks.
        adapter.setOnLoadMoreListener(this,mRecycleView);
        OnclickItem();
    }
    /**
     * Fetches one page of cases for a filter. page_index and cases_processing_state are captured
     * as finals, so the callbacks know which request they answer even if the fields change
     * meanwhile. The body is a hand-built JSON string sent as the data parameter of a multipart
     * POST.
     */
    private void CasesToAdviser(final int page_index, final int cases_processing_state) {
        String data="{\"user_id\":\""+ MyAPPlication.user_id+"\""+
                ",\"page_index\":"+page_index+
                ",\"cases_processing_state\":"+cases_processing_state+
                "}";
        RequestParams params=new RequestParams(NetworkUtils.casesToAdviser);
        params.setMultipart(true);
       params.addQueryStringParameter("data",data);
        System.out.println(params+"--------params");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    // A state of 1 means the page has rows; any other value is handled as the end
                    // of the list.
                    int  state=object.getInt("state");
                    model=new Gson().fromJson(result,ConstultantModel.class);
                    if(state==1){
                        topatientModel=model.getData();
                        // Page 0 comes from onCreate, refresh, a filter change or onResume, so it
                        // replaces the list and stops the spinner; any later page is appended and
                        // the footer is told that loading finished.
                        if(page_index==0){
                            adapter.setNewData(topatientModel);

                            refresh.setRefreshing(false);
                        }else{
                            adapter.addData(topatientModel);
                            adapter.loadMoreComplete();
                        }
                        // An is_total_read of -1 shows the title badge; any other value hides it.
                        if(model.getIs_total_read()==-1){
                            title_show_dot.setVisibility(View.VISIBLE);
                        }else{
                            title_show_dot.setVisibility(View.GONE);
                        }
                    }else{
                        // An empty or failed first page clears the list, so rows from the other
                        // filter or an earlier load are not left on screen.
                        if(page_index==0){
                            if (choosePositiom == 0) {

                            } else if(choosePositiom==1){

                            }
                            topatientModel=new ArrayList<>();
                            adapter.setNewData(topatientModel);

                        }
                        if(model!=null) {
                            if(model.getIs_total_read()==-1){
                                title_show_dot.setVisibility(View.VISIBLE);
                            }else{
                                title_show_dot.setVisibility(View.GONE);
                            }
                        }

                            // Stops the spinner and marks the list as complete with loadMoreEnd,
                            // so the footer stops requesting further pages.
                            refresh.setRefreshing(false);
                            adapter.loadMoreEnd();


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast appears only when there is no connection. The spinner is stopped on
                // every error. A failed later page steps its counter back and shows the load-more
                // failure, whose retry asks for the same page again.
                if(!Utility.isNetworkAvailable(ConstultantDistributionActivity.this)){
                    ToastUtils.showToastLong(ConstultantDistributionActivity.this,"当前网络不可用，请检查是否有网络");
                }
                refresh.setRefreshing(false);
                if(page_index!=0){
                    // The captured cases_processing_state, not the current choosePositiom, picks
                    // the counter, so the counter rolled back belongs to the filter the request
                    // was made for.
                    if(cases_processing_state==0){
                        page--;
                    }else{
                        second--;
                    }
                    adapter.loadMoreFail();
                }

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
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resets only the counter of the filter currently shown and requests its page 0, which
        // replaces the list in CasesToAdviser.
        System.out.println("------------------111111111111");
        if(choosePositiom==0){
            page=0;
            CasesToAdviser(page,choosePositiom);
        }else if(choosePositiom==1){
            second=0;
            CasesToAdviser(second,choosePositiom);
        }
    }

    /**
     * 上啦加载
     */
    @Override
    public void onLoadMoreRequested() {
        System.out.println("--------------------22222222222");
        // Advances the current filter's counter before the request. For example, with filter 1 and
        // second at 2, second becomes 3 and page_index 3 is requested; a failure sets it back to 2
        // in onError.
        if(choosePositiom==0){
            page++;
            CasesToAdviser(page, choosePositiom);
        }else if(choosePositiom==1){
            second++;
            CasesToAdviser(second, choosePositiom);
        }
    }
    /**
     * Loads the files of one case group. is_read is the row's read flag; when it is -1, a read
     * record is posted before the detail response is parsed and the next screen opened. On
     * failure, or when state is not 1, nothing is shown.
     */
    private void chaCasesInfor(final String cases_group_id, final String family_name, final int is_read){
        String data="{\"cases_group_id\":\""+cases_group_id+"\"}";
        RequestParams params=new RequestParams(NetworkUtils.chaCasesInfor);
        params.setMultipart(true);
        params.addQueryStringParameter("data",data);
        System.out.println(params+"--------params");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    System.out.println("-------ffffggggresult"+result);
                    if(object.getInt("state")==1){
                     if(is_read==-1){
                         saveCaseReadRecord(MyAPPlication.user_id,cases_group_id);
                     }

                        // The response is parsed a second time into a ResponseObject holding a
                        // typed list; the TypeToken carries the generic type, which a plain Class
                        // cannot express.
                        Gson gson = new GsonBuilder().create();
                        uploadmodel = gson
                                .fromJson(result,
                                        new TypeToken<ResponseObject<List<UploadCasesaddClassificationModel>>>() {
                                        }.getType());
                        listuploadModel = uploadmodel.getDatas();

                        Intent intent=new Intent(ConstultantDistributionActivity.this,UploadCasesActivity.class);
                        // The list is cast to Serializable for the Intent extra; isUpload -19,
                        // family_name and the user type and id go along for UploadCasesActivity to
                        // read.
                        intent.putExtra("information", (Serializable) listuploadModel);
                        intent.putExtra("isUpload",-19);
                        intent.putExtra("family_name",family_name);
                        intent.putExtra("user_type",MyAPPlication.user_type);
                        intent.putExtra("user_id",MyAPPlication.user_id);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    System.out.println(e.getMessage()+"------gggg");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex+"---------ex");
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
     * Posts a read record for the visitor and case group. The result only goes to the log and the
     * row on screen is not changed here; onResume reloads the list when this screen comes back.
     */
    private void saveCaseReadRecord(String visitor_user_id, String group_id) {
        String data="{\"visitor_user_id\":\""+visitor_user_id+"\"" +
                ",\"cases_group_id\":\""+group_id+"\"}";
        RequestParams params=new RequestParams(NetworkUtils.saveCaseReadRecord);
        params.setMultipart(true);
        params.addQueryStringParameter("data",data);
        System.out.println(params+"--------params");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    int state=object.getInt("state");
                    if(state==1){
                        System.out.println("查看病例已改变状态");
                    }else{
                        System.out.println("查看病例改变状态失败");
                    }
                } catch (JSONException e) {
                    System.out.println("----case---e.getmessage--"+e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("----case----"+ex.getMessage()+"----aaaa");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //设置每项的监听事件
    private void OnclickItem() {
        // Uses child clicks rather than whole-row clicks, so the clicked view's id decides the
        // action, and the adapter's item at the position supplies the case.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ConstultantDistributionModel model= (ConstultantDistributionModel) adapter.getItem(position);
                switch (view.getId()){
                    case R.id.releat:
                        chaCasesInfor(model.getCases_group_id(),model.getFamily_name(), model.getIs_read());
                        break;
                    case R.id.head:
                        Intent intent=new Intent(ConstultantDistributionActivity.this, MyDynamicActivity.class);
                        intent.putExtra(Constant.Pass_id,model.getCases_release_user_id());
                        intent.putExtra(Constant.Pass_name,model.getUser_nickname());
                        startActivity(intent);
                        break;
                }
            }
        });
        //进入popwindow
        tvValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The popup returns the chosen position and label; the filter is switched, its
                    // counter reset and page 0 fetched before the label text is updated. The
                    // trailing 1 is passed to Choose_Type_popu as is.
                    Choose_Type_popu popu=new Choose_Type_popu(ConstultantDistributionActivity.this, new ChannelidPOPWindowCallBackListener() {
                        @Override
                        public void getChannelId(int position, String name) {
                            choosePositiom=position;
                            if (position == 0) {
                               page=0;
                                CasesToAdviser(page,choosePositiom);
                            } else if(position==1){
                                second=0;
                                CasesToAdviser(second,choosePositiom);
                            }
                            tvValue.setText(name);
                        }
                    },1);
                // Shown anchored at the bottom centre over the rele layout.
                popu.showAtLocation(rele, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM,0,0);

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstultantDistributionActivity.this.finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Calls finish before super.onBackPressed, so the activity closes either way.
        finish();
        super.onBackPressed();
    }
    @Override
    protected void onResume() {
        // From the second resume on, for example after returning from UploadCasesActivity or
        // MyDynamicActivity, page 0 of the current filter is reloaded, so the list reflects
        // changes made while away, such as a case marked read.
        if( first!=0){
            if (choosePositiom == 0) {
               page=0;
                CasesToAdviser(page, 0);
            } else if (choosePositiom == 1) {
               second=0;
                CasesToAdviser(second, 1);
            }
        }
        first=1;
        super.onResume();
    }
}

/*
 * Shows a paged, pull-to-refresh list of medical cases for one user and family, with two tabs
 * whose index is sent to the server as cases_processing_state. Every list load goes through
 * CasestoPatient, which posts a hand-built JSON string and fills the adapter: page 0 replaces the
 * rows and later pages append to them. The selected tab in choosePositiom decides whether the page
 * or the second counter tracks the current page. Tapping a row fetches that case's details and
 * opens one of two activities, sometimes posting a read receipt first. The delete button posts a
 * deletion and reloads on success, and a broadcast passes the server's is_case_read value to its
 * receivers.
 */
package cn.telmelin.health.fragment.MyHealthDataFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telmelin.health.CallBack.ChannelidPOPWindowCallBackListener;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.CasesFragmentAdapter;
import cn.telmelin.health.model.CaseModel;
import cn.telmelin.health.model.UploadCasesaddClassificationModel;
import cn.telmelin.health.model.UserCasesTopatientModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.popuWindows.Choose_Type_popu;
import cn.telmelin.health.ui.MainPageDialog;
import cn.telmelin.health.ui.UploadCasesActivity;
import cn.telmelin.health.ui.UploadReleaseCasesActivity;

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
 * 病例的界面的实现
 * 在这个界面中主要用recyclerView和swipeRefreshLayout实现下拉刷新,用baseRecyclerViewAdapterHelper控件的下拉刷新
 * 我的病历下的病历
 * 我的病历中
 * 0代表我的病历，1代表收到的病历
 */

public class CasesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Shared by refresh, load-more and click handling; setNewData replaces its rows and addData
     * appends to them.
     */
    private CasesFragmentAdapter adapter;
    private RecyclerView mRecycleView;
    private SwipeRefreshLayout refresh;
    /**
     * Last parsed list response, reassigned on every load that returns state 1.
     */
    private CaseModel model;
    /**
     * Rows from the latest response; replaced by an empty list when page 0 comes back with a state
     * other than 1.
     */
    private List<UserCasesTopatientModel> topatientModel;
    /**
     * Page index for tab 0: incremented on load-more, reset to 0 on refresh, tab choice and
     * resume, and decremented when a later page fails.
     */
    private int page = 0;
    /**
     * The same counter as page, but for tab 1.
     */
    private int second = 0;
    /**
     * Root view, kept so initView can find children and the tab popup can use it as its anchor.
     */
    private View view;
    private TextView tvValue;
    /**
     * Identity of the shown list, read from the arguments. When visitor_user_id is set, it changes
     * the request body and enables the read broadcast and read receipts.
     */
    private String user_id,user_name,family_name, visitor_user_id;
    private int family_id;
    private List<String>list;
    /**
     * Selected tab, 0 or 1, set from the popup. It picks the counter in use and the value sent as
     * cases_processing_state.
     */
    private int choosePositiom=0;
    /**
     * Set to 1 by the first onResume.
     */
    private int first=0;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cases, container, false);
        this.initView();
        // The initial load asks for tab 0, page 0, which matches the starting values of
        // choosePositiom and page.
        CasestoPatient(0, 0);
        return view;

    }

    private void initView() {
        tvValue = (TextView) view.findViewById(R.id.tv_value);
        // The fragment expects arguments, because the next lines read from the bundle directly.
        // family_id is read with getInt, so a missing key gives 0.
        Bundle bundle=getArguments();
        user_id=bundle.getString("user_id");
        user_name=bundle.getString("user_name");
        family_id=bundle.getInt("family_id");
        family_name=bundle.getString("family_name");
        visitor_user_id=bundle.getString("visitor_user_id");
        System.out.println(user_id+"----------gggggtttt----"+visitor_user_id);
        // A missing or empty user_id means the list of the logged-in user.
        if (user_id ==null||user_id.equals("")){
            user_id=MyAPPlication.user_id;
        }
        System.out.println(user_id+"-------"+user_name+"-------"+family_id);
        mRecycleView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL));
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.refresh.setOnRefreshListener(this);
        this.refresh.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW,
                Color.GREEN);
        this.adapter = new CasesFragmentAdapter();
        mRecycleView.setAdapter(adapter);
        // Registers this fragment for load-more on the RecyclerView. The adapter then calls
        // onLoadMoreRequested, and CasestoPatient answers with loadMoreComplete, loadMoreEnd or
        // loadMoreFail.
        this.adapter.setOnLoadMoreListener(this, this.mRecycleView);
        this.onItemClick();
    }

    /**
     * 病例发送服务端的方法
     */
    private void CasestoPatient(final int page_index, final int cases_processing_state) {
        // The body is a JSON string built by concatenation. With a visitor, user type 2 adds
        // cases_dealwith_user_id and type 3 adds cases_allocation_user_id; for any other type,
        // data stays null. Example with type 2, user u1, page 0, state 1, family 5 and visitor v9:
        // {"user_id":"u1","page_index":0,"cases_processing_state":1,"family_id":5,"cases_dealwith_user_id":"v9"}.
        String data=null;
        if (visitor_user_id!=null&&!visitor_user_id.equals("")){
            if (MyAPPlication.user_type==2){
               data = "{\"user_id\":\"" + user_id + "\"," +
                        "\"page_index\":" + page_index + "," +
                        "\"cases_processing_state\":" + cases_processing_state + "," +
                        "\"family_id\":" + family_id+ ","+  "\"cases_dealwith_user_id\":" +"\""+ visitor_user_id+ "\"}";
            }else if (MyAPPlication.user_type==3){
                data="{\"user_id\":" +"\""+user_id+ "\"," +
                        "\"page_index\":"+page_index+","+
                        "\"cases_processing_state\":"+cases_processing_state+","+
                        "\"family_id\":"+family_id+","+
                        "\"cases_allocation_user_id\":\""+visitor_user_id+"\"}";
            }

        }else {
             // Without a visitor, only the four common keys are sent. family_id is not quoted, so
             // it goes as a JSON number.
             data = "{\"user_id\":\"" + user_id + "\"," +
                    "\"page_index\":" + page_index + "," +
                    "\"cases_processing_state\":" + cases_processing_state + "," +
                    "\"family_id\":" + family_id + "}";
        }
        RequestParams params = new RequestParams(NetworkUtils.casesTopatient);
        params.setMultipart(true);
        // The whole JSON travels as one query parameter named data on a multipart POST.
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------params");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    System.out.println(result + "----------dddfffddff");
                    // state picks the branch: 1 means rows were returned, and any other value is
                    // handled as no more data.
                    int state = object.getInt("state");
                    System.out.println(state + "----------casessss");
                    if (state == 1) {
                        model = new Gson().fromJson(result, CaseModel.class);
                        // Only null is checked here, so an empty visitor_user_id still sends the
                        // broadcast even though the request used the non-visitor body.
                        if (visitor_user_id!=null){
                            System.out.println(model.getIs_case_read()+"-----------ffffzssss");
                            SendBrord(model.getIs_case_read());
                        }
                        topatientModel = model.getData();
                        // When the shown list belongs to the logged-in user, every returned row is
                        // marked with setMyself(true).
                        if (MyAPPlication.user_id.equals(user_id)) {
                            System.out.println("--------ghghghghghghg");
                            for (int i = 0; i < topatientModel.size(); i++) {
                                topatientModel.get(i).setMyself(true);
                            }
                        }
                        // Page 0 (from a refresh, a tab switch or a resume) replaces the rows;
                        // later pages append and close the load-more footer.
                        if (page_index == 0) {
                            adapter.setNewData(topatientModel);
                            refresh.setRefreshing(false);
                        } else {
                            adapter.addData(topatientModel);
                            adapter.loadMoreComplete();
                            refresh.setRefreshing(false);
                        }

                    } else {
                        // A non-1 state on page 0 clears the list and broadcasts is_case_read as
                        // 1, whether or not a visitor is set. On any page, loadMoreEnd then stops
                        // the footer from requesting more.
                        if(page_index==0){
                            topatientModel=new ArrayList<>();
                            adapter.setNewData(topatientModel);
                            SendBrord(1);
                        }
                        refresh.setRefreshing(false);
                        adapter.loadMoreEnd();
                    }

                } catch (JSONException e) {
                    // Parse failures are only logged.
                    System.out.println(e.getMessage() + "-----------zzzssssdddd");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage() + "-----------ssszzz");
                // The toast appears only when the device has no network. Every error stops the
                // refresh spinner, and a failed later page steps its tab's counter back so that the
                // footer offers to retry it.
                if (!Utility.isNetworkAvailable(getActivity())) {
                    ToastUtils.showToastLong(getActivity(), "当前网络不可用，请检查是否有网络");
                }
                refresh.setRefreshing(false);
                if (page_index > 0) {
                    if (cases_processing_state == 0) {
                        page--;
                    } else {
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
     * 发送全局广播
     * @param is_case_read
     */
    private void SendBrord(int is_case_read) {
        // Sent through the application context. Receivers match the action Constant.CannelCaseDot
        // and get is_case_read as a String, so 1 arrives as "1".
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_case_read", is_case_read+"");
        intent.setAction(Constant.CannelCaseDot);
        MyAPPlication.getContext().sendBroadcast(intent);
        System.out.println("发送广播成功----case");
    }

    /**
     * 下啦刷新
     */
    @Override
    public void onRefresh() {
        // Resets only the selected tab's counter and requests page 0. A choosePositiom other than
        // 0 or 1 does nothing.
        if (choosePositiom == 0) {
            this.page = 0;
            CasestoPatient(page, choosePositiom);
        }else if (choosePositiom==1){
            this.second=0;
            CasestoPatient(second,choosePositiom);
        }

    }

    /**
     * 上啦加载
     */
    @Override
    public void onLoadMoreRequested() {
        // Advances the selected tab's counter before requesting that page. For example, page 2
        // becomes 3 and page_index 3 is sent; CasestoPatient's onError steps it back if the
        // request fails.
        if (choosePositiom == 0) {
            page++;
            CasestoPatient(page, choosePositiom);
        }else if(choosePositiom==1){
            second++;
            CasestoPatient(second,choosePositiom);
        }
    }
    /**
     * Details of the last opened case, parsed in chaCasesInfor and passed to the next activity as
     * an extra.
     */
    List<UploadCasesaddClassificationModel>listuploadModel;
    private ResponseObject<List<UploadCasesaddClassificationModel>> uploadmodel;
    private void onItemClick() {

        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row under the tapped child view: the left view opens its details, and the
                // delete view asks for confirmation.
                final UserCasesTopatientModel model = (UserCasesTopatientModel) adapter.getItem(position);
                switch (view.getId()) {
                    /**
                     * 点击病例进入病例详情的方法
                     */
                    case R.id.left:
                        System.out.println(model.getCases_group_id()+"--ggggg");
                        System.out.println("----///****-------" + model.getIs_read());
                        chaCasesInfor(model.getCases_group_id(),model.getIs_read());
                        break;
                    case R.id.delete:
                        // Deleting is offered only on the logged-in user's own list; on any other
                        // list the tap does nothing.
                        if (user_id.equals(MyAPPlication.user_id)){
                            final MainPageDialog maindia=new MainPageDialog(getActivity(),"确定要删除此病例","确定");
                            maindia.show();
                            maindia.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Deletes by the row's cases_group_id. The list reloads only
                                    // after the server confirms.
                                    deleteCases(model.getCases_group_id());
                                    maindia.dismiss();
                                }
                            });
                            maindia.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    maindia.dismiss();
                                }
                            });
                        }


                        break;
                    default:
                        break;
                }
            }
        });
        /*****
         * 二级菜单出来的方法
         */

        this.tvValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup reports the chosen tab position and its label. Choosing tab 0 or 1
                // resets that tab's counter and loads its page 0; any other position only updates
                // choosePositiom and the label.
                Choose_Type_popu popu=new Choose_Type_popu(getActivity(), new ChannelidPOPWindowCallBackListener() {
                    @Override
                    public void getChannelId(int position, String name) {
                        System.out.println(position+"-------position");
                        choosePositiom=position;
                        if (position == 0) {
                            page=0;
                            CasestoPatient(0, 0);
                        }else if (position==1){
                            second=0;
                            CasestoPatient(0, 1);
                        }
                        tvValue.setText(name);
                    }
                },1);
                // Anchored to the fragment's root view field, not to the clicked view v.
                popu.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * 保存查看病例回执的方法
     */
    private void saveCaseReadRecord(String group_id) {
        // The receipt body holds visitor_user_id and cases_group_id as JSON strings; the response
        // is only logged.
        String data="{\"visitor_user_id\":"+"\""+visitor_user_id+"\","+
                "\"cases_group_id\":"+"\""+group_id+"\"}";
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
                    if (state==1){
                        System.out.println("查看病例已改变状态");
                    }else {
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

    /**
     * 删除病例的方法
     */
    private void deleteCases(String cases_group_id) {
        // Sent with the user_id of the shown list, which the delete click limits to the logged-in
        // user.
        String data="{\"user_id\":"+"\""+user_id+"\","
                +"\"cases_group_id\":"+"\""+cases_group_id+"\"}";
        RequestParams params=new RequestParams(NetworkUtils.deleteCases);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------params");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    int state=object.getInt("state");
                    if (state==1){
                        // After a successful delete, page 0 of the selected tab is reloaded.
                        onRefresh();
                        ToastUtils.showToastLong(getActivity(),"删除病例成功");
                    }else {
                        ToastUtils.showToastLong(getActivity(),"删除病例失败");
                    }
                } catch (JSONException e) {
                    System.out.println(e.getMessage()+"----case  删除病例");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage()+"-----删除病例--- onerror");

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
     * 查询病例详情并打开详情界面的方法
     */
    private void chaCasesInfor(final String cases_group_id,final int isread) {
         // Details are requested as the logged-in user, not as the shown user_id.
         String data="{\"user_id\":"+"\""+MyAPPlication.user_id+"\","
                +"\"cases_group_id\":"+"\""+cases_group_id+"\"}";
        RequestParams params=new RequestParams(NetworkUtils.chaCasesInfor);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------params");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    System.out.println(result+"---ggggg----result");
                    // Only state 1 leads to navigation; any other state leaves the screen as it
                    // is.
                    if (object.getInt("state")==1){
                        uploadmodel= new GsonBuilder()
                                .create()
                                .fromJson(result,
                                        new TypeToken<ResponseObject<List<UploadCasesaddClassificationModel>>>() {
                                        }.getType());
                        listuploadModel=uploadmodel.getDatas();
                        Intent intent;
                        // The user's own list on tab 0 opens UploadReleaseCasesActivity. Every
                        // other case opens UploadCasesActivity, which also gets user_type for user
                        // types 2 and 3.
                        if (user_id.equals(MyAPPlication.user_id)&&choosePositiom==0){
                             intent=new Intent(getActivity(), UploadReleaseCasesActivity.class);
                        }else {
                            intent = new Intent(getActivity(), UploadCasesActivity.class);
                             if (MyAPPlication.user_type==2||MyAPPlication.user_type==3){
                                 // A read receipt is posted only when a visitor is set and the
                                 // row's is_read is -1. It runs alongside the navigation and does
                                 // not wait for its response.
                                 if (visitor_user_id!=null&&isread==-1){
                                     saveCaseReadRecord(cases_group_id);
                                 }
                                 System.out.println(MyAPPlication.user_type+"--------user_tyttttpe");
                                 intent.putExtra("user_type", MyAPPlication.user_type);
                             }

                        }
                        // Gson builds a List type as an ArrayList, which satisfies this
                        // Serializable cast.
                        intent.putExtra("information", (Serializable) listuploadModel);
                        intent.putExtra("isUpload",-19);
                        intent.putExtra("user_id",user_id);
                        intent.putExtra("family_name",family_name);
                        System.out.println(choosePositiom+"--------gggchoosePositiom");
                        // Tells the detail screen which tab the case came from.
                        intent.putExtra("choosePositiom",choosePositiom);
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

    @Override
    public void onResume() {
        // The first resume is skipped because onCreateView has already requested page 0. Every
        // later resume reloads page 0 of the selected tab and resets its counter.
        if (first!=0){
            if (choosePositiom == 0) {
                // The assignment inside the argument resets the counter and passes 0 in one step.
                CasestoPatient(page = 0, choosePositiom);
            }else if (choosePositiom==1){
                CasestoPatient(second = 0,choosePositiom);
            }
        }
        first=1;
        super.onResume();

    }

}

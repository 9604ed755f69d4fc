/*
 * Lists the family members whose health records belong either to the signed-in user or, when
 * opened with extras, to another user seen as a visitor. onCreate sets up the list and reads
 * user_id and user_name from the intent, falling back to the app-wide signed-in values. It then
 * creates the loading dialog and calls chaFamily, which posts a JSON "data" parameter and, on
 * state 1, replaces the adapter's rows with the parsed list. onResume repeats that fetch on every
 * return after the first. Tapping a row opens HealthDataActivity with the ids and three unread
 * flags of that row.
 */
package cn.telmelin.health.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.MyHealthDataUserAdapter;
import cn.telmelin.health.model.ChaFamilyModel;
import cn.telmelin.health.tools.CustomDecoration;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.WeiboDialogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyHealthDataUser extends BaseActivity {
    private TextView title;
    private ImageView back;
    private RecyclerView mRecycleView;
    /**
     * Whose records are listed; a missing "user_id" extra is replaced in onCreate by
     * MyAPPlication.user_id.
     */
    private String user_id = null;
    /**
     * Stays null unless the caller passes a "visitor_user_id" extra; null selects the shorter
     * request body and leaves the badge flags as parsed.
     */
    private String visitor_user_id = null;
    private String user_name=null;
    private MyHealthDataUserAdapter adapter;
    private List<ChaFamilyModel> FamilyModel;
    private ResponseObject<List<ChaFamilyModel>> chaModel;
    /**
     * Created once in onCreate; chaFamily closes it after a reply of any state, a JSON error or a
     * network error, but not on cancel.
     */
    public Dialog mDialog;
    /**
     * Stays 0 until the first onResume, so the resume that follows onCreate does not repeat the
     * fetch onCreate already started.
     */
    private int first=0;/**
     * 初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_headlthdata);
        Utility.gettitleColor(this,R.color.dot);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        mRecycleView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecycleView.addItemDecoration(new CustomDecoration(MyHealthDataUser.this, LinearLayoutManager.VERTICAL, R.drawable.squre_divider));
        mRecycleView.setLayoutManager(new LinearLayoutManager(MyHealthDataUser.this));
        adapter = new MyHealthDataUserAdapter();
        mRecycleView.setAdapter(adapter);
        user_id = getIntent().getStringExtra("user_id");
        visitor_user_id=getIntent().getStringExtra("visitor_user_id");
        System.out.println(user_id+"----------ttttggggg--"+visitor_user_id);
        user_name=getIntent().getStringExtra("user_name");
        // A "user_id" extra means another person's records, titled with the passed name; otherwise
        // the signed-in user's own id and nickname are used.
        if(user_id!=null){
            System.out.println("-------111");
            title.setText(user_name + "的健康资料");
        }else{
         user_id=MyAPPlication.user_id;
            user_name=MyAPPlication.user_nickname;
            title.setText("我的健康资料");
        }
        // The dialog must exist before chaFamily runs, since the callbacks that end the request
        // close mDialog.
        mDialog = WeiboDialogUtils.createLoadingDialog(MyHealthDataUser.this, "获取资料中...");
        chaFamily();
        OnClickItem();
    }

    /**
     *查看用户信息
     */
    private void chaFamily(){
        String data;
        // The body is built by string concatenation: user_id "12" alone gives {"user_id":"12"},
        // and with visitor "7" it gives {"user_id":"12","visitor_user_id":"7"}.
        if(visitor_user_id==null){
            data="{\"user_id\":\""
                    +user_id+"\"}";
        }else{
            data="{\"user_id\":\""
                    +user_id+"\","
                    +"\"visitor_user_id\":\""
                    +visitor_user_id+"\"}";
        }
        RequestParams params = new RequestParams(NetworkUtils.chaFamily);
        params.setMultipart(true);
        // The JSON travels as a query parameter named data on a multipart POST.
        params.addQueryStringParameter("data", data);
        System.out.println(params+"--------params");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getInt throws JSONException when state is missing or not a number, and the
                    // catch below then closes the dialog.
                    int state = object.getInt("state");
                    System.out.println(state+"---------"+result);
                    if (state == 1) {
                        // The TypeToken keeps the generic type List<ChaFamilyModel>, which a plain
                        // class literal would lose to erasure, so Gson builds ChaFamilyModel
                        // items.
                        chaModel=new GsonBuilder().create().fromJson(result, new TypeToken<ResponseObject<List<ChaFamilyModel>>>() {}.getType());
                        FamilyModel=chaModel.getDatas();
                        // The badge flag is computed only in visitor mode: is_has_unread 1 gives
                        // -1 (the adapter shows the badge for -1), any other value gives 1. In own
                        // mode it keeps whatever the parsed model holds.
                        if(visitor_user_id!=null){
                            for(int i=0;i<FamilyModel.size();i++){
                                System.out.println(FamilyModel.get(i).getIs_has_unread()+"------11111333333");
                                if(FamilyModel.get(i).getIs_has_unread()==1){
                                    FamilyModel.get(i).setIs_show_jiaobiao(-1);
                                }else{
                                    FamilyModel.get(i).setIs_show_jiaobiao(1);
                                }
                            }
                        }
                        //小红点
                        adapter.setNewData(FamilyModel);
                    }else{
                        System.out.println("-------else");
                    }
                    // Runs for state 1 and any other state alike, so the dialog also closes when
                    // the server reports failure.
                    WeiboDialogUtils.closeDialog(mDialog);
                } catch (JSONException e) {
                    WeiboDialogUtils.closeDialog(mDialog);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage()+"--------error");
                WeiboDialogUtils.closeDialog(mDialog);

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
     * 返回界面时重新获取数据
     */
    @Override
    protected void onResume() {
        // Skips the first resume, which directly follows onCreate's fetch; each later return to
        // this screen, such as coming back from HealthDataActivity, fetches again.
        if(first!=0){
            chaFamily();
        }
        first=1;
        super.onResume();
    }

    /**
     * 监听每个item点击的事件，传递数据
     * 跳转至健康资料界面
     */
    private void OnClickItem(){
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               ChaFamilyModel model= (ChaFamilyModel) adapter.getItem(position);
                  Intent intent = new Intent(MyHealthDataUser.this, HealthDataActivity.class);
                  // Passes the resolved user_id and user_name, which hold the signed-in user's
                  // values when no extra was given, and visitor_user_id, which may be null.
                  intent.putExtra("user_id",user_id);
                  intent.putExtra("user_name",user_name);
                  intent.putExtra("family_id",model.getFamily_id());
                  intent.putExtra("family_name",model.getFamily_name());
                  intent.putExtra("visitor_user_id",visitor_user_id);
                  // The three per-category unread flags come straight from the tapped row's model.
                  intent.putExtra("case_dot",model.getIs_case_unread());
                  intent.putExtra("survey_dot",model.getIs_survey_unread());
                  intent.putExtra("daily_dot",model.getIs_daily_unread());
                  System.out.println("----1111---"+model.getIs_case_unread()+"---"+model.getIs_survey_unread()+"---"+model.getIs_daily_unread());
                  startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 在用户点击返回键时
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}

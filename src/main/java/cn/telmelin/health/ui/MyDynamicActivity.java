/*
 * Shows a user's activity page: either the signed-in user's own page or another user's page,
 * depending on an id passed in the launching Intent. initView binds the views and then takes one
 * of two paths. For the user's own page it sets first-person labels directly. For another user it
 * passes the id to showTopBottom, which sets section visibility from the viewer's user_type and
 * calls chabyeValuation. That response fills the header, the gendered labels, the health-data row
 * and the message list, and can start ishasread to toggle a dot. Submitting posts a message via
 * addByevaluation. MySelf and MyName identify the viewed user for every request, child screen and
 * onResume reload.
 */
package cn.telmelin.health.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.ServiceCommentAdapter;
import cn.telmelin.health.model.ByeValuationInfo;
import cn.telmelin.health.model.ChabyeValuationmModel;
import cn.telmelin.health.tools.AgeUtils;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.Utility;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的动态、查看别人的动态都是这个页面
 */

public class MyDynamicActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private ImageView headimg;
    private TextView ednickname, sex, age, edphone;
    private TextView title;
    private LinearLayout topshow;
    private LinearLayout bottomshow;
    private EditText edcomment;
    private RelativeLayout myrelease, myshare, mycollection, myvisitors, showback;
    private TextView submit;
    private RelativeLayout myhealthdata;
    private RecyclerView recyclerView;
    private RelativeLayout recycle;
    private TextView otherhead, otherrelease, othershare, othercollection, othervisiter, otherhealth;

    /**
     * Last successfully parsed chabyeValuation response; replaced on each reload that returns
     * state 1.
     */
    private ChabyeValuationmModel vaModel;
    private ServiceCommentAdapter adapter;
    /**
     * Message list from the latest chabyeValuation response, handed to the adapter as its whole
     * data set.
     */
    private List<ByeValuationInfo> infomodel;
    /**
     * Id of the user whose page is shown, set once in initView from the Pass_id extra or the
     * signed-in id; every request and child-screen intent uses it, and onResume calls equals on
     * it.
     */
    private String MySelf;
    /**
     * Display name for the title and the "user_name" extra; taken from Pass_name for another user,
     * or the signed-in nickname for one's own page.
     */
    private String MyName;
    /**
     * Marker on the health-data row, shown or hidden only by the ishasread response.
     */
    private TextView health_show_dot;
    /**
     * 0 until the first onResume has run, then 1 for the rest of this Activity's life.
     */
    private int first=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydynamic);
        Utility.gettitleColor(this, R.color.dot);
        initView();
    }

    /**
     * Compares the target id with the signed-in id. For one's own id it hides every section, sets
     * first-person labels and sends no request. For anyone else, user_type 3 shows the top, bottom
     * and message list; 2 shows only the top; any other value shows the top and hides the health
     * row, bottom and list. It then loads that user's data. The health row is left alone for types
     * 3 and 2, because the response later sets it from is_has_power.
     */
    private void showTopBottom(String user_id) {
        //如果是自己的id，就不显示上下部分
        if (user_id.equals(MyAPPlication.user_id)) {
            System.out.println("自己点自己的头像");
            topshow.setVisibility(View.GONE);
            myhealthdata.setVisibility(View.GONE);
            recycle.setVisibility(View.GONE);
            bottomshow.setVisibility(View.GONE);
            title.setText("我的动态");
            otherhead.setText("我的头像");
            otherrelease.setText("我的发布");
            othershare.setText("我的转发");
            othercollection.setText("我的收藏");
            othervisiter.setText("我的访客");
            otherhealth.setText("我的健康资料");
        } else {
            // user_type is read from the signed-in viewer, not from the page being viewed.
            if (MyAPPlication.user_type==3){
                System.out.println("本人是客服，上下都显示");
                topshow.setVisibility(View.VISIBLE);
                bottomshow.setVisibility(View.VISIBLE);
                recycle.setVisibility(View.VISIBLE);
                System.out.println(MySelf + "-----MySelf---" + MyAPPlication.user_id + "--------MyAPPlication.user_id");
            }else if (MyAPPlication.user_type==2){
                topshow.setVisibility(View.VISIBLE);
                recycle.setVisibility(View.GONE);
                bottomshow.setVisibility(View.GONE);
            }else {
                System.out.println("本人是用户，显示上边的 不显示下边的。");
                topshow.setVisibility(View.VISIBLE);
                myhealthdata.setVisibility(View.GONE);
                bottomshow.setVisibility(View.GONE);
                recycle.setVisibility(View.GONE);
            }
            // The viewed user goes first and the viewer second; the server receives the viewer as
            // visitor_user_id.
            chabyeValuation(MySelf, MyAPPlication.user_id);//查看留言
            title.setText(MyName + "的动态");

        }
    }

    /**
     * Binds every view, registers this Activity as click listener for back, submit and the five
     * entry rows, sets up the list, then chooses own-page or other-page mode from the intent
     * extra.
     */
    private void initView() {
        health_show_dot= (TextView) findViewById(R.id.health_show_dot);
        otherhead = (TextView) findViewById(R.id.otherhead);
        otherrelease = (TextView) findViewById(R.id.otherrelease);
        othershare = (TextView) findViewById(R.id.othershare);
        othercollection = (TextView) findViewById(R.id.othercollection);
        othervisiter = (TextView) findViewById(R.id.othervisiter);
        otherhealth = (TextView) findViewById(R.id.otherhealth);

        recycle = (RelativeLayout) findViewById(R.id.recycle);

        title = (TextView) findViewById(R.id.title);
        myrelease = (RelativeLayout) findViewById(R.id.myrelease);
        myrelease.setOnClickListener(this);
        myshare = (RelativeLayout) findViewById(R.id.myshare);
        myshare.setOnClickListener(this);
        mycollection = (RelativeLayout) findViewById(R.id.mycollection);
        mycollection.setOnClickListener(this);
        myvisitors = (RelativeLayout) findViewById(R.id.myvisitors);
        myvisitors.setOnClickListener(this);

        topshow = (LinearLayout) findViewById(R.id.topshow);
        headimg = (ImageView) findViewById(R.id.headimg);
        ednickname = (TextView) findViewById(R.id.ednickname);
        age = (TextView) findViewById(R.id.age);
        edphone = (TextView) findViewById(R.id.edphone);
        sex = (TextView) findViewById(R.id.sex);

        bottomshow = (LinearLayout) findViewById(R.id.bottomshow);
        myhealthdata = (RelativeLayout) findViewById(R.id.myhealthdata);
        myhealthdata.setOnClickListener(this);

        edcomment = (EditText) findViewById(R.id.edcomment);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A vertical divider separates the message rows.
        recyclerView.addItemDecoration(new RecyclerDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // With vertical scrolling disabled and nested scrolling turned off below, the list lays
        // out all of its rows and leaves scrolling to the parent layout.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //列表本身不滚动
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Starts empty; chabyeValuation fills it and addByevaluation prepends to it.
        adapter = new ServiceCommentAdapter();
        recyclerView.setAdapter(adapter);

        //刚进来先判断页面上的id，判断是显示自己的动态还是别人的动态。
        if (getIntent().getStringExtra(Constant.Pass_id) != null && !getIntent().getStringExtra(Constant.Pass_id).equals("")) {
            // Reached only when Pass_id is non-null and non-empty, so showTopBottom can safely
            // call equals on it; an empty string falls to the own-page branch.
            MySelf = getIntent().getStringExtra(Constant.Pass_id);//人员id
            System.out.println(MySelf + "-----------ifffffff");
            MyName = getIntent().getStringExtra(Constant.Pass_name);
            showTopBottom(MySelf);//判断显示底部的布局
        } else {
            // Own-page mode without a Pass_id: no request is sent here, and onResume will not send
            // one either because MySelf equals the signed-in id.
            MySelf = MyAPPlication.user_id;
            System.out.println(MySelf + "-----------elseeeeeee");
            MyName = MyAPPlication.user_nickname;
            topshow.setVisibility(View.GONE);
            bottomshow.setVisibility(View.GONE);
            title.setText("我的动态");
            otherhead.setText("我的头像");
            otherrelease.setText("我的发布");
            othershare.setText("我的转发");
            othercollection.setText("我的收藏");
            othervisiter.setText("我的访客");
            otherhealth.setText("我的健康资料");
            System.out.println("-------444444");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The viewed user is sent as user_id and the signed-in user as
                // customer_server_user_id. The text read here is what gets sent, but the success
                // callback rereads the field.
                addByevaluation(MySelf, MyAPPlication.user_id, edcomment.getText().toString());
                break;
            case R.id.myrelease:
                 Intent intent=new Intent(MyDynamicActivity.this,MyRelease.class);
                 intent.putExtra("user_id",MySelf);
                 intent.putExtra("user_name",MyName);
                 startActivity(intent);
                break;
            case R.id.myshare:
                MobclickAgent.onEvent(this, "my_share");
                Intent intent2=new Intent(MyDynamicActivity.this,MyShare.class);
                intent2.putExtra("user_id",MySelf);
                intent2.putExtra("user_name",MyName);
                startActivity(intent2);
                break;
            case R.id.mycollection:
                MobclickAgent.onEvent(this, "my_collection");
                Intent intent3=new Intent(MyDynamicActivity.this,MyCollection.class);
                intent3.putExtra("user_id",MySelf);
                intent3.putExtra("user_name",MyName);
                startActivity(intent3);
                break;
            case R.id.myvisitors:
                MobclickAgent.onEvent(this, "my_visitors");
                Intent intent4=new Intent(MyDynamicActivity.this,MyVisitors.class);
                intent4.putExtra("user_id",MySelf);
                intent4.putExtra("user_name",MyName);
                startActivity(intent4);
                break;
            case R.id.myhealthdata:
                Intent intent5=new Intent(MyDynamicActivity.this,MyHealthDataUser.class);
                intent5.putExtra("user_id",MySelf);
                intent5.putExtra("visitor_user_id",MyAPPlication.user_id);
                intent5.putExtra("user_name",MyName);
                System.out.println(MySelf+"----gggggttttt---------"+MyAPPlication.user_id);
                startActivity(intent5);
                break;
        }
    }

    /**
     * Builds the JSON body by string concatenation and sends it as the "data" query parameter of a
     * multipart POST through xUtils. The result arrives asynchronously in onSuccess, so
     * showTopBottom returns before any view is filled.
     */
    private void chabyeValuation(String user_id, String visitor_user_id) {
        String data = "{\"user_id\":\"" + user_id + "\",\"visitor_user_id\":\"" + visitor_user_id + "\"}";
        RequestParams params = new RequestParams(NetworkUtils.chabyeValuation);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data + "---------data-------" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    System.out.println(state + "-----state");
                    // Any state other than 1 leaves the page as it was; nothing is cleared or
                    // reported.
                    if (state == 1) {
                        // The whole response is parsed a second time with Gson into the model; the
                        // JSONObject above is used only to read state.
                        vaModel = new Gson().fromJson(result, ChabyeValuationmModel.class);
                        String user_head_img = vaModel.getUserInfo().getUser_head_img();
                        String user_nickname = vaModel.getUserInfo().getUser_nickname();
                        String date_birth = vaModel.getUserInfo().getDate_birth();
                        String user_login_phone = vaModel.getUserInfo().getUser_login_phone();
                        String user_gender = vaModel.getUserInfo().getUser_gender();
                        System.out.println(user_head_img + "----" + user_nickname + "----" + date_birth + "-----" + user_login_phone + "----" + user_gender);
                        // Each profile field is applied only when non-null and non-empty, so a
                        // missing field keeps the layout's default or the text from an earlier
                        // load.
                        if (user_head_img != null && !user_head_img.equals("")) {
                            InformationAuxiliary.display(headimg, user_head_img, true);
                        }
                        if (user_nickname != null && !user_nickname.equals("")) {
                            ednickname.setText(user_nickname);
                        }

                        if (date_birth != null && !date_birth.equals("")) {
                            // The age text is AgeUtils' result for the birth string followed by
                            // "岁".
                            age.setText(AgeUtils.getAgeFromBirthTime(date_birth) + "岁");

                        }
                        if (user_login_phone != null && !user_login_phone.equals("")) {
                            // Only a viewer of user_type 3 sees the full number; every other
                            // viewer gets the fixed asterisk mask, even when a number exists.
                            if (MyAPPlication.user_type==3){
                                edphone.setText(user_login_phone);
                            }else {
                                edphone.setText("***********");
                            }

                        }
                        if (user_gender != null && !user_gender.equals("")) {
                            sex.setText(user_gender);
                            // Exactly "男" selects the 他 labels; any other non-empty gender selects
                            // 她, and a missing gender falls back to 他 in the else branch below.
                            if (user_gender.equals("男")) {
                                otherhead.setText("他的头像");
                                otherrelease.setText("他的发布");
                                othershare.setText("他的转发");
                                othercollection.setText("他的收藏");
                                othervisiter.setText("他的访客");
                                otherhealth.setText("他的健康资料");
                            } else {
                                otherhead.setText("她的头像");
                                otherrelease.setText("她的发布");
                                othershare.setText("她的转发");
                                othercollection.setText("她的收藏");
                                othervisiter.setText("她的访客");
                                otherhealth.setText("她的健康资料");
                            }
                        } else {
                            otherhead.setText("他的头像");
                            otherrelease.setText("他的发布");
                            othershare.setText("他的转发");
                            othercollection.setText("他的收藏");
                            othervisiter.setText("他的访客");
                            otherhealth.setText("他的健康资料");
                        }
                        System.out.println(vaModel.getUserInfo().getIs_has_power() + "------1111122222");
                        // An is_has_power of 1 shows the health-data row and asks ishasread, with
                        // the same id pair, whether to show the dot; any other value hides the
                        // row.
                        if (vaModel.getUserInfo().getIs_has_power() == 1) {
                            myhealthdata.setVisibility(View.VISIBLE);
                            ishasread(user_id, visitor_user_id);

                        } else {
                            myhealthdata.setVisibility(View.GONE);
                        }
                        infomodel = vaModel.getByevaluationInfo();
                        // setNewData replaces the adapter's list, so a reload from onResume
                        // discards rows added earlier by addByevaluation in favour of the server's
                        // list.
                        adapter.setNewData(infomodel);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the views keep whatever they showed before.
                System.out.println(ex.getMessage() + "------------ex");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * 查看别人的健康资料时判断是看过了，还是没看。
     *
     * @param user_id
     * @param visitor_user_id
     */
    private void ishasread(String user_id, String visitor_user_id) {
        String data = "{\"user_id\":\"" + user_id + "\",\"visitor_user_id\":\"" + visitor_user_id + "\"}";
        RequestParams params = new RequestParams(NetworkUtils.iShasRead);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data + "---------data-------" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject object = new JSONObject(result);
                    System.out.println(result + "-------sssss");
                    if (object.getInt("state") == 1) {
                        health_show_dot.setVisibility(View.VISIBLE);
                    } else {
                        health_show_dot.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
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


    /**
     * 留言
     *
     * @param user_id
     * @param customer_server_user_id
     * @param user_byevaluation_content
     */
    private void addByevaluation(String user_id, String customer_server_user_id, String user_byevaluation_content) {
        String data = "{\"user_id\":\"" + user_id + "\",\"customer_server_user_id\":\"" + customer_server_user_id + "\",\"user_byevaluation_content\":" + JSONObject.quote(user_byevaluation_content) + "}";
        RequestParams params = new RequestParams(NetworkUtils.addByevaluation);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data + "---------data-------" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("state") == 1) {
                        System.out.println("--------chenggong");
                        // Builds the new row on the client from the signed-in nickname and the
                        // text field, rather than from data in the response.
                        ByeValuationInfo info = new ByeValuationInfo();
                        info.setCustomer_server_user_nickname(MyAPPlication.user_nickname);
                        // Read at response time, before the clear below; reversing the two lines
                        // would add an empty message.
                        info.setUser_byevaluation_content(edcomment.getText().toString());
                        // Position 0 puts the newest message at the top, matching the order used
                        // for display.
                        adapter.addData(0, info);
                        // Clearing only on success keeps the typed text available for another
                        // attempt after a failure.
                        edcomment.setText("");
                    } else {
                        System.out.println("---------else");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage() + "--------gggg");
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
        // Finishes explicitly and then runs the default back handling.
        this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // The first resume is skipped because initView has just run; when viewing another user,
        // showTopBottom has already requested the profile and messages. Every later resume, such
        // as returning from a detail page, reloads them. On one's own page nothing is fetched.
        if (first!= 0 && !MySelf.equals(MyAPPlication.user_id)){
            chabyeValuation(MySelf, MyAPPlication.user_id);
        }
        // Set after the check, so only the very first resume is skipped.
        first=1;
        super.onResume();
    }
}

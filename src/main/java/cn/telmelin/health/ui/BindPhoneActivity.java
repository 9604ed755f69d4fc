/*
 * Binds a phone number to an identity passed in through the intent extras uid, name, iconurl and
 * loginType, which are sent again in both requests. The user first asks for a code, which posts to
 * the thirdCode endpoint and, on state 1, locks the code button for a 60 second countdown. Next
 * checks the phone and code, opens a loading dialog kept in the static LoginActivity.mDialog, and
 * posts to bindPhone. On state 1 the returned user replaces the local SqlUserData table and an IM
 * login starts; this class closes the dialog only on the failure paths.
 */
package cn.telmelin.health.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.LoginModel;
import cn.telmelin.health.model.SqlUserData;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.WeiboDialogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private EditText phone,key;
    private Button code,next;
    /**
     * Read once in initView and used by both getCode and bindPhone, so they must be set before
     * either button is tapped.
     */
    private String uid,name,iconurl;
    private int loginType;
    private LoginModel loginModel;
    private List<SqlUserData> sqlData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        Utility.gettitleColor(this, R.color.dot);
        initView();

    }

    private void initView() {
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        phone=(EditText) findViewById(R.id.phone);
        key=(EditText) findViewById(R.id.key);

        code=(Button) findViewById(R.id.code);
        code.setOnClickListener(this);
        next=(Button) findViewById(R.id.next);
        next.setOnClickListener(this);

        uid=getIntent().getStringExtra("uid");
        name=getIntent().getStringExtra("name");
        iconurl=getIntent().getStringExtra("iconurl");
        // When the extra is absent, -19 is what gets sent as loginType; it goes into the JSON
        // unquoted as a number.
        loginType=getIntent().getIntExtra("loginType",-19);
        System.out.println(uid+"--------"+name+"----------"+iconurl+"----------"+loginType);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.code:
                // A code is only requested for a number that Utility.isMobile accepts; otherwise a
                // toast asks for a valid number and nothing is posted.
                if (Utility.isMobile(phone.getText().toString())) {
                    getCode(phone.getText().toString());
                }else{
                    ToastUtils.showToastLong(this,"请输入正确的手机号");
                }
                break;
            case R.id.next:
                // The checks run in order (empty phone, phone format, empty code), and only when
                // all three pass does the dialog open and the bind request go out.
                if(phone.getText().toString().equals("")){
                    ToastUtils.showToastLong(this,"手机号不能为空");
                }else if(Utility.isMobile(phone.getText().toString())){

                    if(key.getText().toString().equals("")){
                        ToastUtils.showToastLong(this,"请输入验证码");
                    }else{
                        // The dialog is kept in LoginActivity's static field because the bindPhone
                        // callbacks close it through that same field.
                        LoginActivity.mDialog = WeiboDialogUtils.createLoadingDialog(BindPhoneActivity.this, " 绑定中...");
                        bindPhone(phone.getText().toString(),key.getText().toString());
                    }
                }else{
                    ToastUtils.showToastLong(this,"请输入正确的手机号");
                }
                break;
        }
    }


    /**
     * Sends a code request for the given phone along with the intent identity; the only visible
     * effect is the countdown on success.
     */
    private void getCode(String user_login_phone) {
        // uid, name and iconurl go through JSONObject.quote, which escapes them and adds the
        // quotes. The phone is inserted as is, since it has already passed isMobile. For phone P,
        // uid U and loginType 2, the result is
        // {"user_login_phone":"P","uid":"U",...,"loginType":2}.
        String data = "{\"user_login_phone\":\""+user_login_phone+"\",\"uid\":"+JSONObject.quote(uid)+",\"name\":"+JSONObject.quote(name)+",\"iconurl\":"+JSONObject.quote(iconurl)+",\"loginType\":"+loginType+"}";
        RequestParams params = new RequestParams(NetworkUtils.thirdCode);// 创建请求实例对象
        params.setMultipart(true);
        // The whole JSON object travels as the single "data" parameter, the same shape every
        // request in this file uses.
        params.addQueryStringParameter("data", data);
        System.out.println( params+"-----getCode-----params");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    System.out.println(state + "--state------result----111--");
                    // Only state 1 starts the countdown; any other state, or a reply that won't
                    // parse, leaves the button enabled with no message.
                    if (state == 1) {
                        // The timer runs 60 000 ms and ticks every 1000 ms. Each tick shows whole
                        // seconds by integer division, so 59 500 ms left reads 59. The button
                        // stays disabled through the ticks and is enabled again only in onFinish.
                        new CountDownTimer(1000*60, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                code.setText(millisUntilFinished/1000 + "秒后重新获取");
                                code.setEnabled(false);
                            }
                            @Override
                            public void onFinish() {
                                code.setText("获取验证码");
                                code.setEnabled(true);
                            }
                        }.start();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure is silent: no toast, no countdown, and the button can be tapped
            // again at once.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {  }
            @Override
            public void onCancelled(Callback.CancelledException cex) {  }
            @Override
            public void onFinished() {  }
        });
    }


    /**
     * Posts the phone and the entered code with the same identity fields as getCode. On success it
     * stores the returned user and starts the IM login; on failure it closes the loading dialog.
     */
    private void bindPhone(String user_login_phone,String code) {
        // This is the getCode payload plus "code", which is put inside quotes as typed, without
        // escaping.
        String  data = "{\"user_login_phone\":\""+user_login_phone+"\",\"uid\":"+JSONObject.quote(uid)+",\"name\":"+JSONObject.quote(name)+",\"iconurl\":"+JSONObject.quote(iconurl)+",\"loginType\":"+loginType+",\"code\":\""+code+"\"}";
        RequestParams params = new RequestParams(NetworkUtils.bindPhone);// 创建请求实例对象
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println( params+"-----bindPhone-------params");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    System.out.println(state + "--state------result----111--");
                    // Only state 1 carries a "data" object, parsed into LoginModel with Gson.
                    if (state == 1) {
                        System.out.println("------11111");
                        String data = json.getString("data");
                        loginModel = new Gson().fromJson(data, LoginModel.class);
                        sqlData = new ArrayList<SqlUserData>();
                        // The table is dropped before saving, so afterwards it holds just this one
                        // user row and nothing from an earlier login.
                        Constant.dbManager.dropTable(SqlUserData.class);
                        sqlData.add(new SqlUserData(loginModel.getUser_id(), loginModel.getUser_im_key(),
                                loginModel.getUser_type(), loginModel.getUser_head_img(),
                                loginModel.getUser_nickname(),loginModel.getUser_grade(),phone.getText().toString()));
                        Constant.dbManager.save(sqlData);
                        //同时登录IM
                        MyAPPlication.loginIm(BindPhoneActivity.this, loginModel.getUser_id(), loginModel.getUser_im_key(),1);
                    }else if(state == 0){
                        WeiboDialogUtils.closeDialog(LoginActivity.mDialog);
                        ToastUtils.showToastLong(BindPhoneActivity.this,"该手机号已注册");
                    }else if(state == 3){
                        WeiboDialogUtils.closeDialog(LoginActivity.mDialog);
                        ToastUtils.showToastLong(BindPhoneActivity.this,"验证码错误");
                    }
                } catch (JSONException e) {
                    WeiboDialogUtils.closeDialog(LoginActivity.mDialog);
                    e.printStackTrace();
                }catch (DbException e){
                    WeiboDialogUtils.closeDialog(LoginActivity.mDialog);
                    System.out.println(e.getMessage()+"*-----------sql");
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WeiboDialogUtils.closeDialog(LoginActivity.mDialog);
                System.out.println(ex.getMessage()+"-----------error");

            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {  }
            @Override
            public void onFinished() {  }
        });
    }


    /**
     * Calls finish before the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();

    }
}

/*
 * Resets a forgotten password using the account phone number and an SMS verification code. The
 * code button checks the number and calls getCode, which on success disables the button for a
 * 60-second countdown. The confirm button checks phone, code and password in order, passes the
 * password through MD5.md5 and calls getForgetPwd. Both requests post a hand-built JSON string as
 * the data parameter and turn the server's state value into a toast; request errors show nothing.
 */
package cn.telmelin.health.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.tools.MD5;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 忘记密码界面
 *
 */
public class ForgetPwdActivity  extends BaseActivity implements View.OnClickListener {

    private EditText   phone, key, pwd;
    private ImageView  back, showpwd;
    private Button     code, ok;
    /**
     * Tracks the eye toggle. It starts false, so the first tap applies password masking and sets
     * it true; each later tap flips between plain and masked text.
     */
    private boolean    isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgerpwd);
        Utility.gettitleColor(this, R.color.dot);
        initView();
    }

    private void initView() {

        phone = (EditText) findViewById(R.id.phone);
        key = (EditText) findViewById(R.id.key);
        pwd = (EditText) findViewById(R.id.pwd);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        showpwd = (ImageView) findViewById(R.id.showpwd);
        showpwd.setOnClickListener(this);

        code = (Button) findViewById(R.id.code);
        code.setOnClickListener(this);
        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.code:
                // The number is checked first, so an invalid one never reaches getCode.
                if (!Utility.isMobile(phone.getText().toString())) {
                    ToastUtils.showToastLong(ForgetPwdActivity.this, "请输入正确的手机号");
                } else {
                    getCode(phone.getText().toString());
                }
                break;
            case R.id.showpwd:
                if(isShow){
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation moves the cursor, so it is put back at the end
                    // of the text.
                    pwd.setSelection(pwd.getText().length());
                    showpwd.setImageResource(R.mipmap.closeeye_lv);
                    isShow=false;
                }else{
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwd.setSelection(pwd.getText().length());
                    showpwd.setImageResource(R.mipmap.closeeye);
                    isShow=true;
                }
                break;
            case R.id.ok:
                // Stops at the first failing check. The password must be 6 to 16 characters
                // inclusive, so 5 characters are rejected and 16 accepted.
                if (phone.getText().toString().equals("")) {
                    ToastUtils.showToastLong(ForgetPwdActivity.this, "请输入手机号");
                } else if (!Utility.isMobile(phone.getText().toString())) {
                    ToastUtils.showToastLong(ForgetPwdActivity.this, "请输入正确的手机号");
                } else if (key.getText().toString().equals("")) {
                    ToastUtils.showToastLong(ForgetPwdActivity.this, "请输入验证码");
                } else if(pwd.getText().toString().equals("")){
                    ToastUtils.showToastLong(ForgetPwdActivity.this, "请输入密码");
                }else if(pwd.getText().toString().length()<6){
                    ToastUtils.showToastLong(ForgetPwdActivity.this, "请输入最少6位数密码");
                }else if(pwd.getText().toString().length()>16){
                    ToastUtils.showToastLong(ForgetPwdActivity.this, "请输入最多16位数密码");
                } else {
                    // Only the MD5.md5 result of the password is sent; phone and code go as typed.
                    getForgetPwd(phone.getText().toString(), MD5.md5(pwd.getText().toString()), key.getText().toString());
                }
                break;
        }
    }


    private void getForgetPwd (String user_login_phone,String user_login_password,String code) {


        // Built by concatenation: phone and code are inserted without quotes and the hash in
        // quotes, so phone P, hash H and code C give
        // {"user_login_phone":P,"user_login_password":"H","code":C}.
        String data = "{\"user_login_phone\":" + user_login_phone+ ","+
                                      "\"user_login_password\":" + "\"" + user_login_password+ "\",\""+"code\":"+
                                    code+ "}";
        RequestParams params = new RequestParams(NetworkUtils.editPassword);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {

                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    System.out.println(state + "-------state------result--" + result);
                    // State 1 means the password changed and the screen closes; 3 is a wrong code;
                    // any other value is reported as a failure.
                    if (state == 1) {

                        ToastUtils.showToastLong(ForgetPwdActivity.this, "修改密码成功");
                        finish();

                    } else if (state == 3) {
                        ToastUtils.showToastLong(ForgetPwdActivity.this, "验证码错误");
                    } else {
                        ToastUtils.showToastLong(ForgetPwdActivity.this, "修改密码失败");
                    }

                } catch (JSONException e) {
                    System.out.println(e.getMessage()+"-aaaaaa");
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


    private void getCode (String user_login_phone) {
        // Same form as getForgetPwd, with the number unquoted: {"user_login_phone":P}.
        String data = "{\"user_login_phone\":" + user_login_phone+ "}";
        RequestParams params = new RequestParams(NetworkUtils.getVfcode);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    System.out.println(state + "--state------111--");
                    if (state == 1) {
                        // Counts 60 s in 1 s ticks, and each tick shows whole seconds left; for
                        // example, 59000 ms shows 59秒后重新获取. The button stays disabled so no second
                        // code can be requested until onFinish re-enables it.
                        new CountDownTimer(60000, 1000) {   //倒计时 60秒
                            @Override
                            public void onTick(long millisUntilFinished) {
                                code.setText(millisUntilFinished / 1000 + "秒后重新获取");
                                code.setEnabled(false);
                            }

                            @Override
                            public void onFinish() {
                                code.setText("获取验证码");
                                code.setEnabled(true);
                            }
                        }.start();
                    } else if (state == 2) {
                        ToastUtils.showToastLong(ForgetPwdActivity.this, "该手机号未注册");
                    } else if (state == 3) {
                        ToastUtils.showToastLong(ForgetPwdActivity.this, "该手机号不合法");
                    } else if (state == 0) {
                        ToastUtils.showToastLong(ForgetPwdActivity.this, "修改失败");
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


}

/*
 * Registration screen: the user enters a phone number, requests a verification code, sets a
 * password and accepts the agreement, then submits. onClick routes every button through one
 * switch. The code button calls getCode, which on success locks that button for 60 seconds. The
 * register button checks every input before getRegistered posts them. mDialog is the loading
 * dialog shared by the register branch, which opens it, and the getRegistered callbacks, which
 * close it; a successful registration finishes the activity.
 */
package cn.telmelin.health.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.R;
import cn.telmelin.health.tools.MD5;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.WeiboDialogUtils;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisteredActivity extends BaseActivity implements View.OnClickListener {
    private Button registered;
    private ImageView back;
    private ImageView select;
    private ImageView showpwd;
    private EditText phone, key, pwd;
    private Button code;
    private TextView xieyi;
    /**
     * isSelect starts true, so the agreement counts as accepted until the user taps select. isShow
     * false means the next showpwd tap applies the password mask; true means it shows plain text.
     */
    private boolean isSelect = true, isShow = false;
    String phoneNubmer, keyNumber, pwdNumber;
    /**
     * Created in the register branch and closed from the network callbacks, so it must be assigned
     * before getRegistered is called.
     */
    public Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_activity);
        Utility.gettitleColor(this, R.color.dot);
        initView();
    }


    private void initView() {
        xieyi = (TextView) findViewById(R.id.xieyi);
        phone = (EditText) findViewById(R.id.phone);
        key = (EditText) findViewById(R.id.key);
        pwd = (EditText) findViewById(R.id.pwd);
        select = (ImageView) findViewById(R.id.select);
        select.setOnClickListener(this);
        registered = (Button) findViewById(R.id.registered);
        registered.setOnClickListener(this);
        code = (Button) findViewById(R.id.code);
        code.setOnClickListener(this);
        showpwd = (ImageView) findViewById(R.id.showpwd);
        showpwd.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        xieyi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.code://获取验证码
                MobclickAgent.onEvent(this,"register_send_code");
                // The number is checked with Utility.isMobile before any request is sent; on
                // failure only a toast is shown.
                if (!Utility.isMobile(phone.getText().toString())) {
                    ToastUtils.showToastLong(RegisteredActivity.this, "请输入正确的手机号");
                    return;
                }
                getCode(phone.getText().toString());
                break;
            case R.id.xieyi://用户协议
                MobclickAgent.onEvent(this,"agreement");
                Intent intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.showpwd://显示密码
                // When isShow is true the field switches to plain text, otherwise the password
                // mask is applied. Moving the selection to the end keeps the cursor after the last
                // character, since changing the transformation can move it.
                if (isShow) {
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwd.setSelection(pwd.getText().length());
                    showpwd.setImageResource(R.mipmap.closeeye_lv);
                    isShow = false;
                } else {
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwd.setSelection(pwd.getText().length());
                    showpwd.setImageResource(R.mipmap.closeeye);
                    isShow = true;
                }
                break;
            case R.id.select://点击是否选择同意
                if (isSelect) {
                    select.setImageResource(R.mipmap.nagreed);
                    isSelect = false;
                } else {
                    select.setImageResource(R.mipmap.agreed);
                    isSelect = true;
                }
                break;
            case R.id.registered://注册
                System.out.println(phoneNubmer + "------**---" + keyNumber + "-----**---" + pwdNumber);
                // Checks run in a fixed order: empty phone, phone format, empty code, password
                // length, agreement. Each failure shows one toast and returns, so the user sees
                // only the first problem.
                if (phone.getText().toString().equals("")) {
                    ToastUtils.showToastLong(this, "请输入手机号");
                    return;
                } else if (!Utility.isMobile(phone.getText().toString())) {
                    ToastUtils.showToastLong(this, "请输入正确的手机号");
                    return;
                }
                if (key.getText().toString().equals("")) {
                    ToastUtils.showToastLong(this, "请输入验证码");
                    return;
                }
                if (pwd.getText().toString().equals("")) {
                    ToastUtils.showToastLong(this, "请输入密码");
                    return;
                } else if (pwd.getText().toString().length() < 6) {
                    ToastUtils.showToastLong(this, "请输入最少6位数密码");
                    return;
                } else if (pwd.getText().toString().length() > 16) {
                    ToastUtils.showToastLong(this, "请输入最多16位数密码");
                    return;
                }
                if (!isSelect) {
                    ToastUtils.showToastLong(this, "请同意协议");
                    return;
                }
                MobclickAgent.onEvent(this,"registered");
                // The dialog is opened before the request so that every callback path has a dialog
                // to close.
                mDialog = WeiboDialogUtils.createLoadingDialog(this, "注册中...");
                // The password is passed through MD5.md5 before sending, while the phone and code
                // go as typed.
                getRegistered(phone.getText().toString(), MD5.md5(pwd.getText().toString()), key.getText().toString());
                break;
        }
    }

    private void getRegistered(String user_login_phone, String user_login_password, String code) {
        // The JSON is built by concatenation. The phone and code are inserted without quotes, so
        // they appear as JSON numbers, and the hashed password is quoted. For phone 13800000000
        // and code 1234 this gives
        // {"user_login_phone":13800000000,"user_login_password":"…","code":1234}.
        String data = "{\"user_login_phone\":" + user_login_phone +
                ",\"user_login_password\":\"" + user_login_password +
                "\",\"code\":" + code +
                "}";
        RequestParams params = new RequestParams(NetworkUtils.registered);
        params.setMultipart(true);
        // The whole payload travels as one query-string parameter named data on a multipart POST.
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when state is missing or not numeric; that lands
                    // in the catch below, which still closes the dialog.
                    int state = jsonObject.getInt("state");
                    System.out.println(state + "-------state------result--" + result);
                    // state 1 means success and closes the screen, 3 is reported as a wrong code,
                    // and any other value is a generic failure. Every branch closes the dialog
                    // first.
                    if (state == 1) {
                        WeiboDialogUtils.closeDialog(mDialog);
                        ToastUtils.showToastLong(RegisteredActivity.this, "注册成功");
                        finish();
                    } else if (state == 3) {
                        WeiboDialogUtils.closeDialog(mDialog);
                        ToastUtils.showToastLong(RegisteredActivity.this, "验证码错误");
                    } else {
                        WeiboDialogUtils.closeDialog(mDialog);
                        ToastUtils.showToastLong(RegisteredActivity.this, "注册失败");
                    }

                } catch (JSONException e) {
                    WeiboDialogUtils.closeDialog(mDialog);
                    System.out.println(e.getMessage() + "-aaaaaa");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors only dismiss the dialog and show no message.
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
     * 获取验证码
     *
     * @param user_login_phone
     */
    private void getCode(String user_login_phone) {
        // Same format as registration: the phone is inserted unquoted, e.g.
        // {"user_login_phone":13800000000}.
        String data = "{\"user_login_phone\":" + user_login_phone + "}";
        RequestParams params = new RequestParams(NetworkUtils.code);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    System.out.println(state + "--state------result----111--" + result);
                    // A 60-second timer with 1-second ticks disables the code button and counts
                    // down on its label; at 45300 ms left the label starts with 45. onFinish
                    // restores the text and re-enables the button, so another code can be
                    // requested only after the timer ends.
                    if (state == 1) {
                        new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                code.setText((millisUntilFinished / 1000) + "秒后重新获取");
                                code.setEnabled(false);
                            }

                            @Override
                            public void onFinish() {
                                code.setText("获取验证码");
                                code.setEnabled(true);
                            }
                        }.start();
                    } else if (state == 2) {
                        ToastUtils.showToastLong(RegisteredActivity.this, "该手机号已注册");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}

/*
 * Implements the login screen: a looping background video, a phone-and-password form, and QQ,
 * WeChat and Weibo login through the UMeng share SDK. Both login routes follow the same path. A
 * request carries a JSON string in its "data" parameter, and the response's "state" picks the
 * branch. On success, a LoginModel parsed from the response's "data" is written as the single
 * SqlUserData row after the table is dropped, and then MyAPPlication.loginIm runs. The static
 * loading dialog mDialog is created just before each request and closed on the failure branches.
 * Third-party login runs authorization first, then thirdLogin with the platform's uid, name and
 * avatar URL.
 */
package cn.telmelin.health.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.LoginModel;
import cn.telmelin.health.model.SqlUserData;
import cn.telmelin.health.tools.BGCustomVideoView;
import cn.telmelin.health.tools.ChangeSystemFont;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.MD5;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.WeiboDialogUtils;

import com.google.gson.Gson;
import com.tencent.TIMManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Button login;
    private Button forgetRegistered;
    private BGCustomVideoView mBG1video;
    private EditText account;
    private EditText pwd;
    /**
     * Rebuilt as a fresh one-element list on every successful login, so each save writes exactly
     * one user row.
     */
    private List<SqlUserData> sqlData;
    private ImageView qq;
    private ImageView weixin;
    private ImageView sina;
    private ImageView showpwd;
    private TextView forgetpwd;
    private TextView text;
    /**
     * Starts false, so the first tap on the eye icon masks the password; true afterwards means the
     * field is currently masked.
     */
    private boolean isShow = false;
    /**
     * Holds the server's user data from the most recent successful login of either kind; it
     * supplies the saved row and the IM credentials.
     */
    LoginModel loginModel;
    /**
     * Static and public, so code outside this activity can reach the same loading dialog; each
     * login attempt replaces it with a new one.
     */
    public static Dialog mDialog;
    /**
     * Set when WeChat authorization starts and cleared by every authorization callback, so
     * repeated WeChat taps while one is pending are ignored; QQ and Weibo taps are not guarded by
     * it.
     */
    private boolean isClick = false;
    /**
     * Configures the share SDK to require authorization when fetching user info, which
     * authorization depends on; this is done before initView wires up the login buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        ChangeSystemFont.SetStatusbarTransparent(this);
        initView();
    }

    /**
     * Binds views and click listeners, makes sure the cache directory gets created once storage
     * access is available, then starts the background video; onRestart calls it again, so every
     * step here repeats on each return to the screen.
     */
    private void initView() {
        mBG1video = (BGCustomVideoView) findViewById(R.id.landing_bgvideoview);
        qq = (ImageView) findViewById(R.id.qq);
        qq.setOnClickListener(this);
        weixin = (ImageView) findViewById(R.id.weixin);
        weixin.setOnClickListener(this);
        sina = (ImageView) findViewById(R.id.sina);
        sina.setOnClickListener(this);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);
        forgetRegistered = (Button) findViewById(R.id.forgetRegistered);
        forgetRegistered.setOnClickListener(this);
        account = (EditText) findViewById(R.id.account);
        pwd = (EditText) findViewById(R.id.pwd);
        forgetpwd = (TextView) findViewById(R.id.forgetpwd);
        forgetpwd.setOnClickListener(this);
        showpwd = (ImageView) findViewById(R.id.showpwd);
        showpwd.setOnClickListener(this);
        text = (TextView) findViewById(R.id.text);
        // 动态申请存储权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6.0 storage permissions are granted at install, so the cache
            // directory can be created immediately.
            Constant.createCacheDir();
        } else {


            // From Android 6.0 on the permissions are requested at runtime under request code 200;
            // the listener field is already set by then because field initializers run before
            // onCreate.
            AndPermission
                    .with(MyAPPlication.getContext())
                    .requestCode(200)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(listener)
                    .start();

        }
        playVideo();
    }
    /**
     * 播放视频
     */
    private void playVideo() {
        mBG1video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131165185"));
        mBG1video.start();
        // Restarting on completion makes the video loop until onStop calls stopPlayback.
        mBG1video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {//循环播放
                mBG1video.start();
            }
        });
    }
    //权限申请监听
    private PermissionListener listener = new PermissionListener() {
        // Only request code 200 is handled, matching the storage request in initView; on grant the
        // cache directory is created here instead of in initView.
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 200) {
                System.out.println("--------20000000000");
               Constant.createCacheDir();

            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 200) {
                System.out.println("-------------------2020202020");
                ToastUtils.showToastLong(LoginActivity.this, "请开启储存权限");

                // Opens a dialog leading to the system settings screen under request code 400;
                // nothing in this class checks that code afterwards.
                AndPermission.defaultSettingDialog(LoginActivity.this, 400)

                        .setTitle("权限申请失败")
                        .setMessage("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
                        .setPositiveButton("好，去设置")

                        .show();

            }

        }
    };
    /**
     * 在当前页面重新获取权限
     */
    @Override
    protected void onRestart() {
        // onStop stopped the video, so re-running initView restarts it, repeats the permission
        // request and rebinds the same views and listeners.
        initView();
        super.onRestart();
    }
    /**
     * 页面停止时停止播放
     */
    @Override
    protected void onStop() {
        // Pairs with onRestart: playback stops whenever the screen is hidden and resumes only
        // through initView.
        mBG1video.stopPlayback();
        super.onStop();
    }
    /**
     * 页面点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showpwd:
                //判断密码显示状态
                if (isShow) {
                    // Each tap flips the field between plain and masked text and swaps the icon
                    // with it; moving the cursor to the end keeps the typing position after the
                    // transformation changes.
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    //密码显示
                    pwd.setSelection(pwd.getText().length());//将光标移至文字末尾
                    showpwd.setImageResource(R.mipmap.closeeye_lv);
                    isShow = false;
                } else if (!isShow) {
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    //密码隐藏
                    pwd.setSelection(pwd.getText().length());//将光标移至文字末尾
                    showpwd.setImageResource(R.mipmap.closeeye);
                    isShow = true;
                }
                break;
            case R.id.weixin:
                if (!isClick) {
                    MobclickAgent.onEvent(LoginActivity.this, "weixin_login");
                    authorization(SHARE_MEDIA.WEIXIN, 2);
                    isClick = true;
                }

                break;
            case R.id.sina:
                // Weibo and QQ start authorization on every tap, each passing the login type code
                // that thirdLogin later sends to the server.
                MobclickAgent.onEvent(LoginActivity.this, "weibo_login");
                authorization(SHARE_MEDIA.SINA, 3);
                break;
            case R.id.qq:
                MobclickAgent.onEvent(LoginActivity.this, "qq_login");
                authorization(SHARE_MEDIA.QQ, 1);

                break;
            case R.id.login:
                // Checks run in order and stop at the first failure: empty phone, phone format via
                // Utility.isMobile, then empty password; an empty phone with any password only
                // shows the first toast.
                if (account.getText().toString().equals("")) {
                    ToastUtils.showToastLong(LoginActivity.this, "请输入手机号");
                    break;
                } else if (!Utility.isMobile(account.getText().toString())) {
                    ToastUtils.showToastLong(LoginActivity.this, "请输入正确的手机号");
                    break;
                } else if (pwd.getText().toString().equals("")) {
                    ToastUtils.showToastLong(LoginActivity.this, "请输入密码密码");
                    break;
                }
                MobclickAgent.onEvent(LoginActivity.this, "applogin");
                mDialog = WeiboDialogUtils.createLoadingDialog(LoginActivity.this, "登录中...");
                // Only the MD5 hash of the password is sent; the loading dialog created just above
                // is what the response handlers later close.
                login(account.getText().toString(), MD5.md5(pwd.getText().toString()));
                break;
            case R.id.forgetRegistered:
                Intent intent = new Intent(LoginActivity.this, RegisteredActivity.class);
                startActivity(intent);
                break;
            case R.id.forgetpwd:
                Intent intentpwd = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intentpwd);
                break;
        }
    }

    /**
     * 普通登陆接口
     *
     * @param user_login_phone    手机号
     * @param user_login_password 密码
     */
    private void login(final String user_login_phone, String user_login_password) {
        // The JSON body is built by string concatenation; for phone 13800000000 and hash h it
        // becomes {"user_login_phone":13800000000,"user_login_password":"h"}, with the phone
        // written without quotes.
        String data = "{\"user_login_phone\":" +
                "" + user_login_phone +
                "" + ",\"user_login_password\":" +
                "\"" + user_login_password + "\"}";
        // The body travels as the single query parameter "data" of a multipart POST to the
        // NetworkUtils.login endpoint.
        RequestParams params = new RequestParams(NetworkUtils.login);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");

                    System.out.println(state + "-------state");

                    // State 1 is the only success value; any other state, such as 0, goes to the
                    // error toast below.
                    if (state == 1) {

                        sqlData = new ArrayList<>();
                        String data = json.getString("data");
                        loginModel = new Gson().fromJson(data, LoginModel.class);
                        // Dropping the table before saving keeps at most one stored user, so the
                        // previous account's row is gone before the new one is written.
                        Constant.dbManager.dropTable(SqlUserData.class);

                        System.out.println(account.getText().toString() + "-------phone");
                        // The phone stored is whatever the account field holds now, not a value
                        // returned by the server.
                        sqlData.add(new SqlUserData(loginModel.getUser_id(), loginModel.getUser_im_key(), loginModel.getUser_type(), loginModel.getUser_head_img(), loginModel.getUser_nickname(), loginModel.getUser_grade(), account.getText().toString()));
                        Constant.dbManager.save(sqlData);
                        System.out.println(loginModel.getUser_grade() + "---" + loginModel.getUser_im_key() + "---" + loginModel.getUser_head_img() + "---" + loginModel.getUser_id() + "-----" + loginModel.getUser_nickname() + "------" + loginModel.getUser_type() + "------" + account.getText().toString());
                        //登录
                        TIMManager.getInstance().disableAutoReport();
                        // IM login uses the server-issued user id and IM key parsed from the
                        // response.
                        MyAPPlication.loginIm(LoginActivity.this, loginModel.getUser_id(), loginModel.getUser_im_key(), 1);
                    } else {
                        // A non-success state is blamed on the network only when the device
                        // reports no connection; otherwise it is shown as wrong credentials.
                        if (!Utility.isNetworkAvailable(LoginActivity.this)) {
                            ToastUtils.showToastLong(LoginActivity.this, "当前网络不可用，请检查是否有网络");
                        } else {
                            ToastUtils.showToastLong(LoginActivity.this, "账号或密码输入错误");
                        }
                        WeiboDialogUtils.closeDialog(mDialog);
                    }

                } catch (JSONException e) {
                    // A malformed response or a database failure while replacing the user row both
                    // end the attempt by closing the dialog.
                    WeiboDialogUtils.closeDialog(mDialog);
                    e.printStackTrace();
                } catch (DbException e) {
                    WeiboDialogUtils.closeDialog(mDialog);
                    System.out.println(e.getMessage() + "------------eeee-----");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors close the dialog without showing a toast.
                WeiboDialogUtils.closeDialog(mDialog);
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
     * 授权
     *
     * @param share_media
     * @param type        登陆类型1,qq,2,微信，3;微博
     */
    private void authorization(final SHARE_MEDIA share_media, final int type) {
        // Fetches the user's profile from the chosen platform; the callbacks run when
        // authorization completes, fails or is cancelled, and only completion continues to
        // thirdLogin.
        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                System.out.println("授权开始-------");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                isClick = false;
                System.out.println("授权完成-------");
                // Of the returned profile map, uid, name and iconurl go to the server; gender is
                // only logged.
                String uid = map.get("uid");
                String name = map.get("name");
                String gender = map.get("gender");
                String iconurl = map.get("iconurl");
                System.out.println(uid + "--------name----" + name + "---" + gender + "----" + iconurl);
                mDialog = WeiboDialogUtils.createLoadingDialog(LoginActivity.this, "登录中...");

                thirdLogin(uid, name, iconurl, type);

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                isClick = false;
                System.out.println("授权失败----------");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                isClick = false;
                System.out.println("授权取消----------");
            }
        });
    }

    /**
     * 第三方登陆
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding results lets the share SDK complete authorization flows that return through
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Exchanges a third-party identity for an account: state 1 logs in as login does, -10 means no
     * phone is bound yet and opens BindPhoneActivity, and 0 only closes the dialog.
     */
    private void thirdLogin(final String uid, final String name, final String iconurl, final int loginType) {
        // Unlike login, each string value is escaped and quoted with JSONObject.quote; for a
        // WeChat user the body ends with ,"loginType":2}.
        String data = "{\"uid\":" +
                JSONObject.quote(uid) +
                ",\"name\":" +
                JSONObject.quote(name) +
                ",\"iconurl\":" +
                JSONObject.quote(iconurl) +
                ",\"loginType\":" +
                "" + loginType +
                "}";
        RequestParams params = new RequestParams(NetworkUtils.thirdLogin);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data + "---------data-------" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 1) {
                        // Here the dialog is closed before the user row is replaced, so a later
                        // database error leaves no dialog open.
                        WeiboDialogUtils.closeDialog(mDialog);
                        System.out.println("---loginType-----登陆成功---" + loginType + "--state--" + state);
                        String data = object.getString("data");
                        System.out.println(data + "---data-----");
                        loginModel = new Gson().fromJson(data, LoginModel.class);

                        sqlData = new ArrayList<>();
                        // Same single-row replacement as in login; the stored phone is the account
                        // field's current text, which may be empty after a third-party login.
                        Constant.dbManager.dropTable(SqlUserData.class);
                        sqlData.add(new SqlUserData(loginModel.getUser_id(), loginModel.getUser_im_key(), loginModel.getUser_type(), loginModel.getUser_head_img(), loginModel.getUser_nickname(), loginModel.getUser_grade(), account.getText().toString()));
                        Constant.dbManager.save(sqlData);

                        System.out.println(loginModel.getUser_id() + "-----------" + loginModel.getUser_im_key());
                        MyAPPlication.loginIm(LoginActivity.this, loginModel.getUser_id(), loginModel.getUser_im_key(), 1);
                    } else if (state == -10) {
                        WeiboDialogUtils.closeDialog(mDialog);
                        System.out.println("---loginType-----手机号未绑定---" + loginType + "--state--" + state);
                        // The binding screen receives the same uid, name, avatar URL and login
                        // type that were sent in this request.
                        Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);

                        intent.putExtra("uid", uid);
                        intent.putExtra("name", name);
                        intent.putExtra("iconurl", iconurl);
                        intent.putExtra("loginType", loginType);

                        startActivity(intent);
                    } else if (state == 0) {
                        WeiboDialogUtils.closeDialog(mDialog);
                        System.out.println("---loginType-----登陆失败---" + loginType + "--state--" + state);
                    }

                } catch (JSONException e) {
                    WeiboDialogUtils.closeDialog(mDialog);
                    System.out.println(e.getMessage() + "-------catch");
                    e.printStackTrace();
                } catch (DbException e) {
                    System.out.println(e.getMessage() + "------------sql login");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors close the dialog and log the exception message.
                WeiboDialogUtils.closeDialog(mDialog);
                System.out.println(ex.getMessage() + "---------ex------------");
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

/*
 * Main screen that hosts tab fragments in one container, with four radio buttons switching among
 * them and a separate text view opening the upload chooser. onCreate registers a receiver that
 * updates the message dot and unread badge, then initViews builds the fragments, requests storage
 * permission and picks the first fragment to add, logging in to Tencent IM first when a user is
 * known. isClick and mFragment are set only once that first fragment is added, and tab changes
 * depend on both. Every activity result is forwarded to all five fragments. A back press finishes
 * only when it follows another within two seconds.
 */
package cn.telmelin.health;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.telmelin.health.fragment.CustomeServiceFragment;
import cn.telmelin.health.fragment.InformationFragment;
import cn.telmelin.health.fragment.MyFragment;
import cn.telmelin.health.fragment.ReleaseFragment;
import cn.telmelin.health.fragment.SquareFragment;
import cn.telmelin.health.tools.ChangeSystemFont;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.ui.ChooseUploadTypeActivity;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 应用主界面
 */
public class MainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    // 腾讯云通信账号信息（占位值，需替换为实际配置）
    private static final int ACCOUNT_TYPE = 0;
    /**
     * Used as the IM login app id, and as text for the user's third-party app id.
     */
    private static final int SDK_APP_ID = 0;

    /**
     * Back-press times in milliseconds; oldTime starts at 0, so the first press always shows the
     * exit hint.
     */
    private long oldTime;
    private long nowTime;
    private Fragment information;
    private Fragment square;
    private Fragment release;
    private Fragment customeservice;
    private Fragment my;
    private FrameLayout fragment_main;
    /**
     * Fragment now shown in fragment_main; switchFragment hides it, so it must be set before any
     * tab change.
     */
    private Fragment mFragment;
    private RadioButton rinformation;
    private RadioButton rsquare;
    private TextView rrelease;
    private RadioButton rcustomeservice;
    private RadioButton rmy;
    private Context mContext;
    /**
     * mynum is the red message dot, num the unread-count badge.
     */
    private TextView mynum, num;
    private String user_id;
    private int user_type;
    /**
     * Tab changes are refused until an initial fragment is added and mFragment is set. On the IM
     * login path this waits for the login answer.
     */
    private boolean isClick = false;
    // 接收消息提醒广播，更新红点和未读数
    private BroadcastReceiver broadcase = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

                // My-message, system-message and DotShow actions all show the dot, and DotCannel
                // hides it.
                if (action.equals(Constant.MyMessage) || action.equals(Constant.SystemMessage) || action.equals(Constant.DotShow)) {

                    mynum.setVisibility(View.VISIBLE);
                }else if(action.equals(Constant.DotCannel)){
                    mynum.setVisibility(View.GONE);
                }else if(action.equals(Constant.reduceMessageNum)){
                    // Reads the shared count in Constant: 150 shows "99+", 42 shows "42", and 0 or
                    // below hides the badge and resets the count to 0.
                    if (Constant.MessageNums > 0) {
                        num.setVisibility(View.VISIBLE);
                        if (Constant.MessageNums>99) {
                            num.setText("99+");
                        }else{
                        num.setText(Constant.MessageNums + "");}
                    }else{
                        num.setVisibility(View.GONE);
                        Constant.MessageNums =0;
                    }

                }

        }
    };
    /**
     * Request code 200 matches the storage request made in initViews.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 200) {
                System.out.println("--------20000000000");
                // Constant.createCacheDir() runs only after both storage permissions are granted, or
                // directly below API 23.
                Constant.createCacheDir();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == 200) {
                System.out.println("-------------------2020202020");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored, because initViews adds the tabs anew.
        super.onCreate(null);
        ChangeSystemFont.SetStatusbarTransparent(this);
        ChangeSystemFont.setMeizuStatusBarDarkIcon(this, true);
        ChangeSystemFont.setMiuiStatusBarDarkMode(this, true);
        setContentView(R.layout.activity_main);

        // The IM branch in initViews reads MyAPPlication.user_id, not this extra; here it is only
        // printed.
        user_id = getIntent().getStringExtra("user_id");
        user_type = getIntent().getIntExtra("user_type", 0);
        System.out.println("---****----**-" + user_id);
        registerBroad();
        initViews();
        // Used by the analytics calls in onResume and onPause, which run after onCreate returns.
        mContext = this;
    }

    private void initViews() {
        mynum = (TextView) findViewById(R.id.mynum);
        num = (TextView) findViewById(R.id.num);
        rinformation = (RadioButton) findViewById(R.id.zx);
        rsquare = (RadioButton) findViewById(R.id.gc);
        rrelease = (TextView) findViewById(R.id.fb);
        rcustomeservice = (RadioButton) findViewById(R.id.kf);
        rmy = (RadioButton) findViewById(R.id.wd);
        fragment_main = (FrameLayout) findViewById(R.id.fragment_main);
        rinformation.setOnCheckedChangeListener(this);
        rsquare.setOnCheckedChangeListener(this);
        rcustomeservice.setOnCheckedChangeListener(this);
        rmy.setOnCheckedChangeListener(this);
        // Each fragment is created once and reused; switchFragment and the Kf branch compare them
        // by identity.
        information = new InformationFragment();
        square = new SquareFragment();
        release = new ReleaseFragment();
        customeservice = new CustomeServiceFragment();
        my = new MyFragment();
        rrelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ChooseUploadTypeActivity.class);
                startActivity(intent);
            }
        });

        // Below API 23 storage permission is granted at install, so the cache directory is made at
        // once; otherwise the request runs asynchronously and the listener makes it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Constant.createCacheDir();
        } else {
            AndPermission.with(MyAPPlication.getContext())
                    .requestCode(200)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(listener)
                    .start();
        }

        // Four paths follow; each adds information and sets mFragment and isClick. The logged-in
        // paths also add customeservice hidden and call MyAPPlication.isRead(); without network a
        // toast is shown first.
        if (Utility.isNetworkAvailable(MainActivity.this)) {

            if (MyAPPlication.user_id != null) {
                // With no IM login user, a login is started and the fragments wait for its
                // callback; otherwise the existing session is reused.
                if (TIMManager.getInstance().getLoginUser().equals("")) {
                    TIMManager.getInstance().disableAutoReport();
                    TIMUser user = new TIMUser();
                    user.setAccountType(String.valueOf(ACCOUNT_TYPE));
                    user.setAppIdAt3rd(String.valueOf(SDK_APP_ID));
                    user.setIdentifier(MyAPPlication.user_id);
                    // On error only information is added, as without a user.
                    TIMManager.getInstance().login(SDK_APP_ID, user, MyAPPlication.user_im_key, new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            System.out.println("IM登陆失败------" + i + "--------" + s);
                            ToastUtils.showToastLong(MyAPPlication.getContext(), "IM登陆失败");
                            getSupportFragmentManager().beginTransaction().add(R.id.fragment_main, information).commit();
                            mFragment = information;
                            isClick = true;
                        }

                        @Override
                        public void onSuccess() {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            fragmentManager.beginTransaction().add(R.id.fragment_main, information).commit();
                            // customeservice is added pre-hidden, so a later switch to it takes
                            // the show branch of switchFragment rather than adding it.
                            getSupportFragmentManager().beginTransaction().hide(customeservice).add(R.id.fragment_main, customeservice).commit();

                            MyAPPlication.isRead();
                            mFragment = information;
                            isClick = true;
                        }
                    });
                } else {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().add(R.id.fragment_main, information).commit();
                    getSupportFragmentManager().beginTransaction().hide(customeservice).add(R.id.fragment_main, customeservice).commit();

                    MyAPPlication.isRead();
                    mFragment = information;
                    isClick = true;
                }

            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().add(R.id.fragment_main, information).commit();
                mFragment = information;
                isClick = true;
            }
        } else {
            ToastUtils.showToastLong(MainActivity.this, "请检查网络");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(R.id.fragment_main, information).commit();
            mFragment = information;
            isClick = true;
        }

        // Automatic activity tracking is off, so onResume and onPause report the page start and
        // end by hand.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);

    }


    /**
     * Does nothing when the target is already current. A first visit adds the target while hiding
     * the current one; later visits only hide and show, so fragments keep their views. mFragment
     * changes after the commit is queued.
     */
    private void switchFragment(Fragment fragment) {
        if (mFragment != fragment) {
            if (!fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(mFragment)

                        .add(R.id.fragment_main, fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(mFragment).show(fragment).commit();
            }
            mFragment = fragment;


        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with registerBroad in onCreate.
        unregisterReceiver(broadcase);
        System.out.println("mainactivity-----注销广播-----------******");

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
        MobclickAgent.onPageEnd("MainScreen");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to every fragment whatever the request was, so each fragment must check
        // requestCode itself.
        information.onActivityResult(requestCode, resultCode, data);
        square.onActivityResult(requestCode, resultCode, data);
        release.onActivityResult(requestCode, resultCode, data);
        customeservice.onActivityResult(requestCode, resultCode, data);
        my.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers for seven actions; the receiver acts only on the dot and unread-count ones.
     */
    private void registerBroad() {
        String action = Constant.actionChatActivity;
        String actionP = Constant.actionnChatActivityP;
        String actionMy = Constant.MyMessage;
        String actionSystem = Constant.SystemMessage;
        String actionCanneldot = Constant.DotCannel;
        String actionShowDot = Constant.DotShow;
        String reduceMessageNum = Constant.reduceMessageNum;
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        filter.addAction(actionP);
        filter.addAction(actionMy);
        filter.addAction(actionSystem);
        filter.addAction(actionCanneldot);
        filter.addAction(actionShowDot);
        filter.addAction(reduceMessageNum);
        registerReceiver(broadcase, filter);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Clearing all four buttons and re-checking the chosen one keeps exactly one checked. Each
        // setChecked that changes a state calls back into this method; for the information, square
        // and my buttons a call with isChecked false switches nothing.
        if (isClick) {
            rinformation.setChecked(false);
            rsquare.setChecked(false);
            rmy.setChecked(false);
            rcustomeservice.setChecked(false);
            switch (buttonView.getId()) {
                case R.id.zx:
                    if (isChecked) {
                        rinformation.setChecked(true);
                        switchFragment(information);
                    }
                    break;
                case R.id.gc:
                    if (isChecked) {
                        rsquare.setChecked(true);
                        switchFragment(square);
                    }
                    break;
                case R.id.kf:
                    // Without a logged-in user the login prompt is shown and the button of the
                    // current fragment is checked again: information gives rinformation, square
                    // gives rsquare, anything else gives rmy.
                    if (MyAPPlication.user_id == null) {
                        Utility.IsLogin(this, "请先登录", "登录");
                        (mFragment == information ? rinformation : mFragment == square ? rsquare : rmy).setChecked(true);
                    } else {
                        if (isChecked) {
                            rcustomeservice.setChecked(true);
                            switchFragment(customeservice);
                        }
                    }
                    break;
                case R.id.wd:
                    if (isChecked) {
                        rmy.setChecked(true);
                        switchFragment(my);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Before initialization ends, any tap snaps the selection back to information and
            // shows a wait message.
            rinformation.setChecked(true);
            rsquare.setChecked(false);
            rmy.setChecked(false);
            rcustomeservice.setChecked(false);
            ToastUtils.showToastShort(MainActivity.this, "请等待初始化...");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Presses at 10000 and 11500 ms differ by 1500, under 2000, so the activity finishes.
        // Presses at 10000 and 12500 show the hint again and make 12500 the new oldTime.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            nowTime = System.currentTimeMillis();
            if (nowTime - oldTime < 2000) {
                this.finish();
            } else {
                ToastUtils.showToastLong(MainActivity.this, "再按一次退出程序");
                oldTime = nowTime;
            }
            // Consumes the back key so the default back handling never runs.
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }

    }
}

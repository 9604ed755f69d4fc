/*
 * Builds the profile tab: a header with the user's head image, a blurred copy of it as the
 * background, the nickname and a level dial, plus menu rows that open other screens. Login state,
 * nickname, head image URL, grade and user type are read from static fields on MyAPPlication, so
 * the tab always reflects whatever those fields hold when a refresh runs. A refresh fetches and
 * blurs a bitmap on a worker thread, stores it in the shared drawable field, then posts message 1
 * (logged in) or 2 (logged out) to the handler, which applies it on the UI thread. A broadcast
 * receiver, registered in onCreateView and unregistered in onDestroy, shows or hides two badge
 * views. The service row places a phone call, asking for the call permission first on Android 6.0
 * and later.
 */
package cn.telmelin.health.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.UserDataModel;
import cn.telmelin.health.tools.BitmapUtils;
import cn.telmelin.health.tools.ChangeSystemFont;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.SqlStatements;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.WhtCircleImg;
import cn.telmelin.health.tools.progressbar.UserLevelDial;
import cn.telmelin.health.tools.progressbar.UserLevelView;
import cn.telmelin.health.ui.MainPageDialog;
import cn.telmelin.health.ui.MyData;
import cn.telmelin.health.ui.MyDynamicActivity;
import cn.telmelin.health.ui.MyHealthDataConsultant;
import cn.telmelin.health.ui.MyHealthDataService;
import cn.telmelin.health.ui.MyHealthDataUser;
import cn.telmelin.health.ui.MyIntegralServiceActivity;
import cn.telmelin.health.ui.MyIntegralUserActivity;
import cn.telmelin.health.ui.MyMessageActivity;
import cn.telmelin.health.ui.MySetActivity;

import com.qzs.android.fuzzybackgroundlibrary.Fuzzy_Background;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyFragment extends Fragment implements View.OnClickListener {

    private WhtCircleImg img_head;
    private RelativeLayout relat;
    private RelativeLayout mydata;
    private RelativeLayout myintegral;
    private RelativeLayout myhealthdata;
    private RelativeLayout mymessage;
    private RelativeLayout mydynamic;
    private RelativeLayout myset;
    private View view;
    /**
     * Head-image load settings shared by every bind call: a 200x200 circular crop with fade-in.
     */
    ImageOptions options;
    private TextView name;
    private TextView jiaobiao;
    /**
     * Blurred header background built on a worker thread and read by the handler; each thread
     * assigns it before sending its message, so the handler always sees the bitmap of the refresh
     * that sent it.
     */
    private Drawable drawable;

    /**
     * Created with no Looper argument, so it posts to the thread that builds the fragment. Worker
     * threads send messages here instead of touching views themselves. Message 1 fills the
     * logged-in header, but only if user_id is still non-empty when it arrives; message 2 resets
     * the header to the default image and the login prompt.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (MyAPPlication.user_id != null && !MyAPPlication.user_id.equals("")) {
                    // The head image is loaded from its URL through the shared options, while the
                    // background uses the separately blurred drawable.
                    x.image().bind(img_head, MyAPPlication.user_head_img, options);
                    relat.setBackground(drawable);
                    name.setText(MyAPPlication.user_nickname);
                    level.setVisibility(View.VISIBLE);
                    level.setText("等级：" + MyAPPlication.comman_grade + "级");
                    userLevelDial.setVisibility(View.VISIBLE);
                    // The dial is driven by the same grade shown in the text, against the ranges
                    // set up in initLevel.
                    userLevelDial.setCurrentDialvalue(MyAPPlication.comman_grade);
                }
            } else if (msg.what == 2) {
                img_head.setImageResource(R.drawable.default_head_img);
                relat.setBackground(drawable);
                name.setText("请登录");
                level.setVisibility(View.GONE);
                userLevelDial.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }
    };
    private RelativeLayout service;
    private TextView level;
    private UserLevelView userLevelDial;
    private TextView my_show_dot;
    SharedPreferences.Editor editor;
    SharedPreferences sharepreferences;
    /**
     * Overwritten in onResume from the "isuploaddata" preference; only a stored false starts a
     * header refresh there.
     */
    private boolean fristload = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: userLevelDial must be found before initLevel, which calls setData on
        // it, and initView must run before registerBroad, because the receiver writes views that
        // initView looks up.
        view = inflater.inflate(R.layout.fg_my, container, false);
        userLevelDial = (UserLevelView) view.findViewById(R.id.userLevel);
        ChangeSystemFont.SetStatusbarTransparent(getActivity());
        ChangeSystemFont.setMeizuStatusBarDarkIcon(getActivity(), true);
        ChangeSystemFont.setMiuiStatusBarDarkMode(getActivity(), true);

        initLevel();
        initView();
        registerBroad();
        // Assigned after initView, but always before onResume, which reads it, runs.
        sharepreferences = MyAPPlication.getContext().getSharedPreferences("MyFragment", Context.MODE_PRIVATE);
        return view;
    }

    /**
     * Looks up the views, wires click handling for the menu rows, then fills the header. With no
     * network it fills the header from cached globals right away, using a plain white background
     * and no head image. Otherwise it leaves all header work to a worker thread, so the header
     * stays empty until message 1 or 2 arrives.
     */
    private void initView() {
        my_show_dot = (TextView) view.findViewById(R.id.my_show_dot);
        service = (RelativeLayout) view.findViewById(R.id.service);
        service.setOnClickListener(this);
        jiaobiao = (TextView) view.findViewById(R.id.jiaobiao);
        img_head = (WhtCircleImg) view.findViewById(R.id.img_head);
        name = (TextView) view.findViewById(R.id.name);
        level = (TextView) view.findViewById(R.id.level);

        relat = (RelativeLayout) view.findViewById(R.id.relat);
        relat.setOnClickListener(this);

        mydata = (RelativeLayout) view.findViewById(R.id.mydata);
        mydata.setOnClickListener(this);

        myintegral = (RelativeLayout) view.findViewById(R.id.myintegral);
        myintegral.setOnClickListener(this);

        myhealthdata = (RelativeLayout) view.findViewById(R.id.myhealthdata);
        myhealthdata.setOnClickListener(this);

        mymessage = (RelativeLayout) view.findViewById(R.id.mymessage);
        mymessage.setOnClickListener(this);

        mydynamic = (RelativeLayout) view.findViewById(R.id.mydynamic);
        mydynamic.setOnClickListener(this);

        myset = (RelativeLayout) view.findViewById(R.id.myset);
        myset.setOnClickListener(this);

        options = new ImageOptions.Builder().setFadeIn(true)
                .setCircular(true).setCrop(true)
                .setSize(200, 200)
                .build();

        if (!Utility.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), "当前网络不可用，请检查是否有网络");
            // A user counts as logged in only when user_id is neither null nor empty; the same
            // test is used in the handler and in each refresh thread.
            if (MyAPPlication.user_id != null && !MyAPPlication.user_id.equals("")) {
                relat.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
                name.setText(MyAPPlication.user_nickname);
                level.setVisibility(View.VISIBLE);
                level.setText("等级：" + MyAPPlication.comman_grade + "级");
                userLevelDial.setVisibility(View.VISIBLE);
                userLevelDial.setCurrentDialvalue(MyAPPlication.comman_grade);
            } else {
                name.setText("请登录");
                level.setVisibility(View.GONE);
                userLevelDial.setVisibility(View.GONE);
            }
        } else {
            // Fetching a remote bitmap and blurring it are both slow, so they run here and not on
            // the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (MyAPPlication.user_id != null && !MyAPPlication.user_id.equals("")) {
                        Bitmap bitmap;
                        if (MyAPPlication.user_head_img != null && !MyAPPlication.user_head_img.equals("")) {
                            bitmap = BitmapUtils.returnBitMap(MyAPPlication.user_head_img);
                        } else {
                            // Logged in but without a head image URL: the bundled default image is
                            // blurred so the header still gets a background.
                            bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.default_head_img);
                        }
                        System.out.println(bitmap + "-------gssgsgsg");
                        // Blur radius 20 is used by every refresh path, so all of them produce the
                        // same look.
                        Bitmap finalBitmap = Fuzzy_Background.with(getActivity()).bitmap(bitmap).radius(20).blur();
                        drawable = new BitmapDrawable(finalBitmap);
                        handler.sendEmptyMessage(1);
                    } else {
                        // Logged out: the default image is still blurred for the background, and
                        // message 2 resets the name, level and dial.
                        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.default_head_img);
                        Bitmap finalBitmap = Fuzzy_Background.with(getActivity()).bitmap(bitmap).radius(20).blur();
                        drawable = new BitmapDrawable(finalBitmap);
                        handler.sendEmptyMessage(2);
                    }
                }
            }).start();
        }
    }

    /**
     * Any click while user_id is null shows the login prompt, whatever row was tapped. Only null
     * is checked here, so an empty user_id reaches the switch.
     */
    @Override
    public void onClick(View v) {

        if (MyAPPlication.user_id == null) {
            Utility.IsMy(getActivity(), "您还未登陆，请先登录","登录");
        } else {
            switch (v.getId()) {
                case R.id.mydata:

                    Intent intent = new Intent(getActivity(), MyData.class);
                    // Request code 19 is matched in onActivityResult, which refreshes the header
                    // only if the profile screen also returns result code 19.
                    startActivityForResult(intent, 19);
                    break;

                case R.id.myintegral:

                    // Type 1 opens the user points screen; every other type, including unknown
                    // ones, opens the service points screen.
                    if (MyAPPlication.user_type == 1) {
                        Intent intent1 = new Intent(getActivity(), MyIntegralUserActivity.class);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(getActivity(), MyIntegralServiceActivity.class);
                        startActivity(intent1);
                    }

                    break;

                case R.id.myhealthdata:

                    // The analytics event is logged before the type check, so it is recorded even
                    // for a type outside 1 to 3, which opens no screen.
                    MobclickAgent.onEvent(getActivity(),"p_data_write_finish");

                    if (MyAPPlication.user_type == 1) {

                        Intent intent2 = new Intent(getActivity(), MyHealthDataUser.class);
                        startActivity(intent2);
                    } else if (MyAPPlication.user_type == 2) {

                        Intent intent2 = new Intent(getActivity(), MyHealthDataConsultant.class);
                        startActivity(intent2);
                    } else if (MyAPPlication.user_type == 3) {

                        Intent intent2 = new Intent(getActivity(), MyHealthDataService.class);
                        startActivity(intent2);
                    }
                    break;

                case R.id.mymessage:

                    Intent intent5 = new Intent(getActivity(), MyMessageActivity.class);
                    startActivity(intent5);

                    break;

                case R.id.mydynamic:

                    Intent intent3 = new Intent(getActivity(), MyDynamicActivity.class);
                    startActivity(intent3);
                    break;

                case R.id.myset:

                    Intent intent4 = new Intent(getActivity(), MySetActivity.class);
                    startActivity(intent4);
                    break;

                case R.id.service:

                    // Below Android 6.0 the call permission is granted at install time, so the
                    // confirm dialog opens directly; from 6.0 on it opens only from the listener's
                    // success callback.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                        callPhone();
                    } else {

                        // Request code 200 ties this request to the checks in both listener
                        // callbacks.
                        AndPermission.with(MyAPPlication.getContext()).requestCode(200).permission(Manifest.permission.CALL_PHONE).callback(listener).start();
                    }

                    break;
            }
        }
    }


    /**
     * Shows a confirm dialog for Constant.phoneNumber. The dial button starts ACTION_CALL, which
     * places the call without a further prompt and needs the call permission, then closes the
     * dialog; the cancel button only closes it.
     */
    private void callPhone() {

        final MainPageDialog maindia = new MainPageDialog(getActivity(), Constant.phoneNumber,"呼叫");
        maindia.show();

        maindia.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //调用系统打电话功能
                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Constant.phoneNumber));

                startActivity(call);
                maindia.dismiss();
            }
        });
        maindia.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                maindia.dismiss();
            }
        });
    }

    /**
     * Answers the permission request from the service row; any other request code is ignored by
     * both callbacks.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            if (requestCode == 200) {
                callPhone();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == 200) {
                // On denial no call is made; a toast asks the user to allow calls.
                ToastUtils.showToastLong(getActivity(), "请开启拨打电话权限");
            }
        }
    };

    /**
     * Toggles two badges: MyMessage or SystemMessage shows jiaobiao and SystemCannel hides it,
     * while DotShow and DotCannel show or hide my_show_dot. Any other action is ignored.
     */
    private BroadcastReceiver broadcaseMyFragment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constant.MyMessage) || action.equals(Constant.SystemMessage)) {
                System.out.println("-----yyyyy---11111");
                jiaobiao.setVisibility(View.VISIBLE);
            } else if (action.equals(Constant.SystemCannel)) {
                System.out.println("-----yyyyy---22222");
                jiaobiao.setVisibility(View.GONE);
            } else if (action.equals(Constant.DotCannel)) {
                my_show_dot.setVisibility(View.GONE);
            } else if (action.equals(Constant.DotShow)) {
                my_show_dot.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    public void onDestroy() {
        // Registered and unregistered on the application context, so each onCreateView
        // registration must be matched by this call.
        MyAPPlication.getContext().unregisterReceiver(broadcaseMyFragment);
        super.onDestroy();
    }

    /**
     * Puts the five badge actions in one filter so a single receiver handles them all.
     */
    private void registerBroad() {

        String actionMy = Constant.MyMessage;
        String actionSystem = Constant.SystemMessage;
        String actionCannelSystem = Constant.SystemCannel;
        String actionCannelDot = Constant.DotCannel;
        String actionShowDot = Constant.DotShow;
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionMy);
        filter.addAction(actionShowDot);
        filter.addAction(actionSystem);
        filter.addAction(actionCannelDot);
        filter.addAction(actionCannelSystem);
        MyAPPlication.getContext().registerReceiver(broadcaseMyFragment, filter);
        // Also called from onResume, so it runs both when the view is created and each time the
        // tab comes back.
        MyAPPlication.isRead();
    }

    /**
     * Gives the dial eleven back-to-back ranges of width one, from 0–1 up to 10–11; each range
     * starts where the one before it ends.
     */
    public void initLevel() {

        ArrayList<UserLevelDial> mDatas = new ArrayList<>();
        UserLevelDial use = new UserLevelDial();
        use.dial_s = 0;
        use.dial_e = 1;
        mDatas.add(use);

        UserLevelDial use1 = new UserLevelDial();
        use1.dial_s = 1;
        use1.dial_e = 2;
        mDatas.add(use1);

        UserLevelDial use2 = new UserLevelDial();
        use2.dial_s = 2;
        use2.dial_e = 3;
        mDatas.add(use2);

        UserLevelDial use3 = new UserLevelDial();
        use3.dial_s = 3;
        use3.dial_e = 4;
        mDatas.add(use3);

        UserLevelDial use4 = new UserLevelDial();
        use4.dial_s = 4;
        use4.dial_e = 5;
        mDatas.add(use4);

        UserLevelDial use5 = new UserLevelDial();
        use5.dial_s = 5;
        use5.dial_e = 6;
        mDatas.add(use5);

        UserLevelDial use6 = new UserLevelDial();
        use6.dial_s = 6;
        use6.dial_e = 7;
        mDatas.add(use6);

        UserLevelDial use7 = new UserLevelDial();
        use7.dial_s = 7;
        use7.dial_e = 8;
        mDatas.add(use7);

        UserLevelDial use8 = new UserLevelDial();
        use8.dial_s = 8;
        use8.dial_e = 9;
        mDatas.add(use8);

        UserLevelDial use9 = new UserLevelDial();
        use9.dial_s = 9;
        use9.dial_e = 10;
        mDatas.add(use9);

        UserLevelDial use10 = new UserLevelDial();
        use10.dial_s = 10;
        use10.dial_e = 11;
        mDatas.add(use10);

        // Must run after userLevelDial has been found in onCreateView, or this call would hit a
        // null field.
        userLevelDial.setData(mDatas);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("--------huichuan");
        // Both codes must be 19: the request code from the profile row and a result code the
        // profile screen has to return; any other pair changes nothing.
        if (requestCode == 19 && resultCode == 19) {
            try {
                // Reloads nickname and head image URL from the local database into the globals
                // that the header and later refreshes read.
                UserDataModel model = SqlStatements.queryUserData();
                MyAPPlication.user_nickname = model.getUser_nickname();
                MyAPPlication.user_head_img = model.getUser_head_img();
            } catch (DbException e) {
                // On a database error the globals keep their old values, and the header below is
                // still redrawn with them.
                e.printStackTrace();
            }
            name.setText(MyAPPlication.user_nickname);
            // The head image is rebound at once; the blurred background follows when message 1
            // arrives.
            x.image().bind(img_head, MyAPPlication.user_head_img, options);
            // The new head image, or the default one when there is none, is fetched and blurred
            // off the main thread, then applied through message 1.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap;
                    if (MyAPPlication.user_head_img != null && !MyAPPlication.user_head_img.equals("")) {
                        bitmap = BitmapUtils.returnBitMap(MyAPPlication.user_head_img);
                    } else {
                        bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.default_head_img);
                    }
                    System.out.println(bitmap + "-------gssgsgsg");
                    Bitmap finalBitmap = Fuzzy_Background.with(getActivity()).bitmap(bitmap).radius(20).blur();
                    drawable = new BitmapDrawable(finalBitmap);
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(getActivity());
        MyAPPlication.isRead();
        // Default true: with no stored value, nothing is refreshed.
        fristload=sharepreferences.getBoolean("isuploaddata",true);
        // A stored false works as a one-time request: it is reset to true before the refresh
        // starts, so later resumes skip the refresh until false is written again.
        if(fristload==false){
            editor = sharepreferences.edit();
            editor.putBoolean("isuploaddata",true);
            editor.commit();
            // Same fetch, blur and message steps as the online path in initView.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (MyAPPlication.user_id != null && !MyAPPlication.user_id.equals("")) {
                        Bitmap bitmap;
                        if (MyAPPlication.user_head_img != null && !MyAPPlication.user_head_img.equals("")) {
                            bitmap = BitmapUtils.returnBitMap(MyAPPlication.user_head_img);
                        } else {
                            bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.default_head_img);
                        }
                        System.out.println(bitmap + "-------gssgsgsg");
                        Bitmap finalBitmap = Fuzzy_Background.with(getActivity()).bitmap(bitmap).radius(20).blur();
                        drawable = new BitmapDrawable(finalBitmap);
                        handler.sendEmptyMessage(1);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.default_head_img);
                        Bitmap finalBitmap = Fuzzy_Background.with(getActivity()).bitmap(bitmap).radius(20).blur();
                        drawable = new BitmapDrawable(finalBitmap);
                        handler.sendEmptyMessage(2);
                    }
                }
            }).start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so analytics can measure how long the page was in
        // view.
        MobclickAgent.onPause(getActivity());
    }
}

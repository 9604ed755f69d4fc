/*
 * Groups static helpers for the app's screens and server calls: soft-keyboard control, count
 * formatting, status-bar colouring, phone-number checks, network checks, confirmation dialogs,
 * sharing and removing collections. Each dialog helper shows a MainPageDialog and wires its
 * tv_exit and tv_cancel views to navigation. IsLoginClear also wipes local tables, login state,
 * message counters and the upload flag, then sends a broadcast. The share and delete helpers build
 * a JSON string by hand from MyAPPlication.user_id, post it through xUtils, and read the integer
 * "state" field of the reply, where 1 counts as success. The class holds no fields, so calls share
 * state only through MyAPPlication, Constant and preferences.
 */
package cn.telmelin.health.tools;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.telmelin.health.MainActivity;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.CasesTableDb;
import cn.telmelin.health.model.SqlUserData;
import cn.telmelin.health.ui.LoginActivity;
import cn.telmelin.health.ui.MainPageDialog;
import cn.telmelin.health.ui.MyData;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Utility {
    // 获取输入法
    public static void showKeyBoard() {
        //显示软键盘
        InputMethodManager imm = (InputMethodManager) MyAPPlication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state, so calling this while the keyboard is
        // already shown hides it rather than keeping it open.
        imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);

    }
//保留一位小数点
    public static float decimalPoint(float count){
        // Converts a raw count to thousands with one decimal, rounded half up by Math.round: 12345
        // becomes 12.345, then 123.45, rounded to 123, then 12.3.
        return Math.round(count /1000  * 10)/10.0f;
    }
    //保留几位小数点
    public static int decimalPoint(int count){
        // The "#.#" pattern prints a whole double such as 12.0 as "12", which is why parseInt
        // below can read the text back as an int.
        NumberFormat nf = new DecimalFormat("#.#");
        double count_point;
        // All operands are int, so count/1000 truncates before rounding: 12345 gives 12, times 10
        // is 120, and /10 gives 12 again, so the result is whole thousands only.
        count_point = Math.round(count /1000  * 10)/10;
        return  Integer.parseInt(nf.format(count_point));
    }
    public static String decimalPoint11(int count){
        String num;
        NumberFormat nf = new DecimalFormat("#.#");
        // Counts below 1000 are returned unchanged as text, e.g. 999 gives "999".
        if (count < 1000) {
            num = count + "";
        } else {
            // Uses the same truncating integer arithmetic as the int overload: 12345 yields "12K"
            // and 1999 yields "1K".
            num = Integer.parseInt(nf.format( Math.round(count /1000  * 10)/10))+"K";
        }
        return  num;
    }
    /**
     * 获取屏幕密度
     */
    public static float getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // Returns the logical density factor of the application's resources, the multiplier that
        // turns dp into pixels.
        return MyAPPlication.getContext().getResources().getDisplayMetrics().density;
    }
    public static void gettitleColor(Activity activity, int color){
        //判断版本是否在5以上,5.0以上包含5.0系统才改变title

        try {
            // setStatusBarColor exists only from API 21, so older devices keep their default
            // status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0及以上
                Window window = activity.getWindow();
                // The window draws the status bar colour only when this flag is set, so it has to
                // be added before the colour is applied.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // color is a colour resource id, not an ARGB value; an unknown id throws
                // Resources.NotFoundException, which the catch below prints and ignores.
                window.setStatusBarColor(MyAPPlication.getContext().getResources().getColor(color));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobile(String mobile) {
        // null and "" both return false without running the pattern.
        if (TextUtils.isEmpty(mobile)) {
            return false;
        } else {
            // Accepts exactly 11 digits whose first two are 13, 14, 15, 17 or 18, e.g.
            // "13812345678" passes while "16812345678" and "1381234567" fail.
            return mobile.matches("^(13|14|15|17|18)\\d{9}$");

        }
    }

    /**
     * Asks the user to log in: tv_exit opens LoginActivity, tv_cancel only closes the dialog, and
     * the calling activity stays open either way.
     */
    public static void IsLogin(final Activity activity,String textbody,String exit_text){
        final MainPageDialog maindia = new MainPageDialog(activity,textbody,exit_text );
        maindia.show();
        maindia.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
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
    /**
     * Like IsLogin, but confirming first clears the isuploaddata flag in the "MyFragment"
     * preferences before opening LoginActivity.
     */
    public static void IsMy(final Activity activity,String textbody,String exit_text){
        final MainPageDialog maindia = new MainPageDialog(activity,textbody,exit_text );
        maindia.show();
        maindia.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharepreference = MyAPPlication.getContext().getSharedPreferences("MyFragment",Context.MODE_PRIVATE);
                SharedPreferences.Editor editors = sharepreference.edit();
                editors.putBoolean("isuploaddata",false);
                // commit writes synchronously and returns only after the value is stored, unlike
                // apply.
                editors.commit();
                activity.startActivity(new Intent(activity, LoginActivity.class));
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
    /**
     * Logout confirmation: confirming removes local user data, opens LoginActivity and finishes
     * the calling activity.
     */
    public static void IsLoginClear(final Activity activity,String textbody, String exit_text){
        final MainPageDialog maindia = new MainPageDialog(activity,textbody,exit_text );
        maindia.show();
        maindia.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If either dropTable throws DbException, the rest of this block (logout,
                // preference reset, counter reset and broadcast) is skipped, but the analytics
                // event, navigation and finish below still run.
                try {
                    // Drops the stored user and case tables so rows from the previous account do
                    // not remain for the next login.
                    Constant.dbManager.dropTable(SqlUserData.class);
                    Constant.dbManager.dropTable(CasesTableDb.class);
                    MyAPPlication.logout();

                    System.out.println("vvvvvvv=---" + MyAPPlication.model.getUser_id());
                    SharedPreferences sharepreference = MyAPPlication.getContext().getSharedPreferences("MyFragment", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editors = sharepreference.edit();
                    editors.putBoolean("isuploaddata", false);
                    editors.commit();
                    // Zeroing both Constant counters before SendRecode means any receiver that
                    // reads them after the broadcast sees 0.
                    Constant.MessageNum = 0;
                    Constant.MessageNums =0;
                    SendRecode(activity);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                MobclickAgent.onEvent(activity, "exit");
                activity.startActivity(new Intent(activity, LoginActivity.class));
                maindia.dismiss();
                // finish runs after startActivity, so the screen the user logged out from is
                // removed from the back stack and Back from LoginActivity does not return to it.
                activity.finish();


            }
        });
        maindia.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                maindia.dismiss();
            }
        });
    }
    /**
     * Sends an implicit broadcast with action Constant.reduceMessageNum and no extras, delivered
     * to each receiver registered for that action.
     */
    private static void SendRecode(Activity activity){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Constant.reduceMessageNum);
        activity.sendBroadcast(intent);
    }
    /**
     * Prompts the user to complete profile data: confirm opens MyData and finishes the caller,
     * cancel opens MainActivity and leaves the caller open beneath it.
     */
    public static void isCompletionData(final Activity activity,String textbody, String exit_text){
        final MainPageDialog maindia = new MainPageDialog(activity,textbody,exit_text );
        maindia.show();
        maindia.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 activity.startActivity(new Intent(activity, MyData.class));
                maindia.dismiss();
                activity.finish();
            }
        });
        maindia.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, MainActivity.class));
                maindia.dismiss();
            }
        });
    }
    /**
     * Same as isCompletionData except that cancel only dismisses, leaving the user on the current
     * screen.
     */
    public static void isCaseCompletionData(final Activity activity,String textbody, String exit_text){
        final MainPageDialog maindia = new MainPageDialog(activity,textbody,exit_text );
        maindia.show();
        maindia.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, MyData.class));
                maindia.dismiss();
                activity.finish();
            }
        });
        maindia.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                maindia.dismiss();
            }
        });
    }
    /**
     * Returns InputMethodManager.isActive() with no view argument, which reports whether any view
     * is active for the input method rather than whether the keyboard is visible.
     */
    public static boolean isOpen()
    {
        InputMethodManager imm = (InputMethodManager)MyAPPlication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        //输入法打开返回true
        boolean isopen = imm.isActive();
        System.out.println(isopen+"----isopen---");

        return isopen;

    }
    /***
     * 关闭键盘的方法
     *
     * @param view
     *            edittext
     */
    public static void closeKeyBod(View view) {
        InputMethodManager imm = (InputMethodManager) MyAPPlication.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to the given view's window; flag 0 hides it whether it was
        // shown explicitly or implicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘的函数
    }
    //分享app或者推荐给好友
    public static void appshareFriends(Activity activity,int platform){
        String url = NetworkUtils.recommendFriends;
        String title = "";
        System.out.println(url);
        if(platform ==1){  //QQ好友
            ShareUtils.shareWeb(activity, url,"分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.QQ);
        }else if(platform == 2){ //QQ空间
            ShareUtils.shareWeb(activity, url,"分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.QZONE);
        }else if(platform == 3){ //微信好友
            ShareUtils.shareWeb(activity, url,"分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN);
        }else if(platform == 4){ //微信朋友圈
            ShareUtils.shareWeb(activity, url,"分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN_CIRCLE);
        }else if(platform == 5){ //新浪
            ShareUtils.shareWeb(activity, url,"分享自@生命信息", title+"@示例科技官方微博", Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.SINA);
        }else if(platform == 6){ //复制
            ClipboardManager clipboard = (ClipboardManager) MyAPPlication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copying puts the raw recommendFriends URL on the clipboard without any request to
            // the server.
            clipboard.setText(url);
            if(clipboard != null && !(clipboard.equals(""))){
                ToastUtils.showToastLong(activity,"粘贴成功");
            }
        }
    }
    //资讯,广场帖子,问答的分享
    public static void appSharePaper(final Activity activity,final int id,final int share_information_type, final int platform, final String title, final String body){

        String data = null ;
        // share_information_type picks the id key: 1 information_id, 2 posts_id, 3
        // answer_problem_id; any other value leaves data null. Example: type 2 with id 42 gives
        // {"user_id":"<user_id>","posts_id":42,"share_information_type":2}.
        if(share_information_type == 1){
            data = "{\"user_id\":\"" +
                    MyAPPlication.user_id +
                    "\",\"information_id\":"+id+",\"share_information_type\":"+share_information_type+
                    "}";
        }else if(share_information_type == 2) {
            data = "{\"user_id\":\"" +
                    MyAPPlication.user_id +
                    "\",\"posts_id\":"+id+",\"share_information_type\":"+share_information_type+
                    "}";
        }else if(share_information_type == 3){
            data = "{\"user_id\":\"" +
                    MyAPPlication.user_id +
                    "\",\"answer_problem_id\":"+id+",\"share_information_type\":"+share_information_type+
                    "}";
        }
        RequestParams params = new RequestParams(NetworkUtils.appSharePaper);
        params.setMultipart(true);
        // The JSON travels as a single query parameter named data even though the request is a
        // multipart POST.
        params.addQueryStringParameter("data", data);
        System.out.println(params+"------postAddComment---------comment");

        // The parameters are final so this anonymous callback can read id, type, platform, title
        // and activity when the reply arrives.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException if "state" is missing or not numeric; the catch
                    // below only prints it, so no toast appears.
                    int state = jsonObject.getInt("state");
                    if(state == 1){
                        if(share_information_type == 1){
                            // The public page URL is the type-specific base plus the id, e.g. id
                            // 42 appends "42"; the platform codes follow the same mapping as
                            // appshareFriends.
                            String url = NetworkUtils.shareInformation+id;
                            System.out.println(url + "--------ffggffgg");
                            if(platform ==1){  //QQ好友
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.QQ);
                            }else if(platform == 2){ //QQ空间
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.QZONE);
                            }else if(platform == 3){ //微信好友
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN);
                            }else if(platform == 4){ //微信朋友圈
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN_CIRCLE);
                            }else if(platform == 5){ //新浪
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title+"@示例科技官方微博", Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.SINA);
                            }else if(platform == 6){ //复制
                                ClipboardManager clipboard = (ClipboardManager) MyAPPlication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(url);

                            }
                        }else if(share_information_type == 2){
                            // Type 2 builds the square-post URL; the platform handling mirrors
                            // type 1.
                            String url = NetworkUtils.shareSquare+id;
                            if(platform ==1){  //QQ好友
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.QQ);
                            }else if(platform == 2){ //QQ空间
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.QZONE);
                            }else if(platform == 3){ //微信好友
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN);
                            }else if(platform == 4){ //微信朋友圈
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN_CIRCLE);
                            }else if(platform == 5){ //新浪
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title+"@示例科技官方微博", Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.SINA);
                            }else if(platform == 6){ //复制
                                ClipboardManager clipboard = (ClipboardManager) MyAPPlication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(url);

                            }
                        }else if(share_information_type == 3){
                            // Type 3 builds the answer URL; the platform handling mirrors type 1.
                            String url = NetworkUtils.shareAnser+id;
                            if(platform ==1){  //QQ好友
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.QQ);
                            }else if(platform == 2){ //QQ空间
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.QZONE);
                            }else if(platform == 3){ //微信好友
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN);
                            }else if(platform == 4){ //微信朋友圈
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title, Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN_CIRCLE);
                            }else if(platform == 5){ //新浪
                                ShareUtils.shareWeb(activity, url, "分享自@生命信息", title+"@示例科技官方微博", Defaultcontent.imageurl, R.mipmap.ic_launcher, SHARE_MEDIA.SINA);
                            }else if(platform == 6){ //复制
                                ClipboardManager clipboard = (ClipboardManager) MyAPPlication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(url);

                            }
                        }
                        // Copy success is toasted once here for all three types, after the
                        // matching branch has set the clipboard.
                        if(platform == 6){
                            ToastUtils.showToastLong(MyAPPlication.getContext(),"复制链接成功");
                        }
                    }else{
                        // Any state other than 1 is treated as failure, and nothing is shared or
                        // copied.
                        ToastUtils.showToastLong(MyAPPlication.getContext(),"分享失败");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors, cancellation and completion are ignored, so the user gets no message
            // when the request itself fails.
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
    //删除收藏操作
    public static void appDeletePaper(int collection_information_id, int type){
        // data carries user_id, collection_information_id and type, e.g. id 7 with type 1 gives
        // {"user_id":"<user_id>","collection_information_id":7,"type":1}.
        String data = "{\"user_id\":\"" +
                MyAPPlication.user_id +
                "\",\"collection_information_id\":" + collection_information_id + ",\"type\":" + type +
                "}";

        RequestParams params = new RequestParams(NetworkUtils.Deletecollection);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);

        System.out.println(params+"--------888888------9999");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Only state 1 shows the toast; other states, malformed replies and network
                    // errors produce no message, and callers get no result back.
                    if(state == 1){
                        ToastUtils.showToastLong(MyAPPlication.getContext(),"已取消收藏");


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
    //判断网络是否可用
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when the connectivity service is unavailable, when there is no active
        // network, or when that network is not connected.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // 获取当前活动的网络信息
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // 判断当前网络是否已经连接
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;

    }
}

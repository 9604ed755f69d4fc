/*
 * Shows a splash screen that either displays a server-supplied start-page ad with a countdown or,
 * when the network is down or the server declines, waits one second before moving on. Every exit
 * path ends in firstloadjudge, which uses a flag stored in the "check" preferences to choose
 * between GuideAct on first launch and MainActivity afterwards. Tapping the ad opens
 * LoadPictureActivity instead when a jump address is set. The timer label and the image both
 * cancel the countdown, so the timer's onFinish does not open a second screen.
 */
package cn.telmelin.health.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.MainActivity;
import cn.telmelin.health.R;
import cn.telmelin.health.model.StartageModel;
import cn.telmelin.health.tools.ChangeSystemFont;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StartPageActivity extends BaseActivity {
    private ImageView imageView;
    private StartageModel model;
    /**
     * Target of an image tap; "" means a tap only continues to the guide or main screen.
     */
    private String jump_adress="";
    /**
     * Server skip state: 1 lets the timer label skip, 2 shows a no-skip toast, and any other
     * value, including 0 before the ad loads, makes a tap do nothing.
     */
    private int jumpstate;
    /**
     * Ad display length in whole seconds, as sent by the server.
     */
    private long time;
    private TextView timeText;
    private Handler handler=new Handler();
    /**
     * Stays null until an ad is shown, so the cancel calls must check for null.
     */
    private CountDownTimer timers=null;
    private boolean fristload;
    /**
     * Holds the "fristload" flag that firstloadjudge reads and clears.
     */
    private SharedPreferences sharepreferences;
    private SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startpage);
        ChangeSystemFont.SetStatusbarTransparent(this);//透明状态栏
        ChangeSystemFont.setMeizuStatusBarDarkIcon(this, true);
        ChangeSystemFont.setMiuiStatusBarDarkMode(this, true);
        imageView= (ImageView) findViewById(R.id.imageView);
        timeText= (TextView) findViewById(R.id.timer);
        sharepreferences = getSharedPreferences("check", MODE_PRIVATE);
        editor =sharepreferences.edit();
        // Either requests the ad or, when offline, falls back after a short delay.
        isNetWork();
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 停掉计时器，否则 onFinish 之后还会调用 firstloadjudge，再打开一个页面。
                if(jumpstate ==1){
                    firstloadjudge();
                    if(timers!=null){
                        timers.cancel();
                    }
                }else if(jumpstate ==2){
                    ToastUtils.showToastLong(StartPageActivity.this,"此广告不允许跳过");
                }
            }
        });
    }

       //注意有两种情况 1 网络无 2 服务器异常
        private void isNetWork() {
        boolean networkAvailable = Utility.isNetworkAvailable(this);
        if (!networkAvailable) {
            // The one-second delay keeps the splash visible before routing. The skip label is
            // hidden because no countdown will run.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timeText.setVisibility(View.GONE);
                    firstloadjudge();
                }
            }, 1000);
            return;
        }
        statrPage();
    }

    private void statrPage() {
        // Multipart POST with no body fields; only the response state and data are used.
        RequestParams params = new RequestParams(NetworkUtils.statrPage);
        System.out.println(params + "--------ggffggffggff");
        params.setMultipart(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    System.out.println(result + "----aaaa");
                    // Only state 1 carries ad data; any other state takes the same one-second
                    // fallback as having no network.
                    int state = object.getInt("state");
                    System.out.println(state + "-------gggg");
                    // 先注册图片点击，再解析 model。如果解析前用户就点了图片，jump_adress 还是 ""，会直接走 firstloadjudge。
                    if (state ==1) {
                            Onclick();
                            timeText.setVisibility(View.VISIBLE);
                            String data = object.getString("data");
                            Gson gson = new Gson();
                            model = gson.fromJson(data, StartageModel.class);
                            // A null address becomes "" so the image click handler treats it as
                            // having no target.
                            jump_adress = model.getStartpage_jump_address() == null ? "" : model.getStartpage_jump_address();
                            System.out.println(jump_adress + "-------fffff111");

                            jumpstate =model.getStartpage_skip_state();
                            time = model.getStartpage_showtime();
                            System.out.println(model.getStartpage_img()+"----------img");
                            // Loads the ad image into imageView through the project helper, with 0
                            // as its third argument.
                            InformationAuxiliary.start(imageView, model.getStartpage_img(), 0);
                            System.out.println(time + "--------gggg  time");
                            // From here, leaving the screen is driven by the countdown's onFinish
                            // unless the user taps first.
                            startCountDownTime(time);
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                timeText.setVisibility(View.GONE);
                                                firstloadjudge();
                            }
                        }, 1000);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply routes at once, without the one-second delay.
                    firstloadjudge();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage() + "------aaaassss---ex");
                // A transport or server error shows a toast with the support number and then
                // leaves the splash.
                ToastUtils.showToastLong(StartPageActivity.this, "服务器问题，请联系客服" + Constant.phoneNumber);
                firstloadjudge();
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
     * Registered only once an ad response arrives, so the image cannot be tapped before then.
     */
    private void Onclick() {
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (jump_adress == null || jump_adress.equals("")) {
                    firstloadjudge();
                } else {
                    Intent intent = new Intent(StartPageActivity.this, LoadPictureActivity.class);
                    intent.putExtra("web", jump_adress);
                    startActivity(intent);
                    finish();
                }
                // The countdown is cancelled on both branches; otherwise onFinish would call
                // firstloadjudge after this screen has already left.
                if(timers!=null){
                    timers.cancel();
                }
            }
        });
    }


    private void startCountDownTime(long time) {
        timeText.setEnabled(true);
        // One extra second is added so the label can reach its lower counts. For example, time 3
        // gives a 4000 ms timer ticking every 1000 ms.
        timers =new CountDownTimer((time + 1) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the value, so 2999 ms shows as "2".
                long s = millisUntilFinished / 1000;
                timeText.setText(  s + "跳过");
            }

            @Override
            public void onFinish() {
                firstloadjudge();

            }
        };
        timers.start();

    }
    //判断如果第一次就进入引导页面不是就进入主页面
    public void firstloadjudge(){
        // The flag defaults to true, so a fresh install counts as a first launch.
        fristload = sharepreferences.getBoolean("fristload", true);
        if (fristload) {
            editor.putBoolean("fristload", false);
            // commit writes synchronously, so the flag is saved before the guide screen starts.
            editor.commit();
            Intent intent = new Intent(StartPageActivity.this,GuideAct.class);
            startActivity(intent);
            finish();
        } else {
            //跳主
            Intent intent = new Intent(StartPageActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回拦截  onKeyDown   KEYCODE_BACK
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Runs the settings screen, with rows for sharing the app, clearing the cache, about, modifying
 * and logging out; the manager row is hidden. The cleanable-size label is computed from the
 * internal cache directory when the views are built and again on every resume. Clearing shows a
 * loading dialog, kept in mWeiboDialog, then runs clearCache on a new thread. That thread clears
 * the cache, waits, checks what remains and posts a code to handler, which closes the dialog on
 * the main thread and shows a toast. When nothing remains, handler also refreshes the label. The
 * share row opens a popup whose item clicks go to itemsOnClickShare.
 */
package cn.telmelin.health.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telmelin.health.R;
import cn.telmelin.health.tools.DatasClean;
import cn.telmelin.health.tools.FileUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.WeiboDialogUtils;
import cn.telmelin.health.tools.popuWindows.InformationDetails_share_popu;

import java.io.File;

/*
*我的设置
* */

public class MySetActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout recommend, clear, exit, aboutous, manager, modify;
    private ImageView back;
    private TextView huancun;
    private InformationDetails_share_popu menuWindow_share;
    private Dialog mWeiboDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myset);
        Utility.gettitleColor(this, R.color.dot);
        initView();
    }

    private void initView() {
        recommend = (RelativeLayout) findViewById(R.id.recommend);
        recommend.setOnClickListener(this);
        huancun = (TextView) findViewById(R.id.huancun);
        aboutous = (RelativeLayout) findViewById(R.id.aboutous);
        aboutous.setOnClickListener(this);
        manager = (RelativeLayout) findViewById(R.id.manager);
        clear = (RelativeLayout) findViewById(R.id.clear);
        exit = (RelativeLayout) findViewById(R.id.exit);
        manager.setOnClickListener(this);
        clear.setOnClickListener(this);
        exit.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        manager.setVisibility(View.GONE);
        back.setOnClickListener(this);
        modify = (RelativeLayout) findViewById(R.id.modify);
        modify.setOnClickListener(this);
        try {
            // Only the internal cache directory's size goes into the label, formatted by
            // DatasClean.getFormatSize. If sizing throws, the exception is printed and the label
            // keeps its layout text.
            long cacheSzie = FileUtils.getFolderSize(this.getCacheDir());
            long cachesdSzie = FileUtils.getFolderSize(new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/dahe.cn.dahelive/cache/"));
            huancun.setText("可清理" + DatasClean.getFormatSize(cacheSzie));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear:
                // The dialog is created before the thread starts, so mWeiboDialog is already set
                // when handler receives the result code.
                mWeiboDialog = WeiboDialogUtils.createLoadingDialog(MySetActivity.this, "正在清除...");
                new Thread(new clearCache()).start();
                break;
            case R.id.aboutous:
                intent = new Intent(this, AboutOusActivity.class);
                startActivity(intent);
                break;
            case R.id.recommend:
                //activity全局监听,处理弹出显示内容
                menuWindow_share = new InformationDetails_share_popu(MySetActivity.this, itemsOnClickShare);
                // A new popup is built on each tap and kept in menuWindow_share, where
                // itemsOnClickShare reads it to dismiss it. It is anchored at the bottom center of
                // the window.
                menuWindow_share.showAtLocation((View) findViewById(R.id.recommend), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.modify:
                Intent intentModify = new Intent(MySetActivity.this, ModifActivity.class);
                startActivity(intentModify);
                break;
            case R.id.exit:
                // The confirmation prompt and the logout itself are handled by
                // Utility.IsLoginClear, which is given the prompt and the confirm button text.
                Utility.IsLoginClear(this, "是否确认退出登录", "确定");
                break;
        }
    }

    //分享
    private View.OnClickListener itemsOnClickShare = new View.OnClickListener() {
        // Dismissing before the switch closes the popup whichever item was tapped. Each target
        // passes its own code to Utility.appshareFriends: qq 1, zone 2, weixin 3, friends 4, sina
        // 5, link 6.
        public void onClick(View v) {
            // 隐藏弹出窗口
            menuWindow_share.dismiss();
            switch (v.getId()) {
                case R.id.weixin:
                    Utility.appshareFriends(MySetActivity.this, 3);
                    break;
                case R.id.friends:
                    Utility.appshareFriends(MySetActivity.this, 4);
                    break;
                case R.id.sina:
                    Utility.appshareFriends(MySetActivity.this, 5);
                    break;
                case R.id.zone:
                    Utility.appshareFriends(MySetActivity.this, 2);
                    break;
                case R.id.qq:
                    Utility.appshareFriends(MySetActivity.this, 1);
                    break;
                case R.id.link:
                    Utility.appshareFriends(MySetActivity.this, 6);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // Recomputes the label each time the screen returns. The printed line sums the internal
        // and external directories, while the label shows the internal one only.
        try {
            long cacheSzie = FileUtils.getFolderSize(this.getCacheDir());
            long cachesdSzie = FileUtils.getFolderSize(new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/dahe.cn.dahelive/cache/"));
            System.out.println("uiookldsjsdljlsd/***//**/**----" + DatasClean.getFormatSize(cacheSzie + cachesdSzie));
            huancun.setText("可清理" + DatasClean.getFormatSize(cacheSzie));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there.
     * what 0: the cache is empty after clearing; what 1: some of it remains.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(MySetActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
                    try {
                        // The loading dialog is closed here or at what 1.
                        WeiboDialogUtils.closeDialog(mWeiboDialog);
                        long cacheSzie = FileUtils.getFolderSize(MySetActivity.this.getCacheDir());
                        long cachesdSzie = FileUtils.getFolderSize(new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/dahe.cn.dahelive/cache/"));
                        System.out.println("uiookldsjsdljlsd/***//**/**----" + DatasClean.getFormatSize(cacheSzie + cachesdSzie));
                        // Any Byte unit in the formatted size is shown as KB in the label.
                        huancun.setText("可清理" + DatasClean.getFormatSize(cacheSzie).replace("Byte", "KB"));
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    WeiboDialogUtils.closeDialog(mWeiboDialog);
                    Toast.makeText(MySetActivity.this, "部分缓存未能清除", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    // 清除缓存
    class clearCache implements Runnable {
        /**
         * Runs on the thread started from onClick, so the clearing and the 3-second wait stay off
         * the main thread while the loading dialog keeps drawing.
         */
        public void run() {
            try {
                DatasClean.clearAllCache(MySetActivity.this);
                // Keeps the loading dialog up for 3 seconds before checking. Message 0 is sent
                // when the remaining size text starts with "0", message 1 when some remains. Any
                // exception, including interruption, is swallowed and sends nothing.
                Thread.sleep(3000);
                if (DatasClean.getTotalCacheSize(MySetActivity.this).startsWith("0")) {
                    // This worker thread never touches views itself; it only posts the result code
                    // for handler to act on.
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {

            }
        }
    }
}

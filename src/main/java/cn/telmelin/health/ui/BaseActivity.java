/*
 * Every screen extending this class reports its resume and pause to MobclickAgent. A subclass that
 * overrides onResume or onPause must call super to keep the page statistics.
 */
package cn.telmelin.health.ui;

import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 所有界面的基类：友盟页面统计。
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

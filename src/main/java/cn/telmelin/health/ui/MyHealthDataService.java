/*
 * A hub screen with three views: back, a manage entry that opens the screen from manageScreen(),
 * and a family entry. Subclasses change the manage entry by overriding manageName and
 * manageScreen. Each onResume calls MyAPPlication.isRead(). The receiver, registered in onCreate
 * on the application context, shows or hides the manage entry's red dot when the DotShow or
 * DotCannel action arrives.
 */
package cn.telmelin.health.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.tools.Constant;

/**
 * 客服的健康资料入口：服务管理（病例分配，有未读时显示红点）和自己家人的健康资料。
 * 顾问入口 MyHealthDataConsultant 继承本类，只换标题和管理页。
 */
public class MyHealthDataService extends BaseActivity implements View.OnClickListener {
    /**
     * dot is assigned in onCreate before the receiver is registered, so onReceive always finds it
     * set.
     */
    private View dot;

    // MyAPPlication.isRead() 按用户类型查询病例是否全部已读，结果用 DotShow / DotCannel 广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only DotShow makes the dot visible; DotCannel hides it.
            dot.setVisibility(Constant.DotShow.equals(intent.getAction()) ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_hub);
        ((TextView) findViewById(R.id.hub_title)).setText("健康资料");
        ((TextView) findViewById(R.id.hub_manage)).setText(manageName());
        dot = findViewById(R.id.hub_manage_dot);
        findViewById(R.id.hub_back).setOnClickListener(this);
        findViewById(R.id.hub_manage).setOnClickListener(this);
        findViewById(R.id.hub_family).setOnClickListener(this);
        IntentFilter filter = new IntentFilter(Constant.DotShow);
        filter.addAction(Constant.DotCannel);
        // Registering in onCreate puts the receiver in place before the first onResume triggers
        // the read check.
        getApplicationContext().registerReceiver(receiver, filter);
    }

    protected String manageName() {
        return "服务管理";
    }

    protected Class<?> manageScreen() {
        return ServiceManagementActivity.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, the dot is refreshed each time the user returns from
        // the manage screen.
        MyAPPlication.isRead();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hub_back:
                finish();
                break;
            case R.id.hub_manage:
                // manageScreen() is read at click time, so an override takes effect without any
                // change to this switch.
                startActivity(new Intent(this, manageScreen()));
                break;
            case R.id.hub_family:
                startActivity(new Intent(this, MyHealthDataUser.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        getApplicationContext().unregisterReceiver(receiver);
        super.onDestroy();
    }
}

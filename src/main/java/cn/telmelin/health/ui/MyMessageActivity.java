/*
 * Shows the message center with two entries, personal messages and system messages. Each entry has
 * a badge view whose visibility is set by broadcasts. registerBroad runs from onCreate: it
 * registers the receiver for four actions, calls MyAPPlication.getMessage, and asks the server
 * through isRead whether unread messages exist. isRead passes the answer on to
 * MyAPPlication.sendMyMessage or CannelMyMessage. onResume repeats both calls so the badges are
 * rechecked each time the screen comes to the front, and onDestroy unregisters the receiver.
 */
package cn.telmelin.health.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.Utility;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
* 我的消息通知
* */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mymessage, systemMessage;
    private ImageView back;
    private TextView mynum, systemnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        // Registering before the badge views are looked up works because onReceive runs on the
        // main thread, which is busy in onCreate. No broadcast is delivered before mynum and
        // systemnum are set.
        registerBroad();
        Utility.gettitleColor(this, R.color.dot);
        back = (ImageView) findViewById(R.id.back);
        mymessage = (RelativeLayout) findViewById(R.id.mymessage);
        systemMessage = (RelativeLayout) findViewById(R.id.systemMessage);
        mymessage.setOnClickListener(this);
        systemMessage.setOnClickListener(this);
        mynum = (TextView) findViewById(R.id.mynum);
        systemnum = (TextView) findViewById(R.id.systemnum);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the two rows use this listener; each logs an analytics event named after itself and
        // opens its own list screen.
        switch (view.getId()) {
            case R.id.mymessage:
                MobclickAgent.onEvent(MyMessageActivity.this, "my_message");
                Intent intent = new Intent(MyMessageActivity.this, MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.systemMessage:
                MobclickAgent.onEvent(MyMessageActivity.this, "system_message");
                Intent intent1 = new Intent(MyMessageActivity.this, SystemMessage.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Show and hide actions are paired per badge: MyMessage and MessageCannel drive mynum,
     * SystemMessage and SystemCannel drive systemnum. A badge keeps whatever state the last
     * matching broadcast left it in.
     */
    private BroadcastReceiver broadcase = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constant.MyMessage)) {
                mynum.setVisibility(View.VISIBLE);
            } else if (action.equals(Constant.SystemMessage)) {
                systemnum.setVisibility(View.VISIBLE);
            } else if (action.equals(Constant.MessageCannel)) {
                mynum.setVisibility(View.GONE);
            } else if (action.equals(Constant.SystemCannel)) {
                systemnum.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in registerBroad, which runs once per instance from
        // onCreate.
        unregisterReceiver(broadcase);
        System.out.println("MymessageActivity-----注销广播-----------******");
        super.onDestroy();
    }

    private void registerBroad() {
        System.out.println("MymessageActivity-----注册广播-----------******");
        String actionMy = Constant.MyMessage;
        String actionSystem = Constant.SystemMessage;
        String actionCannelMessage = Constant.MessageCannel;
        String actionCannelSystem = Constant.SystemCannel;
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionMy);
        filter.addAction(actionSystem);
        filter.addAction(actionCannelMessage);
        filter.addAction(actionCannelSystem);
        registerReceiver(broadcase, filter);
        MyAPPlication.getMessage();
        isRead();
    }

    //是否有未读的消息
    public static void isRead() {
        // Builds the request body by string concatenation, so user_id 42 gives {"user_id":"42"}.
        // The method is static and holds no activity reference.
        final String data = "{" +
                "\"user_id\":\"" + MyAPPlication.user_id + "\"" +
                "}";
        RequestParams Params = new RequestParams(NetworkUtils.isRead);
        Params.setMultipart(true);
        Params.addQueryStringParameter("data", data);
        // A state of 1 in the JSON reply means unread messages exist and calls sendMyMessage; any
        // other state calls CannelMyMessage. A reply that is not JSON or lacks state is only
        // printed, and errors or cancellation do nothing, so the badges keep their current
        // visibility.
        x.http().post(Params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    int state = new JSONObject(s).getInt("state");
                    System.out.println(state + "-----未读消息");
                    if (state == 1) {
                        MyAPPlication.sendMyMessage();
                    } else {
                        MyAPPlication.CannelMyMessage();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onResume() {
        // Rechecks unread messages every time the screen returns, for example after coming back
        // from MessageActivity or SystemMessage.
        MyAPPlication.getMessage();
        isRead();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}

/*
 * Runs a one-to-one chat screen with the user whose id, name and head image arrive as intent
 * extras, backed by an HTTP chat-history service and a TIM C2C conversation. Startup builds the
 * adapter first. Users of type 1 or 2 then fetch a preset greeting, which is inserted as the
 * newest bubble before history page 0 is requested. Other users request page 0 directly. Older
 * pages come from the adapter's load-more hook through the shared index counter. New messages
 * arrive as broadcasts, wait for a profile lookup to get the sender's face URL, and are then
 * inserted at position 0. Sent messages are added locally only after the TIM send succeeds.
 * Leaving the screen marks the conversation read and returns the unread count as the result.
 */
package cn.telmelin.health.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telmelin.health.CallBack.ChannelidPOPWindowCallBackListener;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.ChatAdapter;
import cn.telmelin.health.model.ChatRecordModel;
import cn.telmelin.health.model.PresetReplyModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.LoginBusiness;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.popuWindows.ServiceQuickreply_popu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMConversationType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as click listener for every view in the screen and as the adapter's load-more listener, so
 * onLoadMoreRequested is called whenever the list reaches its oldest loaded item.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private String MyId, MyUserName, MyUserHead;//发送信息人"我"的相关信息，包括id、昵称、头像
    private TextView title_name;
    private RecyclerView recycleView;
    /**
     * Hot links parsed from the greeting response; each becomes one anchor paragraph in the
     * greeting HTML.
     */
    List<PresetReplyModel.Hotlinks> hotlinks;
    private ImageView back, choose, quickreply;
    private EditText comment;
    private Button send;
    private LinearLayout textLine;
    private ChatAdapter adapter;
    /**
     * Replaced by each history page and by the greeting list, so it only ever holds the most
     * recent batch, never the whole conversation.
     */
    private List<ChatRecordModel> chatModel;
    private ResponseObject<List<ChatRecordModel>> chatRecord;
    private String service_id, service_name, service_head;//客服的id、昵称、头像
    private String sendId, sendName;//发送信息人的id、昵称
    private String sendBody;//发送信息人的文本信息
    private String time;//发送信息的时间
    private String ImgPath;//发送的图片路劲
    private int value;// 1代表是文本信息，2代表是图片信息
    /**
     * Filled on exit just before the conversation is marked read, so it carries the count from
     * before marking.
     */
    private int unreadNum;
    private PresetReplyModel prestmodel;
    String html;//预设问候信息新消息时显示到聊天界面
    LinearLayoutManager manager;

    /**
     * Views must be bound before getMyData runs, because initView attaches the adapter to
     * recycleView and the network callbacks write into that adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        title_name = (TextView) findViewById(R.id.title_name);
        textLine = (LinearLayout) findViewById(R.id.textLine);

        comment = (EditText) findViewById(R.id.comment);
        comment.setOnClickListener(this);

        choose = (ImageView) findViewById(R.id.choose);
        choose.setOnClickListener(this);

        send = (Button) findViewById(R.id.send);
        send.setOnClickListener(this);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        quickreply = (ImageView) findViewById(R.id.quickreply);
        quickreply.setOnClickListener(this);
        Utility.gettitleColor(this, R.color.dot);

        service_id = getIntent().getStringExtra("service_id");
        service_name = getIntent().getStringExtra("service_name");
        service_head = getIntent().getStringExtra("service_head");
        title_name.setText(service_name);

        // Starts network requests before the conversation is stored in LoginBusiness.C2C on the
        // next line; only the send paths read C2C, and they run after user action, so the order
        // holds.
        getMyData();
        //获取与客服的会话
        LoginBusiness.C2C = TIMManager.getInstance().getConversation(TIMConversationType.C2C, service_id);//单聊
        // Registered here and unregistered in onDestroy; broadcasts that arrive before the first
        // history page returns are still inserted at position 0.
        registerBroad();
    }

    /**
     * 获取我的信息
     */
    private void getMyData() {
        // Must come first: both branches below start requests whose callbacks call
        // adapter.addData.
        initView();
        //------------------------------------获取我的信息
        MyId = MyAPPlication.user_id;
        MyUserName = MyAPPlication.user_nickname;
        MyUserHead = MyAPPlication.user_head_img;
        // The type decides the order of loading. Types 1 and 2 get the greeting first, then
        // history. Every other type sees the quick reply button and loads history immediately.
        int type = MyAPPlication.user_type;
        if (type == 1 | type == 2) {// 1游客或2患者 ，3专家或4客服,调用预设问候语接口
            quickreply.setVisibility(View.GONE);
            System.out.println("----ggg---ggggg" + MyAPPlication.user_type);
            System.out.println(service_id + "--------gggggg*****");
            getPresetReply(service_id);
        } else {
            //-------------------------------------------获取消息
            quickreply.setVisibility(View.VISIBLE);
            System.out.println("----ggg---ggggg" + MyAPPlication.user_id);
            //现在默认从第0页开始加载，下拉一次加载一次，依次加一，直到加载完成
            html = null;
            index = 0;
            listUserChatRecord(MyId, service_id, index);
        }
    }

    /**
     * 获取服务端预设问候语
     *
     * @param user_id
     */
    private void getPresetReply(final String user_id) {
        // Greeting HTML is accumulated here and then handed on through the html field. Every
        // outcome except a JSON parse failure ends in a request for history page 0.
        final StringBuffer sb = new StringBuffer();
        // 用json形式传递参数
        String data = "{\"user_id\":\"" + user_id + "\"}";
        // The payload is one JSON string built by concatenation and sent as the query parameter
        // data on a multipart POST. The same scheme is used for the history request.
        RequestParams params = new RequestParams(NetworkUtils.getPresetReply);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    System.out.println(state + "------state-" + result);
                    if (state == 1) {// 1代表是成功的
                        // The raw result is parsed a second time into PresetReplyModel once state
                        // 1 is confirmed.
                        prestmodel = new Gson().fromJson(result, PresetReplyModel.class);
                        hotlinks = prestmodel.getHotlinks();
                        String content = "", log = "";
                        // There are four cases. With both content and hotline, the output is the
                        // grey content paragraph followed by the hotline paragraph. With content
                        // only, it is just the content paragraph. With hotline only, it is a div
                        // opened with the hotline link. With neither, it is a bare opening div, so
                        // the hot links alone make up the greeting.
                        if (prestmodel.getPreset_reply_content() != null
                                && !prestmodel.getPreset_reply_content().equals("")
                                ) {
                            content = "<div style=\"font-size:14px\"><p style=\"color:#7f7f7f\">" + prestmodel.getPreset_reply_content() + "</p>";
                            if (prestmodel.getPreset_duty_calls() != null
                                    && !prestmodel.getPreset_duty_calls().equals("")) {
                                log = "<p style=\"color:#000\">热线电话：<strong style=\"color:#65de8f\"><a href=\""
                                        + prestmodel.getPreset_duty_calls() + "\"\">" + prestmodel.getPreset_duty_calls() + "</p>";
                            }
                        } else {
                            if (prestmodel.getPreset_duty_calls() != null
                                    && !prestmodel.getPreset_duty_calls().equals("")) {
                                log = "<div style=\"font-size:14px\"><p style=\"color:#000\">热线电话：<strong style=\"color:#65de8f\"><a href=\""
                                        + prestmodel.getPreset_duty_calls() + "\"\">" + prestmodel.getPreset_duty_calls();
                            } else {
                                log = "<div style=\"font-size:14px\">";
                            }
                        }
                        sb.append(content);
                        sb.append(log);
                        // Hot links are appended after the content and hotline in list order, one
                        // paragraph each, with the address as href and the name as link text.
                        if (hotlinks != null && !hotlinks.equals("")) {
                            for (int i = 0; i < hotlinks.size(); i++) {
                                System.out.println("jianlaile-------- 不为空");
                                sb.append("<p><a href=\"" + hotlinks.get(i).getHot_links_address() + "\" style=\"display: block;color:#0099cc;text-decoration: underline;\">" + hotlinks.get(i).getHot_links_name() + "</a></p>");
                                System.out.println("<p><a href=\"" + hotlinks.get(i).getHot_links_address() + "\" style=\"display: block;color:#0099cc;text-decoration: underline;\">" + hotlinks.get(i).getHot_links_name() + "</a></p>");
                            }
                        }
                        // Every branch above opens the wrapping div, so this single closing tag
                        // ends it.
                        sb.append("</div>");
                        html = sb.toString();
                        System.out.println(html + "------gggg------");
                        // The greeting is shown first; SetPresetReplyDate then requests history
                        // page 0 itself, so this branch must not request it again.
                        SetPresetReplyDate();
                    } else {
                        System.out.println("getPresetReply--------else");
                        //现在默认从第0页开始加载，下拉一次加载一次，依次加一，直到加载完成
                        html = null;
                        index = 0;
                        listUserChatRecord(MyId, service_id, index);
                    }

                } catch (JSONException e) {
                    // A parse failure only prints the trace, so neither a greeting nor history
                    // page 0 is loaded.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage() + "---------ggg****-*-*-*-*");
                //没有问候语也从第0页加载消息
                html = null;
                index = 0;
                listUserChatRecord(MyId, service_id, index);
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
     * 获取网络消息
     */
    private void listUserChatRecord(String user_id, String chat_sender_user_id, int page_index) {
        // 用json形式传递参数
        String data = "{\"user_id\":\"" + user_id + "\",\"chat_sender_user_id\":\""
                + chat_sender_user_id + "\",\"page_index\":" + page_index + "}";
        // page_index is written as a bare JSON number, unlike the quoted ids. Page 0 is the first
        // request, and each load-more adds one.
        RequestParams params = new RequestParams(NetworkUtils.appChatRecord);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);

        System.out.println(data + "--------data----" + params+"---------");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    System.out.println(state + "------state-" + result);
                    if (state == 1) {// 1代表是成功的
                        System.out.println("-----gggg---******///1111111");
                        // A TypeToken is needed so Gson can keep the generic list type inside
                        // ResponseObject when it deserialises the datas field.
                        chatRecord = new GsonBuilder().create().fromJson(result,
                                new TypeToken<ResponseObject<List<ChatRecordModel>>>() {
                                }.getType());
                        System.out.println("-----gggg---******///222222");
                        chatModel = chatRecord.getDatas();
                        for (int i = 0; i < chatModel.size(); i++) {
                            System.out.println("--sender------" + chatModel.get(i).getChat_sender_user_head_img());
                            System.out.println("----other-----" + chatModel.get(i).getChat_recipient_user_head_img());
                        }
                        System.out.println("-----gggg---******///33333");
                        // addData(list) appends at the end of the adapter. With the reversed
                        // layout, the end is drawn at the top, so each page lands above what is
                        // already loaded.
                        adapter.addData(getMultipleItemData(chatModel));
                        // Any state other than 1 or 0 leaves the load-more view as it was.
                        adapter.loadMoreComplete();
                    } else if (state == 0) {
                        System.out.println("-----qqqqqq-----gggggg");
                        // State 0 means no more pages. Passing true hides the load-more footer, so
                        // onLoadMoreRequested is not called again.
                        adapter.loadMoreEnd(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // For page 0 there is nothing to roll back: index stays 0 and the list keeps
                // whatever the greeting added. For example, if page 3 fails, index drops to 2, and
                // the retry's onLoadMoreRequested raises it back to 3.
                System.out.println(ex + "---gggg--shibai");
                //加载更多失败：页码退回，点击重试时再取这一页
                if (page_index > 0) {
                    index--;
                    adapter.loadMoreFail();
                }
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
     * 设置预设问候的信息
     */
    private void SetPresetReplyDate() {
        // Turns the html built by getPresetReply into a single bubble at position 0, then resets
        // paging. Empty or null html skips the bubble but still loads page 0.
        ChatRecordModel recoed = new ChatRecordModel();
        // Overwrites the shared chatModel field with a one-item list used only for this insertion.
        chatModel = new ArrayList<>();
        if (html != null && !html.equals("")) {
            if (MyAPPlication.user_type != 1 && MyAPPlication.user_type != 2) {//"我"为发送方
                recoed.setChat_sender_user_id(MyId);
                recoed.setChat_sender_user_nickname(MyUserName);
                recoed.setChat_content(html);
                recoed.setChat_sender_user_head_img(MyUserHead);
                recoed.setChat_type("1");//1为文本类型
                recoed.setChat_record_create_time(DateUtils.getCurrentTime(""));
                //发送聊天列表
                chatModel.add(recoed);
                adapter.addData(0, getMultipleItemData(chatModel));
                slidingLastPosition(1);
            } else {//客服发来的问候-"我"为接收方
                System.out.println("---------ggg------gggg" + service_name);
                // The greeting is attributed to the chat partner's id, name and head, so
                // getMultipleItemData gives it item type 1, a left-hand bubble. No create time is
                // set on it.
                recoed.setChat_sender_user_head_img(service_head);
                recoed.setChat_sender_user_id(service_id);
                recoed.setChat_sender_user_nickname(service_name);
                recoed.setChat_type("1");//1为文本类型
                recoed.setChat_content(html);
                //发送聊天列表
                System.out.println("---------gg----ggg----9999****");
                chatModel.add(recoed);
                System.out.println("---------gg----ggg----8888****");
                System.out.println("---------gg----ggg----7777****");
                adapter.addData(0, getMultipleItemData(chatModel));
                slidingLastPosition(1);
            }

        }
        //从第0页重新获取消息
        html = null;
        // html is cleared, so a later call cannot reinsert the same greeting. History page 0 is
        // appended after the greeting, which therefore stays at position 0, the bottom.
        index = 0;
        listUserChatRecord(MyId, service_id, index);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 初始化view的显示
     */
    private void initView() {
        // On first call chatModel is still null, so the adapter starts with an empty list.
        List<ChatRecordModel> Itemdata = getMultipleItemData(chatModel);//解析数据
        adapter = new ChatAdapter(this, Itemdata);
        manager = new LinearLayoutManager(this);
        // A reversed layout puts position 0 at the bottom of the screen. That is why new messages
        // are inserted at index 0 and scrolling to 0 shows the newest one.
        manager.setReverseLayout(true);
        recycleView.setLayoutManager(manager);
        recycleView.setAdapter(adapter);
        recycleView.smoothScrollToPosition(0);//将已经滑动的状态恢复的最初的状态
        //添加加载更多的监听事件
        adapter.setOnLoadMoreListener(this, recycleView);
        // Child click handlers are set once here, after the adapter exists.
        onClickItem();
    }

    /**
     * Item Click 实现进入专家或客服的个人主页
     */
    private void onClickItem() {
        // Both head images open the sender's page; the image view opens a full-screen viewer for
        // the content URL or path.
        System.out.println("--------onitem---");
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter passed to the callback, so the position refers
                // to the list as it stands when tapped, including inserted bubbles.
                ChatRecordModel record = (ChatRecordModel) adapter.getItem(position);
                switch (view.getId()) {
                    // The right head is shown on item type 2, the user's own messages, so the
                    // sender here is the user.
                    case R.id.right_user_head:
                        Intent intent = new Intent(ChatActivity.this, MyDynamicActivity.class);
                        System.out.println(record.getChat_sender_user_id() + "------ffggffgg----" + record.getChat_recipient_user_id());
                        intent.putExtra(Constant.Pass_id, record.getChat_sender_user_id());
                        intent.putExtra(Constant.Pass_name, record.getChat_sender_user_nickname());
                        startActivity(intent);
                        break;
                    // The left head belongs to item type 1, so the sender is the other party.
                    case R.id.left_user_head:
                        Intent intent2 = new Intent(ChatActivity.this, MyDynamicActivity.class);
                        intent2.putExtra(Constant.Pass_id, record.getChat_sender_user_id());
                        intent2.putExtra(Constant.Pass_name, record.getChat_sender_user_nickname());
                        startActivity(intent2);
                        break;
                    // For image messages the chat content holds the image URL or local path; empty
                    // content opens nothing.
                    case R.id.comment_img:
                        System.out.println("----comment_img-----" + record.getChat_content());
                        if (record.getChat_content() != null && !record.getChat_content().equals("")) {
                            String url = record.getChat_content();
                            System.out.println("-----url----" + url);
                            Intent intent3 = new Intent(ChatActivity.this, ShowChatPhotoActivity.class);
                            intent3.putExtra("url", url);
                            startActivity(intent3);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 多布局显示
     *
     * @param hotItems
     * @return
     */
    private List<ChatRecordModel> getMultipleItemData(List<ChatRecordModel> hotItems) {
        // Sets item types in place on the given models and returns them in a new list in the same
        // order; null input gives an empty list. For example, with MyId "5", a record whose sender
        // is "5" gets type 2, and one from "9" gets type 1.
        List<ChatRecordModel> listText = new ArrayList<>();
        if (hotItems != null && !hotItems.equals("")) {
            for (int i = 0; i < hotItems.size(); i++) {
                ChatRecordModel hotItem = hotItems.get(i);
                // A record with a null sender id counts as from the other party.
                if ((hotItem.getChat_sender_user_id() != null) && hotItem.getChat_sender_user_id().equals(MyId)) {//自己的发的信息
                    hotItem.setItemType(2);
                    listText.add(hotItem);
                } else {//别人发给我们的信息
                    hotItem.setItemType(1);
                    // For the other party's messages the left bubble reads the recipient head
                    // field, so the sender's head is copied into it.
                    hotItem.setChat_recipient_user_head_img(hotItem.getChat_sender_user_head_img());
                    listText.add(hotItem);
                }
            }
        }
        return listText;
    }

    /**
     * 退出返回销毁数据
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same exit path as the back button. The conversation is fetched again so the unread count
        // is current, and it is read before setReadMessage clears it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoginBusiness.C2C = TIMManager.getInstance().getConversation(TIMConversationType.C2C, service_id);
            unreadNum = (int) LoginBusiness.C2C.getUnreadMessageNum();
            LoginBusiness.C2C.setReadMessage();
            Utility.closeKeyBod(quickreply);
            Intent intent = new Intent();
            intent.putExtra("service_id", service_id);
            intent.putExtra("unreadNum", unreadNum);
            setResult(18, intent);
            finish();
        }
        // Returns false for every key, including back after finish has already been called.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only back, choose, send and quickreply have cases; a click on the comment field matches
        // nothing.
        switch (v.getId()) {
            case R.id.back://点击返回销毁数据
                LoginBusiness.C2C = TIMManager.getInstance().getConversation(TIMConversationType.C2C, service_id);
                unreadNum = (int) LoginBusiness.C2C.getUnreadMessageNum();
                LoginBusiness.C2C.setReadMessage();
                Utility.closeKeyBod(quickreply);
                Intent intent = new Intent();
                intent.putExtra("service_id", service_id);
                intent.putExtra("unreadNum", unreadNum);
                setResult(18, intent);
                finish();
                break;
            case R.id.choose://点击选择图片信息
                // Limits selection to one photo; the result comes back in onActivityResult.
                PhotoPicker.builder().setPhotoCount(1).start(ChatActivity.this);
                break;
            case R.id.send:
                // Only non-empty text is sent. The box is cleared later in setSendData once TIM
                // confirms delivery, so a failed send keeps the typed text.
                String textBody = comment.getText().toString();
                if (textBody != null && !textBody.equals("")) {
                    sendMessage(comment.getText().toString());
                } else {
                    ToastUtils.showToastLong(ChatActivity.this, "请输入文本内容");
                }
                System.out.println(comment.getText().toString() + "----wenben");
                break;
            case R.id.quickreply:
                Utility.closeKeyBod(quickreply);
                // The popup's callback hands back the chosen reply as channelName, which is sent
                // as an ordinary text message.
                ServiceQuickreply_popu pop = new ServiceQuickreply_popu(this,
                        new ChannelidPOPWindowCallBackListener() {
                            @Override
                            public void getChannelId(int id, String channelName) {
                                System.out.println(channelName + "------------***///");
                                sendMessage(channelName);
                            }
                        });
                pop.showAtLocation(quickreply, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }


    /**
     * 注册广播，接收腾讯消息
     */
    private void registerBroad() {
        // Both actions feed the same receiver; the action string alone decides whether the payload
        // is text or image.
        System.out.println("----------*****//////");
        String action = Constant.actionChatActivity;//文本信息action
        String actionP = Constant.actionnChatActivityP;//图片信息action
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        filter.addAction(actionP);
        registerReceiver(broadcase, filter);
    }

    /**
     * 接收广播，实时更新消息
     */
    private BroadcastReceiver broadcase = new BroadcastReceiver() {
        // Copies the message into the shared send fields, then shows it only if the sender is the
        // current chat partner. Messages from anyone else are dropped here.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("vvvvvvvvvvvvvvvvvvvvvvv");
            if (action.equals(Constant.actionChatActivity)) {
                System.out.println("-------jieshouwenben");
                //文本信息接收广播
                sendId = intent.getStringExtra(Constant.sendUserId);
                sendName = intent.getStringExtra(Constant.sendUserName);
                sendBody = intent.getStringExtra(Constant.sendBody);
                time = intent.getStringExtra(Constant.time);
                value = 1;
                System.out.println(service_id + "----wenben---" + sendId);
                if (service_id.equals(sendId)) {
                    System.out.println("-------sssszzzzz");
                    SetBroadcastData();
                }
            } else if (action.equals(Constant.actionnChatActivityP)) {
                //------图片消息接收广播
                sendId = intent.getStringExtra(Constant.sendUserId);
                sendName = intent.getStringExtra(Constant.sendUserName);
                sendBody = intent.getStringExtra(Constant.sendBody);
                // Image broadcasts carry the time as a long and are formatted here, while text
                // broadcasts carry a ready-made string. A missing extra formats 0.
                time = DateUtils.getDateToString(intent.getLongExtra(Constant.time, 0));
                ImgPath = intent.getStringExtra(Constant.imagePath);
                System.out.println(ImgPath + "-------picture");
                System.out.println("---接收到图片的广播--2222222222");
                value = 2;
                if (service_id.equals(sendId)) {
                    SetBroadcastData();
                }
            }
        }
    };

    /**
     * 监听，腾讯消息
     */
    public void SetBroadcastData() {
        // Message fields are set by the receiver just before this call; getListFriends snapshots
        // them before its asynchronous lookup.
        System.out.println(service_id + "-------" + sendId);
        getListFriends(sendId);
    }

    private Handler handler = new Handler();
    /**
     * Builds one incoming bubble from the send fields and the looked-up face URL, and inserts it
     * at position 0. It is run directly from the profile callback, not posted to the handler.
     */
    private Runnable run = new Runnable() {

        @Override
        public void run() {
            System.out.println(service_id + "----------" + sendId + value);
            System.out.println("-------ggg------******");
             // A local list shadows the chatModel field, so inserting an incoming message leaves
             // the history batch untouched.
             List<ChatRecordModel> chatModel = new ArrayList<>();
            ChatRecordModel recoed = new ChatRecordModel();
            recoed.setChat_sender_user_id(sendId);
            recoed.setChat_sender_user_nickname(sendName);
            System.out.println("---------" + value);
            if (value == 1) {
                recoed.setChat_content(sendBody);
                System.out.println(sendBody + "------mMessage-----");
            } else if (value == 2) {
                System.out.println(ImgPath + "----------value");
                recoed.setChat_content(ImgPath);
            }
            // Depends on getListFriends having written user_head[0] first; a failed lookup never
            // reaches this point.
            recoed.setChat_sender_user_head_img(user_head[0]);
            recoed.setChat_type(value + "");
            recoed.setChat_record_create_time(time);
            chatModel.add(recoed);
            adapter.addData(0,getMultipleItemData(chatModel));
            // Scrolls to the new bubble. For value 1 slidingLastPosition also empties the input
            // box.
            slidingLastPosition(value);
        }
    };

    /**
     * Written by the profile callback and read by run. It holds only the latest face URL.
     */
    final String[] user_head = new String[1];

    /**
     * 通过接口
     *
     * @param user_id 列表显示
     */
    public void getListFriends(String user_id) {
        // 这条消息的内容：资料返回前可能又收到下一条，覆盖这些字段
        final String id = sendId, name = sendName, body = sendBody, img = ImgPath, t = time;
        final int v = value;
        List<String> users = new ArrayList<>();
        users.add(user_id);
        // The profile is looked up by the sender id each time a message arrives; no result is
        // cached between messages.
        LoginBusiness.getListFriends(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            //返回查找结果（用户ID列表）
            @Override
            public void onError(int code, String desc) {
                // On failure the message is never shown, because run is only called from
                // onSuccess.
                System.out.println(code + "----------error---" + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                System.out.println("获取好友列表成功--hgggg---");
                // Each profile overwrites index 0, so with several results the last face URL wins;
                // with one user id there is normally one result.
                for (int i = 0; i < result.size(); i++) {
                    user_head[0] = result.get(i).getFaceUrl();
                    System.out.println(user_head[i] + "------fff---touxiang");
                }
                // Restores the snapshot taken before the lookup, so run builds the bubble for this
                // message even if a newer broadcast overwrote the fields meanwhile.
                sendId = id; sendName = name; sendBody = body; ImgPath = img; time = t; value = v;
                run.run();
            }
        });
    }

    /**
     * 发送文本信息
     *
     * @param mMessage
     */
    private void sendMessage(final String mMessage) {
        // Needs LoginBusiness.C2C set to this conversation. The local bubble is added only in
        // onSuccess, so an unconfirmed message never appears.
        TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(mMessage);
        // A non-zero result from addElement means the element was not added; the method returns
        // without sending or notifying the user.
        if (msg.addElement(textElem) != 0) {
            return;
        }
        LoginBusiness.C2C.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {
                System.out.println(code + "---SendMessage----" + desc);
                // Only error 6011 shows a toast; every other error code is only printed.
                if (code == 6011) {
                    ToastUtils.showToastLong(ChatActivity.this, "新注册的客服需先登录后才能给他发送消息");
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {//发送消息成功
                // Type 1 makes setSendData store the text as content and clear the input box.
                setSendData(mMessage, "", 1);
            }
        });
    }

    /**
     * 设置发送的数据
     *
     * @param mMessage
     * @param imagePath
     * @param type
     */
    private void setSendData(String mMessage, String imagePath, int type) {
        // Builds the user's own bubble with the current time and inserts it at position 0. Because
        // the sender is MyId, getMultipleItemData gives it type 2, the right-hand layout.
        List<ChatRecordModel> chatModel = new ArrayList<>();
        ChatRecordModel recoed = new ChatRecordModel();
        recoed.setChat_sender_user_id(MyId);
        recoed.setChat_sender_user_nickname(MyUserName);
        if (type == 1) {
            recoed.setChat_content(mMessage);
            System.out.println(mMessage + "------mMessage-----");
        } else if (type == 2) {
            System.out.println(imagePath + "-------imagePath");
            recoed.setChat_content(imagePath);
        }
        recoed.setChat_sender_user_head_img(MyUserHead);
        recoed.setChat_type(type + "");
        // Local time is used; the server's timestamp for the sent message is not read back.
        recoed.setChat_record_create_time(DateUtils.getCurrentTime(""));
        chatModel.add(recoed);
        adapter.addData(0,getMultipleItemData(chatModel));
        slidingLastPosition(type);
    }

    /**
     * 发送图片信息文本信息
     *
     * @param pathImage
     */
    public void sendMeaageImage(final String pathImage) {
        // Sends one local image file. On success the bubble stores the local path, which the image
        // click handler later passes to the viewer.
        TIMMessage msg = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        //将图片文件以消息的形式发出去
        elem.setPath(pathImage);
        // When adding the element fails, nothing is sent and only a log line is printed.
        if (msg.addElement(elem) != 0) {
            System.out.println("没有图片");
        } else {
            LoginBusiness.C2C.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    //发送消息失败，错误码错误描述
                    System.out.println(code + "----sendMeaageImage--" + desc + "----");
                    System.out.println("发送图片消息失败");
                    ToastUtils.showToastLong(ChatActivity.this, "发送图片失败");
                }

                @Override
                public void onSuccess(TIMMessage msg) {
                    //在聊天界面里增加一个消息气泡Item

                    System.out.println("发送图片消息成功");
                    // Passes the path as imagePath with type 2, so the input box keeps its text.
                    setSendData("", pathImage, 2);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        System.out.println("----chat--onDestroy-");
        // Pairs with registerBroad in onCreate; unregistering before super keeps broadcasts from
        // reaching a destroyed activity.
        unregisterReceiver(broadcase);
        super.onDestroy();
    }

    /**
     * 滑动到底部
     *
     * @param type
     */
    private void slidingLastPosition(int type) {
        // Position 0 is the bottom in the reversed layout. Only type 1 empties the input box, so
        // image sends and incoming images leave typed text in place.
        recycleView.smoothScrollToPosition(0);
        if (type == 1) {
            comment.setText("");
        }
    }

    /**
     * The page counter shared by the initial load, load-more and the error rollback. Every fresh
     * start sets it to 0 before requesting.
     */
    private int index = 0;

    @Override
    public void onLoadMoreRequested() {
        // The counter is raised before the request; listUserChatRecord lowers it again if this
        // page fails.
        index++;
        System.out.println("--------*******" + index);
        listUserChatRecord(MyId, service_id, index);
    }

    /**
     * Handles both the picker and preview results the same way, and only when the result is
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //233为选择图片，666为预览图片的请求码
        if (resultCode == RESULT_OK &&
                (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666)) {
            if (data != null) {
                List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                System.out.println(photos + "----------------ggggg");
                // Each selected path becomes its own image message. Their bubbles appear in the
                // order the sends succeed, not necessarily the order picked.
                for (int i = 0; i < photos.size(); i++) {
                    System.out.println(photos.get(i) + "----------photos");
                    sendMeaageImage(photos.get(i));
                }
            }
        }
    }
}

package cn.telmelin.health;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.telmelin.health.model.UserDataModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.SqlStatements;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.WeiboDialogUtils;
import cn.telmelin.health.ui.LoginActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.tencent.TIMCallBack;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 应用入口：初始化 xUtils、数据库、Fresco、IM 和分享，恢复上次登录的用户，保存当前用户的全局信息。
 * 未登录时 user_id 为 null。
 */
public class MyAPPlication extends Application {
    public static String user_id;
    public static String user_im_key;
    public static int user_type;
    public static String user_head_img;
    public static String user_nickname;
    public static int comman_grade;
    public static String phone;
    public static UserDataModel model = new UserDataModel();
    private static Context context;

    // IM 新消息：文本发 actionChatActivity（time 为格式化好的字符串），图片发 actionnChatActivityP（time 为毫秒）
    private static final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            for (TIMMessage msg : msgs) {
                String name = msg.getSenderProfile() != null ? msg.getSenderProfile().getNickName() : msg.getSender();
                long time = msg.timestamp() * 1000;
                for (int i = 0; i < msg.getElementCount(); i++) {
                    TIMElem elem = msg.getElement(i);
                    Intent intent = new Intent();
                    intent.putExtra(Constant.sendUserId, msg.getSender());
                    intent.putExtra(Constant.sendUserName, name);
                    if (elem instanceof TIMTextElem) {
                        intent.setAction(Constant.actionChatActivity);
                        intent.putExtra(Constant.sendBody, ((TIMTextElem) elem).getText());
                        intent.putExtra(Constant.time, DateUtils.getDateToString(time));
                    } else if (elem instanceof TIMImageElem && !((TIMImageElem) elem).getImageList().isEmpty()) {
                        intent.setAction(Constant.actionnChatActivityP);
                        intent.putExtra(Constant.sendBody, "[图片]");
                        intent.putExtra(Constant.time, time);
                        intent.putExtra(Constant.imagePath, ((TIMImageElem) elem).getImageList().get(0).getUrl());
                    } else {
                        continue;
                    }
                    context.sendBroadcast(intent);
                }
            }
            return false;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        x.Ext.init(this);
        try {
            Constant.dbManager = x.getDb(new DbManager.DaoConfig()
                    .setDbDir(getDatabasePath("health.db").getParentFile())
                    .setDbName("health.db").setDbVersion(1));
        } catch (DbException e) {
            e.printStackTrace();
        }
        restoreUser();
        // SoLoader 需要 nativeLibraryDir；图片解码不用 native 代码
        if (getApplicationInfo().nativeLibraryDir == null) {
            getApplicationInfo().nativeLibraryDir = getFilesDir().getAbsolutePath();
        }
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
        TIMManager.getInstance().disableAutoReport();
        TIMManager.getInstance().addMessageListener(messageListener);
        UMShareAPI.get(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 从本地用户表读出登录用户放进全局变量；没有记录时为未登录（user_id 为 null）。
     */
    private static void restoreUser() {
        try {
            model = SqlStatements.queryUserData();
        } catch (DbException e) {
            model = new UserDataModel();
        }
        user_id = model.getUser_id() == null || model.getUser_id().equals("") ? null : model.getUser_id();
        user_im_key = model.getUser_im_key();
        user_type = model.getUser_type();
        user_head_img = model.getUser_head_img();
        user_nickname = model.getUser_nickname();
        comman_grade = model.getComman_grade();
        phone = model.getPhone();
    }

    /**
     * 登录（或绑定手机）成功、用户已存入本地表后登录 IM；成功后关闭 LoginActivity.mDialog，
     * flag 为 1 时回到重新创建的主界面。
     */
    public static void loginIm(final Activity activity, String id, String im_key, final int flag) {
        TIMUser user = new TIMUser();
        user.setIdentifier(id);
        TIMManager.getInstance().login(0, user, im_key, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                WeiboDialogUtils.closeDialog(LoginActivity.mDialog);
                ToastUtils.showToastLong(activity, "登录失败，请稍后再试");
            }

            @Override
            public void onSuccess() {
                restoreUser();
                WeiboDialogUtils.closeDialog(LoginActivity.mDialog);
                if (flag == 1) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("user_id", user_id);
                    intent.putExtra("user_type", user_type);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                activity.finish();
            }
        });
    }

    /**
     * 退出登录：登出 IM，清空全局用户（调用前用户表已删除，model 变为空用户）。
     */
    public static void logout() {
        TIMManager.getInstance().logout();
        restoreUser();
    }

    /**
     * 资料更新后同步到全局（IM 资料取自服务器的用户资料）。
     */
    public static void setMyData(String nickname, String head_img) {
        user_nickname = nickname;
        user_head_img = head_img;
        model.setUser_nickname(nickname);
        model.setUser_head_img(head_img);
    }

    /**
     * 刷新各处红点：先查健康资料未读（DotShow/DotCannel），再查系统消息和我的消息，
     * 依次发送，使主界面"我的"红点最终反映三者之一有未读。
     */
    public static void isRead() {
        if (user_id == null) {
            return;
        }
        String url, data;
        if (user_type == 2) {
            url = NetworkUtils.caseStoadViser;
            data = "{\"user_id\":\"" + user_id + "\",\"page_index\":0,\"cases_processing_state\":0}";
        } else if (user_type == 3) {
            url = NetworkUtils.casesTocustomerService;
            data = "{\"user_id\":\"" + user_id + "\",\"page_index\":0,\"cases_allocation_state\":0}";
        } else {
            url = NetworkUtils.chaFamily;
            data = "{\"user_id\":\"" + user_id + "\"}";
        }
        post(url, data, new Reply() {
            @Override
            public void on(JSONObject json) {
                boolean dot = false;
                if (user_type == 2 || user_type == 3) {
                    dot = json.optInt("is_total_read") == -1;
                } else if (json.optInt("state") == 1 && json.optJSONArray("data") != null) {
                    for (int i = 0; i < json.optJSONArray("data").length(); i++) {
                        dot |= json.optJSONArray("data").optJSONObject(i).optInt("is_show_jiaobiao") == -1;
                    }
                }
                send(dot ? Constant.DotShow : Constant.DotCannel);
                systemMessage(true);
            }
        });
    }

    /**
     * 系统消息是否有未读
     */
    public static void getMessage() {
        systemMessage(false);
    }

    private static void systemMessage(final boolean thenMine) {
        post(NetworkUtils.isReadSystem, "{\"user_id\":\"" + user_id + "\"}", new Reply() {
            @Override
            public void on(JSONObject json) {
                send(json.optInt("state") == 1 ? Constant.SystemMessage : Constant.SystemCannel);
                if (thenMine) {
                    post(NetworkUtils.isRead, "{\"user_id\":\"" + user_id + "\"}", new Reply() {
                        @Override
                        public void on(JSONObject json) {
                            if (json.optInt("state") == 1) {
                                sendMyMessage();
                            } else {
                                CannelMyMessage();
                            }
                        }
                    });
                }
            }
        });
    }

    public static void sendMyMessage() {
        send(Constant.MyMessage);
    }

    public static void CannelMyMessage() {
        send(Constant.MessageCannel);
    }

    private static void send(String action) {
        context.sendBroadcast(new Intent(action));
    }

    private interface Reply {
        void on(JSONObject json);
    }

    private static void post(String url, String data, final Reply reply) {
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    reply.on(new JSONObject(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex + "------isRead");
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

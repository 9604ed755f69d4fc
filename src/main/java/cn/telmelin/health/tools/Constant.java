/*
 * Holds app-wide static state (the local DbManager, unread counters, hotline number) plus string
 * constants for broadcast actions and Intent extras. Every broadcast action is built on the P
 * prefix, so all actions share one namespace. createCacheDir makes sure the external cache folder
 * exists and can be called repeatedly.
 */
package cn.telmelin.health.tools;

import java.io.File;

import org.xutils.DbManager;

import cn.telmelin.health.MyAPPlication;

/**
 * 全局常量：数据库、未读计数、广播 action 和 Intent 的 key。
 */
public class Constant {
    /**
     * Prefix for broadcast action names; for example, MyMessage becomes
     * "cn.telmelin.health.MyMessage".
     */
    private static final String P = "cn.telmelin.health.";
    // 本地数据库（用户表 health、草稿表），由 MyAPPlication 在内部存储中打开
    public static DbManager dbManager;
    // 客服聊天未读总数（底部"客服"角标）
    public static int MessageNums;
    /**
     * A separate counter from MessageNums; nothing in this class links the two.
     */
    public static int MessageNum;
    // 客服热线
    public static String phoneNumber = "400-800-1234";
    // 列表接口的 sign 参数
    public static final String SIGN = "telmelin";

    // 广播 action
    public static final String MyMessage = P + "MyMessage";
    public static final String MessageCannel = P + "MessageCannel";
    public static final String SystemMessage = P + "SystemMessage";
    public static final String SystemCannel = P + "SystemCannel";
    public static final String DotShow = P + "DotShow";
    public static final String DotCannel = P + "DotCannel";
    public static final String reduceMessageNum = P + "reduceMessageNum";
    public static final String actionChatActivity = P + "actionChatActivity";
    public static final String actionnChatActivityP = P + "actionnChatActivityP";
    public static final String CannelCaseDot = P + "CannelCaseDot";
    public static final String CannelDailyDot = P + "CannelDailyDot";
    public static final String CannelSurveyDot = P + "CannelSurveyDot";

    // Intent extra 的 key
    public static final String sendUserId = "sendUserId";
    public static final String sendUserName = "sendUserName";
    public static final String sendBody = "sendBody";
    public static final String time = "time";
    public static final String imagePath = "imagePath";
    public static final String Pass_id = "pass_id";
    public static final String Pass_name = "pass_name";
    public static final String share_id = "share_id";

    /**
     * 获得存储权限后调用（每次都可调用）：建好应用在外部存储的缓存目录。
     */
    public static void createCacheDir() {
        // getExternalCacheDir can return null when external storage isn't available; then nothing
        // is created.
        File dir = MyAPPlication.getContext().getExternalCacheDir();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }
}

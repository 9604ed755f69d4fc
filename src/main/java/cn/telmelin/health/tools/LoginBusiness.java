/*
 * Sends text and file messages through one shared static Tencent IM conversation, C2C, which must
 * be assigned before sendMessage or senFile is called. It also fetches friend profiles and deletes
 * a one-to-one conversation. The instance getListFriends wraps one user id in a list and fills
 * user_head asynchronously from the profile callback.
 */
package cn.telmelin.health.tools;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFileElem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class LoginBusiness {

    /**
     * Static and shared by both send methods, so every message goes to whichever conversation was
     * assigned here last.
     */
    public static  TIMConversation C2C;
    private LoginBusiness() {}

    public static void sendMessage(String mMessage) {
        TIMMessage msg = new TIMMessage();//封装对象
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(mMessage);
        msg.addElement(textElem);
        // The send is asynchronous: this method returns before either callback runs, and both
        // outcomes are only logged to standard output.
        C2C.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                System.out.println(code+"---SendMessage----"+desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                System.out.println("-发送成功--SendMessage----"+timMessage);
            }
        });
    }

    public static void senFile(String fillPath){//发送文件
        TIMMessage msg = new TIMMessage();//封装对象
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(fillPath);
        // The name is the text after the last slash, so "/a/b/report.pdf" gives "report.pdf"; with
        // no slash, lastIndexOf gives -1, +1 is 0, and the whole path is used.
        elem.setFileName(fillPath.substring(fillPath.lastIndexOf("/")+1));
        // The message is sent only when addElement returns 0.
        if (msg.addElement(elem)==0){//添加文件载体
         C2C.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
             @Override
             public void onError(int code, String desc) {

             }

             @Override
             public void onSuccess(TIMMessage timMessage) {

             }
         });
        }

    }

    /**
     * 获取好友列表（资料）
     */
    public static void getListFriends(List<String> users, TIMValueCallBack cb) {
        // Passes the callback straight to the SDK, so the caller's cb receives the profiles or the
        // error.
        TIMFriendshipManager.getInstance().getFriendsProfile(users, cb);
    }

    public static boolean DeleteChat(String user_id){
        // Returns the SDK's boolean for removing the one-to-one conversation with user_id.
        return  TIMManager.getInstance().deleteConversation(TIMConversationType.C2C,user_id);
    }


    /**
     * Stays at its previous value, null at first, until a profile callback assigns it.
     */
    public String user_head;

    public void  getListFriends(String user_id){
        List<String> users = new ArrayList<>();
        users.add(user_id);
        getListFriends(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                System.out.println(code +"----------error---"+desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                System.out.println("获取好友列表成功-----");

                    // Each profile overwrites user_head, so with several results the last one in
                    // the list wins.
                    for (TIMUserProfile timUserProfile:result){
                        user_head=timUserProfile.getFaceUrl();
                        System.out.println("-----aaaa---"+timUserProfile.getFaceUrl()+"-----"+timUserProfile.getIdentifier()+
                                "-------"+timUserProfile.getNickName());
                    }


            }
        });
    }

}

/*
 * Callback contract that hands over an integer channel id with a display name.
 */
package cn.telmelin.health.CallBack;

public interface ChannelidPOPWindowCallBackListener {
    void getChannelId(int channel_id, String name);//类型id
}

/*
 * Callback contract that passes a single comment string to the listener.
 */
package cn.telmelin.health.CallBack;

public interface CommnetPOPWindowCallBackListener {
    void getCommentText(String comment);
}

/*
 * Callback contract that hands over an integer classification id with its name.
 */
package cn.telmelin.health.CallBack;

public interface ClassificationPOPWindowCallBackListener {
    void getClassificationid(int classification_id, String name);
}

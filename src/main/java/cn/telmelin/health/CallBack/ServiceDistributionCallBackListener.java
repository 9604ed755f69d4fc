/*
 * Callback contract that passes a consultant's name and id, both as strings.
 */
package cn.telmelin.health.CallBack;

public interface ServiceDistributionCallBackListener {
    void getConsultant(String consultant_nume,String consultant_id);
}

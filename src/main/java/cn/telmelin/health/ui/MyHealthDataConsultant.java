/*
 * Reuses the hub screen, replacing only the manage entry's title and the screen that entry opens.
 */
package cn.telmelin.health.ui;

/**
 * 顾问的健康资料入口：分配给我的病例（ConstultantDistributionActivity）和自己家人的健康资料。
 */
public class MyHealthDataConsultant extends MyHealthDataService {
    @Override
    protected String manageName() {
        return "我的病例";
    }

    @Override
    protected Class<?> manageScreen() {
        return ConstultantDistributionActivity.class;
    }
}

/*
 * Shows the points page in the shared web layout, with the title chosen by the int extra "type".
 */
package cn.telmelin.health.ui;

import android.os.Bundle;

import cn.telmelin.health.tools.NetworkUtils;

/**
 * 积分说明：type 1 积分规则，type 2 积分申请（同一规则页，申请部分由 type 参数区分）。
 */
public class IntegralWebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 2 loads the same Rule address with "?type=2" appended; a missing or other type
        // loads it unchanged.
        if (getIntent().getIntExtra("type", 1) == 2) {
            LoadPictureActivity.openWeb(this, "积分申请", NetworkUtils.Rule + "?type=2");
        } else {
            LoadPictureActivity.openWeb(this, "积分规则", NetworkUtils.Rule);
        }
    }
}

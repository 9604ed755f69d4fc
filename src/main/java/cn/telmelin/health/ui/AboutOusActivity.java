/*
 * Shows the about page in the shared web layout, loading the address held in NetworkUtils.About.
 */
package cn.telmelin.health.ui;

import android.os.Bundle;

import cn.telmelin.health.tools.NetworkUtils;

/**
 * 关于我们
 */
public class AboutOusActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadPictureActivity.openWeb(this, "关于我们", NetworkUtils.About);
    }
}

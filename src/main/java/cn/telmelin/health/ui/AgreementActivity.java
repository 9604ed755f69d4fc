/*
 * Opens one of two agreement pages in the shared web layout, chosen by the int extra "type".
 */
package cn.telmelin.health.ui;

import android.os.Bundle;

import cn.telmelin.health.tools.NetworkUtils;

/**
 * 协议页：type 1 注册用户协议，type 2 资料上传协议。
 */
public class AgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only type 2 picks the upload agreement; a missing extra or any other value shows the
        // user agreement.
        if (getIntent().getIntExtra("type", 1) == 2) {
            LoadPictureActivity.openWeb(this, "资料上传协议", NetworkUtils.Pa);
        } else {
            LoadPictureActivity.openWeb(this, "用户协议", NetworkUtils.Ua);
        }
    }
}

/*
 * Shows the link from the "url" extra in the shared web layout and keeps the WebView, so the back
 * key walks its history first.
 */
package cn.telmelin.health.ui;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * 聊天消息里的网页链接
 */
public class ChatUrlShowWebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = LoadPictureActivity.openWeb(this, "链接", getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back pages through visited links and closes the screen only once no history remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}

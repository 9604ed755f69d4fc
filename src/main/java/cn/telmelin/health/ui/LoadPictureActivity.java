/*
 * openWeb is shared by the web screens. It sets the web layout on any activity, titles it, wires
 * the back view to that activity's own onBackPressed, and loads the address in a
 * JavaScript-enabled WebView. This activity uses it for the "web" extra. On back, it returns to
 * the main screen unless its type extra is 19.
 */
package cn.telmelin.health.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.telmelin.health.MainActivity;
import cn.telmelin.health.R;

/**
 * 广告、轮播图链接页。从启动页进入（无 type）时关闭后进入主界面；轮播图进入（type 19）时直接返回。
 */
public class LoadPictureActivity extends BaseActivity {
    private WebView webView;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        webView = openWeb(this, "详情", getIntent().getStringExtra("web"));
    }

    /**
     * 网页界面共用：标题、返回键（交给 onBackPressed）和在本页内打开链接的 WebView。
     */
    public static WebView openWeb(final Activity activity, String title, String url) {
        // setContentView replaces whatever layout the caller had, so callers use this call in
        // place of their own layout.
        activity.setContentView(R.layout.activity_web_page);
        ((TextView) activity.findViewById(R.id.web_title)).setText(title);
        activity.findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes followed links load inside this WebView instead of being
        // handed to another app.
        web.setWebViewClient(new WebViewClient());
        // A null address leaves the WebView empty.
        if (url != null) {
            web.loadUrl(url);
        }
        return web;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // type defaults to 0 when absent, so only an explicit 19 skips starting MainActivity
        // before finishing.
        if (type != 19) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}

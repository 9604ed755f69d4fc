/*
 * Loads the server's questionnaire page for the family id passed in the intent, inside a WebView
 * with JavaScript enabled. A JavaScript alert from the page is shown as a native dialog whose
 * confirm button closes the screen.
 */
package cn.telmelin.health.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.Utility;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 问卷调查
 */
public class QuestionNaireActivity extends BaseActivity {
    /**
     * Filled by x.view().inject(this) after setContentView; it is null until then.
     */
    @ViewInject(R.id.questionnaire_webview)
    WebView webView;
    private String family_id;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        Utility.gettitleColor(this, R.color.dot);
        back = (ImageView) findViewById(R.id.back);
        // Appended to the URL as-is; a missing extra becomes family_id=null.
        family_id = getIntent().getStringExtra("whichfamilyid");
        x.view().inject(this);
        String questionnaireUrl = NetworkUtils.questionNaire + "?family_id=" + family_id;
        System.out.println(family_id+"---------family_id");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // A WebViewClient keeps the page's own navigation inside this view instead of an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(questionnaireUrl);
        System.out.println(questionnaireUrl+"------ggggffffff");

        // Replaces the plain WebChromeClient set above, so alerts are handled by
        // MyWebChromeClient.
        webView.setWebChromeClient(new MyWebChromeClient());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionNaireActivity.this.finish();
            }
        });
    }

    /**
     * Provide custom JavaScript dialogs.
     */
    class MyWebChromeClient extends WebChromeClient {

        /**
         * Confirms the alert at once, so the page's script continues without waiting for the
         * dialog. Returning true suppresses the default alert. Pressing "确定" then finishes the
         * activity.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            QuestionNaireActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(QuestionNaireActivity.this).setTitle("提示").setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    QuestionNaireActivity.this.finish();
                                }
                            }).show();
                }
            });
            result.confirm();
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}

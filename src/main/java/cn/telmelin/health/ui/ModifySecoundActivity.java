/*
 * Shows a server-hosted advice page in a WebView for the user and case group passed in the
 * starting intent. Leaving the screen, by the back image or the back key, does not finish it
 * directly. It first posts the case group id to the chaCasesInfor endpoint. Only after a state-1
 * reply does it return the first entry's cases_advise to the caller, under result code 19 with the
 * extra "advice", and then finish. Alerts raised by page JavaScript are shown as native dialogs.
 */
package cn.telmelin.health.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.model.UploadCasesaddClassificationModel;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.tools.Utility;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ModifySecoundActivity extends BaseActivity {
    private WebView webView;
    private String family_name;
    private String user_id, case_group_id;
    private ResponseObject<List<UploadCasesaddClassificationModel>> uploadmodel;
    List<UploadCasesaddClassificationModel> listuploadModel;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifysecound);
        Utility.gettitleColor(this, R.color.dot);
        // All three extras are strings; a missing one is null and would appear as the text "null"
        // in the URL.
        user_id = getIntent().getStringExtra("user_id");
        case_group_id = getIntent().getStringExtra("case_group_id");
        family_name = getIntent().getStringExtra("family_name");
        back = (ImageView) findViewById(R.id.back);
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript and DOM storage are enabled for the page. The wide viewport with overview
        // mode fits the page to the screen width, and the built-in zoom controls are turned off.
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        // setDisplayZoomControls exists only from API 11 (Honeycomb), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // For example, user_id "7" and case_group_id "3" give NetworkUtils.Advise +
        // "?uid=7&cgid=3".
        String Advise = NetworkUtils.Advise + "?uid=" + user_id + "&cgid=" + case_group_id;
        System.out.println(Advise + "------ggggffffff");
        webView.loadUrl(Advise);
        webView.setWebChromeClient(new MyWebChromeClient());
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The screen stays open until chaCasesInfor receives a state-1 reply.
                chaCasesInfor(case_group_id);
            }
        });
    }

    private void chaCasesInfor(String cases_group_id) {
        // The id is sent as a JSON string, for example {"cases_group_id":"3"}.
        String data = "{\"cases_group_id\":\"" + cases_group_id + "\"}";

        RequestParams params = new RequestParams(NetworkUtils.chaCasesInfor);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------params");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    System.out.println("-------ffffggggresult" + result);
                    // Any other state, or a failed request, leaves the activity open with nothing
                    // returned.
                    if (object.getInt("state") == 1) {
                        uploadmodel = new GsonBuilder().create().fromJson(result,
                                new TypeToken<ResponseObject<List<UploadCasesaddClassificationModel>>>() {
                                }.getType());
                        listuploadModel = uploadmodel.getDatas();
                        // Only the first entry is read; an empty list throws
                        // IndexOutOfBoundsException, which the JSONException handler below does
                        // not catch.
                        String advice = listuploadModel.get(0).getCases_advise();
                        System.out.println(advice + "-----advice---qqqqqq");
                        Intent intent = new Intent();
                        intent.putExtra("advice", advice);
                        // Result code 19 and the "advice" extra are what the starting activity
                        // receives in onActivityResult.
                        setResult(19, intent);
                        ModifySecoundActivity.this.finish();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getMessage() + "---hhhhh---gggg");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex + "---------ex");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key triggers the same request as the back image. super.onKeyDown is never
        // called, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            chaCasesInfor(case_group_id);

        }
        return false;
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(ModifySecoundActivity.this).setTitle("提示").setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
            });
            result.confirm();
            return true;
        }
    }
}

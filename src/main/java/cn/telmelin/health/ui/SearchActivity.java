/*
 * Search entry screen for one of two sections, chosen by the type extra (1 or 2), that lists the
 * user's saved search keywords from the server. Submitting text from the keyboard, or tapping a
 * saved keyword, opens KFSerchActivity with that keyword and the same type. Typed searches are
 * also stored on the server through addKeyWords when a user is logged in. Returning to this screen
 * runs onResume, which reloads the list. The clear-history link asks for confirmation, then
 * deletes every keyword of this type through deletEall and empties the list locally on success.
 */
package cn.telmelin.health.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.listKeyWordsAdapter;
import cn.telmelin.health.model.SearcherKeyWordModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchActivity extends BaseActivity {
    private ImageView back;
    private TextView clearhistory;
    private RecyclerView mRecycleView;
    /**
     * Stays null until the first successful load; the clear-history button checks it, so clearing
     * is ignored before any list has arrived.
     */
    private List<SearcherKeyWordModel> keywordModel;
    private listKeyWordsAdapter adapter;
    private EditText serch;
    /**
     * Starts false and is only ever assigned false, so onResume reloads on every resume.
     */
    private boolean isFirst;
    private ResponseObject<List<SearcherKeyWordModel>> model;
    private int type;//资讯还是广场 1：资讯 2：广场

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        Utility.gettitleColor(this, R.color.dot);
        Utility.showKeyBoard();
        initView();
        // A missing extra gives type 0, which records no analytics event but is still sent to the
        // server as search_history_type. It is read before listKeyWords needs it; the listeners
        // read it later, at event time.
        type=getIntent().getIntExtra("type",0);
        listKeyWords(type);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        clearhistory = (TextView) findViewById(R.id.clearhistory);
        serch = (EditText) findViewById(R.id.serch);
        mRecycleView = (RecyclerView) this.findViewById(R.id.recyclerView);
        mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Vertical scrolling by the RecyclerView itself is switched off by overriding
        // canScrollVertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecycleView.setLayoutManager(linearLayoutManager);
        adapter = new listKeyWordsAdapter();
        mRecycleView.setAdapter(adapter);
        OnClick();
    }

    private void listKeyWords(int search_history_type) {
        if(search_history_type==1){
            MobclickAgent.onEvent(SearchActivity.this, "information_search");
        }else  if(search_history_type==2){
            MobclickAgent.onEvent(SearchActivity.this, "square_search");
        }
        // user_id is placed inside quotes and the type as a bare number, e.g.
        // {"user_id":"42","search_history_type":1}.
        String data = "{\"user_id\":\"" + MyAPPlication.user_id + "\"" +
                ",\"search_history_type\":" + search_history_type +
                "}";
        RequestParams params = new RequestParams(NetworkUtils.listKeyWords);
        params.setMultipart(true);
        // Every request on this screen carries Constant.SIGN as a separate sign parameter next to
        // data.
        params.addQueryStringParameter("sign", Constant.SIGN);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------888888------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    System.out.println("state-------" + state);
                    // Only state 1 replaces the list. The response is parsed again with Gson, and
                    // the anonymous TypeToken subclass keeps the generic type
                    // ResponseObject<List<SearcherKeyWordModel>> at runtime, so getDatas returns
                    // typed items. Other states leave the current rows shown.
                    if (state == 1) {
                        model = new GsonBuilder().create().fromJson(result,
                                new TypeToken<ResponseObject<List<SearcherKeyWordModel>>>() {
                                }.getType());
                        keywordModel = model.getDatas();
                        adapter.setNewData(keywordModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void addKeyWords(String newKeywords, int type) {
        String data = "{\"user_id\":\"" + MyAPPlication.user_id + "\"" +
                ",\"search_history_type\":" + type +
                ",\"keywords\":" + JSONObject.quote(newKeywords) +
                "}";
        RequestParams params = new RequestParams(NetworkUtils.addKeyWords);
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "------gggg--888888------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage() + "-------ffffgggg");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 监听回车按钮
     */
    private void OnClick() {
        serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                // The keyboard search key arrives as IME_ACTION_SEARCH, possibly with a null
                // event, while a hardware Enter arrives as a key event. The null check stops the
                // second test from failing in the first case.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String body = serch.getText().toString();
                    // Empty text shows a toast and returns false, leaving the event unconsumed;
                    // text of only spaces is not treated as empty.
                    if (body != null && !body.equals("")) {
                        isFirst = false;
                        //把本次查询的关键词传给下一个界面，并把查询关键词提交的服务器，在添加一次
                        Intent intent = new Intent(SearchActivity.this, KFSerchActivity.class);
                        intent.putExtra("body", body);
                        intent.putExtra("type",type);
                        startActivity(intent);
                        // The field is cleared right after the next screen starts, so returning
                        // here shows an empty box.
                        serch.setText("");
                        // The keyword is stored on the server only for a logged-in user; searches
                        // without a login still open the results screen.
                        if (MyAPPlication.user_id != null) {
                            addKeyWords(body, type);
                        }

                        return true;
                    } else {
                        ToastUtils.showToastLong(SearchActivity.this, "请输入搜索内容");
                        return false;
                    }

                }
                return false;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog appears only for a logged-in user with a loaded list;
                // otherwise the tap does nothing.
                if (MyAPPlication.user_id != null && keywordModel != null) {
                    System.out.println("--------gg---/*//**//**//**//**//**");
                    final MainPageDialog maindia = new MainPageDialog(SearchActivity.this, "确定删除搜索历史记录吗?", "确定");
                    maindia.show();
                    // The buttons are looked up after show(). tv_exit deletes the history for the
                    // current type and closes the dialog; tv_cancel only closes it.
                    maindia.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deletEall(type);
                            maindia.dismiss();
                        }
                    });
                    maindia.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            maindia.dismiss();
                        }
                    });


                }
            }
        });
        // Tapping a saved keyword opens results with that keyword but does not call addKeyWords,
        // so the history is not stored again.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                isFirst = false;
                SearcherKeyWordModel model = (SearcherKeyWordModel) adapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this, KFSerchActivity.class);
                intent.putExtra("body", model.getSearch_history_keywords());
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onResume() {
        // This also runs on the first resume, so the list is requested both here and in onCreate
        // when the screen opens. After a search, coming back reloads the list so a newly stored
        // keyword can appear.
        if (!isFirst) {
            listKeyWords(type);
        }
        super.onResume();
    }

    //删除所有历史记录
    private void deletEall(int search_history_type) {
        String data = "{\"user_id\":\"" + MyAPPlication.user_id + "\"" +
                ",\"search_history_type\":" + search_history_type +
                "}";
        RequestParams params = new RequestParams(NetworkUtils.deletEall);
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------888888------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // On success the list becomes an empty ArrayList rather than null, so the
                    // clear-history guard still passes and the adapter shows no rows. Toasts use
                    // the context from MyAPPlication.getContext().
                    if (state == 1) {
                        ToastUtils.showToastLong(MyAPPlication.getContext(), "清空关键词历史记录成功");
                        keywordModel = new ArrayList<>();
                        adapter.setNewData(keywordModel);
                    } else {
                        ToastUtils.showToastLong(MyAPPlication.getContext(), "清空关键词历史记录失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}

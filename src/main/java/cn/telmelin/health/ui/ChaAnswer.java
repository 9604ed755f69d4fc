/*
 * Displays one answer chosen by the problemid extra and lets the user vote on it, add it to or
 * remove it from the collection, and share it. initView wires the views and starts chaAnswer,
 * whose reply fills answerModel. Until that reply arrives, answerModel is null and the vote and
 * share taps do nothing. isCommet blocks a second vote after one succeeds on this screen.
 * statecollection records what the next collection tap will do, and the collection request
 * callbacks flip it.
 */
package cn.telmelin.health.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.ChaAnswerModel;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.popuWindows.InformationDetails_share_popu;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChaAnswer extends BaseActivity implements View.OnClickListener {
    private TextView title,create_time,body,usefullNum,unusefullNum;
    private Button usefull,unusefull;
    private ImageView back,collection,share;
    /**
     * Set only after a vote request succeeds, and held only by this activity instance.
     */
    private boolean isCommet=false;
    private int problemid;
    private ChaAnswerModel answerModel;
    /**
     * true means not yet collected, so a tap adds; false means collected, so a tap deletes. Its
     * starting value of false means a tap before the answer loads takes the delete path.
     */
    private boolean statecollection=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaanswer);
        Utility.gettitleColor(this, R.color.dot);
        // Defaults to 0 when the extra is missing; every request on this screen then uses that id.
        problemid=getIntent().getIntExtra("problemid",0);
        initView();
    }

    private void initView() {
        share=(ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        collection=(ImageView)findViewById(R.id.collection);
        collection.setOnClickListener(this);
        title=(TextView) findViewById(R.id.title);
        create_time=(TextView) findViewById(R.id.create_time);
        body=(TextView) findViewById(R.id.body);
        usefullNum=(TextView) findViewById(R.id.usefullNum);
        unusefullNum=(TextView) findViewById(R.id.unusefullNum);
        usefull=(Button) findViewById(R.id.usefull);
        usefull.setOnClickListener(this);
        unusefull=(Button) findViewById(R.id.unusefull);
        unusefull.setOnClickListener(this);
        back=(ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        chaAnswer(problemid);
    }


    /**
     * Loads the answer and fills the title, relative time, body, both vote counts and the
     * collection icon.
     */
    private void chaAnswer(int answer_problem_id) {
        String  data;
        // The user_id key is added only for a logged-in user; otherwise the request carries just
        // the problem id.
        if (MyAPPlication.user_id != null) {
            data = "{\"answer_problem_id\":"+answer_problem_id+",\"user_id\":\""+ MyAPPlication.user_id+"\"}";
        }else{
            data = "{\"answer_problem_id\":"+answer_problem_id+"}";
        }
        RequestParams params = new RequestParams(NetworkUtils.chaAnswer);// 创建请求实例对象
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data+"---ggggg---"+params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    System.out.println(state + "-----fffff---" + result);
                    // On any other state the views keep their layout defaults and answerModel
                    // stays null.
                    if (state == 1) {
                        String data = json.getString("data");
                        answerModel = new Gson().fromJson(data, ChaAnswerModel.class);
                        answerModel.getAnswer_content();
                        title.setText(answerModel.getAnswer_title());
                        // The creation time is shown as a difference from now through
                        // DateUtils.getTimeDifference.
                        create_time.setText(DateUtils.getTimeDifference(answerModel.getAnswer_problem_create_time()));
                        body.setText(answerModel.getAnswer_content());
                        usefullNum.setText(answerModel.getAnswer_useful_number()+"人");
                        unusefullNum.setText(answerModel.getAnswer_useless_number()+"人");
                        // 0 shows the empty icon and sets up an add on the next tap; 1 shows the
                        // filled icon and sets up a delete. Any other value changes neither the
                        // icon nor statecollection.
                        if (answerModel.getIs_answer_collection()==0) {
                            System.out.println("---------11111");
                            collection.setImageResource(R.mipmap.collection_false);
                            statecollection=true;
                        } else if (answerModel.getIs_answer_collection()==1) {
                            System.out.println("---------22222");
                            collection.setImageResource(R.mipmap.collection_true);
                            statecollection=false;
                        }
                    } else {
                        System.out.println("----------elseaaaagggg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage()+"------fffffddd");
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {  }
            @Override
            public void onFinished() {  }
        });
    }


    /**
     * Posts a new vote total: type 1 sends answer_useful_number and type 2 sends
     * answer_useless_number, and any other type leaves data null. The caller passes the loaded
     * count plus one, so a useful count of 7 is sent as 8.
     */
    private void editNumber(int answer_problem_id,int number,int type) {
        String  data = null;
        if(type==1) {
            data = "{\"answer_problem_id\":" + answer_problem_id + ",\"answer_useful_number\":" + number + ",\"type\":" + type + "}";
        }else if(type==2) {
            data = "{\"answer_problem_id\":" + answer_problem_id + ",\"answer_useless_number\":" + number + ",\"type\":" + type + "}";
        }
        RequestParams params = new RequestParams(NetworkUtils.editNumber);// 创建请求实例对象
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data+"---ggggg---"+params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    System.out.println(state+"------state");
                    // A failed state leaves isCommet false, so the user can vote again.
                    if(state==1){
                        // The callback reads the type parameter directly; this is allowed because
                        // type is never reassigned, so it is effectively final.
                        if (type==1) {
                            isCommet = true;
                            usefull.setBackgroundResource(R.drawable.use_button_false);
                            unusefull.setBackgroundResource(R.drawable.use_button_false);
                            // The shown total is recomputed from the loaded count, not read from
                            // the reply, and answerModel keeps the old number. A count of 7
                            // therefore displays as 8.
                            int nubmer = answerModel.getAnswer_useful_number() + 1;
                            // Html.fromHtml colours the new count red, #D9544F, to mark the user's
                            // vote.
                            usefullNum.setText(Html.fromHtml("<font color='#D9544F'>" + nubmer + "人</font>"));
                        }else{
                            isCommet = true;
                            usefull.setBackgroundResource(R.drawable.use_button_false);
                            unusefull.setBackgroundResource(R.drawable.use_button_false);
                            int number = answerModel.getAnswer_useless_number() + 1;
                            unusefullNum.setText(Html.fromHtml("<font color='#D9544F'>" + number + "人</font>"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage()+"---aaa--ggggg");
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {  }
            @Override
            public void onFinished() {  }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.usefull:
                // The counts come with the answer; until it has loaded a tap does nothing.
                if (answerModel == null) {
                    break;
                }
                // isCommet covers both buttons, so a useful vote also blocks a useless one, and
                // the other way round.
                if (!isCommet) {
                    System.out.println("-----qqq--sasasasaa");
                    editNumber(problemid, answerModel.getAnswer_useful_number() + 1, 1);
                } else {
                    ToastUtils.showToastLong(this, "您已经对此文章进行过点评了");
                }
                break;
            case R.id.unusefull:
                if (answerModel == null) {
                    break;
                }
                if(!isCommet){
                    System.out.println("-------sasasasaa");
                    editNumber(problemid, answerModel.getAnswer_useless_number()+1,2);
                }else{
                    ToastUtils.showToastLong(this, "您已经对此文章进行过点评了");
                }
                break;
            case R.id.collection:
                // Both paths send type 3 for this answer, and their success callbacks flip
                // statecollection for the next tap.
                if(!statecollection){
                    appDeletePaper(problemid,3);
                }else {
                    appCollectionPaper(MyAPPlication.user_id, problemid, 3);
                }
                break;
            case R.id.share:
                // The shared title and text come with the answer.
                if (answerModel == null) {
                    break;
                }
                // A new popup is built on every tap and kept in menuWindow_share so that the item
                // listener can dismiss it.
                menuWindow_share=new InformationDetails_share_popu(this, itemsOnClickShare);
                //显示窗口
                menuWindow_share.showAtLocation((View) ChaAnswer.this.findViewById(R.id.share), Gravity.BOTTOM |Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                break;
        }
    }

    //分享窗口
    private InformationDetails_share_popu menuWindow_share;

    //为弹出窗口分享页面设置监听
    private View.OnClickListener itemsOnClickShare=new View.OnClickListener(){
        // Runs when the user picks a share target in the popup. It is reached only after
        // answerModel has loaded, because the share tap above returns early until then.
        public void onClick(View v) {
            // A signed-out user gets the login prompt and the popup stays open.
            if(MyAPPlication.user_id==null){
                Utility.IsLogin(ChaAnswer.this, "请登录后再发起分享此文章","登录");
            }else {
                menuWindow_share.dismiss();
                // The fourth argument differs per button (qq 1, zone 2, weixin 3, friends 4, sina
                // 5, link 6); the third is 3 every time, the same value the collection calls send.
                switch (v.getId()) {
                    case R.id.weixin:
                        Utility.appSharePaper(ChaAnswer.this, problemid, 3, 3, answerModel.getAnswer_title(), answerModel.getAnswer_content());
                        break;
                    case R.id.friends:
                        Utility.appSharePaper(ChaAnswer.this, problemid, 3, 4, answerModel.getAnswer_title(), answerModel.getAnswer_content());
                        break;
                    case R.id.sina:
                        Utility.appSharePaper(ChaAnswer.this, problemid, 3, 5, answerModel.getAnswer_title(), answerModel.getAnswer_content());
                        break;
                    case R.id.zone:
                        Utility.appSharePaper(ChaAnswer.this, problemid, 3, 2, answerModel.getAnswer_title(), answerModel.getAnswer_content());
                        break;
                    case R.id.qq:
                        Utility.appSharePaper(ChaAnswer.this, problemid, 3, 1, answerModel.getAnswer_title(), answerModel.getAnswer_content());
                        break;
                    case R.id.link:
                        Utility.appSharePaper(ChaAnswer.this, problemid, 3, 6,answerModel.getAnswer_title(), answerModel.getAnswer_content());
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Adds the answer to the collection. On state 1 it shows the filled icon, sets statecollection
     * to false and shows a toast; other states and errors change nothing.
     */
    private void appCollectionPaper(String user_id,int answer_problem_id,int collection_information_type) {
        String  data;
        if (MyAPPlication.user_id != null) {
        data = "{\"user_id\":\""+user_id+"\",\"answer_problem_id\":"+answer_problem_id+",\"collection_information_type\":"+collection_information_type+",\"user_id\":\""+ MyAPPlication.user_id+"\"}";
        }else{
         data = "{\"user_id\":\""+user_id+"\",\"answer_problem_id\":"+answer_problem_id+",\"collection_information_type\":"+collection_information_type+"}";
        }
        RequestParams params = new RequestParams(NetworkUtils.appCollectionPaper);// 创建请求实例对象
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println( params+"--------888888------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    System.out.println(state + "----aaaaa");
                    System.out.println();
                    // Only success flips the state, so after a failure the next tap tries to add
                    // again.
                    if (state == 1) {
                        collection.setImageResource(R.mipmap.collection_true);
                        statecollection=false;
                        ToastUtils.showToastLong(ChaAnswer.this,"收藏成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /*****
     *
     * 取消收藏
     */
    public void appDeletePaper(int collection_information_id, int type) {
        // The answer's problem id goes out as collection_information_id with the type given by the
        // caller, which onClick always sets to 3.
        String  data = "{\"user_id\":\""+ MyAPPlication.user_id+"\",\"collection_information_id\":"+collection_information_id+",\"type\":"+type+"}";
        RequestParams params = new RequestParams(NetworkUtils.Deletecollection);// 创建请求实例对象
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println( params+"--------888888------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    // On state 1 the icon goes back to empty and statecollection becomes true, so
                    // the next tap adds the answer again.
                    if (state == 1) {
                        collection.setImageResource(R.mipmap.collection_false);
                        statecollection=true;
                        ToastUtils.showToastLong(MyAPPlication.getContext(),"已取消收藏");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Errors leave the icon and statecollection unchanged, so the next tap tries the
            // delete again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}

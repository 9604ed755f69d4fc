/*
 * Shows one daily record fetched from the server and, where no advice exists yet and the user type
 * is not 1, lets the viewer add guide advice to it. onCreate resolves the record id and user id
 * from the launching intent. initView binds the views and starts the detail request, and its
 * asynchronous success callback fills the medication rows, image gallery, note and advice section
 * from the parsed model. The advice submit button posts the text through submitAdvise, whose
 * success swaps the editor for read-only text. Both requests send their JSON as one "data" query
 * parameter and treat only a response state of 1 as success.
 */
package cn.telmelin.health.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.GalleryAdapter;
import cn.telmelin.health.model.UploadDailyDataModel;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 病例显示页面
 */
public class DailyDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    /**
     * Record id read from the intent; it is 0 when the extra is missing and is sent unquoted as a
     * JSON number in both requests.
     */
    private int dailyid;
    private UploadDailyDataModel model;
    private TextView eatTime, eatday, colorone, colortwo, colorthree, colorfour, colorfive, beizhu;
    private TextView doseone, dosetwo, dosethree, dosefour, dosefive, timeone, timetwo, timethree,
            timefour, timefive, body_describe, eat_describe, sports_describe, mood_change, taking_other_drug, edt_note_content;
    private GalleryAdapter mAdapter;
    /**
     * Gallery entries split from the comma-separated eat_img value; rebuilt on each successful
     * detail response.
     */
    private ArrayList<String> mDatas;
    private RecyclerView recyclerView;
    private ImageView noteimg;
    /**
     * note wraps the note text, advice is the whole advice section and adviceButton holds submit
     * and cancel; the detail callback decides their visibility.
     */
    private LinearLayout note, advice, adviceButton;
    private EditText diagnostic_advice;
    /**
     * submit and cannel are the advice buttons, and textadvice shows saved or just-submitted
     * advice read-only.
     */
    private TextView submit, cannel, textadvice;
    /**
     * beizhu_img keeps the note image value from the detail response so a tap on the note image
     * can pass it to the photo viewer; user_id is the id sent in the detail request.
     */
    private String beizhu_img, user_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailydetails);
        Utility.gettitleColor(this, R.color.dot);
        dailyid = getIntent().getIntExtra("dailyid", 0);
        user_id = getIntent().getStringExtra("user_id");
        // A missing or empty user_id extra falls back to MyAPPlication.user_id, so the request
        // always carries some user id string.
        if (user_id == null || user_id.equals("")) {
            user_id = MyAPPlication.user_id;
        }
        // initView must come after setContentView, because its findViewById lookups need the
        // inflated layout. It must also come after the ids are set, because it starts the detail
        // request that uses them.
        initView();
    }

    //初始化控件
    private void initView() {
        back = (ImageView) findViewById(R.id.uploaddaily_img_back);
        back.setOnClickListener(this);
        textadvice = (TextView) findViewById(R.id.textadvice);
        adviceButton = (LinearLayout) findViewById(R.id.adviceButton);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        cannel = (TextView) findViewById(R.id.cannel);
        cannel.setOnClickListener(this);
        diagnostic_advice = (EditText) findViewById(R.id.diagnostic_advice);
        advice = (LinearLayout) findViewById(R.id.advice);

        noteimg = (ImageView) findViewById(R.id.uploaddaily_facebookimg_note);
        noteimg.setOnClickListener(this);
        note = (LinearLayout) findViewById(R.id.note);
        eatTime = (TextView) findViewById(R.id.uploaddaily_txt_eattime);

        eatday = (TextView) findViewById(R.id.uploaddaily_edt_eatwhichday);

        colorone = (TextView) findViewById(R.id.uploaddaily_txt_choose_color_one);
        colortwo = (TextView) findViewById(R.id.uploaddaily_txt_choose_color_two);
        colorthree = (TextView) findViewById(R.id.uploaddaily_txt_choose_color_three);
        colorfour = (TextView) findViewById(R.id.uploaddaily_txt_choose_color_four);
        colorfive = (TextView) findViewById(R.id.uploaddaily_txt_choose_color_five);

        doseone = (TextView) findViewById(R.id.uploaddaily_txt_choose_dose_one);
        dosetwo = (TextView) findViewById(R.id.uploaddaily_txt_choose_dose_two);
        dosethree = (TextView) findViewById(R.id.uploaddaily_txt_choose_dose_three);
        dosefour = (TextView) findViewById(R.id.uploaddaily_txt_choose_dose_four);
        dosefive = (TextView) findViewById(R.id.uploaddaily_txt_choose_dose_five);

        timeone = (TextView) findViewById(R.id.uploaddaily_txt_choose_time_one);
        timetwo = (TextView) findViewById(R.id.uploaddaily_txt_choose_time_two);
        timethree = (TextView) findViewById(R.id.uploaddaily_txt_choose_time_three);
        timefour = (TextView) findViewById(R.id.uploaddaily_txt_choose_time_four);
        timefive = (TextView) findViewById(R.id.uploaddaily_txt_choose_time_five);

        body_describe = (TextView) findViewById(R.id.uploaddaily_edt_body_describe);
        eat_describe = (TextView) findViewById(R.id.uploaddaily_edt_eat_describe);
        recyclerView = (RecyclerView) findViewById(R.id.uploaddaily_recycler_eatimg);
        sports_describe = (TextView) findViewById(R.id.uploaddaily_edt_sports_describe);
        mood_change = (TextView) findViewById(R.id.uploaddaily_edt_mood_change);
        taking_other_drug = (TextView) findViewById(R.id.uploaddaily_edt_taking_other_drug);
        edt_note_content = (TextView) findViewById(R.id.uploaddaily_edt_note_content);
        // beizhu and edt_note_content look up the same view id, so both fields point at one
        // TextView; the note text is written through beizhu.
        beizhu = (TextView) findViewById(R.id.uploaddaily_edt_note_content);
        // The request is asynchronous, so its callback is handled after initView returns, and the
        // layout manager set below is already in place when the adapter is attached.
        chadailyDetail();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    //获取详情数据
    private void chadailyDetail() {
        // Built by string concatenation, e.g. user "7" and record 12 give
        // {"user_id":"7","daily_id":12}.
        String data = "{\"user_id\":\"" + user_id + "\",\"daily_id\":" + dailyid + "}";
        RequestParams params = new RequestParams(NetworkUtils.chadailyDetail);
        // The post is multipart, yet the JSON travels as a query-string parameter named data.
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data + "---ggggg---" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println( result+ "---------sssaaa" );
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    System.out.println(state + "----------gggg");
                    // With any other state nothing is filled in and no message is shown.
                    if (state == 1) {
                        String datas = object.getString("data");
                        Gson gson = new Gson();
                        model = gson.fromJson(datas, UploadDailyDataModel.class);
                        // Start time and number of days are shown exactly as returned, with no
                        // formatting.
                        eatTime.setText(model.getTaking_start_time());
                        eatday.setText(model.getTaking_howmanydays());
                        String taking_color = model.getTaking_color();
                        String taking_dose = model.getTaking_dose();
                        String taking_time = model.getTaking_time();
                        // The three comma-separated lists run in parallel: color[i], dose[i] and
                        // time[i] fill medication row i+1.
                        String[] color = taking_color.split(",");
                        String[] dose = taking_dose.split(",");
                        String[] time = taking_time.split(",");
                        // A dose or time list shorter than the colours (split drops empty last
                        // entries) is padded with nulls, which show as empty text.
                        dose = Arrays.copyOf(dose, Math.max(dose.length, color.length));
                        time = Arrays.copyOf(time, Math.max(time.length, color.length));
                        System.out.println(color.length + "--------length");
                        // Each branch matches exactly one length from 5 down to 1, fills that many
                        // rows and sets the rest to 无. For example, "a,b,c" has length 3, so rows
                        // one to three get values and rows four and five get 无. An empty string
                        // splits to one empty entry and lands in the length-1 branch. Lengths
                        // above 5, or 0 (a value made only of commas), match no branch, and the
                        // rows keep their layout text. Dose or time entries past the colour count
                        // are not shown.
                        if (color.length < 6 && color.length > 4) {
                            colorone.setText(color[0]);
                            doseone.setText(dose[0]);
                            timeone.setText(time[0]);
                            colortwo.setText(color[1]);
                            dosetwo.setText(dose[1]);
                            timetwo.setText(time[1]);
                            colorthree.setText(color[2]);
                            dosethree.setText(dose[2]);
                            timethree.setText(time[2]);
                            colorfour.setText(color[3]);
                            dosefour.setText(dose[3]);
                            timefour.setText(time[3]);
                            colorfive.setText(color[4]);
                            dosefive.setText(dose[4]);
                            timefive.setText(time[4]);
                        } else if (color.length < 5 && color.length > 3) {
                            colorone.setText(color[0]);
                            doseone.setText(dose[0]);
                            timeone.setText(time[0]);
                            colortwo.setText(color[1]);
                            dosetwo.setText(dose[1]);
                            timetwo.setText(time[1]);
                            colorthree.setText(color[2]);
                            dosethree.setText(dose[2]);
                            timethree.setText(time[2]);
                            colorfour.setText(color[3]);
                            dosefour.setText(dose[3]);
                            timefour.setText(time[3]);
                            colorfive.setText("无");
                            dosefive.setText("无");
                            timefive.setText("无");
                        } else if (color.length < 4 && color.length > 2) {
                            colorone.setText(color[0]);
                            doseone.setText(dose[0]);
                            timeone.setText(time[0]);
                            colortwo.setText(color[1]);
                            dosetwo.setText(dose[1]);
                            timetwo.setText(time[1]);
                            colorthree.setText(color[2]);
                            dosethree.setText(dose[2]);
                            timethree.setText(time[2]);
                            colorfour.setText("无");
                            dosefour.setText("无");
                            timefour.setText("无");
                            colorfive.setText("无");
                            dosefive.setText("无");
                            timefive.setText("无");
                        } else if (color.length < 3 && color.length > 1) {
                            colorone.setText(color[0]);
                            doseone.setText(dose[0]);
                            timeone.setText(time[0]);
                            colortwo.setText(color[1]);
                            dosetwo.setText(dose[1]);
                            timetwo.setText(time[1]);
                            colorthree.setText("无");
                            dosethree.setText("无");
                            timethree.setText("无");
                            colorfour.setText("无");
                            dosefour.setText("无");
                            timefour.setText("无");
                            colorfive.setText("无");
                            dosefive.setText("无");
                            timefive.setText("无");
                        } else if (color.length < 2 && color.length > 0) {
                            colorone.setText(color[0]);
                            doseone.setText(dose[0]);
                            timeone.setText(time[0]);
                            colortwo.setText("无");
                            dosetwo.setText("无");
                            timetwo.setText("无");
                            colorthree.setText("无");
                            dosethree.setText("无");
                            timethree.setText("无");
                            colorfour.setText("无");
                            dosefour.setText("无");
                            timefour.setText("无");
                            colorfive.setText("无");
                            dosefive.setText("无");
                            timefive.setText("无");
                        }
                        body_describe.setText(model.getBody_describe());
                        eat_describe.setText(model.getEat_describe());

                        sports_describe.setText(model.getSports_describe());
                        mood_change.setText(model.getMood_change());
                        taking_other_drug.setText(model.getTaking_other_drug());
                        mDatas = new ArrayList<String>();
                        // An empty eat_img still splits to one empty entry, so the gallery gets
                        // one item.
                        String[] e_img = model.getEat_img().split(",");

                        for (int i = 0; i < e_img.length; i++) {
                            mDatas.add(e_img[i]);
                        }
                        mAdapter = new GalleryAdapter(DailyDetailsActivity.this, mDatas);
                        recyclerView.setAdapter(mAdapter);
                        // The note block is shown only when there is note text; otherwise GONE
                        // removes it from the layout.
                        if (model.getNote_content() == null || model.getNote_content().equals("")) {
                            note.setVisibility(View.GONE);
                        } else {
                            note.setVisibility(View.VISIBLE);
                            beizhu.setText(model.getNote_content());
                        }
                        // Stored before the check below so the click handler can use it; the image
                        // view is visible, and so clickable, only when this value is non-empty.
                        beizhu_img = model.getNote_img();
                        if (model.getNote_img() == null || model.getNote_img().equals("")) {
                            noteimg.setVisibility(View.GONE);

                        } else {
                            noteimg.setVisibility(View.VISIBLE);
                            InformationAuxiliary.image(noteimg, model.getNote_img(), false);
                        }
                        System.out.println(model.getLife_guide_advise()+"---指导建议");
                        // No advice yet: user type 1 gets no advice section at all. Any other type
                        // gets the editable box with submit and cancel, and the read-only text is
                        // hidden.
                        if (model.getLife_guide_advise() == null || model.getLife_guide_advise().equals("")) {
                            if(MyAPPlication.user_type == 1){
                                advice.setVisibility(View.GONE);
                            }else{
                                advice.setVisibility(View.VISIBLE);
                                textadvice.setVisibility(View.GONE);
                                diagnostic_advice.setVisibility(View.VISIBLE);
                                adviceButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Advice already exists: the editor and its buttons are hidden and the
                            // saved text is shown, so no further advice can be entered here.
                            advice.setVisibility(View.VISIBLE);
                            diagnostic_advice.setVisibility(View.GONE);
                            adviceButton.setVisibility(View.GONE);
                            textadvice.setText(model.getLife_guide_advise());
                        }

                    }
                } catch (JSONException e) {
                    // A response that is not JSON, or lacks the state or data key, ends here
                    // before any view is filled.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; the user sees the unfilled layout with no
                // message.
                System.out.println(ex.getMessage() + "----------ggggppppp");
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
    public void onClick(View v) {
        // Only the four views given this listener in initView reach here; any other id matches no
        // case and does nothing.
        switch (v.getId()) {
            case R.id.uploaddaily_img_back:
                finish();
                break;

            case R.id.uploaddaily_facebookimg_note:
                ArrayList<String> img_list = new ArrayList<String>();
                // The viewer takes a list, so the single note image is wrapped in a one-element
                // list under the "list" extra.
                img_list.add(beizhu_img);
                Intent intent = new Intent(DailyDetailsActivity.this, ShowPhotoActivity.class);
                intent.putStringArrayListExtra("list", img_list);
                startActivity(intent);
                break;
            case R.id.submit:
                // An empty box shows a toast asking for advice and sends nothing. Whitespace-only
                // text is not treated as empty and is submitted.
                if (diagnostic_advice.getText().toString() == null || diagnostic_advice.getText().toString().equals("")) {
                    ToastUtils.showToastLong(DailyDetailsActivity.this, "请填写指导建议");
                } else {
                    submitAdvise(diagnostic_advice.getText().toString());
                }
                break;
            case R.id.cannel:
                // Cancel only clears the typed text; the editor and its buttons stay visible.
                diagnostic_advice.setText("");
                break;

        }
    }

    /**
     * The parameter is final so the anonymous callback can display exactly the text that was
     * submitted.
     */
    private void submitAdvise(final String life_guide_advise) {
        // JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and control
        // characters, so advice such as He said "rest" still yields valid JSON.
        String data = "{\"daily_id\":" + dailyid + ",\"life_guide_advise\":" + JSONObject.quote(life_guide_advise) + "}";
        RequestParams params = new RequestParams(NetworkUtils.submitAdvise);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data + "---ggggg---" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    // On success the screen switches to the same read-only layout a reload shows
                    // when advice exists. Any other state, a parse error or a network error
                    // (onError is empty) leaves the editor unchanged with no feedback.
                    if (state == 1) {
                        diagnostic_advice.setVisibility(View.GONE);
                        adviceButton.setVisibility(View.GONE);
                        textadvice.setVisibility(View.VISIBLE);
                        textadvice.setText(life_guide_advise);
                        ToastUtils.showToastLong(DailyDetailsActivity.this, "指导建议上传成功");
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
}

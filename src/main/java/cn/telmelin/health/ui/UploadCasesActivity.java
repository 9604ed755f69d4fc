/*
 * Shows the versions of one case group as radio tabs, with their check items and photos, and lets
 * the user submit a remark or diagnostic advice depending on user_type and the states of the first
 * version. onCreate builds the header and footer views, starts loading first-level classifications
 * and adds one tab per element of the "information" extra. Each tab change re-parses that version
 * through history, which fills alluploadlistdata and the adapter rows. Three chained option
 * pickers each fetch the next classification level; the fourth request loads check items and saves
 * a local draft whose id goes into casesid. Later edits (row names, dates, uploaded photo URLs)
 * rewrite that draft through getsavedata, and modeldata with itemUploadCasesAdapter carry the last
 * clicked photo cell into the date and upload callbacks.
 */
package cn.telmelin.health.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.ItemUploadCasesAdapter;
import cn.telmelin.health.adapter.UploadCaseAdapter;
import cn.telmelin.health.model.ClassificationOneModel;
import cn.telmelin.health.model.ClassificationThreeModel;
import cn.telmelin.health.model.ClassificationTwoModel;
import cn.telmelin.health.model.PictureAndDatatimeModel;
import cn.telmelin.health.model.UploadCasesModel;
import cn.telmelin.health.model.UploadCasesaddClassificationModel;
import cn.telmelin.health.tools.ChoosePhotoTool;
import cn.telmelin.health.tools.DbUtils;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.tools.TimePickerDialog;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UploadCasesActivity extends BaseActivity implements UploadCaseAdapter.OnitemListenermyGone, UploadCaseAdapter.OnItemEditTextChangedListenerGson, TimePickerDialog.TimePickerDialogInterface {
    /**
     * Request codes returned to onActivityResult for a gallery pick (4) and a camera shot (3);
     * they are checked only under RESULT_OK, apart from code 19, which the advice editor screen
     * uses.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO_FROM_LOCAL = 4;
    private static final int REQUEST_CODE_TAKING_PHOTO = 3;

    private TextView advice;
    private RelativeLayout re_advice;
    private RelativeLayout re_beizhu;
    private EditText ed_beizhu;
    private EditText ed_advice;
    private TextView tj_beizhu;
    private TextView tj_advice;
    private TextView tj_advice_ed;

    /**
     * Both statics are reset in onCreate, so they carry the values saved on this screen across
     * its version tabs only.
     */
    private  static  String adviceNext;
    /**
     * Remark that editCaseRemark last stored on the server; adviceNext holds advice returned by
     * the advice editing screen. Tab 0 shows these instead of the values in model, because model
     * itself is never updated after a save.
     */
    private static String UpBeizhu=null;
    /**
     * Names for placeholder rows; the one-iteration loop in onCreate reads only index 0.
     */
    String[] checkname = {"其他","其他","a3", "a4", "a5", "a6", "a7", "a8", "a9", "a10",};
    TextView mTxtDatatime;
    LinearLayout mLinearTwo;
    LinearLayout mLinearThree;
    TextView mTxtthreetitle;
    TextView mTxttwotitle;
    TextView mTxttwoc;
    TextView mTxtthreec;
    TextView mImgDelete;
    TimePickerDialog mTimePickerDialog;
    /**
     * Stays 1, so model.get(index - 1) in onCreate selects the first version; the tab listener
     * declares its own local index and does not change this field.
     */
    int index = 1;
    /**
     * Id of the local draft row. It is set by dbUtils.save after a check-item response, or taken
     * from the "casesid" extra in history, and every updateTable call writes to it.
     */
    int casesid;
    List<PictureAndDatatimeModel> itemdata;
    /**
     * Picture cell last clicked in a nested list; the date picker and the image upload write their
     * results into this cell.
     */
    PictureAndDatatimeModel modeldata;
    @ViewInject(R.id.uploadcases_recycler)
    private RecyclerView mRecycler;
    UploadCaseAdapter uplaoadadapter;
    ChoosePhotoTool choosePhotoTool;
    /**
     * Case currently displayed or being built; getsavedata serialises it, together with the
     * current rows, for the draft table.
     */
    UploadCasesaddClassificationModel alluploadlistdata;
    Uri imguri;
    /**
     * list holds rows built from a check-item response; listnull holds the single placeholder row
     * used when the server returns no items.
     */
    List<UploadCasesModel> list, listnull;
    private TextView submit;
    /**
     * Versions of the case group from the "information" extra; element i belongs to the radio
     * button whose input type is i, and element 0 drives judge.
     */
    List<UploadCasesaddClassificationModel> model;
    TextView mTxtonec;
    View footviewEdit;
    View headview;
    private RadioGroup mRadioGroup;
    private TextView title;
    private DbUtils dbUtils;
    private int choosePositiom;
    private String family_name;
    private ImageView back;
    ItemUploadCasesAdapter itemUploadCasesAdapter;
    private UploadCasesaddClassificationModel uploadCaseModel;
    /**
     * JSON of the version currently displayed, passed to history for parsing.
     */
    private String intentdata;
    /**
     * Each picker is null until its level's response arrives, and is rebuilt on every later
     * response for that level.
     */
    private OptionsPickerView pvCustomOptionsone, pvCustomOptionstwo, pvCustomOptionsthree;
    private String userid;
    private int user_type;
    private int isMyself = -18;
    /**
     * Index into model of the checked tab; the footer buttons send that version's group id.
     */
    private int numIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadcases);
        // The statics outlive the activity, so values from an earlier visit are cleared before
        // anything reads them.
        UpBeizhu=null;
        adviceNext=null;
        //软件盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //增加脚布局
        footviewEdit = View.inflate(this, R.layout.footview_edit, null);
        // The footer holds the remark and advice editors with their buttons; they are looked up
        // once here and reused by judge, the tab listener and the request callbacks.
        re_advice=(RelativeLayout) footviewEdit.findViewById(R.id.re_advice);

        re_beizhu=(RelativeLayout) footviewEdit.findViewById(R.id.re_beizhu);
        tj_beizhu=(TextView) footviewEdit.findViewById(R.id.tj_beizhu);
        tj_advice=(TextView) footviewEdit.findViewById(R.id.tj_advice);
        tj_advice_ed=(TextView) footviewEdit.findViewById(R.id.tj_advice_ed);
        ed_beizhu=(EditText) footviewEdit.findViewById(R.id.ed_beizhu);
        ed_advice=(EditText) footviewEdit.findViewById(R.id.ed_advice);
        advice=(TextView) footviewEdit.findViewById(R.id.advice);
        Utility.gettitleColor(this, R.color.dot);
        submit = (TextView) findViewById(R.id.uplaoadcases_txt_upload);
        mRadioGroup = (RadioGroup) findViewById(R.id.choosepeopleup_rg_group);
        title = (TextView) findViewById(R.id.title);
        // Fills mRecycler from its @ViewInject annotation; this must run before mRecycler is used
        // below.
        x.view().inject(this);
        // Must run before history, which adds headview and sets click listeners on the text views
        // found here.
        initView();

        // Asynchronous; pvCustomOptionsone stays null until this response arrives and builds it.
        selectclassificationpost(1, "{\"type\":1}");

        dbUtils = new DbUtils();
        mTimePickerDialog = new TimePickerDialog(this);
        choosePhotoTool = new ChoosePhotoTool(this);
        listnull = new ArrayList<>();
        // Both loops run once, giving listnull a single row named checkname[0] with an editable
        // name and one empty picture cell.
        int i = 0, j = 0;
        for (i = 0; i < 1; i++) {
            itemdata = new ArrayList<>();
            for (j = 0; j < 1; j++) {
                PictureAndDatatimeModel pictureModel = new PictureAndDatatimeModel();
                itemdata.add(pictureModel);
            }
            UploadCasesModel caseModel = new UploadCasesModel();
            caseModel.setCase_check_classification_name(checkname[i]);
            caseModel.setCase_checkname_edtfocusable(true);
            caseModel.setPictureAndDatatimeModels(itemdata);
            listnull.add(caseModel);
        }
        uplaoadadapter = new UploadCaseAdapter(this);
        // Row-name edits come back to onEditTextAfterTextChangedGson, which writes them into the
        // draft.
        uplaoadadapter.setedittextchangeListenerGson(this);
        mRecycler.setAdapter(uplaoadadapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        uplaoadadapter.addFooterView(footviewEdit);

        Intent intent = getIntent();
        userid = intent.getStringExtra("user_id");
        user_type = intent.getIntExtra("user_type", 0);
        choosePositiom = intent.getIntExtra("choosePositiom", 0);
        System.out.println(user_type+"--------ggggddd---user_type");
        System.out.println(userid + "-----userid");
        System.out.println(MyAPPlication.user_id + "-----MyAPPlication.user_id");

        submit.setVisibility(View.GONE);
        family_name = intent.getStringExtra("family_name");
        if (family_name != null && !(family_name.equals(""))) {
            title.setText(family_name + "的病例详情");
        } else {
            title.setText("发布病例");
        }
        // Unchecked cast; each element is one version of the case group.
        model = (List<UploadCasesaddClassificationModel>) intent.getSerializableExtra("information");


        // Labels count down: with three versions, i = 0 is labelled "第3次修改" and i = 2 "第1次修改".
        for (i = 0; i < model.size(); i++) {

            RadioButton radioButton = new RadioButton(this);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setButtonDrawable(null);
            radioButton.setTextSize(16);
            radioButton.setBackground(getResources().getDrawable(R.drawable.btn_choose_people));
            radioButton.setTextColor(getResources().getColorStateList(R.color.selector_rbtn_txtcolor));
            radioButton.setGravity(Gravity.CENTER);
            // The button's input type stores its index in model, and the tab listener reads it
            // back.
            radioButton.setInputType(i);
            radioButton.setText("第" + (model.size() - i) + "次修改");
            mRadioGroup.addView(radioButton, i);
            // Only the first button fills the editors, applies judge and calls history. It is
            // checked before the change listener is attached below, so this first selection does
            // not trigger the listener.
            if (i == 0) {
                ed_beizhu.setText(model.get(0).getCases_remark());
                ed_advice.setText(model.get(0).getCases_advise());
                judge(model);
                mRadioGroup.check(radioButton.getId());
                uploadCaseModel = model.get(0);
                // index is 1 here, so this again selects model.get(0).
                uploadCaseModel = model.get(index - 1);
                intentdata = new Gson().toJson(uploadCaseModel);
                history(intentdata);
            }
        }
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                uplaoadadapter.removeFooterView(footviewEdit);
                uplaoadadapter.addFooterView(footviewEdit);
                // history adds headview again at position 0, so it is detached first to keep a
                // single header.
                uplaoadadapter.removeHeaderView(headview);
                RadioButton tempButton = (RadioButton) findViewById(checkedId);
                // Reads back the model index stored in the button's input type; this local shadows
                // the field of the same name.
                int index = tempButton.getInputType();
                numIndex = index;
                uploadCaseModel = model.get(index);
                intentdata = new Gson().toJson(uploadCaseModel);
                // Tab 0 prefers the remark and advice saved during this visit over the original
                // values in model, then judge sets the footer's visibility again.
                if (index== 0){
                    if (UpBeizhu!=null&&!UpBeizhu.equals("")){
                        ed_beizhu.setText(UpBeizhu);
                    }else {
                        ed_beizhu.setText(model.get(0).getCases_remark());
                    }
                    if (adviceNext!=null&&!adviceNext.equals("")){
                        ed_advice.setText( adviceNext);
                    }else {
                        ed_advice.setText(model.get(0).getCases_advise());
                    }
                    judge(model);
                } else {
                    // Older versions hide the advice section; the remark is shown without its
                    // submit button for user_type 3 and hidden for other types.
                    re_advice.setVisibility(View.GONE);
                    ed_beizhu.setText(model.get(index).getCases_remark());
                    ed_advice.setText(model.get(index).getCases_advise());
                    if (user_type == 3) {
                        re_beizhu.setVisibility(View.VISIBLE);
                        tj_beizhu.setVisibility(View.GONE);
                    } else {
                        re_beizhu.setVisibility(View.GONE);
                    }
                }

                history(intentdata);

            }
        });
        EditClick();
    }

    /**
     * Wires the footer's three buttons, each acting on the group id of the tab held in numIndex.
     * Empty text is rejected with a toast before any request is sent.
     */
    private void EditClick() {

        tj_beizhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ed_beizhu.getText().toString().equals("")) {
                    ToastUtils.showToastLong(UploadCasesActivity.this, "备注不能为空");
                } else {
                    editCaseRemark(model.get(numIndex).getCases_group_id(), ed_beizhu.getText().toString());
                }
            }
        });
        tj_advice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ed_advice.getText().toString().equals("")) {
                    ToastUtils.showToastLong(UploadCasesActivity.this, "诊断建议不能为空");
                } else {
                    editcaseadvise(model.get(numIndex).getCases_group_id(), ed_advice.getText().toString(), userid);
                }
            }
        });
        tj_advice_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the advice editor with request code 19; onActivityResult handles its
                // result in the branch that checks result code 19.
                Intent intent = new Intent(UploadCasesActivity.this, ModifySecoundActivity.class);
                intent.putExtra("user_id", userid);
                intent.putExtra("case_group_id", model.get(numIndex).getCases_group_id());
                intent.putExtra("family_name", family_name);
                startActivityForResult(intent, 19);
            }
        });
    }

    private void editCaseRemark(String cases_group_id, String cases_remark) {
        // JSON is built by hand: JSONObject.quote adds the quotes and escapes the remark, while
        // the group id goes between plain quotes. For example, group 7 and remark He said "ok"
        // give {"cases_group_id":"7","cases_remark":"He said \"ok\""}.
        String data = "{\"cases_group_id\":" + "\"" + cases_group_id + "\"," + "\"cases_remark\":" + JSONObject.quote(cases_remark) + "}";
        RequestParams params = new RequestParams(NetworkUtils.editCaseRemark);
        params.setMultipart(true);
        // The JSON travels as a query-string parameter named data on a multipart POST; the other
        // request methods here use the same pattern.
        params.addQueryStringParameter("data", data);
        System.out.println(data + "---ggggg---" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Only state 1 is acted on; other states, JSON errors and network errors
                    // change nothing and show no message. Storing UpBeizhu lets tab 0 show the new
                    // remark after a tab switch.
                    if (state == 1) {
                        UpBeizhu=cases_remark;
                        ToastUtils.showToastLong(UploadCasesActivity.this, "修改备注成功");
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

    private void editcaseadvise(String cases_group_id, String cases_advise, String user_id) {
        // Same hand-built JSON as the remark request, with the author's user_id added in plain
        // quotes.
        String data = "{\"cases_group_id\":" + "\"" + cases_group_id + "\"," + "\"cases_advise\":" + JSONObject.quote(cases_advise) + "," + "\"user_id\":" + "\"" + user_id + "\"}";
        RequestParams params = new RequestParams(NetworkUtils.editcaseadvise);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data + "---ggggg---" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // On success the editor is locked and the buttons are swapped, but finish then
                    // closes the screen anyway.
                    if (state == 1) {
                        tj_advice.setVisibility(View.GONE);
                        tj_advice_ed.setVisibility(View.VISIBLE);
                        ed_advice.setFocusable(false);
                        ed_advice.setFocusableInTouchMode(false);
                        ToastUtils.showToastLong(UploadCasesActivity.this, "诊断建议提交成功");
                        finish();
                    } else {
                        ToastUtils.showToastLong(UploadCasesActivity.this, "诊断建议提交失败");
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


    /**
     * Loads one version into the header and the rows; it is called once from onCreate and again on
     * each tab change.
     */
    private void history(String intentdata) {
        uplaoadadapter.setmOnTextSendListener(this);
        // With the header at position 0, row positions in the adapter are shifted by one;
        // onEditTextAfterTextChangedGson subtracts it.
        uplaoadadapter.addHeaderView(headview, 0);

        // Each click shows the picker built from the latest response for that level.
        mTxtonec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvCustomOptionsone.show();
            }
        });
        mTxttwoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvCustomOptionstwo.show();
            }
        });
        mTxtthreec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvCustomOptionsthree.show();
            }
        });
        // A null argument starts a new case owned by userid, with the family id taken from the
        // "whichfamilyid" extra.
        if (intentdata == null) {
            int familyid = getIntent().getIntExtra("whichfamilyid", 0);
            alluploadlistdata = new UploadCasesaddClassificationModel();
            alluploadlistdata.setUser_id(userid);
            alluploadlistdata.setFamily_id(familyid);

        } else {
            List<UploadCasesModel> listcases = null;

            Gson gson = new Gson();
            // An existing version has a fixed classification, so the three picker fields are
            // filled, disabled and all made visible.
            alluploadlistdata = gson.fromJson(intentdata, UploadCasesaddClassificationModel.class);

            mTxtonec.setText(alluploadlistdata.getCase_classification_name());
            mTxttwoc.setText(alluploadlistdata.getCase_second_classification_name());
            mTxtthreec.setText(alluploadlistdata.getCase_third_classification_name());
            mTxtonec.setEnabled(false);
            mTxttwoc.setEnabled(false);
            mTxtthreec.setEnabled(false);
            mLinearTwo.setVisibility(View.VISIBLE);
            mLinearThree.setVisibility(View.VISIBLE);
            mTxtthreec.setVisibility(View.VISIBLE);
            // check_item holds URL-encoded UTF-8 JSON for the row list, which is decoded before
            // Gson parses it.
            try {
                System.out.println(URLDecoder.decode(alluploadlistdata.getCheck_item(), "utf-8")+"------ggggggg");
                listcases = gson.fromJson(URLDecoder.decode(alluploadlistdata.getCheck_item(), "utf-8"), new TypeToken<List<UploadCasesModel>>() {
                }.getType());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // casesid comes from the intent here; a later check-item response replaces it with the
            // id of a newly saved draft.
            casesid = getIntent().getIntExtra("casesid", 0);
            uplaoadadapter.setNewData(listcases);
        }
    }

    /**
     * Inflates the header once and finds its views; rows two and three stay hidden until the first
     * and second picks show them.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        headview = View.inflate(this, R.layout.addhead_casesvertical, null);
        mLinearTwo = (LinearLayout) headview.findViewById(R.id.addhead_casesver_linear_two);
        mLinearThree = (LinearLayout) headview.findViewById(R.id.addhead_casesver_linear_three);
        mTxtonec = (TextView) headview.findViewById(R.id.addhead_casesver_txt_one);

        mTxttwotitle = (TextView) headview.findViewById(R.id.addhead_casesver_txt_twotitle);
        mTxttwoc = (TextView) headview.findViewById(R.id.addhead_casesver_txt_two);
        mTxtthreetitle = (TextView) headview.findViewById(R.id.addhead_casesver_txt_threetitle);
        mTxtthreec = (TextView) headview.findViewById(R.id.addhead_casesver_txt_three);
        mLinearTwo.setVisibility(View.GONE);
        mLinearThree.setVisibility(View.GONE);
        // The toolbar back button clears the statics before closing, as a successful publish does.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpBeizhu=null;
                adviceNext=null;
                finish();
            }
        });
    }

    /**
     * Called by a nested picture list. The clicked cell and its adapter are stored before the
     * switch, so the date picker and upload callbacks later write into this cell. Only the image
     * view is handled: it opens a full view of the cell's file path.
     */
    @Override
    public void onchilditemClickmyGone(BaseQuickAdapter adapter, View view, int position) {
        modeldata = (PictureAndDatatimeModel) adapter.getItem(position);
        itemUploadCasesAdapter = (ItemUploadCasesAdapter) adapter;
        switch (view.getId()) {

            case R.id.item_item_img:
                System.out.println("------folepath--------" + modeldata.getFilepath());
                Intent intent = new Intent(this, ShowChatPhotoActivity.class);
                intent.putExtra("url", modeldata.getFilepath());
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Joins the dialog's year, month and day with slashes and writes the result to the last
     * clicked cell. The whole draft is then rewritten, and a DbException is only printed.
     */
    @Override
    public void positiveListener() {
        StringBuilder sb = new StringBuilder();
        sb.append(mTimePickerDialog.getYear())
                .append("/")
                .append(mTimePickerDialog.getMonth())
                .append("/")
                .append(mTimePickerDialog.getDay());
        mTxtDatatime.setText(sb.toString());
        modeldata.setDatatime(sb.toString());
        try {
            dbUtils.updateTable(casesid, getsavedata());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the date dialog changes nothing.
     */
    @Override
    public void negativeListener() {

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is read from imguri and a gallery result from the returned intent;
        // either file is uploaded, and its URL lands in modeldata.
        if (resultCode == Activity.RESULT_OK) {
            File files = null;
            File file = null;

            switch (requestCode) {
                case REQUEST_CODE_TAKING_PHOTO:

                    files = choosePhotoTool.dealTakePhotofile(imguri);
                    uploadimgpost(files);
                    break;
                case REQUEST_CODE_SELECT_PHOTO_FROM_LOCAL:
                    file = choosePhotoTool.dealChoosePhotofile(data);
                    choosePhotoTool.dealChoosePhotopath(data);
                    uploadimgpost(file);
                    break;
                default:
                    break;
            }
        }else if (requestCode == 19 && resultCode == 19) {
            adviceNext = data.getStringExtra("advice");
            System.out.println(adviceNext+"----fffff-advice--");
            ed_advice.setText(adviceNext);

        }
    }

    @Override
    public void onEditTextAfterTextChangedGson(Editable editable, int position) {
        // position counts the header at adapter position 0, so position 1 maps to row 0.
        int indexnum = position - 1;
        System.out.println("-------" + editable + "*******" + position);
        List<UploadCasesModel> listuploadmodel = uplaoadadapter.getData();
        Gson gson = new Gson();
        UploadCasesModel uploadCasesModel = listuploadmodel.get(indexnum);
        uploadCasesModel.setCase_check_classification_name(editable.toString());
        // Runs on every text change: the row is renamed in place and the whole draft is rewritten.
        try {
            dbUtils.updateTable(casesid, getsavedata());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the whole case JSON to addCase. On state 1 it deletes the draft row, clears the
     * statics and closes; failures are only logged.
     */
    private void uploadcasespost(String data) {
        RequestParams params = new RequestParams(NetworkUtils.addCase);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(String result) {
                System.out.println("成功啦--" + result);
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");

                    if (state == 1) {
                        dbUtils.delTableData(casesid);
                        ToastUtils.showToastLong(UploadCasesActivity.this, "发布病例成功");
                        UpBeizhu=null;
                        adviceNext=null;
                        finish();
                    }
                } catch (JSONException e) {
                    System.out.println("-----e-111--" + e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    System.out.println("-----e--222-" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("请求异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                System.out.println("请求完成");
            }
        });
    }

    /**
     * Sends the file as multipart body part "file". On state 1, data holds the stored image URL,
     * which goes into modeldata; the nested list is then refreshed and the draft rewritten.
     * modeldata and itemUploadCasesAdapter must already be set by onchilditemClickmyGone.
     */
    private void uploadimgpost(File file) {
        RequestParams params = new RequestParams(NetworkUtils.imgAddress);
        params.setMultipart(true);
        params.addBodyParameter("file", file);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(String result) {
                System.out.println("成功啦--" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        String imgurl = jsonObject.getString("data");
                        modeldata.setFilepath(imgurl);
                        itemUploadCasesAdapter.notifyDataSetChanged();
                        dbUtils.updateTable(casesid, getsavedata());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("请求异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                System.out.println("请求完成");
            }
        });
    }

    /**
     * Every response carries "state" and "data". data is read before state is checked, so a
     * response without it raises a JSONException, which is caught and printed.
     */
    private void selectclassificationpost(final int type, String data) {
        // type 1-3 load the three classification levels, type 4 the check items
        RequestParams params = new RequestParams(NetworkUtils.getClassIfication);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(String result) {
                System.out.println("成功啦--" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    String dataText = jsonObject.getString("data");
                    if (state == 1) {
                        // Each level's response rebuilds that level's picker, and picking in it
                        // then requests the next level.
                        if (type == 1) {
                            ResponseObject<ArrayList<ClassificationOneModel>> response = new GsonBuilder().create().fromJson(result, new TypeToken<ResponseObject<ArrayList<ClassificationOneModel>>>() {
                            }.getType());
                            initCustomOptionPickerone(response.getDatas());
                        } else if (type == 2) {
                            ResponseObject<ArrayList<ClassificationTwoModel>> response = new GsonBuilder().create().fromJson(result, new TypeToken<ResponseObject<ArrayList<ClassificationTwoModel>>>() {
                            }.getType());
                            initCustomOptionPickertwo(response.getDatas());
                        } else if (type == 3) {
                            ResponseObject<ArrayList<ClassificationThreeModel>> response = new GsonBuilder().create().fromJson(result, new TypeToken<ResponseObject<ArrayList<ClassificationThreeModel>>>() {
                            }.getType());
                            initCustomOptionPickerthree(response.getDatas());
                        } else if (type == 4) {
                            // When data is the text "操作成功" instead of a list, the rows fall back
                            // to the single placeholder row in listnull.
                            if (dataText.equals("操作成功")) {
                                uplaoadadapter.setNewData(listnull);
                            } else {

                                ResponseObject<ArrayList<UploadCasesModel>> caseslist = new GsonBuilder().create().fromJson(result, new TypeToken<ResponseObject<ArrayList<UploadCasesModel>>>() {
                                }.getType());
                                List<UploadCasesModel> listdata = caseslist.getDatas();
                                list = new ArrayList<>();
                                // Each server row is copied into a new model with its name,
                                // editability flag and id, plus one empty picture cell; three
                                // items give three rows of one cell each.
                                for (int i = 0; i < listdata.size(); i++) {
                                    itemdata = new ArrayList<>();
                                    for (int j = 0; j < 1; j++) {
                                        PictureAndDatatimeModel pictureModel = new PictureAndDatatimeModel();
                                        itemdata.add(pictureModel);
                                    }
                                    UploadCasesModel caseModel = new UploadCasesModel();
                                    caseModel.setCase_check_classification_name(listdata.get(i).getCase_check_classification_name());
                                    caseModel.setCase_checkname_edtfocusable(listdata.get(i).isCase_checkname_edtfocusable());
                                    caseModel.setCase_check_classification_id(listdata.get(i).getCase_check_classification_id());
                                    caseModel.setPictureAndDatatimeModels(itemdata);
                                    list.add(caseModel);
                                }

                                uplaoadadapter.setNewData(list);

                            }
                            // Both branches then save the draft and keep the returned id in
                            // casesid. The picker listener that sent this request returns before
                            // the callback runs, so the third-level id it stores afterwards is
                            // already in alluploadlistdata.
                            casesid = dbUtils.save(getsavedata());


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("请求异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                System.out.println("请求完成");
            }
        });
    }

    /**
     * On a pick, row two is shown, the hints for levels two and three are reset, the stored second
     * and third levels are cleared, level two is requested for the chosen id, and the first
     * level's id and name are stored.
     */
    private void initCustomOptionPickerone(final ArrayList<ClassificationOneModel> carditemone) {//条件选择器初始化，自定义布局

        pvCustomOptionsone = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = carditemone.get(options1).getCase_classification_name();
                mTxtonec.setText(tx);
                mLinearTwo.setVisibility(View.VISIBLE);
                mTxttwoc.setText("请选择病例部位");
                mTxtthreec.setText("请选择病例名称");
                // Clearing prevents a lower level chosen earlier from staying paired with the new
                // parent; an id of 0 means none chosen.
                alluploadlistdata.setCase_second_classification_id(0);
                alluploadlistdata.setCase_second_classification_name(null);
                alluploadlistdata.setCase_third_classification_id(0);
                alluploadlistdata.setCase_third_classification_name(null);
                // The id is inserted as a bare JSON number, for example
                // {"type":2,"case_classification_id":5}.
                String data = "{\"type\":2," + "\"case_classification_id\":" + carditemone.get(options1).getCase_classification_id() + "}";
                selectclassificationpost(2, data);

                alluploadlistdata.setCase_classification_id(carditemone.get(options1).getCase_classification_id());
                alluploadlistdata.setCase_classification_name(carditemone.get(options1).getCase_classification_name());


            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The finish button calls returnData, which reports the current selection to
                // onOptionsSelect, then dismisses; cancel only dismisses. The other two pickers
                // use the same layout wiring.
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);

                final TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                ivCancel.setText("取消");
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptionsone.returnData();
                        pvCustomOptionsone.dismiss();

                    }
                });

                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptionsone.dismiss();
                    }
                });


            }
        })
                .isDialog(true) //是否开启弹窗
                .build();
        // Options come straight from the response list; the listener maps options1 back to an
        // element of that same list.
        pvCustomOptionsone.setPicker(carditemone);
    }

    /**
     * Same flow one level down: a pick shows row three, clears only the third level and requests
     * level three.
     */
    private void initCustomOptionPickertwo(final ArrayList<ClassificationTwoModel> carditemtwo) {//条件选择器初始化，自定义布局
        pvCustomOptionstwo = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = carditemtwo.get(options1).getCase_second_classification_name();

                mTxttwoc.setText(tx);
                mLinearThree.setVisibility(View.VISIBLE);
                mTxtthreec.setText("请选择病例名称");
                alluploadlistdata.setCase_third_classification_id(0);
                alluploadlistdata.setCase_third_classification_name(null);
                // Sends the chosen second-level id, for example
                // {"type":3,"case_second_classification_id":12}.
                String data = "{\"type\":3," + "\"case_second_classification_id\":" + carditemtwo.get(options1).getCase_second_classification_id() + "}";
                selectclassificationpost(3, data);
                alluploadlistdata.setCase_second_classification_id(carditemtwo.get(options1).getCase_second_classification_id());
                alluploadlistdata.setCase_second_classification_name(carditemtwo.get(options1).getCase_second_classification_name());

            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                final TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                ivCancel.setText("取消");
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptionstwo.returnData();
                        pvCustomOptionstwo.dismiss();

                    }
                });

                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptionstwo.dismiss();
                    }
                });

            }
        })
                .isDialog(true) //是否开启弹窗
                .build();
        pvCustomOptionstwo.setPicker(carditemtwo);
    }

    /**
     * A third-level pick requests the check items (type 4); that response replaces the rows and
     * saves a new draft.
     */
    private void initCustomOptionPickerthree(final ArrayList<ClassificationThreeModel> carditemthree) {//条件选择器初始化，自定义布局
        pvCustomOptionsthree = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = carditemthree.get(options1).getCase_third_classification_name();

                mTxtthreec.setText(tx);
                mLinearTwo.setVisibility(View.VISIBLE);
                String data = "{\"type\":4," + "\"case_third_classification_id\":" + carditemthree.get(options1).getCase_third_classification_id() + "}";
                selectclassificationpost(4, data);

                // These setters run before the type 4 callback, so the draft it saves includes the
                // chosen third level.
                alluploadlistdata.setCase_third_classification_id(carditemthree.get(options1).getCase_third_classification_id());
                alluploadlistdata.setCase_third_classification_name(carditemthree.get(options1).getCase_third_classification_name());

            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                final TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                ivCancel.setText("取消");
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptionsthree.returnData();
                        pvCustomOptionsthree.dismiss();

                    }
                });

                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptionsthree.dismiss();
                    }
                });

            }
        })
                .isDialog(true) //是否开启弹窗
                .build();
        pvCustomOptionsthree.setPicker(carditemthree);
    }

    /**
     * Stores the current rows as plain JSON in check_item, then serialises the whole case.
     * alluploadlistdata must already be set by history, or this fails.
     */
    private String getsavedata() {
        Gson gson = new Gson();
        uplaoadadapter.getData();

        System.out.println("-********------" + gson.toJson(uplaoadadapter.getData()));
        alluploadlistdata.setCheck_item(gson.toJson(uplaoadadapter.getData()));
        return gson.toJson(alluploadlistdata);
    }

    /**
     * Sets up the footer from user_type and the states of model.get(0), whichever tab is selected.
     * judge only hides or locks the editors and never enables them again, so a lock lasts for the
     * life of the activity.
     */
    private void judge(List<UploadCasesaddClassificationModel> model) {
        if (user_type == 3) {
            // For user_type 3 the cases are checked in order. Allocation state 0 offers only an
            // editable remark. Processing state 0 offers both sections with submit buttons.
            // Existing advice shows both read-only with the edit-advice button. Otherwise the
            // remark is locked and advice can still be submitted.
            if (model.get(0).getCases_allocation_state() == 0) {
                re_beizhu.setVisibility(View.VISIBLE);
                tj_beizhu.setVisibility(View.VISIBLE);
                re_advice.setVisibility(View.GONE);
            } else if (model.get(0).getCases_processing_state() == 0) {
                re_beizhu.setVisibility(View.VISIBLE);
                tj_beizhu.setVisibility(View.VISIBLE);
                re_advice.setVisibility(View.VISIBLE);
                tj_advice.setVisibility(View.VISIBLE);

            } else if (model.get(0).getCases_advise() != null && !model.get(0).getCases_advise().equals("")) {
                re_beizhu.setVisibility(View.VISIBLE);
                tj_beizhu.setVisibility(View.GONE);
                re_advice.setVisibility(View.VISIBLE);
                tj_advice.setVisibility(View.GONE);
                tj_advice_ed.setVisibility(View.VISIBLE);
                ed_beizhu.setFocusableInTouchMode(false);
                ed_beizhu.setFocusable(false);
                ed_beizhu.setEnabled(false);
                ed_advice.setFocusableInTouchMode(false);
                ed_advice.setFocusable(false);
                ed_advice.setEnabled(false);

            } else {
                re_beizhu.setVisibility(View.VISIBLE);
                tj_beizhu.setVisibility(View.GONE);
                re_advice.setVisibility(View.VISIBLE);
                tj_advice.setVisibility(View.VISIBLE);
                ed_beizhu.setFocusableInTouchMode(false);
                ed_beizhu.setFocusable(false);
                ed_beizhu.setEnabled(false);
            }
        } else if (user_type == 2) {
            // user_type 2 never sees the remark. Advice can be submitted while processing state is
            // 0; after that the advice editor is locked and the edit button is offered.
            if (model.get(0).getCases_processing_state() == 0) {
                re_beizhu.setVisibility(View.GONE);
                re_advice.setVisibility(View.VISIBLE);
                tj_advice.setVisibility(View.VISIBLE);
            } else {
                re_beizhu.setVisibility(View.GONE);
                re_advice.setVisibility(View.VISIBLE);
                tj_advice.setVisibility(View.GONE);
                tj_advice_ed.setVisibility(View.VISIBLE);
                ed_advice.setFocusableInTouchMode(false);
                ed_advice.setFocusable(false);
                ed_advice.setEnabled(false);

            }
        } else {
            // Any other user type sees neither section.
            re_beizhu.setVisibility(View.GONE);
            re_advice.setVisibility(View.GONE);
        }
    }

    /**
     * System back closes without clearing the statics, unlike the toolbar back button; onCreate
     * clears them on the next visit.
     */
    @Override
    public void onBackPressed() {
        finish();

        super.onBackPressed();
    }

}

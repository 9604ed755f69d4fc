/*
 * Lets the user compose a case, meaning a three-level classification picked in the list header
 * plus a list of checks that each hold pictures with dates, and posts it as JSON to the server.
 * The intent extras choose the mode: a new case, a saved draft given as a JSON string, or a list
 * of earlier revisions shown as radio buttons, where only the first button gets the editable
 * adapter. history() rebuilds the RecyclerView's adapter around the shared header and footer views
 * for that mode, and selectclassificationpost() fetches each classification level and the check
 * templates for the pickers and the list. Picture and date taps store the touched entry and its
 * adapter in fields that the camera, gallery, upload and date callbacks fill in later. After most
 * edits getsavedata() writes the whole case into a local draft row keyed by casesid, and a
 * successful submit deletes that row and closes the screen.
 */
package cn.telmelin.health.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.ItemUploadCasesAdapter;
import cn.telmelin.health.adapter.ItemUploadReleaseCasesAdapter;
import cn.telmelin.health.adapter.UploadCaseAdapter;
import cn.telmelin.health.adapter.UploadReleaseCaseAdapter;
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
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nanchen.compresshelper.CompressHelper;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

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

/**
 * 发布病例
 */
public class UploadReleaseCasesActivity extends BaseActivity implements UploadCaseAdapter.OnitemListenermyGone, UploadCaseAdapter.OnItemEditTextChangedListenerGson, UploadReleaseCaseAdapter.OnitemListenermy, UploadReleaseCaseAdapter.OnItemEditTextChangedListener, TimePickerDialog.TimePickerDialogInterface, View.OnClickListener {

    /**
     * The date dialog; its positiveListener callback writes into mTxtDatatime and modeldata, which
     * are whatever the last date tap stored.
     */
    TimePickerDialog mTimePickerDialog;
    TextView mTxtDatatime;
    /**
     * Filled by x.view().inject(this) in onCreate and null before that call.
     */
    @ViewInject(R.id.uploadcases_recycler)
    private RecyclerView mRecycler;
    /**
     * Kept so that history can remove the previous touch listener before adding a new one. Without
     * the removal each call would stack one more listener, and one delete tap would reach each of
     * them.
     */
    OnItemChildClickListener deleteListener;
    /**
     * After any history call exactly one of these two is non-null: uplaoadadapterGone for a
     * read-only revision, uplaoadadapter for the editable list. onClick, getsavedata and
     * onEditTextAfterTextChanged read uplaoadadapter directly.
     */
    UploadCaseAdapter uplaoadadapterGone;
    UploadReleaseCaseAdapter uplaoadadapter;
    /**
     * list holds the checks built from the last template response; listnull is the one-check
     * fallback built in onCreate.
     */
    List<UploadCasesModel> list, listnull;
    SimpleDraweeView simpleDraweeView;
    /**
     * The picture entry from the last tap. The upload and date callbacks write into it when they
     * finish, so whichever entry was tapped last at that moment is the one that receives the
     * result.
     */
    PictureAndDatatimeModel modeldata;
    ItemUploadCasesAdapter itemUploadCasesAdapterGone;
    /**
     * The inner adapter of the last tapped picture entry; uploadimgpost refreshes it once the
     * image URL is stored.
     */
    ItemUploadReleaseCasesAdapter itemUploadCasesAdapter;
    TextView mImgDelete;
    LinearLayout mLinearTwo, mLinearThree;
    TextView mTxtonec, mTxttwotitle, mTxttwoc, mTxtthreetitle, mTxtthreec;
    /**
     * Reassigned each time a default check is built, so it holds the picture list of the most
     * recent one.
     */
    List<PictureAndDatatimeModel> itemdata;
    /**
     * Inflated once in initView and moved between adapters by history, which detaches them from
     * the old adapter first.
     */
    View headview, footview;
    /**
     * Only element 0 is ever read, as the name given to each default check built in this class.
     */
    String[] checkname = {
            "其他",
            "其他",
            "a3",
            "a4",
            "a5",
            "a6", "a7", "a8", "a9", "a10"
    };
    ChoosePhotoTool choosePhotoTool;
    /**
     * The output uri handed to the camera. onActivityResult reads the photo through this field,
     * not through the returned intent.
     */
    Uri imguri = null;
    /**
     * Read only in onCreate, where index - 1 selects position 0 of model.
     */
    int index = 1;
    /**
     * The local draft row that every updateTable call targets. Drafts and revisions take it from
     * the "casesid" extra, and a new case gets it from dbUtils.save once templates load; it stays
     * 0 until one of these happens.
     */
    int casesid;
    private RadioGroup mRadioGroup;
    /**
     * Position of the checked revision button, or -1 before the first check change. history treats
     * -1 and 0 as editable and any higher value as read-only.
     */
    private int numIndex = -1;
    String userid;
    /**
     * The case being built. The pickers set its ids and names, getsavedata and onClick rewrite
     * check_item, and the same object is serialized for both the draft and the submit.
     */
    UploadCasesaddClassificationModel alluploadlistdata;
    /**
     * Revisions from the "information" extra; position i backs the radio button whose input type
     * is i.
     */
    List<UploadCasesaddClassificationModel> model;
    private HorizontalScrollView srcollview;
    private TextView submit, title;
    /**
     * Starts as the draft JSON from "informationDra" and is later replaced by the JSON of
     * whichever revision is shown.
     */
    private String intentdata;
    private UploadCasesaddClassificationModel uploadCaseModel;
    private DbUtils dbUtils;
    private boolean isChooseOther = false;//标记以选中手动添加按钮
    private OptionsPickerView pvCustomOptionsone, pvCustomOptionstwo, pvCustomOptionsthree;
    /**
     * other is the last second-level name picked. isRefush is the last third-level name whose
     * templates were requested, reset to empty by each second-level pick.
     */
    private String other = null, isRefush = "";
    private ImageView back;
    EditText othername;
    /**
     * Order matters: takePhotoactivity treats item 0 as the camera and item 1 as the gallery.
     */
    private CharSequence[] mItems = new CharSequence[]{"拍照上传", "选择图片"};
    /**
     * These codes tell the two picture results apart in onActivityResult.
     */
    private static final int REQUEST_CODE_TAKING_PHOTO = 3;
    private static final int REQUEST_CODE_SELECT_PHOTO_FROM_LOCAL = 4;

    /**
     * Builds the screen and picks a mode from the extras: neither extra means a new case,
     * "informationDra" means a draft, and "information" means a revision list. The first two go
     * straight to the editable adapter; the revision mode also adds one radio button per revision
     * and loads the first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadreleasecases);
        Utility.gettitleColor(this, R.color.dot);
        mRadioGroup = (RadioGroup) findViewById(R.id.choosepeopleup_rg_group);
        submit = (TextView) findViewById(R.id.uplaoadcases_txt_upload);
        submit.setOnClickListener(this);
        srcollview = (HorizontalScrollView) findViewById(R.id.srcollview);

        title = (TextView) findViewById(R.id.title);
        // Fills mRecycler; every adapter assignment below depends on it.
        x.view().inject(this);
        /*
        * 初始化控件
        * */
        initView();
        // Type 1 asks for the first classification level; the reply builds pvCustomOptionsone, and
        // the lower levels are requested only as the user picks.
        selectclassificationpost(1, "{\"type\":1}");

        dbUtils = new DbUtils();
        mTimePickerDialog = new TimePickerDialog(this);
        choosePhotoTool = new ChoosePhotoTool(this);

        // Both loops run once, so listnull ends up with a single check named checkname[0] holding
        // one empty picture entry. The type-4 reply falls back to this list.
        listnull = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            itemdata = new ArrayList<>();
            for (int j = 0; j < 1; j++) {
                PictureAndDatatimeModel pictureModel = new PictureAndDatatimeModel();
                itemdata.add(pictureModel);
            }
            UploadCasesModel caseModel = new UploadCasesModel();
            caseModel.setCase_check_classification_name(checkname[i]);
            caseModel.setCase_checkname_edtfocusable(true);
            caseModel.setPictureAndDatatimeModels(itemdata);
            listnull.add(caseModel);
        }
        userid = MyAPPlication.user_id;
        Intent intent = getIntent();
        intentdata = intent.getStringExtra("informationDra");
        model = (List<UploadCasesaddClassificationModel>) intent.getSerializableExtra("information");

        // New case: history(null) creates an empty alluploadlistdata, and the list stays empty
        // until templates load after a third-level pick.
        if (intentdata == null && model == null) {
            title.setText("发布病例");
            uplaoadadapter = new UploadReleaseCaseAdapter(UploadReleaseCasesActivity.this);
            uplaoadadapter.setedittextchangeListener(UploadReleaseCasesActivity.this);
            mRecycler.setAdapter(uplaoadadapter);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            uplaoadadapter.setmOnTextSendListener(UploadReleaseCasesActivity.this);
            srcollview.setVisibility(View.GONE);
            history(intentdata);
        }

        // Draft: history parses the JSON, fixes the header to the saved classification and
        // restores the saved checks.
        if (intentdata != null) {
            //本地保存草稿件
            title.setText("发布病例");
            uplaoadadapter = new UploadReleaseCaseAdapter(UploadReleaseCasesActivity.this);
            uplaoadadapter.setedittextchangeListener(UploadReleaseCasesActivity.this);
            mRecycler.setAdapter(uplaoadadapter);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            uplaoadadapter.setmOnTextSendListener(UploadReleaseCasesActivity.this);
            srcollview.setVisibility(View.GONE);
            history(intentdata);
        } else {
            // Revisions: model is only read when the draft extra is absent, so a draft extra takes
            // precedence.
            if (model != null) {
                //历史病例修改
                title.setText("修改病例");
                submit.setText("提交修改");
                for (int i = 0; i < model.size(); i++) {

                    RadioButton radioButton = new RadioButton(this);
                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    radioButton.setLayoutParams(layoutParams);
                    radioButton.setButtonDrawable(null);
                    radioButton.setTextSize(16);
                    radioButton.setBackground(getResources().getDrawable(R.drawable.btn_choose_people));
                    radioButton.setTextColor(this.getResources().getColorStateList(R.color.selector_rbtn_txtcolor));
                    radioButton.setGravity(Gravity.CENTER);
                    // The input type stores the button's position i, which the change listener
                    // reads back. With 3 revisions the buttons read 第3修改, 第2修改, 第1修改 and carry 0,
                    // 1 and 2, so position 0 has the highest-numbered label.
                    radioButton.setInputType(i);
                    radioButton.setText("第" + (model.size() - i) + "修改");
                    mRadioGroup.addView(radioButton, i);
                    // Only the first button loads its revision here; the others load when checked.
                    if (i == 0) {
                        uplaoadadapter = new UploadReleaseCaseAdapter(UploadReleaseCasesActivity.this);
                        uplaoadadapter.setedittextchangeListener(UploadReleaseCasesActivity.this);
                        mRecycler.setAdapter(uplaoadadapter);
                        mRecycler.setLayoutManager(new LinearLayoutManager(this));
                        uplaoadadapter.setmOnTextSendListener(UploadReleaseCasesActivity.this);
                        System.out.println(model.get(0).getCases_group_id() + "--------" + model.get(0).getCases_remark() + "--------gggttt---" + model.get(0).getCases_advise());
                        // The change listener is only registered after the loop, so this check
                        // does not reach it and the revision is loaded by the direct history call
                        // below.
                        mRadioGroup.check(radioButton.getId());
                        uploadCaseModel = model.get(0);


                        // With index at 1 this reads model.get(0) again, the same revision set
                        // just above.
                        uploadCaseModel = model.get(index - 1);
                        intentdata = new Gson().toJson(uploadCaseModel);
                        history(intentdata);
                    }


                }
                // Switching buttons reloads the list through history with the chosen revision's
                // JSON. numIndex is set first because history uses it to choose the editable or
                // read-only adapter.
                mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        RadioButton tempButton = (RadioButton) findViewById(checkedId);
                        int index = tempButton.getInputType();
                        numIndex = index;
                        // Only position 0 can be resubmitted; for the other positions the submit
                        // view is hidden, since uplaoadadapter is null while they are shown.
                        if (index == 0) {
                            //第一条为用户
                            submit.setVisibility(View.VISIBLE);
                            submit.setText("提交修改");
                        } else {
                            submit.setVisibility(View.GONE);
                        }
                        uploadCaseModel = model.get(index);
                        System.out.println(index + "----------index");
                        intentdata = new Gson().toJson(uploadCaseModel);
                        history(intentdata);

                    }
                });
            }

        }

    }

    /**
     * Rebuilds the RecyclerView for the current mode and fills it from the given case JSON, or
     * starts an empty case when it is null. numIndex must be set before the call. Each call
     * creates a new adapter, moves the shared header onto it and installs a fresh delete listener.
     */
    private void history(String intentdata) {
        mRecycler.removeOnItemTouchListener(deleteListener);
        // -1 covers new cases, drafts and the initial revision load, and 0 is the first revision
        // button; both get the editable adapter.
        if (numIndex == 0 || numIndex == -1) {
            // A view can have only one parent, so the header is detached from the old adapter
            // before addHeaderView puts it into the new one; otherwise that call would throw.
            if (uplaoadadapterGone != null) {
                uplaoadadapterGone.removeHeaderView(headview);
                uplaoadadapterGone = null;
            }
            uplaoadadapter = new UploadReleaseCaseAdapter(UploadReleaseCasesActivity.this);
            uplaoadadapter.setedittextchangeListener(UploadReleaseCasesActivity.this);
            mRecycler.setAdapter(uplaoadadapter);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            uplaoadadapter.setmOnTextSendListener(UploadReleaseCasesActivity.this);
            // The header occupies adapter position 0, which is why onEditTextAfterTextChanged
            // subtracts 1 from the position it receives.
            uplaoadadapter.addHeaderView(headview, 0);
            // Each picker is made when its list arrives; until then a tap on its row does nothing.
            mTxtonec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pvCustomOptionsone != null) pvCustomOptionsone.show();
                }
            });
            mTxttwoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pvCustomOptionstwo != null) pvCustomOptionstwo.show();
                }
            });
            mTxtthreec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pvCustomOptionsthree != null) pvCustomOptionsthree.show();
                }
            });
            // The footer appends one default check with one empty picture entry, then saves the
            // draft so the new row survives a reopen.
            footview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<UploadCasesModel> list = new ArrayList<>();
                    for (int i = 0; i < 1; i++) {
                        itemdata = new ArrayList<>();
                        for (int j = 0; j < 1; j++) {
                            PictureAndDatatimeModel pictureModel = new PictureAndDatatimeModel();
                            itemdata.add(pictureModel);
                        }
                        UploadCasesModel caseModel = new UploadCasesModel();
                        caseModel.setCase_check_classification_name(checkname[0]);
                        caseModel.setCase_checkname_edtfocusable(true);
                        caseModel.setPictureAndDatatimeModels(itemdata);
                        list.add(caseModel);
                    }
                    uplaoadadapter.addData(list);
                    try {
                        dbUtils.updateTable(casesid, getsavedata());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });
            // New case: family id comes from the "whichfamilyid" extra, 0 if absent, and the
            // classification ids stay 0 until picked.
            if (intentdata == null) {
                int familyid = getIntent().getIntExtra("whichfamilyid", 0);
                alluploadlistdata = new UploadCasesaddClassificationModel();
                alluploadlistdata.setUser_id(userid);
                alluploadlistdata.setFamily_id(familyid);
            } else {
                Gson gson = new Gson();
                // The draft or revision JSON becomes the working case, carrying its ids, names and
                // encoded check_item.
                alluploadlistdata = gson.fromJson(intentdata, UploadCasesaddClassificationModel.class);
                mTxtonec.setText(alluploadlistdata.getCase_classification_name());
                mTxttwoc.setText(alluploadlistdata.getCase_second_classification_name());
                mTxtthreec.setText(alluploadlistdata.getCase_third_classification_name());
                // Disabled rows don't fire their click listeners, so the classification of a draft
                // or revision cannot be changed here.
                mTxtonec.setEnabled(false);
                mTxttwoc.setEnabled(false);
                mTxtthreec.setEnabled(false);
                mLinearTwo.setVisibility(View.VISIBLE);
                mLinearThree.setVisibility(View.VISIBLE);
                mTxtthreec.setVisibility(View.VISIBLE);
                othername.setVisibility(View.GONE);
                //解析实体类初始
                List<UploadCasesModel> list = null;
                try {
                    System.out.println("gggg*****---------------" + URLDecoder.decode(alluploadlistdata.getCheck_item(), "utf-8"));
                    // check_item is URL-decoded as UTF-8 before Gson parses it into the check
                    // list; the server and the saved drafts both hold it encoded.
                    list = gson.fromJson(URLDecoder.decode(alluploadlistdata.getCheck_item(), "utf-8"), new TypeToken<List<UploadCasesModel>>() {
                    }.getType());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A missing "casesid" extra leaves 0.
                casesid = getIntent().getIntExtra("casesid", 0);
                uplaoadadapter.setNewData(list);
                // The footer is added here only when a saved case is loaded; for a new case it is
                // added when templates arrive in selectclassificationpost.
                uplaoadadapter.addFooterView(footview);

            }
            // Handles the outer delete image: removes that check and saves the draft.
            mRecycler.addOnItemTouchListener(deleteListener = new OnItemChildClickListener() {
                @Override
                public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.item_delete_img:
                            adapter.remove(position);
                            try {
                                dbUtils.updateTable(casesid, getsavedata());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    super.onItemClick(adapter, view, position);
                }
            });
        } else {
            // Read-only revision: the editable adapter loses its header and footer and is dropped,
            // so this view shows no footer for adding checks.
            if (uplaoadadapter != null) {
                uplaoadadapter.removeHeaderView(headview);
                uplaoadadapter.removeFooterView(footview);
                uplaoadadapter = null;
            }
            if (uplaoadadapterGone != null) {
                uplaoadadapterGone.removeHeaderView(headview);
                uplaoadadapterGone = null;
            }
            // The read-only adapter reports through the Gone callbacks, where image taps only open
            // a viewer and text changes are ignored.
            uplaoadadapterGone = new UploadCaseAdapter(UploadReleaseCasesActivity.this);
            uplaoadadapterGone.setedittextchangeListenerGson(UploadReleaseCasesActivity.this);

            mRecycler.setAdapter(uplaoadadapterGone);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            uplaoadadapterGone.setmOnTextSendListener(UploadReleaseCasesActivity.this);
            uplaoadadapterGone.addHeaderView(headview, 0);
            // Revisions always arrive here with JSON, but the null case mirrors the editable
            // branch.
            if (intentdata == null) {
                int familyid = getIntent().getIntExtra("whichfamilyid", 0);
                alluploadlistdata = new UploadCasesaddClassificationModel();
                alluploadlistdata.setUser_id(userid);
                alluploadlistdata.setFamily_id(familyid);
            } else {
                Gson gson = new Gson();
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
                othername.setVisibility(View.GONE);
                //解析实体类初始
                List<UploadCasesModel> list = null;
                try {
                    list = gson.fromJson(URLDecoder.decode(alluploadlistdata.getCheck_item(), "utf-8"), new TypeToken<List<UploadCasesModel>>() {
                    }.getType());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                casesid = getIntent().getIntExtra("casesid", 0);
                // Unlike the editable branch, no footer is attached, so no checks can be added.
                uplaoadadapterGone.setNewData(list);

            }
            mRecycler.addOnItemTouchListener(deleteListener = new OnItemChildClickListener() {
                @Override
                public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.item_delete_img:
                            adapter.remove(position);
                            try {
                                dbUtils.updateTable(casesid, getsavedata());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    super.onItemClick(adapter, view, position);
                }
            });
        }
    }

    /**
     * Finds the header's rows in the inflated header view rather than in the activity layout,
     * since the header is not yet attached to the screen.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        footview = View.inflate(this, R.layout.addfooter_casesvertical, null);
        headview = View.inflate(this, R.layout.addhead_casesvertical, null);
        mLinearTwo = (LinearLayout) headview.findViewById(R.id.addhead_casesver_linear_two);
        mLinearThree = (LinearLayout) headview.findViewById(R.id.addhead_casesver_linear_three);
        mTxtonec = (TextView) headview.findViewById(R.id.addhead_casesver_txt_one);
        mTxttwotitle = (TextView) headview.findViewById(R.id.addhead_casesver_txt_twotitle);
        mTxttwoc = (TextView) headview.findViewById(R.id.addhead_casesver_txt_two);
        mTxtthreetitle = (TextView) headview.findViewById(R.id.addhead_casesver_txt_threetitle);
        mTxtthreec = (TextView) headview.findViewById(R.id.addhead_casesver_txt_three);
        othername = (EditText) headview.findViewById(R.id.othername);
        // Levels two and three and the manual name field stay hidden until a pick reveals them.
        mLinearTwo.setVisibility(View.GONE);
        mLinearThree.setVisibility(View.GONE);
        othername.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Handles the submit view only. It validates the case and posts it; any failed check shows a
     * toast and nothing is sent.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.uplaoadcases_txt_upload:
                Gson gson = new Gson();
                List<UploadCasesModel> uploadmodel = uplaoadadapter.getData();
                System.out.println("-********------" + gson.toJson(uplaoadadapter.getData()));
                // Here check_item gets the plain JSON of the list, while getsavedata stores it
                // URL-encoded for the draft.
                alluploadlistdata.setCheck_item(gson.toJson(uplaoadadapter.getData()));
                // isChooseOther picks the rules. The normal branch needs all three classification
                // ids, while manual mode needs the first two plus a typed name.
                if (!isChooseOther) {
                    //正常添加
                    if (alluploadlistdata.getCase_classification_id() == 0) {
                        Toast.makeText(this, "请选择病例分类", Toast.LENGTH_SHORT).show();
                    } else if (alluploadlistdata.getCase_second_classification_id() == 0) {
                        Toast.makeText(this, "请选择病例部位", Toast.LENGTH_SHORT).show();
                    } else if (alluploadlistdata.getCase_third_classification_id() == 0) {
                        Toast.makeText(this, "请选择病例名称", Toast.LENGTH_SHORT).show();
                    } else {
                        //检测项目的图片和内容
                        for (int i = 0; i < uploadmodel.size(); i++) {
                            List<PictureAndDatatimeModel> listpictimedata = uploadmodel.get(i).getPictureAndDatatimeModels();
                            if (listpictimedata.size() > 0) {
                                for (int j = 0; j < listpictimedata.size(); j++) {
                                    System.out.println(listpictimedata.size() + "-----size");
                                    System.out.println(j + "--------size---");
                                    if (listpictimedata.get(j).getFilepath() == null) {
                                        Toast.makeText(this, "请添加" + uploadmodel.get(i).getCase_check_classification_name() + "检查图片", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        if (listpictimedata.get(j).getDatatime() == null) {
                                            Toast.makeText(this, "请添加" + uploadmodel.get(i).getCase_check_classification_name() + "检查时间", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                }

                            } else {
                                Toast.makeText(this, "请添加" + uploadmodel.get(i).getCase_check_classification_name() + "检查内容", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        uploadcasespost(gson.toJson(alluploadlistdata));
                    }
                } else {
                    //手动添加
                    if (alluploadlistdata.getCase_classification_id() == 0) {
                        Toast.makeText(this, "请选择病例分类", Toast.LENGTH_SHORT).show();
                    } else if (alluploadlistdata.getCase_second_classification_id() == 0) {
                        Toast.makeText(this, "请选择病例部位", Toast.LENGTH_SHORT).show();
                    } else if (othername.getText().toString().equals("")) {
                        Toast.makeText(this, "请输入病例名称", Toast.LENGTH_SHORT).show();
                    } else {
                        //检测项目的图片和内容
                        for (int i = 0; i < uploadmodel.size(); i++) {
                            List<PictureAndDatatimeModel> listpictimedata = uploadmodel.get(i).getPictureAndDatatimeModels();
                            if (listpictimedata.size() > 0) {
                                System.out.println("--------------======--------" + listpictimedata.get(0).getFilepath());
                                if (listpictimedata.get(0).getFilepath() == null) {
                                    Toast.makeText(this, "请添加" + uploadmodel.get(i).getCase_check_classification_name() + "检查图片", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    if (listpictimedata.get(0).getDatatime() == null) {
                                        Toast.makeText(this, "请添加" + uploadmodel.get(i).getCase_check_classification_name() + "检查时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            } else {
                                System.out.println("-----------=========================---" + uploadmodel.get(i).getCase_check_classification_name());
                                Toast.makeText(this, "请添加" + uploadmodel.get(i).getCase_check_classification_name() + "检查内容", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Manual mode submits the fixed third-level id 66, with the typed text as
                        // both the case name and the third-level name.
                        alluploadlistdata.setCase_third_classification_id(66);
                        alluploadlistdata.setCases_name(othername.getText().toString());
                        alluploadlistdata.setCase_third_classification_name(othername.getText().toString());
                        uploadcasespost(gson.toJson(alluploadlistdata));

                    }

                }

                break;
        }


    }

    /**
     * Called by the inner editable picture adapter; the argument is cast to
     * ItemUploadReleaseCasesAdapter, so it must come from that type. It stores the tapped entry
     * and adapter, then starts a picture pick, a date pick or a delete depending on the child
     * view.
     */
    @Override
    public void onchilditemClickmy(BaseQuickAdapter adapter, View view, int position) {
        modeldata = (PictureAndDatatimeModel) adapter.getItem(position);
        mImgDelete = (TextView) view.findViewById(R.id.item_item_delete_img);
        itemUploadCasesAdapter = (ItemUploadReleaseCasesAdapter) adapter;
        switch (view.getId()) {
            case R.id.item_item_img:
                simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.item_item_img);
                //选择照片
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    takePhotoactivity(UploadReleaseCasesActivity.this);
                } else {
                    AndPermission.with(MyAPPlication.getContext())
                            .requestCode(200)
                            .permission(Manifest.permission.CAMERA)
                            .callback(listener)
                            .start();
                }
                break;
            // The tapped time text is kept so positiveListener can show the chosen date in it.
            case R.id.item_item_txt_time:
                mTxtDatatime = (TextView) view.findViewById(R.id.item_item_txt_time);
                mTimePickerDialog.showDatePickerDialog();
                break;
            // Removes one picture entry from its check, then saves the draft.
            case R.id.item_item_delete_img:
                System.out.println("---mainmaina=------" + view);
                adapter.remove(position);
                try {
                    dbUtils.updateTable(casesid, getsavedata());
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Only request code 200, the camera request, is acted on: success opens the picture chooser
     * and denial shows a toast.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            if (requestCode == 200) {
                System.out.println("--------20000000000");
                takePhotoactivity(UploadReleaseCasesActivity.this);

            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == 200) {
                System.out.println("-------------------2020202020");

                ToastUtils.showToastLong(UploadReleaseCasesActivity.this, "请开启相机权限");
            }
        }
    };

    /**
     * Shows a two-item dialog. The camera item writes into a new uri kept in imguri, and the
     * gallery item opens the system content picker; both report back through onActivityResult on
     * the given activity.
     */
    public void takePhotoactivity(final Activity activitys) {
        new AlertDialog.Builder(activitys)
                .setTitle("提示")
                .setItems(mItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The uri is kept in the field because the camera writes the photo to
                            // it and onActivityResult needs it to find the file.
                            imguri = choosePhotoTool.getcreateimageUri("", UploadReleaseCasesActivity.this);
                            Uri fileUri = imguri;
                            System.out.println(imguri + "-------gggfffssss");
                            //打开相机拍照intent
                            Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            //设置拍照后图片保存到文件中
                            intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            activitys.startActivityForResult(intent_photo, REQUEST_CODE_TAKING_PHOTO);
                        } else if (which == 1) {
                            getPictureFromLocal(activitys);
                        }
                    }
                }).create().show();
    }

    /**
     * Any image type is accepted, wrapped in a chooser so the user can pick the app.
     */
    private void getPictureFromLocal(Activity activity) {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        activity.startActivityForResult(wrapperIntent, REQUEST_CODE_SELECT_PHOTO_FROM_LOCAL);
    }

    /**
     * Read-only revisions can only view pictures: an image tap opens ShowChatPhotoActivity with
     * the stored file path, which after an upload is the server URL.
     */
    @Override
    public void onchilditemClickmyGone(BaseQuickAdapter adapter, View view, int position) {
        modeldata = (PictureAndDatatimeModel) adapter.getItem(position);
        itemUploadCasesAdapterGone = (ItemUploadCasesAdapter) adapter;
        switch (view.getId()) {
            case R.id.item_item_img:
                System.out.println("------folepath--------" + modeldata.getFilepath());
                Intent intent = new Intent(UploadReleaseCasesActivity.this, ShowChatPhotoActivity.class);
                intent.putExtra("url", modeldata.getFilepath());
                startActivity(intent);
                break;
        }

    }


    /**
     * Joins year, month and day from the dialog with slashes as they are, with no padding added,
     * then writes the text to the tapped view and entry and saves the draft.
     */
    @Override
    public void positiveListener() {
        String datatime = mTimePickerDialog.getYear() + "/" + mTimePickerDialog.getMonth() + "/" + mTimePickerDialog.getDay();
        mTxtDatatime.setText(datatime);
        modeldata.setDatatime(datatime);
        try {
            dbUtils.updateTable(casesid, getsavedata());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void negativeListener() {

    }

    /**
     * Cancelled results are dropped before the switch, so neither imguri nor modeldata changes.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or gallery results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKING_PHOTO:
                    try {
                        System.out.println(imguri + "-----------fffgggssszzz");
                        // The photo file is compressed before upload; any failure in these steps
                        // is only printed, and the entry keeps no path.
                        File files = choosePhotoTool.dealTakePhotofile(imguri);
                        System.out.println(files.length() + "---------fffgggssszzzzzz");
                        uploadimgpost(CompressHelper.getDefault(getApplicationContext()).compressToFile(files));
                    } catch (Exception e) {
                        System.out.println(e.getMessage() + "*--------------aaaa");
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_SELECT_PHOTO_FROM_LOCAL:
                    System.out.println(imguri + "---------ggggg");
                    // Gallery results come through the returned intent, not imguri.
                    File file = choosePhotoTool.dealChoosePhotofile(data);
                    uploadimgpost(CompressHelper.getDefault(getApplicationContext()).compressToFile(file));
                    break;
            }
        }
    }


    /**
     * Keeps a check's name in step with its edit field and saves the draft. The received position
     * counts the header at 0, so position 1 maps to data index 0.
     */
    @Override
    public void onEditTextAfterTextChanged(Editable editable, int position) {
        int indexnum = position - 1;
        System.out.println("-------" + editable + "*******" + position);
        List<UploadCasesModel> listuploadmodel = uplaoadadapter.getData();
        Gson gosn = new Gson();
        UploadCasesModel uploadCasesModel = listuploadmodel.get(indexnum);
        uploadCasesModel.setCase_check_classification_name(editable.toString());
        try {
            dbUtils.updateTable(casesid, getsavedata());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text changes in read-only revisions are ignored.
     */
    @Override
    public void onEditTextAfterTextChangedGson(Editable editable, int position) {

    }

    /**
     * Sends the case JSON as the "data" body field. On a success state it deletes the local draft
     * row, logs the "case_release" event and closes the screen.
     */
    private void uploadcasespost(String data) {
        RequestParams params = new RequestParams(NetworkUtils.addCase);
        params.addBodyParameter("data", data);
        System.out.println("---------gggooottt" + data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onSuccess(String result) {
                System.out.println("成功啦--" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 1) {
                        isChooseOther = false;
                        dbUtils.delTableData(casesid);
                        ToastUtils.showToastLong(UploadReleaseCasesActivity.this, "发布病例成功");
                        MobclickAgent.onEvent(UploadReleaseCasesActivity.this, "case_release");
                        finish();
                    } else {
                        ToastUtils.showToastLong(UploadReleaseCasesActivity.this, "发布病例失败");
                    }
                } catch (JSONException e) {
                    System.out.println("-----e-111--" + e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    System.out.println("-----e--222-" + e.getMessage());
                    e.printStackTrace();
                }


            }

            // Network errors are only printed; the screen stays open with the case unchanged, so
            // the user can submit again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage() + "-----gggggggfffff");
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
     * Uploads one compressed picture as multipart "file". On success the returned "data" text
     * becomes the tapped entry's file path, which the submit check requires, and the draft is
     * saved.
     */
    private void uploadimgpost(File file) {
        RequestParams params = new RequestParams(NetworkUtils.imgAddress);
        params.setMultipart(true);
        params.addBodyParameter("file", file);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onSuccess(String result) {
                System.out.println("成功啦--" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 1) {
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
     * 查询病例分类
     */

    private void selectclassificationpost(final int type, String data) {
        // Sends the JSON in the query string; its "type" says what is asked for, and the same
        // number selects how the reply is handled. Types 1 to 3 build the three level pickers, and
        // type 4 replaces the check list with templates.
        RequestParams params = new RequestParams(NetworkUtils.getClassIfication);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onSuccess(String result) {
                System.out.println("成功啦--" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // A reply without a "data" field throws here and is dropped by the catch
                    // below, even when state is 1.
                    String dataText = jsonObject.getString("data");
                    if (state == 1) {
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
                            // When "data" equals this fixed text, the list becomes listnull, one
                            // default check; otherwise the reply is parsed as templates.
                            if (dataText.equals("操作成功")) {
                                uplaoadadapter.setNewData(listnull);
                                uplaoadadapter.addFooterView(footview);
                            } else {
                                // Each template keeps its name, edit flag and check id and gets
                                // one empty picture entry; pictures and dates in the reply are not
                                // copied.
                                ResponseObject<ArrayList<UploadCasesModel>> caseslist = new GsonBuilder().create().fromJson(result, new TypeToken<ResponseObject<ArrayList<UploadCasesModel>>>() {
                                }.getType());
                                List<UploadCasesModel> listdata = caseslist.getDatas();
                                list = new ArrayList<>();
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
                                uplaoadadapter.addFooterView(footview);
                            }

                            // Each template load saves a new draft row and moves casesid to it, so
                            // later edits update that row.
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
     * Builds the first-level picker from the fetched list. A pick shows level two, clears the
     * stored level-two and level-three choices, asks for the level-two list of the chosen id and
     * stores the level-one id and name.
     */
    private void initCustomOptionPickerone(final ArrayList<ClassificationOneModel> carditemone) {//条件选择器初始化，自定义布局

        pvCustomOptionsone = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = carditemone.get(options1).getCase_classification_name();
                mTxtonec.setText(tx);
                mLinearTwo.setVisibility(View.VISIBLE);
                mTxttwoc.setText("请选择病例部位");
                // Clearing these makes the submit check ask again for the lower levels, so an old
                // pick cannot sit under a new first level.
                alluploadlistdata.setCase_second_classification_id(0);
                alluploadlistdata.setCase_second_classification_name(null);
                alluploadlistdata.setCase_third_classification_id(0);
                alluploadlistdata.setCase_third_classification_name(null);
                String data = "{\"type\":2,\"case_classification_id\":" + carditemone.get(options1).getCase_classification_id() + "}";
                selectclassificationpost(2, data);
                alluploadlistdata.setCase_classification_id(carditemone.get(options1).getCase_classification_id());
                alluploadlistdata.setCase_classification_name(carditemone.get(options1).getCase_classification_name());

            }
        })

                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        ivCancel.setText("取消");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData reports the current wheel position to onOptionsSelect
                                // above; cancel only dismisses, so nothing changes.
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

                .isDialog(true)
                .build();

        pvCustomOptionsone.setPicker(carditemone);//一级选择器
    }

    /**
     * Builds the second-level picker. A pick shows level three and either the manual name field or
     * the third-level row, then asks for the third-level list of the chosen id.
     */
    private void initCustomOptionPickertwo(final ArrayList<ClassificationTwoModel> carditemtwo) {//条件选择器初始化，自定义布局
        pvCustomOptionstwo = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                other = carditemtwo.get(options1).getCase_second_classification_name();
                System.out.println(other + "--------------222222ggggg");
                mTxttwoc.setText(other);
                mLinearThree.setVisibility(View.VISIBLE);
                // A new part clears the third id below, so the next name picked loads its
                // templates even when it is the name picked before.
                isRefush = "";
                // The literal 其他 switches to manual mode: the typed name replaces the third picker
                // and the third id is preset to 66, so the submit check for level three passes.
                if (other.equals("其他")) {
                    mTxtthreec.setVisibility(View.GONE);
                    othername.setVisibility(View.VISIBLE);
                    alluploadlistdata.setCase_third_classification_id(66);
                    alluploadlistdata.setCase_third_classification_name(null);
                    isChooseOther = true;
                } else {
                    mTxtthreec.setVisibility(View.VISIBLE);
                    othername.setVisibility(View.GONE);
                    mTxtthreec.setText("请选择病例名称");
                    alluploadlistdata.setCase_third_classification_id(0);
                    alluploadlistdata.setCase_third_classification_name(null);
                    isChooseOther = false;
                }

                String data = "{\"type\":3,\"case_second_classification_id\":" + carditemtwo.get(options1).getCase_second_classification_id() + "}";
                selectclassificationpost(3, data);
                alluploadlistdata.setCase_second_classification_id(carditemtwo.get(options1).getCase_second_classification_id());
                alluploadlistdata.setCase_second_classification_name(carditemtwo.get(options1).getCase_second_classification_name());
                // In manual mode there is no third pick to trigger templates, so they are
                // requested here for id 66.
                if (other.equals("其他")) {
                    selectclassificationpost(4, "{\"type\":4,\"case_third_classification_id\":" + 66 + "}");
                }


            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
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

                .isDialog(true)
                .build();

        pvCustomOptionstwo.setPicker(carditemtwo);//二级选择器

    }

    /**
     * Builds the third-level picker. The chosen name is shown and, when it differs from isRefush,
     * its templates and id are loaded.
     */
    private void initCustomOptionPickerthree(final ArrayList<ClassificationThreeModel> carditemthree) {//条件选择器初始化，自定义布局
        pvCustomOptionsthree = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = carditemthree.get(options1).getCase_third_classification_name();
                mTxtthreec.setText(tx);
                mLinearTwo.setVisibility(View.VISIBLE);
                System.out.println(isRefush + "--------fff-----" + tx);
                // Choosing a different third-level name reloads the templates, which replaces the
                // current check list. Choosing the same name again, with no part picked in
                // between, keeps the list and any edits.
                if (!isRefush.equals(tx)) {
                    String data = "{\"type\":4,\"case_third_classification_id\":" + carditemthree.get(options1).getCase_third_classification_id() + "}";
                    selectclassificationpost(4, data);
                    alluploadlistdata.setCase_third_classification_id(carditemthree.get(options1).getCase_third_classification_id());
                    alluploadlistdata.setCase_third_classification_name(carditemthree.get(options1).getCase_third_classification_name());
                }
                isRefush = tx;
                System.out.println(isRefush + "---------yyyaaa");


            }
        })

                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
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

                .isDialog(true)
                .build();

        pvCustomOptionsthree.setPicker(carditemthree);//三级选择器

    }

    /**
     * Reads uplaoadadapter and alluploadlistdata, so both must be set. It also overwrites
     * check_item with the current list, URL-encoded as the reopened draft decodes it, before
     * serializing the whole case.
     */
    private String getsavedata() {
        Gson gson = new Gson();
        List<UploadCasesModel> uploadmodel = uplaoadadapter.getData();
        System.out.println("-********------" + gson.toJson(uplaoadadapter.getData()));
        alluploadlistdata.setCheck_item(Uri.encode(gson.toJson(uplaoadadapter.getData())));
        return gson.toJson(alluploadlistdata);
    }

    /**
     * Nothing is saved here; the draft holds whatever the last updateTable or save call wrote.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}

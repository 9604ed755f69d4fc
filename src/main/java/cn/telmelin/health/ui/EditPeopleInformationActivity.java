/*
 * Lets the user add a new family member or edit an existing one, then posts the record to the
 * server. onCreate reads the whichone extra: 1 adds a member, and 2 edits a member passed as JSON
 * in listdataone, with the form prefilled. Gender and marriage come from list dialogs, height and
 * weight from popup windows, and the birth date from a date picker; each writes its choice into a
 * TextView. The submit button runs getViewdata to check and gather the form, serialises it with
 * Gson and hands it to uploadpeopleinformationpost. On success that method either opens a
 * follow-on screen or returns the JSON to the caller, then finishes.
 */
package cn.telmelin.health.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.FamilyInformationModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.TimePickerDialog;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.popuWindows.ChooseHeightPopupWindow;
import cn.telmelin.health.tools.popuWindows.ChooseWeightPopupWindow;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 家属信息修改界面
 */
public class EditPeopleInformationActivity extends BaseActivity implements ChooseHeightPopupWindow.OnIsClickListener, ChooseWeightPopupWindow.OnIsWightClickListener,
        TimePickerDialog.TimePickerDialogInterface {

    /**
     * Member fields container; onCreate shows it and hides mLinearRGroup.
     */
    @ViewInject(R.id.choosepeopleup_rg_group)
    LinearLayout line;
    /**
     * Submit button. Its text is 提交 when adding and 下一步 when editing, and it is also the view
     * passed to Utility.closeKeyBod after a successful upload.
     */
    @ViewInject(R.id.choosepeopleup_txt_gonext)
    TextView mTxtSave;
    @ViewInject(R.id.choosepeopleup_txt_goedit)
    TextView mTxtEdit;

    @ViewInject(R.id.choosepeopleup_edt_name)
    EditText mEdtName;
    @ViewInject(R.id.choosepeopleup_txt_gender)
    TextView mTxtgender;
    @ViewInject(R.id.choosepeopleup_txt_databirth)
    TextView mTxtdatabirth;
    @ViewInject(R.id.choosepeopleup_txt_marriage)
    TextView mTxtmarriage;
    @ViewInject(R.id.choosepeopleup_txt_height)
    TextView mTxtheight;
    @ViewInject(R.id.choosepeopleup_txt_weight)
    TextView mTxtweight;
    @ViewInject(R.id.choosepeopleup_edt_diagnosis)
    EditText mEdtdiagnosis;
    @ViewInject(R.id.choosepeopleup_edt_medical_history)
    EditText mEdtmedicalhistory;
    @ViewInject(R.id.choosepeopleup_edt_family_history)
    EditText mEdtfamilyhistory;

    /**
     * Height picker; onCreate assigns a new window and registers this activity as its listener, so
     * setOnItemClick receives the chosen value.
     */
    @ViewInject(R.id.line)
    ChooseHeightPopupWindow chooseHeightPopupWindow;
    ChooseWeightPopupWindow chooseWeightPopupWindow;
    @ViewInject(R.id.choose_rgroup_linear)
    LinearLayout mLinearRGroup;

    /**
     * Birth-date picker; positiveListener reads its year, month and day once the user confirms.
     */
    private TimePickerDialog mTimePickerDialog;

    /**
     * Server id of the member being edited, taken from listdataone in onCreate and copied into the
     * model only when whichone is 2.
     */
    private int familyid;
    /**
     * Mode chosen by the caller: 1 adds a member and 2 edits one. Any other value leaves the
     * submit button sending no request.
     */
    private int whichone;

    /**
     * Owner id, read from MyAPPlication in onCreate and put into every submitted model together
     * with phonenum.
     */
    private String userid;

    private String phonenum;

    /**
     * Member passed in for editing; it stays null when adding.
     */
    private FamilyInformationModel listdataone;

    /**
     * Dialog choices. choosedialog only handles indexes 0 and 1, and getViewdata maps the two
     * marriage strings to states 1 and 2, so each list must keep exactly these entries.
     */
    private CharSequence[] mGenderItems = {"男", "女"};
    private CharSequence[] mMarriageItems = {"已婚", "未婚"};
    /**
     * Decides what happens after adding. onCreate reads it from the isNone extra; 0 returns a
     * result to the caller, and 17, 18 and 19 open follow-on screens.
     */
    private int isNone = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so the colour and the flags that let content
        // draw under the system bars are applied only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.parseColor("#33b59c"));
        }
        setContentView(R.layout.activity_choosepeopleupload);
        // Injection runs after setContentView so the @ViewInject fields and the @Event handler
        // bind to views that already exist.
        x.view().inject(this);

        // The layout's radio group and edit button are not used here, so they are hidden and the
        // member fields are shown.
        mLinearRGroup.setVisibility(View.GONE);
        mTxtEdit.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);

        // Both popups call back into this activity, which writes the chosen value into the height
        // or weight text.
        chooseHeightPopupWindow = new ChooseHeightPopupWindow(this);
        chooseHeightPopupWindow.setOnisClickListener(this);
        chooseWeightPopupWindow = new ChooseWeightPopupWindow(this);
        chooseWeightPopupWindow.setOnisClickListener(this);
        mTimePickerDialog = new TimePickerDialog(this);

        //  获取userid
        userid = MyAPPlication.user_id;
        phonenum = MyAPPlication.phone;

        Gson gson = new Gson();
        Intent intent = getIntent();

        whichone = intent.getIntExtra("whichone", 0);
        System.out.println(whichone + "-------whichone");
        // A missing extra gives 0, replacing the field's initial -1, so callers that pass nothing
        // get the set-result path after adding.
        isNone = intent.getIntExtra("isNone", 0);

        if (whichone == 1) {
            mTxtSave.setText("提交");
        } else if (whichone == 2) {  //  修改
            // The JSON must describe a FamilyInformationModel; its family_id is kept so the edit
            // request targets the same member.
            String data = intent.getStringExtra("listdataone");
            listdataone = gson.fromJson(data, FamilyInformationModel.class);
            familyid = listdataone.getFamily_id();

            mTxtSave.setText("下一步");
            setNewData(listdataone);
        }

    }

    @Event({R.id.choosepeopleup_txt_gender, R.id.choosepeopleup_txt_databirth, R.id.choosepeopleup_txt_marriage,
            R.id.choosepeopleup_txt_height, R.id.choosepeopleup_txt_weight, R.id.choosepeopleup_img_back, R.id.choosepeopleup_txt_gonext})
    private void onClick(View view) {
        // All clicks registered by the @Event annotation arrive here and are told apart by view
        // id.
        switch (view.getId()) {
            case R.id.choosepeopleup_txt_gender:
                choosedialog("", mGenderItems, mTxtgender);
                break;
            case R.id.choosepeopleup_txt_databirth:
                mTimePickerDialog.showDatePickerDialog();
                break;
            case R.id.choosepeopleup_txt_marriage:
                choosedialog("", mMarriageItems, mTxtmarriage);
                break;
            case R.id.choosepeopleup_txt_height:
                // Both popups anchor to the root view with id main and appear at the bottom
                // centre.
                chooseHeightPopupWindow.showAtLocation((View) findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.choosepeopleup_txt_weight:
                chooseWeightPopupWindow.showAtLocation((View) findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.choosepeopleup_img_back:
                this.finish();
                break;
            case R.id.choosepeopleup_txt_gonext:
                Gson gsons = new Gson();
                FamilyInformationModel model = getViewdata();
                // getViewdata fills the model only when every field is given; otherwise its toast
                // has named the first missing one and nothing is sent.
                if (model.getFamily_name() == null) {
                    break;
                }
                // The whole model is sent as one JSON string, and whichone picks the add or edit
                // endpoint.
                String data = gsons.toJson(model);
                if (whichone == 1) {
                    uploadpeopleinformationpost(NetworkUtils.addFamily, data);
                } else if (whichone == 2) {
                    uploadpeopleinformationpost(NetworkUtils.editFamily, data);
                }
                break;
        }
    }

    @Override
    public void setOnItemClick(int mHeight) {
        // For a choice of 170 the text becomes 170cm; getViewdata strips the cm again before
        // sending.
        chooseHeightPopupWindow.dismiss();
        mTxtheight.setText(mHeight + "cm");
    }

    @Override
    public void setOnWeightItemClick(int mWeight) {
        // Same pattern as height: 65 becomes 65kg, and the kg is removed in getViewdata.
        chooseWeightPopupWindow.dismiss();
        mTxtweight.setText(mWeight + "kg");
    }


    //控件元素、标题、内容
    private void choosedialog(String title, final CharSequence[] items, final TextView mtxt) {
        // Shows items as a tappable list and writes the tapped entry into mtxt; every caller here
        // passes an empty title.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first two positions are copied into the text; a tap on any
                        // further item would change nothing.
                        if (which == 0) {
                            mtxt.setText(items[0]);
                        } else if (which == 1) {
                            mtxt.setText(items[1]);
                        }
                    }
                })
                .create();

        dialog.show();
    }

    private void uploadpeopleinformationpost(String url, final String data) {
        // Sends the sign constant and the model JSON as query parameters of a multipart POST to
        // the given add or edit URL.
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "---------ggggparams");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(String result) {
                System.out.println("成功啦--" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Only state 1 acts. Any other state, a parse failure or a network error
                    // leaves the screen open, with only log output.
                    if (state == 1) {

                        if (whichone == 1) {
                            // After an add, a non-zero isNone means the caller wants to continue
                            // with the new member, so the id the server returns in data.family_id
                            // is passed on.
                            if (isNone != 0) {
                                JSONObject jsonObjectss = jsonObject.getJSONObject("data");
                                int family_id = jsonObjectss.getInt("family_id");
                                // 17 opens UploadReleaseCasesActivity with the id as an int plus
                                // userid; 18 and 19 open UploadDailyActivity and
                                // QuestionNaireActivity with the id as a string.
                                if (isNone == 17) {
                                    Intent intent = new Intent(EditPeopleInformationActivity.this, UploadReleaseCasesActivity.class);
                                    intent.putExtra("whichfamilyid", family_id);
                                    intent.putExtra("userid", MyAPPlication.user_id);
                                    EditPeopleInformationActivity.this.startActivity(intent);
                                    EditPeopleInformationActivity.this.finish();
                                } else if (isNone == 18) {
                                    Intent intent = new Intent(EditPeopleInformationActivity.this, UploadDailyActivity.class);
                                    intent.putExtra("whichfamilyid", "" + family_id);
                                    EditPeopleInformationActivity.this.startActivity(intent);
                                    EditPeopleInformationActivity.this.finish();
                                } else if (isNone == 19) {
                                    Intent intent = new Intent(EditPeopleInformationActivity.this, QuestionNaireActivity.class);
                                    intent.putExtra("whichfamilyid", "" + family_id);
                                    EditPeopleInformationActivity.this.startActivity(intent);
                                    EditPeopleInformationActivity.this.finish();
                                }
                            } else {
                                // With isNone 0 the caller receives the submitted JSON under
                                // onedatalist with result code 54432.
                                Intent intent = new Intent();
                                intent.putExtra("onedatalist", data);
                                EditPeopleInformationActivity.this.setResult(54432, intent);
                            }
                            // Hides the keyboard before leaving; this runs on every add path,
                            // including those that have already started another screen.
                            Utility.closeKeyBod(mTxtSave);
                            EditPeopleInformationActivity.this.finish();
                        } else if (whichone == 2) {
                            // Editing returns the same JSON under onedatalist, but with result
                            // code 54422, so the caller can tell an edit from an add.
                            Intent intent = new Intent();
                            intent.putExtra("onedatalist", data);
                            EditPeopleInformationActivity.this.setResult(54422, intent);

                            Utility.closeKeyBod(mTxtSave);
                            EditPeopleInformationActivity.this.finish();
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

    private FamilyInformationModel getViewdata() {
        FamilyInformationModel familyInformationModel = new FamilyInformationModel();

        String familyname = mEdtName.getText().toString();
        String gender = mTxtgender.getText().toString();
        String databirth = mTxtdatabirth.getText().toString();
        String marriage = mTxtmarriage.getText().toString();
        // Removes the unit added by setOnItemClick or setNewData, so 170cm becomes 170. The
        // placeholder text has no unit and passes through unchanged for the check below.
        String height = mTxtheight.getText().toString().replace("cm", "");
        System.out.println(height + "-----------gg");
        String weight = mTxtweight.getText().toString().replace("kg", "");
        String diagnosis = mEdtdiagnosis.getText().toString();
        String medicalhistory = mEdtmedicalhistory.getText().toString();
        String familyhistory = mEdtfamilyhistory.getText().toString();

        // Checks run in form order and stop at the first gap with one toast. The choice fields are
        // compared with their placeholder texts, which they keep until something is picked.
        if (familyname == null || familyname.equals("")) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else {
            if (gender.equals("请选择性别")) {
                Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            } else if (databirth.equals("请选择日期")) {
                Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
            } else if (marriage.equals("请选择婚姻状态")) {
                Toast.makeText(this, "请选择婚姻状态", Toast.LENGTH_SHORT).show();
            } else if (height.equals("请选择身高")) {
                Toast.makeText(this, "请选择身高", Toast.LENGTH_SHORT).show();
            } else if (weight.equals("请选择体重")) {
                Toast.makeText(this, "请选择体重", Toast.LENGTH_SHORT).show();
            } else if (diagnosis == null || diagnosis.equals("")) {
                Toast.makeText(this, "请输入诊断结果", Toast.LENGTH_SHORT).show();
            } else if (medicalhistory == null || medicalhistory.equals("")) {
                Toast.makeText(this, "请输入治疗史", Toast.LENGTH_SHORT).show();
            } else if (familyhistory == null || familyhistory.equals("")) {
                Toast.makeText(this, "请输入家族病史", Toast.LENGTH_SHORT).show();
            } else {
                familyInformationModel.setUser_id(userid);
                familyInformationModel.setFamily_phone(phonenum);
                familyInformationModel.setFamily_name(familyname);
                familyInformationModel.setFamily_gender(gender);
                familyInformationModel.setFamily_data_birth(databirth);
                // Marriage is sent as a number: 已婚 becomes 1 and 未婚 becomes 2, matching what
                // setNewData reads back.
                if (marriage.equals("已婚")) {
                    familyInformationModel.setMarriage_state(1);
                } else if (marriage.equals("未婚")) {
                    familyInformationModel.setMarriage_state(2);
                }
                familyInformationModel.setHeight(height);
                familyInformationModel.setWeight(weight);
                familyInformationModel.setDiagnosis(diagnosis);
                familyInformationModel.setMedical_history(medicalhistory);
                familyInformationModel.setFamily_history(familyhistory);
                // Only edits carry family_id. An add request has no id, and onSuccess reads the
                // new one from the reply.
                if (whichone == 1) {
                } else if (whichone == 2) {
                    familyInformationModel.setFamily_id(familyid);
                }
            }
        }
        return familyInformationModel;
    }

    /**
     * Fills the form from an existing member, adding units back to height and weight so the text
     * matches what the pickers produce. A marriage state other than 1 or 2 leaves the placeholder,
     * so getViewdata will ask for it again.
     */
    private void setNewData(FamilyInformationModel familyInformationModel) {
        this.listdataone = familyInformationModel;
        mEdtName.setText(listdataone.getFamily_name());
        mTxtgender.setText(listdataone.getFamily_gender());
        mTxtdatabirth.setText(listdataone.getFamily_data_birth());
        if (listdataone.getMarriage_state() == 1) {
            mTxtmarriage.setText("已婚");
        } else if (listdataone.getMarriage_state() == 2) {
            mTxtmarriage.setText("未婚");
        }
        mTxtheight.setText(listdataone.getHeight() + "cm");
        mTxtweight.setText(listdataone.getWeight() + "kg");
        mEdtdiagnosis.setText(listdataone.getDiagnosis());
        mEdtmedicalhistory.setText(listdataone.getMedical_history());
        mEdtfamilyhistory.setText(listdataone.getFamily_history());
    }

    @Override
    public void positiveListener() {
        // Joins year, month and day with hyphens and no padding; for example, 1990, 5 and 3 give
        // 1990-5-3.
        String datatime = mTimePickerDialog.getYear() + "-" + mTimePickerDialog.getMonth() + "-" + mTimePickerDialog.getDay();
        mTxtdatabirth.setText(datatime);
    }

    @Override
    public void negativeListener() {

    }
}

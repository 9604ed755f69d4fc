/*
 * Shows the logged-in user's family members as a row of toggle buttons, displays the chosen
 * member's record in read-only fields, and passes that member's id on to one of three upload
 * screens. onCreate reads the upload type from the intent and calls post, whose response fills
 * listdata and, through initView, builds one RadioButton per member. initView and the group's
 * change listener hand members to setNewData, which keeps the current one in listdataone. numindex
 * follows the checked button so onActivityResult can replace an edited entry in place, or clear
 * the buttons and fetch again after a delete.
 */
package cn.telmelin.health.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.FamilyInformationModel;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ResponseObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChoosePeopleUploadActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.choosepeopleup_edt_name)//姓名
    private EditText mEdtName;
    @ViewInject(R.id.choosepeopleup_edt_diagnosis)//诊断
    private EditText mEdtdiagnosis;
    @ViewInject(R.id.choosepeopleup_edt_family_history)//既往家族史描述
    private EditText mEdtfamilyhistory;
    @ViewInject(R.id.choosepeopleup_edt_medical_history)//既往病史描述
    private EditText mEdtmedicalhistory;
    @ViewInject(R.id.choosepeopleup_txt_height)//身高
    private TextView mTxtheight;
    @ViewInject(R.id.choosepeopleup_txt_weight)//体重
    private TextView mTxtweight;
    @ViewInject(R.id.choosepeopleup_txt_gender)//性别
    private TextView mTxtgender;
    @ViewInject(R.id.choosepeopleup_txt_databirth)//出生日期
    private TextView mTxtdatabirth;
    @ViewInject(R.id.choosepeopleup_txt_marriage)//婚姻
    private TextView mTxtmarriage;
    @ViewInject(R.id.choosepeopleup_rg_group)
    private RadioGroup mRadioGroup;
    private ImageView back;
    private TextView edit,fabu,addpeople;
    private LinearLayout line;
    /**
     * 1：发布病例
     * 2：每日体征
     * 3：问卷
     */
    int uploadtypewhich;
    private FamilyInformationModel listdataone;//当前选中的家庭成员
    List<FamilyInformationModel> listdata;//所有添加过的家庭成员列表
    /**
     * Index in listdata of the checked member; it starts at 0 to match the button initView checks
     * first, and only the group's change listener updates it.
     */
    private int numindex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosepeopleupload);
        line= (LinearLayout) findViewById(R.id.line);
        edit= (TextView) findViewById(R.id.choosepeopleup_txt_goedit);
        edit.setOnClickListener(this);
        fabu= (TextView) findViewById(R.id.choosepeopleup_txt_gonext);
        fabu.setOnClickListener(this);
        addpeople = (TextView) findViewById(R.id.choosepeopleup_txt_addpeople);
        addpeople.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.choosepeopleup_img_back);
        back.setOnClickListener(this);
        // setStatusBarColor exists only from API 21, so the colored, edge-to-edge status bar is
        // applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.parseColor("#33b59c"));
        }
        // Fills the @ViewInject fields; it must run before post, because the response callback and
        // setNewData use mRadioGroup and the text fields.
        x.view().inject(this);
        //注入
        uploadtypewhich=getIntent().getIntExtra("uploadtypewhich",0);
        // Loads the member list; until the reply arrives, listdataone stays null.
        post(MyAPPlication.user_id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //添加成员
            case R.id.choosepeopleup_txt_addpeople: {
                MobclickAgent.onEvent(this, "add_family");
                Intent intent = new Intent(this, EditPeopleInformationActivity.class);
                // whichone 1 opens the form for a new member; this and the edit request both use
                // code 23445, and onActivityResult tells them apart by the result code.
                intent.putExtra("whichone",1);
                startActivityForResult(intent,23445);
            }
            break;
            case R.id.choosepeopleup_img_back: {//返回
                finish();
            }
            break;
            case R.id.choosepeopleup_txt_goedit: {//前往编辑
                Intent intents = new Intent(this, EditPeopleInformationActivity.class);
                Gson gson=new Gson();
                // The selected member goes to the form as a JSON string under listdataone, with
                // whichone 2 marking edit mode.
                String information = gson.toJson(listdataone);
                intents.putExtra("whichone",2);
                intents.putExtra("listdataone",information);//编辑自己
                System.out.println("----------***----**----"+information);
                startActivityForResult(intents,23445);
            }
            break;
            case R.id.choosepeopleup_txt_gonext: {//前往发布+1:发布病例
                System.out.println(listdataone.getFamily_id()+"---sss--family_id");
                // The extra defaults to 0 when the intent has none; then none of the three
                // branches match and the tap does nothing.
                if (uploadtypewhich==1){
                    //点击按钮事件：
                    MobclickAgent.onEvent(this, "case_next");
                    Intent intent = new Intent(this, UploadReleaseCasesActivity.class);
                    // Here the family id is passed with its own type, while the two branches below
                    // turn it into a String by concatenation, so each target must read it with the
                    // matching getter.
                    intent.putExtra("whichfamilyid",listdataone.getFamily_id());
                    intent.putExtra("userid",MyAPPlication.user_id);
                    startActivity(intent);
                    // finish removes this picker, so Back from the upload screen skips it.
                    finish();
                }
                //+2:每日体征
                else if(uploadtypewhich==2) {
                    System.out.println(listdataone.getFamily_id() + "---sss--family_id--sss");
                    Intent intent = new Intent(this, UploadDailyActivity.class);
                    intent.putExtra("whichfamilyid", "" + listdataone.getFamily_id());
                    startActivity(intent);
                    finish();
                }
                //+3：问卷
                else if(uploadtypewhich==3){
                    Intent intent=new Intent(this,QuestionNaireActivity.class);
                    intent.putExtra("whichfamilyid",""+listdataone.getFamily_id());
                    startActivity(intent);
                    finish();
                }
            }
            break;
        }
    }
    private void post(String user_id) {

        // The user id is wrapped as a one-field JSON object by string concatenation and sent as
        // the single query parameter data of a multipart POST.
        String data = "{\"user_id\":\"" + user_id + "\"}";
        RequestParams params = new RequestParams(NetworkUtils.chaDamily);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(String result) {
                System.out.println("成功啦--"+ result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int state=jsonObject.getInt("state");
                    // Only state 1 is treated as a list; any other state is just logged and leaves
                    // the screen unchanged.
                    if (state == 1) {
                        System.out.println("-------state---" + state);
                        Gson gson = new GsonBuilder().create();
                        // TypeToken keeps the generic List element type, so Gson builds
                        // FamilyInformationModel objects instead of maps.
                        ResponseObject<List<FamilyInformationModel>> response = gson.fromJson(result, new TypeToken<ResponseObject<List<FamilyInformationModel>>>() {
                        }.getType());
                         listdata = response.getDatas();
                        // With no members, the info panel and the edit and next buttons are
                        // hidden, so nothing that reads listdataone can be tapped.
                        if (listdata.size()==0){
                            line.setVisibility(View.GONE);
                            edit.setVisibility(View.GONE);
                            fabu.setVisibility(View.GONE);
                        }else{
                            line.setVisibility(View.VISIBLE);
                            edit.setVisibility(View.VISIBLE);
                            fabu.setVisibility(View.VISIBLE);
                            initView(listdata);
                        }
                        System.out.println("-----listdata.size()---"+listdata.size());
                    }else{
                        System.out.println("----else---state---" + state);
                    }
                } catch (JSONException e) {
                    System.out.println(e.getMessage()+"*-----------e1");
                    e.printStackTrace();
                } catch (Exception e) {
                    System.out.println(e.getMessage()+"*-----------e2");
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("请求异常----------dddd");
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

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView(final List<FamilyInformationModel> listdata) {
        // One button per member, in list order; for three members the buttons get ids 0, 1 and 2.
        for (int i=0;i<listdata.size();i++){
            RadioButton radioButton=new RadioButton(this);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);  //创建RadioGroup.LayoutParams对象
            lp.setMargins(10,10,10,10);
            radioButton.setLayoutParams(lp);
            radioButton.setButtonDrawable(null);
            radioButton.setTextSize(16);
            radioButton.setBackground(getResources().getDrawable(R.drawable.btn_choose_people));
            radioButton.setText(listdata.get(i).getFamily_name());
            radioButton.setTextColor(getResources().getColorStateList(R.color.selector_rbtn_txtcolor));
            radioButton.setGravity(Gravity.CENTER);
            // The list index is stored both as the view id and in the input type; the change
            // listener reads it back from the input type.
            radioButton.setInputType(i);
            radioButton.setId(i);
            // Adding at position i keeps the button order equal to the list order.
            mRadioGroup.addView(radioButton,i);
            // The first button is checked before the listener below is attached, so this check
            // fires no callback and setNewData is called directly.
            if (i==0){
                mRadioGroup.check(radioButton.getId());
                setNewData(listdata.get(0));
            }
        }
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //用id取到button对象,设置数据
                RadioButton tempButton = (RadioButton) findViewById(i);
                // For a checked id of 2 this finds the third button, reads index 2 and shows
                // listdata.get(2); numindex is kept so that an edit result replaces that same
                // entry.
                int index=tempButton.getInputType();
                numindex=index;
                setNewData(listdata.get(index));
            }
        });
    }
    //把选中成员的数据设置到显示上
    private void setNewData(FamilyInformationModel familyInformationModel) {
        // listdataone is the member that the edit and next buttons act on.
        listdataone=familyInformationModel;
        System.out.println(listdataone.getFamily_id()+"---------ggggghhhhh");
        if (listdataone==null){
            line.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            fabu.setVisibility(View.GONE);
        }else{
            line.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
            fabu.setVisibility(View.VISIBLE);
        }
        // Making the edit texts unfocusable keeps them display-only; changes go through the edit
        // screen instead.
        mEdtName.setFocusable(false);//姓名
        mEdtName.setText(listdataone.getFamily_name());
        mTxtgender.setText(listdataone.getFamily_gender());//性别
        mTxtdatabirth.setText(listdataone.getFamily_data_birth());//出生日期
        // 1 shows married, 2 unmarried. Any other value shows nothing, not the previous
        // member's text.
        if (listdataone.getMarriage_state()==1){
            mTxtmarriage.setText("已婚");
        }else if (listdataone.getMarriage_state()==2){
            mTxtmarriage.setText("未婚");
        }else {
            mTxtmarriage.setText("");
        }//婚姻状态
        // Height and weight are shown with units appended, so 170 becomes 170cm and 60 becomes
        // 60kg.
        mTxtheight.setText(listdataone.getHeight()+"cm");
        mTxtweight.setText(listdataone.getWeight()+"kg");
        mEdtdiagnosis.setText(listdataone.getDiagnosis());//诊断
        mEdtmedicalhistory.setText(listdataone.getMedical_history());//既往病史
        mEdtfamilyhistory.setText(listdataone.getFamily_history());//既往家族史
        mEdtdiagnosis.setFocusable(false);
        mEdtmedicalhistory.setFocusable(false);
        mEdtfamilyhistory.setFocusable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 54422 means the member was saved, and the JSON under onedatalist is parsed back
        // into a model.
        if (requestCode==23445&&resultCode==54422){//编辑页面返回来:修改
            Gson gson=new Gson();
            String liatdata = data.getStringExtra("onedatalist");
            FamilyInformationModel resultdata=gson.fromJson(liatdata,FamilyInformationModel.class);
            System.out.println(resultdata+"----resultdata-----");
            //将编辑好的数据替换掉原先的那条item
            listdata.set(numindex,resultdata);
            // Because each button's id equals its list index, numindex finds the button whose
            // label must change.
            RadioButton tempButton = (RadioButton) findViewById(numindex);
            tempButton.setText(resultdata.getFamily_name());
            setNewData(resultdata);
        }
        // Result 54432 means the member was deleted.
        if (requestCode==23445&&resultCode==54432){//编辑页面返回来:删除
            System.out.println(listdata.size());
            // initView appends buttons starting at id 0, so the old ones are removed first;
            // otherwise the reload would add a second row with the same ids.
            mRadioGroup.removeAllViews();
            post(MyAPPlication.user_id);
        }
    }
    @Override
    public void onBackPressed() {
        // Clears the member buttons before the screen closes.
        mRadioGroup.removeAllViews();
        finish();
        super.onBackPressed();
    }
}

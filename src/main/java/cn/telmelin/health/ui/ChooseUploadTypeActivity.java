/*
 * Lets a logged-in user choose between posting a new case, logging daily signs, answering a
 * questionnaire or opening drafts, and acts on a choice only after three checks. chauserData asks
 * the server for the user's profile on create and again on restart, and sets isChauser from the
 * address id. onClick uses that flag together with the login state and the agreement checkbox
 * before it acts. For the three upload types, isJumpWhere then requests the family list and opens
 * either the member picker with the chosen type or, on any other state, the add-member form.
 */
package cn.telmelin.health.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.IsMyDataModel;
import cn.telmelin.health.tools.ChangeSystemFont;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChooseUploadTypeActivity extends BaseActivity {
    private ImageView back;
    private TextView xieyi;
    /**
     * Only the profile response sets this; it stays false until a reply with a non-zero address id
     * arrives, so taps made before then get the completion prompt.
     */
    private boolean isChauser=false;
    /**
     * Agreement checkbox, which must be ticked before any choice is acted on.
     */
    @ViewInject(R.id.chooseuploadtype_checkbox_select)
    CheckBox mCheckbox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseuploadtype);
        // The request starts before the views are injected; this causes no harm because its
        // callback only writes isChauser.
        chauserData(MyAPPlication.user_id);
        back = (ImageView) findViewById(R.id.chooseuploadtype_img_close);
        xieyi= (TextView) findViewById(R.id.xieyi);
        // Injects mCheckbox and binds the @Event handler; back and xieyi are looked up by hand
        // above.
        x.view().inject(this);
        ChangeSystemFont.SetStatusbarTransparent(this);//设置全屏、状态栏文字去背景、让背景穿过顶部
        ChangeSystemFont.setMeizuStatusBarDarkIcon(this, true);//设置魅族黑色字体
        ChangeSystemFont.setMiuiStatusBarDarkMode(this, true);//设置小米黑色字体
        OnclickBack();
    }
    /**
     * Back from another screen, such as the login the prompt opens, the profile is asked for again
     * for whoever is logged in now.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        chauserData(MyAPPlication.user_id);
    }

    //+1：发布新病情；2：每日体征；3：调查问卷；
    @Event({R.id.chooseuploadtype_img_gocases, R.id.chooseuploadtype_img_godraftbox,R.id.chooseuploadtype_img_godaily,R.id.chooseuploadtype_img_goquestionnaire})
    private void onClick(View view) {
        // Checks run in order: login, then profile, then agreement, and only the first one that
        // fails is reported. These checks apply to the draft box too.
        if (MyAPPlication.user_id == null) {
            Utility.IsLogin(ChooseUploadTypeActivity.this, "请先登录", "登录");
            System.out.println("---------aaaa*****----////----gggg");
        } else if (!isChauser) {
            Utility.isCaseCompletionData(this, "请先补全个人资料", "确定");
        } else if (!mCheckbox.isChecked()) {
            ToastUtils.showToastLong(this, "请先同意协议");
        } else {
            switch (view.getId()) {
                case R.id.chooseuploadtype_img_gocases://发布新病情
                    isJumpWhere(1);
                    break;
                case R.id.chooseuploadtype_img_godaily://每日体征
                    isJumpWhere(2);
                    break;
                case R.id.chooseuploadtype_img_goquestionnaire://问卷
                    isJumpWhere(3);
                    break;
                // Drafts open at once, with no family list request.
                case R.id.chooseuploadtype_img_godraftbox://前往草稿箱
                    startActivity(new Intent(ChooseUploadTypeActivity.this, DraftboxActivity.class));
                    break;
            }
        }
    }

    //+1：发布新病情；2：每日体征；3：调查问卷；
    private void isJumpWhere(final int type) {
        // Calls the same member-list endpoint as the picker screen, only to decide where to go;
        // the list itself is not used here.
        String data = "{\"user_id\":\"" + MyAPPlication.user_id + "\"}";
        RequestParams params = new RequestParams(NetworkUtils.chaDamily);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int state=jsonObject.getInt("state");
                    System.out.println(state+"--sssss---state");
                    // State 1 opens the picker with the type as uploadtypewhich; a type outside 1
                    // to 3 starts nothing.
                    if (state==1){
                        //由type判断为1就发布病例
                        Intent intent=new Intent(ChooseUploadTypeActivity.this,ChoosePeopleUploadActivity.class);
                        if (type==1){
                            intent.putExtra("uploadtypewhich",1);
                            startActivity(intent);
                        }else if(type==2){
                            intent.putExtra("uploadtypewhich",2);
                            startActivity(intent);
                        }else if (type==3){
                            intent.putExtra("uploadtypewhich",3);
                            startActivity(intent);
                        }
                    }else {
                        //先添加家庭成员
                        Intent addFamily=new Intent(ChooseUploadTypeActivity.this, EditPeopleInformationActivity.class);
                        addFamily.putExtra("whichone",1);
                        if (type==1){
                            addFamily.putExtra("isNone",17);
                            startActivity(addFamily);
                        }else if (type==2){
                            addFamily.putExtra("isNone",18);
                            startActivity(addFamily);
                        }else if (type==3){
                            addFamily.putExtra("isNone",19);
                            startActivity(addFamily);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Network failures are ignored, so the tap appears to do nothing.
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
     * Wires the close icon and the agreement link; it is called after back and xieyi have been
     * found.
     */
    private void OnclickBack() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ChooseUploadTypeActivity.this,AgreementActivity.class);
                // type 2 is passed to the agreement screen.
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the user's profile and records whether it counts as complete; it is public and also
     * runs from onRestart.
     */
    public void chauserData(String user_id) {
        String data = "{\"user_id\":\"" + user_id + "\"}";
        RequestParams params = new RequestParams(NetworkUtils.chauserData);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data + "---------data-------" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println(result + "----------chauserData");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    System.out.println(state + "--------state");
                    if (state == 1) {
                        // The data member is read as its JSON text and parsed by Gson into
                        // IsMyDataModel.
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        IsMyDataModel myDataModel = gson.fromJson(data, IsMyDataModel.class);
                        int address_id = myDataModel.getAddress_id();
                        // An address id of 0 marks the profile incomplete, so 0 gives false and 12
                        // gives true; a state other than 1 leaves the flag as it was.
                        if (address_id != 0) {
                            isChauser = true;
                        } else {
                            isChauser = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure only the message is printed, and isChauser keeps its previous value.
                System.out.println(ex.getMessage()+"-----ex---****");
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

/*
 * Activity screen that loads the signed-in user's profile from the server, lets the user edit
 * avatar, nickname, real name, gender, birthday, region and street address, and posts the result
 * back. chauserData fills two sets of fields: saved values (user_nick, date_birth, area_id and so
 * on) and working values (chooseSexC, birthday, areaid). The back button and back key compare the
 * two sets to decide whether to ask before leaving. Picking a region starts a chain of lookups,
 * getProvince then getCity then getArea, which turns names into areaid. Submit calls
 * completEuserData or edituserData, then reloads the profile and finishes with result code 19.
 */
package cn.telmelin.health.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.GetProvincecityAreaModel;
import cn.telmelin.health.model.IsMyDataModel;
import cn.telmelin.health.model.SqlUserData;
import cn.telmelin.health.tools.ActionSheet;
import cn.telmelin.health.tools.AgeUtils;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.WeiboDialogUtils;
import cn.telmelin.health.tools.WhtCircleImg;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.nanchen.compresshelper.CompressHelper;
import com.nanchen.compresshelper.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener for every tappable row and as the listener for the gender
 * ActionSheet, so onClick and onItemClick share the working fields below.
 */
public class MyData extends BaseActivity implements View.OnClickListener, ActionSheet.MenuItemClickListener {
    private ImageView back;
    private WhtCircleImg headimg;
    private EditText ednickname, edname;
    private TextView edphone, age, submit, sex, pprovince, ccity, aarea;
    private RelativeLayout head, choosesex, choosearea, rage;
    private EditText eddetailsarea;
    /**
     * Gender as currently chosen. It starts empty, is seeded from the server by chauserData and
     * changed by onItemClick; submit rejects an empty value.
     */
    private String chooseSexC = "";    //性别拼接
    /**
     * Province, city and district names chosen in the CityPicker during this visit; they stay
     * empty until the first pick and are then matched by name against the lookup responses.
     */
    private String province = "";
    private String city = "";
    private String carea = "";
    /**
     * True while a CityPicker opened from this screen is showing, so a second tap on the region
     * row builds a picker but does not show it again.
     */
    private boolean isChoose = false;
    /**
     * Birthday as currently chosen, in the format DateUtils.getTime produces; seeded from
     * date_birth after loading and compared with it on back.
     */
    private String birthday = "";
    private int mDay, mYear, mMonth;
    /**
     * Path of the photo picked for the avatar; any non-empty value counts as an unsaved change in
     * the back check, even if the image failed to decode.
     */
    private String filePath = "";
    /**
     * oldFile is a temporary copy of the picked photo; it is compressed into newFile only at
     * submit time and sent as the multipart "file" part.
     */
    private File isDealWith = null, oldFile = null, newFile = null;   //newFile 需要压缩的文件
    private TimePickerView pvTime;
    File file = null;
    /**
     * Ids resolved from region names by the lookup chain. areaid is also seeded from the server's
     * saved area, and submit refuses to proceed while it is 0.
     */
    private int provinceid = 0, cityid = 0, areaid = 0;
    /**
     * Created while the activity is being constructed, so posted runnables run on the main
     * thread's queue.
     */
    private Handler handler = new Handler();
    /**
     * Set to 2 after a successful save so that the profile reload that follows closes the screen;
     * chauserData sets it back to 1 when it does so.
     */
    private int isHC = 1;
    /**
     * Values as last loaded from the server. The back check compares them with the working fields;
     * most are mapped from null to "" so their equals calls have a non-null receiver.
     */
    private String user_head = "", user_nick = "", user_name = "", date_birth = "", user_gender = "", province_name = "", city_name = "", area_name = "", address_name = "";
    /**
     * Loading dialog; submit replaces it with a new one, and each request callback closes
     * whichever instance is current.
     */
    public Dialog mDialog;
    private String user_login_phone;
    /**
     * address_id 0 means the server reported no saved address, which makes submit use the
     * "complete profile" request instead of the "edit" request.
     */
    private int area_id = 0,address_id=0;
    /**
     * Parsed list from the most recent region lookup; the three lookups all overwrite these two
     * fields.
     */
    List<GetProvincecityAreaModel> model;
    private ResponseObject<List<GetProvincecityAreaModel>> AreaModel;

    /**
     * Second step of the region chain: it runs after getProvince has found provinceid and asks for
     * that province's cities.
     */
    private Runnable runcity = new Runnable() {
        @Override
        public void run() {
            getCity(2, provinceid);
        }
    };
    /**
     * Third step: it runs after getCity has found cityid and asks for that city's districts.
     */
    private Runnable runarea = new Runnable() {
        @Override
        public void run() {
            getArea(3, cityid);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydata);
        Utility.gettitleColor(this, R.color.dot);
        // initView starts the profile request, so every view it fills must already be bound by the
        // time the response arrives.
        initView();

    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        rage = (RelativeLayout) findViewById(R.id.rage);
        rage.setOnClickListener(this);
        age = (TextView) findViewById(R.id.age);
        headimg = (WhtCircleImg) findViewById(R.id.headimg);
        head = (RelativeLayout) findViewById(R.id.head);
        head.setOnClickListener(this);
        choosesex = (RelativeLayout) findViewById(R.id.choosesex);
        choosesex.setOnClickListener(this);
        choosearea = (RelativeLayout) findViewById(R.id.choosearea);
        choosearea.setOnClickListener(this);
        ednickname = (EditText) findViewById(R.id.ednickname);
        edname = (EditText) findViewById(R.id.edname);
        edphone = (TextView) findViewById(R.id.edphone);

        eddetailsarea = (EditText) findViewById(R.id.eddetailsarea);
        sex = (TextView) findViewById(R.id.sex);
        aarea = (TextView) findViewById(R.id.aarea);
        pprovince = (TextView) findViewById(R.id.pprovince);
        ccity = (TextView) findViewById(R.id.ccity);

        // Today's date is captured here when the screen is built.
        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        mDialog = WeiboDialogUtils.createLoadingDialog(this, "获取资料中...");
        // The request is asynchronous; its callback fills the form later, after the birthday
        // picker below has been built.
        chauserData(MyAPPlication.user_id);
        initCustomTimePicker();
        GoneCursor();
    }


    /**
     * 去除EditText的光标
     */
    private void GoneCursor() {
        // Cursors on the two name fields are hidden until the field is tapped; onClick makes them
        // visible again.
        ednickname.setCursorVisible(false);
        ednickname.setOnClickListener(this);
        edname.setCursorVisible(false);
        edname.setOnClickListener(this);
    }

    /**
     * Item order matters: onItemClick maps position 0 to the first label and position 1 to the
     * second.
     */
    public void showActionSheet() {
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle("取消");
        menuView.addItems("男", "女");
        menuView.setItemClickListener(this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Leaves at once only when no photo was picked and every working value equals its
                // saved value. For example, a nickname edited from "a" to "b" fails the second
                // test and opens the confirm dialog instead.
                if (filePath.equals("") && user_nick.equals(ednickname.getText().toString()) &&
                        user_name.equals(edname.getText().toString()) && date_birth.equals(birthday) &&
                        user_gender.equals(chooseSexC) && area_id == areaid &&
                        address_name.equals(eddetailsarea.getText().toString())) {
                    finish();
                } else {
                    // Confirm dialog: tv_exit logs an analytics event and leaves without saving,
                    // while tv_cancel only dismisses it.
                    final MainPageDialog maindia = new MainPageDialog(this, "是否放弃本次修改", "放弃");
                    maindia.show();
                    maindia.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(MyData.this, "p_data_write_fiveup");
                            maindia.dismiss();
                            finish();
                        }
                    });
                    maindia.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            maindia.dismiss();
                        }
                    });
                }
                break;
            case R.id.head:
                // Opens the photo picker limited to one photo; the result arrives in
                // onActivityResult.
                PhotoPicker.builder().setPhotoCount(1).start(MyData.this);
                break;
            case R.id.ednickname:
                ednickname.setCursorVisible(true);
                break;
            case R.id.edname:
                edname.setCursorVisible(true);
                break;
            case R.id.rage:
                pvTime.show(v);
                break;
            case R.id.choosesex:
                // Applies the ActionSheet style theme to the activity before the sheet is created.
                setTheme(R.style.ActionSheetStyleIOS7);
                showActionSheet();
                break;
            case R.id.choosearea:
                CityPicker cityPicker;
                System.out.println(carea + "---------gggg**////////////");
                //默认选中：本次已选 > 已保存的地区 > 北京市昌平区
                if (carea != null && !carea.equals("")) {
                    cityPicker = new CityPicker.Builder(MyData.this).textSize(15)
                            .titleTextColor("#000000")
                            .backgroundPop(0xa0000000)
                            .province(province)
                            .city(city)
                            .district(carea)
                            .textColor(Color.parseColor("#000000"))
                            .provinceCyclic(true)
                            .cityCyclic(false)
                            .districtCyclic(false)
                            .visibleItemsCount(7)
                            .itemPadding(10)
                            .build();
                } else {
                    if (area_name != null && !area_name.equals("")) {
                        cityPicker = new CityPicker.Builder(MyData.this).textSize(15)
                                .titleTextColor("#000000")
                                .backgroundPop(0xa0000000)
                                .province(province_name)
                                .city(city_name)
                                .district(area_name)
                                .textColor(Color.parseColor("#000000"))
                                .provinceCyclic(true)
                                .cityCyclic(false)
                                .districtCyclic(false)
                                .visibleItemsCount(7)
                                .itemPadding(10)
                                .build();
                    } else {
                        cityPicker = new CityPicker.Builder(MyData.this).textSize(15)
                                .titleTextColor("#000000")
                                .backgroundPop(0xa0000000)
                                .province("北京市")
                                .city("北京市")
                                .district("昌平区")
                                .textColor(Color.parseColor("#000000"))
                                .provinceCyclic(true)
                                .cityCyclic(false)
                                .districtCyclic(false)
                                .visibleItemsCount(7)
                                .itemPadding(10)
                                .build();
                    }
                }
                // The picker is shown only when no earlier one is still open; the flag is cleared
                // again by onSelected and onCancel.
                if (!isChoose) {
                    cityPicker.show();     //dialog
                }
                isChoose = true;
                //监听事件
                cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        //省份
                        province = citySelected[0];
                        //城市
                        city = citySelected[1];
                        //地区
                        carea = citySelected[2];
                        //为TextView赋值
                        pprovince.setText(province);
                        ccity.setText(city);
                        aarea.setText(carea);
                        System.out.println(province + city + carea + "----------省市区");
                        // Type 1 asks the region endpoint for provinces; the chain ends with
                        // getArea setting areaid.
                        getProvince(1);
                        isChoose = false;
                    }

                    @Override
                    public void onCancel() {
                        isChoose = false;
                        Toast.makeText(MyData.this, "已取消", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.submit:
                System.out.println(chooseSexC + "-gg--------chooseSexC");
                // Checks run in a fixed order, so only the first missing item is reported:
                // nickname, real name, gender, birthday, street address, then region id.
                // setSelection puts the cursor at the end of the field named in the message.
                if (ednickname.getText().toString().equals("")) {
                    ToastUtils.showToastLong(this, "请输入昵称");
                    ednickname.setSelection(ednickname.getText().length());
                } else if (edname.getText().toString().equals("")) {
                    ToastUtils.showToastLong(this, "请输入真实姓名");
                    edname.setSelection(edname.getText().length());
                } else if (chooseSexC.equals("")) {
                    ToastUtils.showToastLong(this, "请选择性别");
                } else if (birthday.equals("")) {
                    ToastUtils.showToastLong(this, "请选择出生年月日");
                } else if (eddetailsarea.getText().toString().equals("")) {
                    ToastUtils.showToastLong(this, "请填写详细地址");
                    eddetailsarea.setSelection(eddetailsarea.getText().length());
                } else if (areaid == 0) {
                    ToastUtils.showToastLong(this, "请选择省市区");
                } else {
                    // The choice between the two requests depends on whether the loaded profile
                    // already had an address record; both send user_head, the image URL already
                    // stored, while a newly picked photo travels as a separate file part.
                    if (address_id == 0) {
                        System.out.println("补全个人资料");
                        mDialog = WeiboDialogUtils.createLoadingDialog(this, "资料上传中...");
                        completEuserData(MyAPPlication.user_id, chooseSexC, edname.getText().toString(), ednickname.getText().toString(), birthday, user_head, areaid, eddetailsarea.getText().toString());
                    } else {
                        System.out.println("修改个人资料");
                        mDialog = WeiboDialogUtils.createLoadingDialog(this, "资料上传中...");
                        edituserData(MyAPPlication.user_id, chooseSexC, edname.getText().toString(), ednickname.getText().toString(), birthday, user_head, areaid, eddetailsarea.getText().toString(), address_id);
                    }
                    // The analytics event is sent as soon as the request is issued, before its
                    // outcome is known.
                    MobclickAgent.onEvent(MyData.this, "p_data_write_finish");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored, so filePath and oldFile keep their
        // earlier values.
        if (resultCode == RESULT_OK) {
            //233：选择照片，666：预览照片
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666) {

                if (data != null) {
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    System.out.println(photos + "----------------ggggg");
                    // With a limit of one photo the loop runs at most once in practice. If several
                    // paths did come back, the last one would set filePath and, if it decoded,
                    // oldFile.
                    for (int i = 0; i < photos.size(); i++) {
                        System.out.println(photos.get(i) + "----------photos");
                        Bitmap bitmap = BitmapFactory.decodeFile(photos.get(i));
                        filePath = photos.get(i);
                        // Undecodable files leave the avatar and oldFile unchanged, but filePath
                        // is still recorded above.
                        if (bitmap != null) {
                            headimg.setImageBitmap(bitmap);
                            try {
                                File file = new File(photos.get(i));
                                Uri uri = Uri.fromFile(file);
                                // FileUtil copies the picked image to a temporary file; an
                                // IOException leaves oldFile as it was.
                                oldFile = FileUtil.getTempFile(this,uri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    //getProvince   省接口
    private void getProvince(int type) {
        // The request body is a JSON string sent as the "data" parameter; type 1 selects the
        // province list.
        String data = "{\"type\":" + type + "}";
        RequestParams params = new RequestParams(NetworkUtils.getProvincecityArea);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only state 1 is handled; any other state, a network error or a cancellation
                    // ends the chain quietly and leaves provinceid, cityid and areaid unchanged.
                    if (object.getInt("state") == 1) {
                        AreaModel = new GsonBuilder().create().fromJson(result, new TypeToken<ResponseObject<List<GetProvincecityAreaModel>>>() {
                        }.getType());
                        model = AreaModel.getDatas();
                        for (int i = 0; i < model.size(); i++) {
                            // Matches by exact name against the province chosen in the picker.
                            // Each match posts runcity, so the next step runs from the handler
                            // rather than inside this callback.
                            if (province.equals(model.get(i).getProvince_name())) {
                                provinceid = model.get(i).getProvince_id();
                                handler.post(runcity);
                            }
                        }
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


    //   市
    private void getCity(int type, int province_id) {
        // Type 2 with province_id asks for that province's cities; provinceid is passed in through
        // runcity.
        String data = "{\"type\":" + type + ",\"province_id\":" + province_id + "}";
        RequestParams params = new RequestParams(NetworkUtils.getProvincecityArea);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("state") == 1) {
                        AreaModel = new GsonBuilder().create().fromJson(result, new TypeToken<ResponseObject<List<GetProvincecityAreaModel>>>() {
                        }.getType());
                        model = AreaModel.getDatas();
                        for (int i = 0; i < model.size(); i++) {
                            // Same pattern as getProvince: an exact name match on city sets cityid
                            // and posts runarea.
                            if (city.equals(model.get(i).getCity_name())) {
                                cityid = model.get(i).getCity_id();
                                handler.post(runarea);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage() + "--------gggg---completion");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //    区
    private void getArea(int type, int city_id) {
        // Type 3 with city_id asks for that city's districts.
        String data = "{\"type\":" + type + ",\"city_id\":" + city_id + "}";
        RequestParams params = new RequestParams(NetworkUtils.getProvincecityArea);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("state") == 1) {
                        AreaModel = new GsonBuilder().create().fromJson(result, new TypeToken<ResponseObject<List<GetProvincecityAreaModel>>>() {
                        }.getType());
                        model = AreaModel.getDatas();
                        for (int i = 0; i < model.size(); i++) {
                            // A matching district name sets areaid, which submit requires to be
                            // non-zero. If no name matches, areaid keeps whatever value it held
                            // before.
                            if (carea.equals(model.get(i).getArea_name())) {
                                areaid = model.get(i).getArea_id();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage() + "--------gggg---completion");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 转义后可放入JSON字符串引号内的文本
    private static String jsonText(String value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    //   修改资料  edituserData
    private void edituserData(String user_id, String user_gender, String user_name, String user_nickname, String date_birth, String user_head_img, int area_id, String address_name, int address_id) {
        // String fields are escaped with jsonText and wrapped in quotes; area_id and address_id
        // are written as bare numbers.
        String data = "{\"user_id\":\"" + jsonText(user_id) + "\",\"user_gender\":\"" + jsonText(user_gender)
                + "\",\"user_name\":\"" + jsonText(user_name) + "\",\"user_nickname\":\"" + jsonText(user_nickname) + "\",\"date_birth\""
                + ":\"" + jsonText(date_birth) + "\",\"user_head_img\":\"" + jsonText(user_head_img) + "\",\"area_id\":" + area_id +
                ",\"address_name\":\"" + jsonText(address_name) + "\",\"address_id\":" + address_id + "}";

        RequestParams params = new RequestParams(NetworkUtils.edituserData);
        params.setMultipart(true);
        // The picked photo is compressed only here, at submit time, and sent as a multipart "file"
        // part next to the data parameter.
        if (oldFile != null) {
            newFile = CompressHelper.getDefault(getApplicationContext()).compressToFile(oldFile);
            System.out.println(newFile.length() + "-----gaaaaaa");
            params.addBodyParameter("file", newFile);
        }
        params.addQueryStringParameter("data", data);
        System.out.println(data + "---ggggg---" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // On state 1 the profile is reloaded and isHC is set to 2. The reload answers
                    // asynchronously, after this callback has finished, so its handler sees 2 and
                    // closes the screen with result 19.
                    if (object.getInt("state") == 1) {
                        ToastUtils.showToastLong(MyData.this, "修改资料成功");
                        chauserData(MyAPPlication.user_id);
                        System.out.println("保存成功");
                        isHC = 2;
                    } else
                        System.out.println("保存失败");
                    // The loading dialog is closed whatever state the server returned; the failure
                    // path only prints a line and shows the user nothing.
                    WeiboDialogUtils.closeDialog(mDialog);
                } catch (JSONException e) {
                    WeiboDialogUtils.closeDialog(mDialog);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WeiboDialogUtils.closeDialog(mDialog);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    //  补全资料    completEuserData
    private void completEuserData(String user_id, String user_gender, String user_name, String user_nickname, String date_birth, String user_head_img, int area_id, String address_name) {
        // Same JSON as edituserData except that there is no address_id, because no address record
        // exists yet.
        String data = "{\"user_id\":\"" + jsonText(user_id) + "\",\"user_gender\":\"" + jsonText(user_gender)
                + "\",\"user_name\":\"" + jsonText(user_name) + "\",\"user_nickname\":\"" + jsonText(user_nickname) + "\",\"date_birth\""
                + ":\"" + jsonText(date_birth) + "\",\"user_head_img\":\"" + jsonText(user_head_img) + "\",\"area_id\":" + area_id +
                ",\"address_name\":\"" + jsonText(address_name) + "\"}";
        RequestParams params = new RequestParams(NetworkUtils.completEuserData);
        params.setMultipart(true);
        // The photo handling matches edituserData.
        if (oldFile != null) {
            newFile = CompressHelper.getDefault(getApplicationContext()).compressToFile(oldFile);
            System.out.println(newFile.length() + "----fffff-gaaaaaa");
            params.addBodyParameter("file", newFile);
        }
        params.addQueryStringParameter("data", data);
        System.out.println(data + "---ggggg---" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // On success the same reload-then-finish sequence runs through isHC, with its
                    // own toast text.
                    if (object.getInt("state") == 1) {
                        ToastUtils.showToastLong(MyData.this, "补全资料成功");
                        chauserData(MyAPPlication.user_id);
                        isHC = 2;
                    } else {
                        System.out.println("保存失败");
                    }
                    WeiboDialogUtils.closeDialog(mDialog);
                } catch (JSONException e) {
                    WeiboDialogUtils.closeDialog(mDialog);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WeiboDialogUtils.closeDialog(mDialog);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }


    //    查询资料
    private void chauserData(String user_id) {
        // user_id is placed into the JSON without passing through jsonText.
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
                    JSONObject object = new JSONObject(result);
                    // On state 1 the "data" member is parsed into IsMyDataModel, and the
                    // saved-value fields are refreshed before the form and working fields.
                    if (object.getInt("state") == 1) {
                        String data = object.getString("data");
                        IsMyDataModel model = new Gson().fromJson(data, IsMyDataModel.class);
                        user_login_phone = model.getUser_login_phone();
                        user_head = model.getUser_head_img();
                        // Null strings become "" so the back check and the emptiness tests below
                        // compare against a non-null value.
                        user_nick = (model.getUser_nickname() == null ? "" : (model.getUser_nickname()));
                        user_name = (model.getUser_name() == null ? "" : (model.getUser_name()));
                        date_birth = (model.getDate_birth() == null ? "" : (model.getDate_birth()));
                        user_gender = (model.getUser_gender() == null ? "" : (model.getUser_gender()));
                        address_name = (model.getAddress_name() == null ? "" : (model.getAddress_name()));
                        // Region names are stored as returned; the picker's fallback and the label
                        // block below test them for null and empty.
                        province_name = model.getProvince_name();
                        city_name = model.getCity_name();
                        area_name = model.getArea_name();
                        area_id = model.getArea_id();
                        address_id = model.getAddress_id();
                        // A missing saved area (0 or less) leaves any areaid already chosen on
                        // screen in place. area_id above still takes the raw value, so the back
                        // check can still detect the difference.
                        if (model.getArea_id() > 0) {
                            areaid = model.getArea_id();
                        }
                        System.out.println(areaid + "----areaid----date_birth--" + date_birth + "----user_gender--" + user_gender + "----address_name--" + address_name + "----province_name" + province_name + city_name + area_name);
                        edphone.setText(user_login_phone);

                        ednickname.setText(user_nick);
                        // The avatar is loaded from the stored image URL, which also replaces any
                        // preview of a photo picked on screen.
                        InformationAuxiliary.display(headimg, user_head,true);
                        if (user_name != null && !user_name.equals("")) {
                            edname.setText(user_name);
                        }
                        if (date_birth != null && !date_birth.equals("")) {
                            // The age label is derived from the stored birth date by AgeUtils.
                            age.setText(AgeUtils.getAgeFromBirthTime(date_birth) + "岁");
                        }

                        if (user_gender != null && !user_gender.equals("")) {
                            sex.setText(user_gender);
                        }

                        if (address_name != null && !address_name.equals("")) {
                            eddetailsarea.setText(address_name);
                        }

                        // City and district labels are set only when a province name exists, so
                        // all three region labels change together.
                        if (province_name != null && !province_name.equals("")) {
                            pprovince.setText(province_name);
                            ccity.setText(city_name);
                            aarea.setText(area_name);
                        }
                        //数据库存储
                        SqlUserData user = Constant.dbManager.findFirst(SqlUserData.class);
                        WhereBuilder where = WhereBuilder.b();
                        where.and("id", "=", user.getId());
                        KeyValue headImg = new KeyValue("user_head_img", user_head);
                        KeyValue nickname = new KeyValue("user_nickname", user_nick);
                        Constant.dbManager.update(SqlUserData.class, where, headImg, nickname);

                        // The same two values are also pushed into the application object, so
                        // other screens see the updated nickname and avatar.
                        MyAPPlication.setMyData(user_nick, user_head);
                        // Working gender and birthday are reset to the loaded values, so right
                        // after loading the back check finds no changes.
                        chooseSexC = user_gender;
                        birthday = date_birth;
                        MyAPPlication.user_head_img = user_head;
                        MyAPPlication.user_nickname = user_nick;
                        // Only true when this load follows a successful save: the screen returns
                        // result code 19 and finishes, and the flag goes back to 1.
                        if (isHC == 2) {
                            Intent intent = new Intent();
                            setResult(19, intent);
                            finish();
                            isHC = 1;
                        }
                        WeiboDialogUtils.closeDialog(mDialog);
                    } else {
                        WeiboDialogUtils.closeDialog(mDialog);
                        ToastUtils.showToastLong(MyData.this, "获取资料失败");
                    }
                } catch (JSONException e) {
                    // Both JSON and database errors close the loading dialog; the fields assigned
                    // before the failure keep their new values.
                    WeiboDialogUtils.closeDialog(mDialog);
                    e.printStackTrace();
                } catch (DbException e) {
                    WeiboDialogUtils.closeDialog(mDialog);
                    e.printStackTrace();
                    System.out.println(e.getMessage() + "--------sql");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WeiboDialogUtils.closeDialog(mDialog);
                System.out.println(ex.getMessage() + "--------exaaagggggg");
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
        super.onBackPressed();
    }

    /**
     * 生日
     */
    private void initCustomTimePicker() {
        //时间选择器 ，自定义布局
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // Selecting a date updates the working birthday and the age label at once; the
                // saved date_birth changes only after a reload.
                System.out.println(DateUtils.getTime(date) + "-------gggdata");
                birthday = DateUtils.getTime(date);
                age.setText(AgeUtils.getAgeFromBirthTime(birthday) + "岁");
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the current wheel position to onTimeSelect
                                // before the picker closes; the cancel icon only dismisses it, so
                                // the birthday stays unchanged.
                                pvTime.returnData();
                                pvTime.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvTime.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();
    }


    @Override
    public void onItemClick(int itemPosition) {
        // Positions follow the order the items were added in showActionSheet; any other position,
        // such as the cancel button's if it reaches here, changes nothing.
        if (itemPosition == 0) {
            sex.setText("男");
            chooseSexC = "男";

        } else if (itemPosition == 1) {
            sex.setText("女");
            chooseSexC = "女";
        }
    }


    /**
     * 返回时如有修改则确认是否放弃
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same decision as the back button in onClick: leave at once when nothing differs from the
        // loaded values, otherwise ask through the confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filePath.equals("") && user_nick.equals(ednickname.getText().toString()) &&
                    user_name.equals(edname.getText().toString()) && date_birth.equals(birthday) &&
                    user_gender.equals(chooseSexC) && area_id == areaid &&
                    address_name.equals(eddetailsarea.getText().toString())) {
                finish();
            } else {
                final MainPageDialog maindia = new MainPageDialog(this, "是否放弃本次修改", "放弃");
                maindia.show();
                maindia.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(MyData.this, "p_data_write_fiveup");
                        maindia.dismiss();
                        finish();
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
        // Every key, including back, returns false from here, and super.onKeyDown is not called.
        return false;
    }
}

/*
 * Runs a form screen for one daily medication log and sends it to the server as JSON plus an
 * optional note picture. onCreate binds the views, builds five three-column pickers (colour, dose,
 * time) over shared option lists, and sets up a horizontal list of eat-image slots. A tap on a
 * slot or on the note image sets iswhich, asks for the camera permission on Android 6.0 and later,
 * then offers camera or gallery. onActivityResult uploads eat images at once through
 * uploadimgpost, which stores the returned URL in the tapped slot and sets isChoose, or keeps the
 * note image in filenote. The upload button checks the fields, builds JSON in getdatas and posts
 * it through uploaddailypost.
 */
package cn.telmelin.health.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.ItemUploadDailyImgAdapter;
import cn.telmelin.health.model.UploadDailyDataModel;
import cn.telmelin.health.model.UploadDailyImgModel;
import cn.telmelin.health.tools.BitmapUtils;
import cn.telmelin.health.tools.ChoosePhotoTool;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.TimePickerDialog;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nanchen.compresshelper.CompressHelper;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implementing TimePickerDialogInterface lets mTimePickerDialog call positiveListener and
 * negativeListener on this activity when the date dialog closes.
 */
public class UploadDailyActivity extends BaseActivity implements TimePickerDialog.TimePickerDialogInterface {
    @ViewInject(R.id.uploaddaily_txt_eattime)
    TextView mTxtEatTime;
    @ViewInject(R.id.uploaddaily_edt_eatwhichday)
    EditText mEdtEatwhichday;
    /**
     * The colour labels mark each of the five medication rows: the literal text "颜色" means the row
     * has no choice, and both getdatas and the upload check compare against it.
     */
    @ViewInject(R.id.uploaddaily_txt_choose_color_one)
    TextView mTxtColorone;
    @ViewInject(R.id.uploaddaily_txt_choose_color_two)
    TextView mTxtColortwo;
    @ViewInject(R.id.uploaddaily_txt_choose_color_three)
    TextView mTxtColorthree;
    @ViewInject(R.id.uploaddaily_txt_choose_color_four)
    TextView mTxtColorfour;
    @ViewInject(R.id.uploaddaily_txt_choose_color_five)
    TextView mTxtColorfive;
    /**
     * Dose labels pair by row with the colour labels; a dose is sent only when the colour of the
     * same row is not "颜色". Cancel in a picker sets them back to "剂量".
     */
    @ViewInject(R.id.uploaddaily_txt_choose_dose_one)
    TextView mTxtDoseone;
    @ViewInject(R.id.uploaddaily_txt_choose_dose_two)
    TextView mTxtDosetwo;
    @ViewInject(R.id.uploaddaily_txt_choose_dose_three)
    TextView mTxtDosethree;
    @ViewInject(R.id.uploaddaily_txt_choose_dose_four)
    TextView mTxtDosefour;
    @ViewInject(R.id.uploaddaily_txt_choose_dose_five)
    TextView mTxtDosefive;
    /**
     * Time labels pair by row in the same way; cancel in a picker sets them back to "时间".
     */
    @ViewInject(R.id.uploaddaily_txt_choose_time_one)
    TextView mTxtTimeone;
    @ViewInject(R.id.uploaddaily_txt_choose_time_two)
    TextView mTxtTimetwo;
    @ViewInject(R.id.uploaddaily_txt_choose_time_three)
    TextView mTxtTimethree;
    @ViewInject(R.id.uploaddaily_txt_choose_time_four)
    TextView mTxtTimefour;
    @ViewInject(R.id.uploaddaily_txt_choose_time_five)
    TextView mTxtTimefive;
    @ViewInject(R.id.uploaddaily_edt_body_describe)
    EditText mEdtbodydescribe;
    @ViewInject(R.id.uploaddaily_edt_eat_describe)
    EditText mEdteatdescribe;
    @ViewInject(R.id.uploaddaily_edt_sports_describe)
    EditText mEdtsportsdescribe;
    @ViewInject(R.id.uploaddaily_edt_mood_change)
    EditText mEdtmoodchange;
    @ViewInject(R.id.uploaddaily_edt_taking_other_drug)
    EditText mEdtetakingotherdrug;
    @ViewInject(R.id.uploaddaily_edt_note_content)
    EditText mEdtnotecontent;
    /**
     * Preview for the note picture; tapping it starts the photo flow with iswhich set to false.
     */
    @ViewInject(R.id.uploaddaily_facebookimg_note)
    ImageView mSimpleimg;
    /**
     * Holds the eat-image slots in one horizontal row, with the add-slot footer after them.
     */
    @ViewInject(R.id.uploaddaily_recycler_eatimg)
    RecyclerView mRecycler;
    /**
     * One picker per medication row; each writes only into the labels of its own row.
     */
    private OptionsPickerView pvNoLinkOptionsone;
    private OptionsPickerView pvNoLinkOptionstwo;
    private OptionsPickerView pvNoLinkOptionsthree;
    private OptionsPickerView pvNoLinkOptionsfour;
    private OptionsPickerView pvNoLinkOptionsfive;
    /**
     * Date dialog whose confirm button leads to positiveListener.
     */
    private TimePickerDialog mTimePickerDialog;
    private ChoosePhotoTool choosePhotoTool;
    /**
     * The slot tapped most recently; uploadimgpost reads it when an upload starts, and
     * uploaddailypost writes the server's answer into it.
     */
    private UploadDailyImgModel dataArray;
    /**
     * Backing list of eat-image slots handed to the adapter; the adapter's getData() is read back
     * in getdatas.
     */
    private List<UploadDailyImgModel> listdata;
    private ItemUploadDailyImgAdapter itemUploadDailyImgAdapter;
    /**
     * Taken from the intent extra "whichfamilyid"; getStringExtra gives null when the extra is
     * absent, and the value goes into the JSON as family_id as it stands.
     */
    String familyid;
    /**
     * Copied once from MyAPPlication.user_id when the screen is created, so later changes to that
     * field do not reach this form.
     */
    String userid;
    /**
     * true sends the next photo result to the tapped eat slot; false sends it to the note image.
     * Each entry point sets it before the source dialog opens.
     */
    private boolean iswhich=true;


    /**
     * Order matters here: the layout must be set before injection, and injection must come before
     * any bound view is used. The pickers are given colordatas, dosedatas and timedatas before
     * getNoLinkData fills those same list objects.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaddaily);
        Utility.gettitleColor(this, R.color.dot);
        // Binds the @ViewInject fields and routes clicks on the ids listed in @Event to onClick.
        x.view().inject(this);
        userid = MyAPPlication.user_id;
        // The printed value is only a log line; a missing extra shows as "null".
        familyid=getIntent().getStringExtra("whichfamilyid");
        System.out.println(familyid+"-----familyid");


        // The activity is passed as the TimePickerDialogInterface callback.
        mTimePickerDialog = new TimePickerDialog(this);
        initNoLinkOptionsPickerone();
        initNoLinkOptionsPickertwo();
        initNoLinkOptionsPickerthree();
        initNoLinkOptionsPickerfour();
        initNoLinkOptionsPickerfive();
        getNoLinkData();
        // Used to create the camera output Uri and to turn camera or gallery results into Files
        // and paths.
        choosePhotoTool=new ChoosePhotoTool(this);
        listdata = new ArrayList<>();
        // One empty slot is added so the list starts with a single image cell that can be tapped.
        listdata.add(new UploadDailyImgModel());
        // Footer view that adds slots; it is inflated without a parent and attached to the adapter
        // below.
        View footview = View.inflate(UploadDailyActivity.this, R.layout.addfooter_add_release_layout, null);
        itemUploadDailyImgAdapter = new ItemUploadDailyImgAdapter();
        mRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mRecycler.setAdapter(itemUploadDailyImgAdapter);
        itemUploadDailyImgAdapter.addFooterViewmy(footview);
        itemUploadDailyImgAdapter.setNewData(listdata);
        footview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each footer click adds one empty slot; after n clicks the list holds n + 1
                // slots, and getdatas joins the filepath of every slot, filled or not.
                itemUploadDailyImgAdapter.addData(new UploadDailyImgModel());
            }
        });

        // 判断删除及添加图片

        mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped slot is kept in dataArray; the image upload started for it writes
                // its URL into that slot when it answers.
                dataArray = (UploadDailyImgModel) adapter.getItem(position);
                System.out.println("0000000000000000000000000");
                // The child views are told apart by id: the image cell starts the photo flow and
                // the delete icon only logs.
                switch (view.getId()) {
                    case R.id.item_uploaddaily_img:
                        // Marks the coming photo as an eat image, so onActivityResult uploads it
                        // and fills dataArray.
                        iswhich=true;
                        simpleDraweeView= (SimpleDraweeView) view.findViewById(R.id.item_uploaddaily_img);
                        System.out.println("222222222222");
                        // Runtime permissions exist only from Android 6.0 (M); below it the source
                        // dialog opens at once, otherwise AndPermission asks for CAMERA with
                        // request code 200 and listener opens the dialog once it is granted.
                        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.M) {
                            takePhotoactivity(UploadDailyActivity.this);
                        }else{
                            AndPermission.with(MyAPPlication.getContext())
                                    .requestCode(200)
                                    .permission(Manifest.permission.CAMERA)
                                    .callback(listener)
                                    .start();
                        }
                        break;
                    case R.id.item_upload_daily_delete_img:
                        System.out.println("11111111111111111111111111111");
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemClick(adapter, view, position);
            }
        });
    }

    /**
     * xUtils sends clicks on these nine views here after inject; the method runs on the UI thread,
     * like any click handler.
     */
    @Event({R.id.uploaddaily_txt_eattime, R.id.uploaddaily_linear_clickchoose_one,
            R.id.uploaddaily_linear_clickchoose_two,
            R.id.uploaddaily_linear_clickchoose_three, R.id.uploaddaily_linear_clickchoose_four,
            R.id.uploaddaily_linear_clickchoose_five, R.id.uploaddaily_facebookimg_note, R.id.uploaddaily_img_back, R.id.uploaddaily_txt_upload})
    private void onClick(View view) {
        switch (view.getId()) {
            // 服用时间
            case R.id.uploaddaily_txt_eattime:
                // Confirming the dialog calls positiveListener, which writes the chosen date into
                // mTxtEatTime.
                mTimePickerDialog.showDatePickerDialog();
                break;
            // popupwindow 服用方案一
            case R.id.uploaddaily_linear_clickchoose_one:
                pvNoLinkOptionsone.show();
                break;
            // popupwindow 服用方案二
            case R.id.uploaddaily_linear_clickchoose_two:
                pvNoLinkOptionstwo.show();
                break;
            // popupwindow 服用方案三
            case R.id.uploaddaily_linear_clickchoose_three:
                pvNoLinkOptionsthree.show();
                break;
            // popupwindow 服用方案四
            case R.id.uploaddaily_linear_clickchoose_four:
                pvNoLinkOptionsfour.show();
                break;
            // popupwindow 服用方案五
            case R.id.uploaddaily_linear_clickchoose_five:
                pvNoLinkOptionsfive.show();
                break;
            // 上传图片
            case R.id.uploaddaily_facebookimg_note:
                // Marks the coming photo as the note image, so onActivityResult keeps it in
                // filenote and shows it instead of uploading it.
                iswhich=false;
                if(Build.VERSION.SDK_INT< Build.VERSION_CODES.M) {
                    takePhotoactivity(UploadDailyActivity.this);
                }else{
                    AndPermission.with(MyAPPlication.getContext())
                            .requestCode(200)
                            .permission(Manifest.permission.CAMERA)
                            .callback(listener)
                            .start();
                }
                break;
            // 返回按钮
            case R.id.uploaddaily_img_back:
                finish();
                break;
            // 上传日志内容
            case R.id.uploaddaily_txt_upload:
                // The JSON is built before the checks and thrown away when one of them fails.
                String data = getdatas();
                System.out.println(mTxtEatTime.getText().toString() + "-------ssss");
                System.out.println(mTxtColorone.getText().toString() + "---------llllll");
                // The checks run in order and the first failure shows its toast, then break leaves
                // the switch without posting. Of the medication rows only row one is required;
                // rows two to five, the note text and the note picture are optional.
                if (mTxtEatTime.getText().toString().equals("")) {
                    ToastUtils.showToastLong(this, "服用时间不能为空");
                    break;
                } else if (mEdtEatwhichday.getText().toString().equals("")) {
                    ToastUtils.showToastLong(this, "服用第几天不能为空");
                    break;
                } else if (mTxtColorone.getText().toString().equals("颜色")) {
                    ToastUtils.showToastLong(this, "服用方案一不能为空");
                    break;
                } else if (mEdtbodydescribe.getText().toString().equals("")) {
                    ToastUtils.showToastLong(this, "身体状况不能为空");
                    break;
                } else if (mEdteatdescribe.getText().toString().equals("")) {
                    ToastUtils.showToastLong(this, "饮食不能为空");
                    break;
                } else if (!isChoose) {
                    ToastUtils.showToastLong(this, "饮食图片不能为空");
                    break;
                } else if (mEdtsportsdescribe.getText().toString().equals("")) {
                    ToastUtils.showToastLong(this, "运动情况不能为空");
                    break;
                } else if (mEdtmoodchange.getText().toString().equals("")) {
                    ToastUtils.showToastLong(this, "情绪变化不能为空");
                    break;
                } else if (mEdtetakingotherdrug.getText().toString().equals("")) {
                    ToastUtils.showToastLong(this, "正在服用的其他药品及名称不能为空");
                    break;
                }
                // filenote is null when no note image was chosen; uploaddailypost then sends the
                // data field alone.
                uploaddailypost(data,filenote);
                break;

        }
    }
    //相机权限
    private PermissionListener listener = new PermissionListener() {
        // Both callbacks act only on request code 200, the code used by both permission requests
        // in this activity; other codes are ignored.
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。

            switch (requestCode) {
                case 200: {
                    // iswhich was set before the request, so the result of the dialog opened here
                    // is routed to the right target.
                    takePhotoactivity(UploadDailyActivity.this);
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            switch (requestCode) {
                case 200: {
                    // On denial the user only gets a toast; no dialog opens and iswhich keeps the
                    // value it was given.
                    ToastUtils.showToastLong(UploadDailyActivity.this, "请开启相机权限");
                    break;
                }
            }
        }
    };
    /**
     * Option lists shared by all five pickers: four colours, ten doses and 48 times, filled once
     * by getNoLinkData.
     */
    private ArrayList<String> colordatas = new ArrayList<>();
    private ArrayList<String> dosedatas = new ArrayList<>();
    private ArrayList<String> timedatas = new ArrayList<>();
    /**
     * Index 0 opens the camera and index 1 the gallery; takePhotoactivity branches on the index of
     * the clicked item.
     */
    private CharSequence[] mItems = {"拍照上传", "选择图片"};
    /**
     * Request codes that let onActivityResult tell a gallery result (4) from a camera result (3).
     */
    private static final int REQUEST_CODE_SELECT_PHOTO_FROM_LOCAL = 4;
    private static final int REQUEST_CODE_TAKING_PHOTO = 3;
    /**
     * Set just before the camera starts and read back when the camera result arrives, to find the
     * saved picture.
     */
    private Uri imgUri;
    private SimpleDraweeView simpleDraweeView;
    /**
     * File from the latest photo result, before any compression.
     */
    private File files;
    /**
     * Note image as chosen, not compressed; null until a note photo arrives, and compressed only
     * when the log is posted.
     */
    File filenote;
    private String path=null;
    /**
     * Stays false until an eat image has been uploaded; the upload button refuses to post while it
     * is false.
     */
    private boolean isChoose=false;

    /**
     * Results other than RESULT_OK, such as a cancelled camera or gallery, are ignored, so slots,
     * filenote and isChoose stay as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_PHOTO_FROM_LOCAL:
                    // Turns the gallery intent data into a File.
                    files=choosePhotoTool.dealChoosePhotofile(data);

                    if(iswhich){
                        // isChoose is the only check that an eat image exists; it is set when the
                        // upload has answered with the image's URL.
                        // Eat images are compressed before upload; the note image is kept
                        // uncompressed in filenote and compressed only in uploaddailypost.
                        uploadimgpost(CompressHelper.getDefault(getApplicationContext()).compressToFile(files));
                    }else{
                        filenote=files;
                        mSimpleimg.setImageURI(Uri.parse("file://" + choosePhotoTool.dealChoosePhotopath(data)));
                    }
                    break;
                case REQUEST_CODE_TAKING_PHOTO:
                    // The camera wrote to imgUri, so both the File and the real path come from
                    // that Uri, not from the result intent.
                    files=choosePhotoTool.dealTakePhotofile(imgUri);
                    path= ChoosePhotoTool.getRealPathFromURI(UploadDailyActivity.this, imgUri);
                    if(iswhich){
                        uploadimgpost(CompressHelper.getDefault(getApplicationContext()).compressToFile(files));
                    }else{
                        filenote=files;
                        System.out.println(path+"-----path***----");
                         // The preview is decoded from the path; when decoding gives null a toast
                         // is shown, but filenote was already set above and stays set.
                         Bitmap bit =BitmapUtils.getBitemapFromFile(path);
                        if (bit!=null){
                            mSimpleimg.setImageBitmap(bit);
                        }else{
                            ToastUtils.showToastLong(this,"请选择正确的图片");
                        }
                    }

                    break;
            }
        }
    }


    private void getPictureFromLocal(Activity activity) {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        activity.startActivityForResult(wrapperIntent, REQUEST_CODE_SELECT_PHOTO_FROM_LOCAL);
    }

    /**
     * Shows the camera-or-gallery dialog; both callers pass this activity, so results come back to
     * onActivityResult here.
     */
    public void takePhotoactivity(final Activity activitys) {
        new AlertDialog.Builder(activitys)
                .setTitle("提示")
                .setItems(mItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The output Uri is created and kept before the camera starts, because
                            // onActivityResult needs it to find the picture; EXTRA_OUTPUT tells
                            // the camera app where to write.
                            imgUri = choosePhotoTool.getcreateimageUri("", UploadDailyActivity.this);
                            Uri fileUri = imgUri;
                            Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            activitys.startActivityForResult(intent_photo, REQUEST_CODE_TAKING_PHOTO);
                        } else if (which == 1) {
                            getPictureFromLocal(activitys);
                        }
                    }
                }).create().show();
    }

    //    抓取数据
    private String getdatas() {
        // Builds the log as a UploadDailyDataModel and serializes it with Gson. Rows whose colour
        // is still "颜色" are skipped, so filled rows are packed with no gaps, and each value ends
        // with a comma. Example: rows one and three set to 蓝色/30ml/08:00 and 红色/60ml/20:30 give
        // taking_color "蓝色,红色,", taking_dose "30ml,60ml," and taking_time "08:00,20:30,".
        Gson gson = new Gson();
        UploadDailyDataModel uploadDailyDataModel = new UploadDailyDataModel();
        String eattime = mTxtEatTime.getText().toString();
        String eatwhichday = mEdtEatwhichday.getText().toString();
        String taking_color = "";
        String taking_dose = "";
        String taking_time = "";
        String colorone = mTxtColorone.getText().toString();
        String colortwo = mTxtColortwo.getText().toString();
        String colorthree = mTxtColorthree.getText().toString();
        String colorfour = mTxtColorfour.getText().toString();
        String colorfive = mTxtColorfive.getText().toString();
        String doseone = mTxtDoseone.getText().toString();
        String dosetwo = mTxtDosetwo.getText().toString();
        String dosethree = mTxtDosethree.getText().toString();
        String dosefour = mTxtDosefour.getText().toString();
        String dosefive = mTxtDosefive.getText().toString();
        String timeone = mTxtTimeone.getText().toString();
        String timetwo = mTxtTimetwo.getText().toString();
        String timethree = mTxtTimethree.getText().toString();
        String timefour = mTxtTimefour.getText().toString();
        String timefive = mTxtTimefive.getText().toString();
        String bodydescribe = mEdtbodydescribe.getText().toString();
        String eatdescribe = mEdteatdescribe.getText().toString();
        String sportsdescribe = mEdtsportsdescribe.getText().toString();
        String moodchange = mEdtmoodchange.getText().toString();
        String etakingotherdrug = mEdtetakingotherdrug.getText().toString();
        String notecontent = mEdtnotecontent.getText().toString();
        // A picker sets colour, dose and time of a row together, so a chosen colour means the dose
        // and time of that row are filled too.
        if (!colorone.equals("颜色")) {
            taking_color = taking_color + colorone + ",";
            taking_dose = taking_dose + doseone + ",";
            taking_time = taking_time + timeone + ",";
        }
        if (!colortwo.equals("颜色")) {
            taking_color = taking_color + colortwo + ",";
            taking_dose = taking_dose + dosetwo + ",";
            taking_time = taking_time + timetwo + ",";
        }
        if (!colorthree.equals("颜色")) {
            taking_color = taking_color + colorthree + ",";
            taking_dose = taking_dose + dosethree + ",";
            taking_time = taking_time + timethree + ",";
        }
        if (!colorfour.equals("颜色")) {
            taking_color = taking_color + colorfour + ",";
            taking_dose = taking_dose + dosefour + ",";
            taking_time = taking_time + timefour + ",";
        }
        if (!colorfive.equals("颜色")) {
            taking_color = taking_color + colorfive + ",";
            taking_dose = taking_dose + dosefive + ",";
            taking_time = taking_time + timefive + ",";
        }
        // Joins the filepath of every slot in list order, each followed by a comma; two uploaded
        // slots with URLs a and b give "a,b,".
        String imgdatas = "";
        List<UploadDailyImgModel> listdatas = itemUploadDailyImgAdapter.getData();
        for (int i = 0; i < listdatas.size(); i++) {
            imgdatas = imgdatas + listdatas.get(i).getFilepath() + ",";
        }

        // The date text is sent exactly as positiveListener formatted it.
        uploadDailyDataModel.setTaking_start_time(eattime);
        uploadDailyDataModel.setTaking_howmanydays(eatwhichday);
        uploadDailyDataModel.setTaking_color(taking_color);
        uploadDailyDataModel.setTaking_dose(taking_dose);
        uploadDailyDataModel.setTaking_time(taking_time);
        uploadDailyDataModel.setBody_describe(bodydescribe);
        uploadDailyDataModel.setEat_describe(eatdescribe);
        uploadDailyDataModel.setEat_img(imgdatas);
        uploadDailyDataModel.setSports_describe(sportsdescribe);
        uploadDailyDataModel.setMood_change(moodchange);
        uploadDailyDataModel.setTaking_other_drug(etakingotherdrug);
        uploadDailyDataModel.setNote_content(notecontent);
        uploadDailyDataModel.setUser_id(userid);
        uploadDailyDataModel.setFamily_id(familyid);
        System.out.println("------------gson-----" + gson.toJson(uploadDailyDataModel));
        return gson.toJson(uploadDailyDataModel);
    }

    //    上传图片接口
    private void uploadimgpost(File file) {
        // Posts one eat image as multipart to NetworkUtils.imgAddress, with the sign as a query
        // parameter. A reply with state 1 puts its data string into the slot captured below and
        // sets isChoose. Any other state, bad JSON or a network error leaves the slot and isChoose
        // unchanged and is only logged.
        final RequestParams params = new RequestParams(NetworkUtils.imgAddress);
        // The slot tapped for this picture; another slot may be tapped before the answer comes.
        final UploadDailyImgModel slot = dataArray;
        // Multipart encoding is needed to send the file as a body part.
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        params.addBodyParameter("file", file);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(String result) {
                System.out.println("成功啦--" + result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 1) {
                        String imgurl = jsonObject.getString("data");
                        // Writes into the captured slot, not into dataArray, which may by now
                        // point at a different slot.
                        slot.setFilepath(imgurl);
                        // Once set, the flag stays true for the rest of this screen unless a post
                        // succeeds.
                        isChoose=true;
                        // Redraws every slot so the uploaded image shows in its cell.
                        itemUploadDailyImgAdapter.notifyDataSetChanged();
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                System.out.println("请求完成");
            }
        });
    }

    //    发表我的日记接口
    private void uploaddailypost(String data, File file) {
        // Posts the log as multipart to NetworkUtils.addDaily, with the JSON in the field "data"
        // and, when given, the note image compressed just before sending. On state 1 it shows a
        // toast, writes the reply's data into dataArray, records the "daily_release" analytics
        // event and closes the screen. Other states and parse errors are only logged and keep the
        // screen open.
        RequestParams params = new RequestParams(NetworkUtils.addDaily);
        params.setMultipart(true);
        params.addBodyParameter("data", data);
        // Without a note image no file part is added.
        if (file!=null){
            params.addBodyParameter("file",CompressHelper.getDefault(getApplicationContext()).compressToFile(file));
        }

        System.out.println(params + "--data---" + data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(String result) {
                System.out.println("成功啦--" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    System.out.println(result+"-------result---");
                    if (jsonObject.getInt("state") == 1) {
                        System.out.println("----dddd");
                        ToastUtils.showToastLong(UploadDailyActivity.this, "发布日常成功");
                        String imgurl = jsonObject.getString("data");
                        // dataArray is not null here: isChoose had to be true to post, which needs
                        // an eat-image upload, which needs a slot tap that sets dataArray.
                        dataArray.setFilepath(imgurl);
                        itemUploadDailyImgAdapter.notifyDataSetChanged();
                        //统计友盟
                        MobclickAgent.onEvent(UploadDailyActivity.this,"daily_release");
                        // finish() only schedules the close; the lines after it still run in this
                        // callback.
                        finish();
                        isChoose=false;
                        System.out.println("----aaasssss");
                    }else{
                        System.out.println("*-------gggg------gggggelse");
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks "state", only ends up in the log;
                    // the form stays filled, so the user can press upload again.
                    System.out.println(e.getMessage()+"--------------ee1111");

                    e.printStackTrace();
                } catch (Exception e) {
                    System.out.println(e.getMessage()+"--------------ee2222");

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("请求异常----------" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                System.out.println("请求完成");
            }
        });
    }

    // 选择框架
    private void initNoLinkOptionsPickerone() {
//            条件选择器
        pvNoLinkOptionsone = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            // Gets one index for each of colordatas, dosedatas and timedatas; for example (1, 2,
            // 16) shows 红色, 60ml and 08:00 in row one.
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "colordatas:" + colordatas.get(options1)
                        + "\ndosedatas:" + dosedatas.get(options2)
                        + "\ntimedatas:" + timedatas.get(options3);
                // All three labels of the row are set together, so the row never has a colour
                // without a dose and a time.
                mTxtColorone.setText(colordatas.get(options1));
                mTxtDoseone.setText(dosedatas.get(options2));
                mTxtTimeone.setText(timedatas.get(options3));

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    // Wires the finish and cancel buttons of the custom picker layout, which
                    // replaces the library's default buttons.
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData makes the picker call onOptionsSelect with its
                                // current wheel positions, then the popup closes.
                                pvNoLinkOptionsone.returnData();
                                pvNoLinkOptionsone.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel puts the placeholders back, so row one counts as empty
                                // again and the upload check stops on the scheme-one toast until a
                                // new choice is made.
                                mTxtColorone.setText("颜色");
                                mTxtDoseone.setText("剂量");
                                mTxtTimeone.setText("时间");
                                // The same three lists are set on the picker again before it
                                // closes.
                                pvNoLinkOptionsone.setNPicker(colordatas, dosedatas, timedatas);
                                pvNoLinkOptionsone.dismiss();
                            }
                        });

                    }
                })
                .build();

        // setNPicker uses the three lists as independent wheels, so any colour can pair with any
        // dose and any time.
        pvNoLinkOptionsone.setNPicker(colordatas, dosedatas, timedatas);

    }

    private void initNoLinkOptionsPickertwo() {//条件选择器
        // Same build as the row-one picker, bound to the row-two labels; cancelling empties only
        // row two, which the upload check does not require.
        pvNoLinkOptionstwo = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "colordatas:" + colordatas.get(options1)
                        + "\ndosedatas:" + dosedatas.get(options2)
                        + "\ntimedatas:" + timedatas.get(options3);
                // Indexes map into the shared lists just as in row one.
                mTxtColortwo.setText(colordatas.get(options1));
                mTxtDosetwo.setText(dosedatas.get(options2));
                mTxtTimetwo.setText(timedatas.get(options3));

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvNoLinkOptionstwo.returnData();
                                pvNoLinkOptionstwo.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Resetting row two makes getdatas drop it from all three comma
                                // lists.
                                mTxtColortwo.setText("颜色");
                                mTxtDosetwo.setText("剂量");
                                mTxtTimetwo.setText("时间");
                                pvNoLinkOptionstwo.setNPicker(colordatas, dosedatas, timedatas);
                                pvNoLinkOptionstwo.dismiss();
                            }
                        });

                    }
                })
                .build();

        pvNoLinkOptionstwo.setNPicker(colordatas, dosedatas, timedatas);
    }


    private void initNoLinkOptionsPickerthree() {//条件选择器
        // Same build as the row-one picker, bound to the row-three labels; row three is optional.
        pvNoLinkOptionsthree = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "colordatas:" + colordatas.get(options1)
                        + "\ndosedatas:" + dosedatas.get(options2)
                        + "\ntimedatas:" + timedatas.get(options3);
                mTxtColorthree.setText(colordatas.get(options1));
                mTxtDosethree.setText(dosedatas.get(options2));
                mTxtTimethree.setText(timedatas.get(options3));

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvNoLinkOptionsthree.returnData();
                                pvNoLinkOptionsthree.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Resetting row three makes getdatas leave it out of the JSON.
                                mTxtColorthree.setText("颜色");
                                mTxtDosethree.setText("剂量");
                                mTxtTimethree.setText("时间");
                                pvNoLinkOptionsthree.setNPicker(colordatas, dosedatas, timedatas);
                                pvNoLinkOptionsthree.dismiss();
                            }
                        });

                    }
                })
                .build();

        pvNoLinkOptionsthree.setNPicker(colordatas, dosedatas, timedatas);
    }

    private void initNoLinkOptionsPickerfour() {//条件选择器
        // Same build as the row-one picker, bound to the row-four labels; row four is optional.
        pvNoLinkOptionsfour = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Indexes map into the shared lists; for example (3, 9, 47) gives 黄色, 270ml and
                // 23:30.
                mTxtColorfour.setText(colordatas.get(options1));
                mTxtDosefour.setText(dosedatas.get(options2));
                mTxtTimefour.setText(timedatas.get(options3));

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvNoLinkOptionsfour.returnData();
                                pvNoLinkOptionsfour.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Resetting row four makes getdatas leave it out.
                                mTxtColorfour.setText("颜色");
                                mTxtDosefour.setText("剂量");
                                mTxtTimefour.setText("时间");
                                pvNoLinkOptionsfour.setNPicker(colordatas, dosedatas, timedatas);
                                pvNoLinkOptionsfour.dismiss();
                            }
                        });

                    }
                })
                .build();

        pvNoLinkOptionsfour.setNPicker(colordatas, dosedatas, timedatas);
    }

    private void initNoLinkOptionsPickerfive() {//条件选择器
        // Same build as the row-one picker, bound to the row-five labels; row five is optional.
        pvNoLinkOptionsfive = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "colordatas:" + colordatas.get(options1)
                        + "\ndosedatas:" + dosedatas.get(options2)
                        + "\ntimedatas:" + timedatas.get(options3);
                mTxtColorfive.setText(colordatas.get(options1));
                mTxtDosefive.setText(dosedatas.get(options2));
                mTxtTimefive.setText(timedatas.get(options3));

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvNoLinkOptionsfive.returnData();
                                pvNoLinkOptionsfive.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Resetting row five makes getdatas leave it out.
                                mTxtColorfive.setText("颜色");
                                mTxtDosefive.setText("剂量");
                                mTxtTimefive.setText("时间");
                                pvNoLinkOptionsfive.setNPicker(colordatas, dosedatas, timedatas);
                                pvNoLinkOptionsfive.dismiss();
                            }
                        });

                    }
                })
                .build();

        pvNoLinkOptionsfive.setNPicker(colordatas, dosedatas, timedatas);
    }

    /**
     * Fills the shared option lists in wheel order. Dose index i stands for 30·i ml, so index 4 is
     * "120ml". Time index t is t/2 hours, with ":30" when t is odd, so index 17 is "08:30".
     * Calling it twice would add every entry again.
     */
    private void getNoLinkData() {
        colordatas.add("蓝色");
        colordatas.add("红色");
        colordatas.add("绿色");
        colordatas.add("黄色");

        dosedatas.add("0ml");
        dosedatas.add("30ml");
        dosedatas.add("60ml");
        dosedatas.add("90ml");
        dosedatas.add("120ml");
        dosedatas.add("150ml");
        dosedatas.add("180ml");
        dosedatas.add("210ml");
        dosedatas.add("240ml");
        dosedatas.add("270ml");

        timedatas.add("00:00");
        timedatas.add("00:30");
        timedatas.add("01:00");
        timedatas.add("01:30");
        timedatas.add("02:00");
        timedatas.add("02:30");
        timedatas.add("03:00");
        timedatas.add("03:30");
        timedatas.add("04:00");
        timedatas.add("04:30");
        timedatas.add("05:00");
        timedatas.add("05:30");
        timedatas.add("06:00");
        timedatas.add("06:30");
        timedatas.add("07:00");
        timedatas.add("07:30");
        timedatas.add("08:00");
        timedatas.add("08:30");
        timedatas.add("09:00");
        timedatas.add("09:30");
        timedatas.add("10:00");
        timedatas.add("10:30");
        timedatas.add("11:00");
        timedatas.add("11:30");
        timedatas.add("12:00");
        timedatas.add("12:30");
        timedatas.add("13:00");
        timedatas.add("13:30");
        timedatas.add("14:00");
        timedatas.add("14:30");
        timedatas.add("15:00");
        timedatas.add("15:30");
        timedatas.add("16:00");
        timedatas.add("16:30");
        timedatas.add("17:00");
        timedatas.add("17:30");
        timedatas.add("18:00");
        timedatas.add("18:30");
        timedatas.add("19:00");
        timedatas.add("19:30");
        timedatas.add("20:00");
        timedatas.add("20:30");
        timedatas.add("21:00");
        timedatas.add("21:30");
        timedatas.add("22:00");
        timedatas.add("22:30");
        timedatas.add("23:00");
        timedatas.add("23:30");
    }

    @Override
    public void positiveListener() {
        // Joins the year, month and day getters with hyphens; no padding is added here, and the
        // upload check only tests that the text is not empty.
        String datatime = mTimePickerDialog.getYear() + "-" + mTimePickerDialog.getMonth() + "-" + mTimePickerDialog.getDay();
        mTxtEatTime.setText(datatime);

    }

    /**
     * Dismissing the date dialog keeps any date chosen before.
     */
    @Override
    public void negativeListener() {

    }

    /**
     * Leaves the screen at once; nothing typed or picked is kept, and any image already uploaded
     * stays on the server.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


}

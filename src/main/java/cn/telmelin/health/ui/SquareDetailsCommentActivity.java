/*
 * Shows a dimmed comment editor where the user types text and attaches images, then posts them as
 * one multipart request and hands the server's reply back to the screen that opened it. The
 * clicktype extra read in initView drives almost everything: which model extra is loaded, whether
 * one or nine images are allowed, the picker's single or multi mode, the id key and comment_type
 * in the JSON, and the result code sent back. Images picked through ImagePicker go into
 * selImageList, which the adapter displays, and each pick rebuilds files with compressed copies
 * for squareAppAddComments to upload. Leaving with unsent text or images asks for confirmation
 * first.
 */
package cn.telmelin.health.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.CommentImagePickerAdapter;
import cn.telmelin.health.adapter.GlideImageLoader;
import cn.telmelin.health.model.CommentInfor;
import cn.telmelin.health.model.InformationDetailsModel;
import cn.telmelin.health.model.MyMessageModel;
import cn.telmelin.health.model.QuoteInforModel;
import cn.telmelin.health.model.SquareDetailsModel;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.WeiboDialogUtils;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.nanchen.compresshelper.CompressHelper;
import com.nanchen.compresshelper.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Listens to its own outside-area view and publish button, and to the image strip's item clicks
 * through the adapter callback.
 */
public class SquareDetailsCommentActivity extends BaseActivity implements View.OnClickListener,CommentImagePickerAdapter.OnRecyclerViewItemClickListener{

    private EditText editor;
    private Button published;
    /**
     * clicktype picks the mode: 1 reads a SquareDetailsModel, 2 and 12 a CommentInfor, 3 raw reply
     * strings, 4 and 5 a MyMessageModel, 11 an InformationDetailsModel; posts_id is the target id
     * from the intent, 0 when absent.
     */
    private int posts_id,clicktype;
    private SquareDetailsModel model;
    /**
     * Reply target fields: filled from the intent for mode 3, and overwritten from the loaded
     * model at publish time for modes 2, 4, 5 and 12.
     */
    private String by_comment_id,by_comment_name;
    private int comment_id_id;
    private CommentInfor commentInfor;
    private MyMessageModel dataArray;
    private InformationDetailsModel informationDetailsModel;

    private CommentImagePickerAdapter adapter;
    /**
     * Reset in initView to 1 for modes 4, 11 and 12, otherwise 9; initView sets it before
     * initImagePicker and initWidget, which both read it.
     */
    private int maxImgCount=9; //默认的最大显示图片数
    /**
     * Position the adapter reports for the add tile; any other position is taken as an index into
     * the shown images.
     */
    public static final int IMAGE_ITEM_ADD = -1; // 点击添加图片
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * The same list instance is handed to the adapter, so changes here are what the strip shows
     * once setImages is called.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    ArrayList<ImageItem> images;
    /**
     * Compressed copies that get uploaded; null until the first pick returns, then rebuilt on
     * every pick.
     */
    List<File> files;
    /**
     * Loading dialog closed by the request callbacks.
     */
    private Dialog mDialog;
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this window opaque while FLAG_DIM_BEHIND with dimAmount 0.8 darkens the screen
        // underneath.
        WindowManager.LayoutParams windowLP =getWindow().getAttributes();
        windowLP.alpha=1.0f;
        getWindow().setAttributes(windowLP);
        getWindow().getAttributes().dimAmount=0.8f;
        getWindow().setAttributes(windowLP);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.activity_suqaredetails_comment);
        Utility.gettitleColor(this,R.color.dot);
        initView();
    }

    private void initView() {
        // A missing extra gives 0, which matches no branch below, so no model is loaded and up to
        // 9 images are allowed.
        clicktype=getIntent().getIntExtra("clicktype",0);
        posts_id=getIntent().getIntExtra("posts_id",0);
        if (clicktype==1){
            model= (SquareDetailsModel) getIntent().getSerializableExtra("model");
        }else if(clicktype==2||clicktype==12){
            commentInfor= (CommentInfor) getIntent().getSerializableExtra("model");
        }else if(clicktype==3){
            by_comment_id=getIntent().getStringExtra("by_comment_id");
            by_comment_name=getIntent().getStringExtra("by_comment_name");
            comment_id_id=getIntent().getIntExtra("comment_id_id",0);
        }else if (clicktype==4||clicktype==5){
            dataArray= (MyMessageModel) getIntent().getSerializableExtra("dataArray");
        }else if (clicktype==11){
            informationDetailsModel= (InformationDetailsModel) getIntent().getSerializableExtra("model");
        }
        // Single-image modes; initImagePicker repeats this same test to turn off multi mode.
        if (clicktype==4||clicktype==11||clicktype==12){
            maxImgCount=1;
        }else {
            maxImgCount=9;
        }

        // Tapping this area outside the editor behaves like the back key: close or confirm.
        view=findViewById(R.id.view);
        view.setOnClickListener(this);
        editor= (EditText) findViewById(R.id.editor);
        published= (Button) findViewById(R.id.published);
        published.setOnClickListener(this);
        initImagePicker();
        initWidget();
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                // Only the remaining room is offered, e.g. max 9 with 3 already chosen lets the
                // grid pick 6 more.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(SquareDetailsCommentActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(SquareDetailsCommentActivity.this, ImagePreviewDelActivity.class);
                // The preview gets the adapter's images and the tapped index, and returns the
                // edited list with RESULT_CODE_BACK.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    private void initImagePicker() {
        // The picker is a shared singleton, so every setting is applied here rather than relying
        // on what another screen left behind.
        ImagePicker imagePicker = ImagePicker.getInstance();
        if (clicktype==4||clicktype==11||clicktype==12){
            imagePicker.setMultiMode(false);
        }else {
            imagePicker.setMultiMode(true);
        }
        imagePicker.setImageLoader(new GlideImageLoader()); //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //不允许裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        // Starting limit; onItemClick lowers it by the number already chosen before each launch.
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状

    }

    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        // The adapter takes maxImgCount too, which it can use to limit the tiles it shows.
        adapter = new CommentImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Thumbnails run in one horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view:
                System.out.println(editor.getText().toString()+"--sss--"+TextUtils.isEmpty(editor.getText().toString().trim())+"-----fff--"+selImageList);
                // Whitespace-only text counts as empty; with no images either the screen closes at
                // once, otherwise the user must confirm losing the draft.
                if (TextUtils.isEmpty(editor.getText().toString().trim())&&selImageList.size()<=0) {
                    finish();
                }else {
                    final MainPageDialog maindia = new MainPageDialog(this, "确定退出此次编辑", "确定");
                    maindia.show();
                    maindia.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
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

                break;
            case R.id.published:
                // Trimmed, so a message of only spaces counts as blank.
                boolean textBlank=TextUtils.isEmpty(editor.getText().toString().trim());
                // Blank text is allowed only with at least one image.
                if (textBlank&&(files==null||files.isEmpty())){
                    ToastUtils.showToastLong(MyAPPlication.getContext(),"请输入内容");
                    return;
                }
                // Measured on the untrimmed text, so spaces count: 201 characters is rejected, 200
                // passes.
                if (editor.getText().toString().length()>200){
                    ToastUtils.showToastLong(MyAPPlication.getContext(),"最多输入200字");
                    return;
                }
                // Sent as typed, without trimming.
                String commentText = editor.getText().toString();
                // comment_type works out to 2 for modes 1, 2, 3 and 5 and 1 for modes 4, 11 and
                // 12; quote_comment_id 0 marks a top-level comment rather than a reply.
                if (clicktype==1){
                    int square=posts_id; // 广场id
                    // A top-level post comment is addressed to the post's author with no nickname.
                    String by_user_id=model.getPostsInfo().getUser_id();
                    String by_user_name="";   //回复人名字
                    int quote_comment_id=0;        //回复id
                    squareAppAddComments(square,2,MyAPPlication.user_id,by_user_id,commentText,by_user_name,quote_comment_id);
                }else if (clicktype==2){

                    int square=posts_id;
                    // Replying to a listed comment: its author and id become the reply target and
                    // quoted comment.
                    by_comment_id=commentInfor.getCritics_user_id();
                    by_comment_name=commentInfor.getCritics_user_nickname();
                    comment_id_id=commentInfor.getComment_id();
                    squareAppAddComments(square,2,MyAPPlication.user_id,by_comment_id,commentText,by_comment_name,comment_id_id);
                }else if (clicktype==3){
                    // Mode 3 sends the target values read from the intent unchanged.
                    squareAppAddComments(posts_id,2,MyAPPlication.user_id,by_comment_id,commentText,by_comment_name,comment_id_id);
                }else if (clicktype==4){
                    // Modes 4 and 5 take the target id from the message's paper id; they differ
                    // only in comment_type.
                    int square=dataArray.getPaper_id();
                    by_comment_id=dataArray.getCritics_user_id();
                    comment_id_id=dataArray.getComment_id();
                    by_comment_name=dataArray.getCritics_user_nickname();
                    squareAppAddComments(square,1,MyAPPlication.user_id,by_comment_id,commentText,by_comment_name,comment_id_id);
                }else if (clicktype==5){
                    int square=dataArray.getPaper_id();
                    by_comment_id=dataArray.getCritics_user_id();
                    comment_id_id=dataArray.getComment_id();
                    by_comment_name=dataArray.getCritics_user_nickname();
                    squareAppAddComments(square,2,MyAPPlication.user_id,by_comment_id,commentText,by_comment_name,comment_id_id);
                }else if (clicktype==11){
                    int square=posts_id; // 广场id
                    // Mode 11 sends an empty target user and no quote.
                    String by_user_id="";
                    String by_user_name="";   //回复人名字
                    int quote_comment_id=0;        //回复id
                    squareAppAddComments(square,1,MyAPPlication.user_id,by_user_id,commentText,by_user_name,quote_comment_id);

                }else if (clicktype==12){

                    int square=posts_id;
                    by_comment_id=commentInfor.getCritics_user_id();
                    by_comment_name=commentInfor.getCritics_user_nickname();
                    comment_id_id=commentInfor.getComment_id();
                    squareAppAddComments(square,1,MyAPPlication.user_id,by_comment_id,commentText,by_comment_name,comment_id_id);

                }

                       // Shown after the request has been started; onSuccess and onError close it.
                       mDialog= WeiboDialogUtils.createLoadingDialog(SquareDetailsCommentActivity.this,"发布中...");

                break;
            default:break;
        }
    }

    /*
    *
    *发布评论或回复评论，可附带图片
    * */
    private void squareAppAddComments(int posts_id, int comment_type, String critics_user_id, final String by_critics_user_id, final String comment_content, final String by_Critics_user_nickname, int quote_comment_id) {
        // Built by string concatenation: only comment_content is escaped via JSONObject.quote, the
        // user ids are wrapped in quotes, posts_id stays a bare number and quote_comment_id goes
        // in as a quoted string. Modes 4, 11 and 12 use the key information_id, the rest posts_id.
        // E.g. posts_id 7, type 2, quote 0 gives
        // {"posts_id":7,"comment_type":2,"critics_user_id":"a","by_critics_user_id":"b","comment_content":"hi"}.
        String data;
        if (clicktype==4||clicktype==11||clicktype==12) {
            if (quote_comment_id == 0) {
                data = "{\"information_id\":" + posts_id + "," + "\"comment_type\":" + comment_type + "," + "\"critics_user_id\":" + "\"" + critics_user_id + "\"" + "," + "\"by_critics_user_id\":" + "\"" + by_critics_user_id + "\"" + "," + "\"comment_content\":" + JSONObject.quote(comment_content) + "}";
            } else {
                data = "{\"information_id\":" + posts_id + "," + "\"comment_type\":" + comment_type + "," + "\"critics_user_id\":" + "\"" + critics_user_id + "\"" + "," + "\"by_critics_user_id\":" + "\"" + by_critics_user_id + "\"" + "," + "\"comment_content\":" + JSONObject.quote(comment_content) + "," + "\"quote_comment_id\":" + "\"" + quote_comment_id + "\"" + "}";
            }
        }else {
            if (quote_comment_id == 0) {
                data = "{\"posts_id\":" + posts_id + "," + "\"comment_type\":" + comment_type + "," + "\"critics_user_id\":" + "\"" + critics_user_id + "\"" + "," + "\"by_critics_user_id\":" + "\"" + by_critics_user_id + "\"" + "," + "\"comment_content\":" + JSONObject.quote(comment_content) + "}";
            } else {
                data = "{\"posts_id\":" + posts_id + "," + "\"comment_type\":" + comment_type + "," + "\"critics_user_id\":" + "\"" + critics_user_id + "\"" + "," + "\"by_critics_user_id\":" + "\"" + by_critics_user_id + "\"" + "," + "\"comment_content\":" + JSONObject.quote(comment_content) + "," + "\"quote_comment_id\":" + "\"" + quote_comment_id + "\"" + "}";
            }
        }
        System.out.println(data+"-postAddComment----------data");
        RequestParams comment;
        // Every mode posts to this one endpoint; multipart lets each compressed image go as its
        // own part, all under the name "file".
        comment = new RequestParams(NetworkUtils.informationAddNewComments);
        comment.setMultipart(true);
        if(files!=null &&files.size()>0){
            System.out.println("----sssssgggg");
            for (int i=0;i<files.size();i++){
                comment.addBodyParameter("file",files.get(i));
            }
        }
        // The JSON travels in the query string while the images go in the body.
        comment.addQueryStringParameter("data",data);
        System.out.println(comment+"------postAddComment---------comment");
        // Runs asynchronously, so the activity stays on screen until a callback finishes it or
        // closes the dialog.
        x.http().post(comment, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("请求成功");
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // state 1 means success; a missing or non-numeric state throws into the catch
                    // below, which only prints the trace.
                    int state = jsonObject.getInt("state");
                    System.out.println(state+"------postAddComment-");
                    if (state==1){
                        ToastUtils.showToastLong(SquareDetailsCommentActivity.this,"评论成功");
                        // The full response becomes a QuoteInforModel and goes back with the
                        // target id, nickname and text so the caller can show the new comment.
                        QuoteInforModel quoteInforModel=new Gson().fromJson(result,QuoteInforModel.class);
                        Intent intent=new Intent();
                        intent.putExtra("quoteInforModel",quoteInforModel);
                        intent.putExtra("by_critics_user_id",by_critics_user_id);
                        intent.putExtra("by_Critics_user_nickname",by_Critics_user_nickname);
                        intent.putExtra("comment_content",comment_content);
                        // The result code tells the caller which screen type opened this one: 19
                        // for post comments (isCome 1 top-level, 2 reply), 18 for message
                        // replies with no isCome, and 17 for information comments.
                        if (clicktype==1){
                            intent.putExtra("isCome",1);
                        setResult(19,intent);
                        }else if(clicktype==2||clicktype==3){
                            intent.putExtra("isCome",2);
                            setResult(19,intent);
                        }else if (clicktype==4||clicktype==5){
                            setResult(18,intent);
                        }else if (clicktype==11){
                            intent.putExtra("isCome",1);
                            setResult(17,intent);
                        }else if (clicktype==12){
                            intent.putExtra("isCome",2);
                            setResult(17,intent);
                        }
                        // The dialog is closed after finish() has been requested.
                        finish();
                        WeiboDialogUtils.closeDialog(mDialog);
                    }else {
                        WeiboDialogUtils.closeDialog(mDialog);
                        ToastUtils.showToastLong(SquareDetailsCommentActivity.this,"评论失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The screen stays open with its text and images, so the user can press publish
                // again.
                WeiboDialogUtils.closeDialog(mDialog);
                System.out.println("请求失败--------999"+ex);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker grid answers with RESULT_CODE_ITEMS and the preview with RESULT_CODE_BACK;
        // both are checked against the matching request code.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // New picks are appended to those already chosen, not swapped in.
                selImageList.addAll(images);
                adapter.setImages(selImageList);
                File oldFile = null;
                File newFile = null;
                // Rebuilt from the whole selImageList each time, so earlier images are compressed
                // again, and the order matches selImageList except for skipped entries.
                files=new ArrayList<>();
                for (int i=0;i<selImageList.size();i++) {
                    System.out.println(selImageList.get(i).path+"----------////***///**");
                    File file = new File(selImageList.get(i).path);
                    if (file != null && !file.equals("")) {
                        Uri uri = Uri.fromFile(file);
                        try {
                            // A null temp file gets a toast and is left out of files, while the
                            // image stays in selImageList.
                            oldFile = FileUtil.getTempFile(this, uri);
                            if (oldFile == null) {
                                ToastUtils.showToastLong(this, "请选择正确的图片");
                            } else {
                                // The compressed copy, not the original, is what gets uploaded.
                                newFile = CompressHelper.getDefault(getApplicationContext()).compressToFile(oldFile);
                                System.out.println(newFile.length()+"------release");
                                files.add(newFile);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{
                        ToastUtils.showToastLong(this,"请选择正确的图片");
                    }
                }

            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                // The preview returns the images still kept after deletions.
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                // Walking from the end keeps earlier indexes valid while removing; e.g. with 3
                // images and the second deleted, i=1 is dropped and files holds 2. The i <
                // files.size() test skips indexes files does not have.
                for (int i = selImageList.size() - 1; i >= 0; i--) if (i < files.size() && !images.contains(selImageList.get(i))) files.remove(i);
                // The shared list is refilled in place so the adapter keeps the same instance.
                selImageList.clear();
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as tapping outside: close at once when nothing is entered, otherwise confirm.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            System.out.println(editor.getText().toString()+"--sss--"+TextUtils.isEmpty(editor.getText().toString().trim())+"-----fff--"+selImageList);
            if (TextUtils.isEmpty(editor.getText().toString().trim())&&selImageList.size()<=0) {
                finish();
            }else {
                final MainPageDialog maindia = new MainPageDialog(this, "确定退出此次编辑", "确定");
                maindia.show();
                maindia.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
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
        // Always returns false, so the key event is reported as not handled here.
        return false;
    }
}

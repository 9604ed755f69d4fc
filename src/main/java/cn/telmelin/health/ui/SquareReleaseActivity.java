/*
 * Lets a user write a titled post with up to nine compressed images, pick a channel and a
 * classification, and upload it all as one multipart request. On start it loads the channel list,
 * shows the first channel's name and loads that channel's classifications. Picking a channel in
 * the popup reloads the classifications. Each picked image goes to a grid adapter and is copied to
 * a temp file and compressed into files, which postAddposts attaches. Channel and classification
 * ids start at -1 and get fallback values at submit if still unset. A successful reply for channel
 * 29 or 30 finishes the screen with that id as the result code.
 */
package cn.telmelin.health.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telmelin.health.CallBack.ChannelidPOPWindowCallBackListener;
import cn.telmelin.health.CallBack.ClassificationPOPWindowCallBackListener;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.GlideImageLoader;
import cn.telmelin.health.adapter.ImagePickerAdapter;
import cn.telmelin.health.model.ChannelModel;
import cn.telmelin.health.model.ClassificationDataModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.WeiboDialogUtils;
import cn.telmelin.health.tools.popuWindows.Square_release_channelid_popu;
import cn.telmelin.health.tools.popuWindows.Square_release_classificationid_popu;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.nanchen.compresshelper.CompressHelper;
import com.nanchen.compresshelper.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发布
 *
 */
public class SquareReleaseActivity extends BaseActivity implements OnClickListener,
		ImagePickerAdapter.OnRecyclerViewItemClickListener {
	/**
	 * writetitle and writebody must both be non-empty before submit. Their emptiness, together
	 * with images, also decides whether leaving asks for confirmation.
	 */
	private EditText writetitle, writebody;
	private ImageView back;
	private Dialog mDialog;
	private RelativeLayout channelid, classificationid;
	private Square_release_channelid_popu channelid_popu;
	private Square_release_classificationid_popu classificationid_popu;
	/**
	 * Channel list as parsed from the server. list_channelid holds the same entries as maps keyed
	 * channelname, channelid and channelimg, and those maps feed the channel popup.
	 */
	private LinkedList<ChannelModel> models;
	private ArrayList<HashMap<String, Object>> list_channelid;
	/**
	 * Maps keyed name and id, rebuilt on every classification load and handed to the
	 * classification popup.
	 */
	private ArrayList<HashMap<String, Object>> list_classificationid;
	private TextView classificationName, channeName,fabiao;

	/**
	 * Position the adapter passes to onItemClick for the add tile; any other position is an
	 * existing image to preview.
	 */
	public static final int IMAGE_ITEM_ADD = -1;
	public static final int REQUEST_CODE_SELECT = 100;
	public static final int REQUEST_CODE_PREVIEW = 101;

	/**
	 * Last list returned by the picker or the preview screen. It stays null until one of them
	 * returns, and the back handling reads that null as no images touched.
	 */
	ArrayList<ImageItem> images;
	private ImagePickerAdapter adapter;
	/**
	 * Backing list of the grid adapter, in display order. files is built from it index by index.
	 */
	private ArrayList<ImageItem> selImageList;
	/**
	 * Cap for the whole post; the picker's limit per visit is this minus what is already selected.
	 */
	private int maxImgCount = 9;

	/**
	 * -1 means the user has not chosen one; submit replaces it with a fallback before upload.
	 */
	int channeId = -1;
	int classificationId = -1;
	/**
	 * Set in onSuccess when the server replies state 1, then read in onFinished, which runs after
	 * it. It is cleared again there.
	 */
	private boolean isSuccess = false;
	/**
	 * Scratch references for the temp copy and the compressed output of the image being processed.
	 */
	private File oldFile = null;
	private File newFile = null;
	/**
	 * Compressed uploads, rebuilt from scratch each time the picker returns. It stays null until
	 * then.
	 */
	List<File> files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.squarereleaseactivity);
		// 始终隐藏键盘，弹出时平移布局
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		Utility.gettitleColor(this, R.color.dot);
		findView();
		// Arguments 2 and 0 go into the request as channel_type and ishot.
		getAppChannelData(2, 0);
	}

	/**
	 * 查看控件
	 */
	private void findView() {
		// 发送
		fabiao = (TextView) findViewById(R.id.fabiao);
		fabiao.setOnClickListener(this);
		channeName = (TextView) findViewById(R.id.classificationName);
		classificationName = (TextView) findViewById(R.id.secondaryName);
		writetitle = (EditText) findViewById(R.id.writetitle);
		writebody = (EditText) findViewById(R.id.writebody);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		channelid = (RelativeLayout) findViewById(R.id.channelid);
		channelid.setOnClickListener(this);
		classificationid = (RelativeLayout) findViewById(R.id.classificationid);
		classificationid.setOnClickListener(this);
		// 调用照片库
		initImagePicker();
		initWidget();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Leaves at once only when both fields are empty and no picker or preview result has
			// arrived. Otherwise a dialog asks before discarding the post.
			if (writetitle.getText().toString().equals("") && writebody.getText().toString().equals("")
					&& images == null) {
				finish();
			} else {
				final MainPageDialog maindia = new MainPageDialog(SquareReleaseActivity.this, "是否放弃本次发布", "确定");
				maindia.show();
				maindia.findViewById(R.id.tv_exit).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						maindia.dismiss();
						finish();
					}
				});
				maindia.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						maindia.dismiss();
					}
				});

			}
			break;
		case R.id.channelid:
			// A new popup is built on each tap from the current list_channelid, so it shows
			// whatever the last load returned.
			channelid_popu = new Square_release_channelid_popu(this, new ChannelidPOPWindowCallBackListener() {
				@Override
				public void getChannelId(int channelid, String channelname) {
					channeName.setText(channelname);
					channeId = channelid;
					// Picking a channel reloads the classification list for it and drops the
					// earlier classificationId, so the channel's first classification is used.
					classificationId = -1;
					getClassificationData(channelid, 2);
				}
			}, list_channelid);
			channelid_popu.showAtLocation((View) this.findViewById(R.id.channelid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.classificationid:
			classificationid_popu = new Square_release_classificationid_popu(this,
					new ClassificationPOPWindowCallBackListener() {
						@Override
						public void getClassificationid(int classificationid, String classificationname) {
							classificationName.setText(classificationname);
							classificationId = classificationid;
						}
					}, list_classificationid);
			classificationid_popu.showAtLocation((View) this.findViewById(R.id.classificationid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.fabiao:
			// The names shown for the first channel and classification are not stored in the ids,
			// so unpicked values fall back here. Nothing picked gives 30 and 38. A classification
			// alone keeps it and sets channel 30. Channel 29 alone gives classification 23, and
			// any other channel alone gives 38.
			if(channeId==-1 && classificationId==-1){//都按照默认传递
				channeId = 30;
				classificationId = 38;
			}else if(channeId==-1 && classificationId!=-1){//传一个
				channeId = 30;
			}else if(channeId!=-1 && classificationId==-1){//传一个
				if(channeId == 29){
					classificationId = 23;
				}else{
					classificationId = 38;
				}
			}
			// The title is checked first, so with both fields empty only the title toast shows.
			// The loading dialog is created only when both have text, and the request callbacks
			// close it.
			if (!(writetitle.getText().toString().equals(""))
					&& writetitle.getText().toString() != null) {
				if (!(writebody.getText().toString().equals("")) && writebody.getText().toString() != null) {
					mDialog = WeiboDialogUtils.createLoadingDialog(SquareReleaseActivity.this, "发布中...");
					postAddposts(MyAPPlication.user_id, channeId, classificationId, writetitle.getText().toString(),
							writebody.getText().toString());
				} else {
					ToastUtils.showToastLong(SquareReleaseActivity.this, "请输入内容");
				}
			} else {
				ToastUtils.showToastLong(SquareReleaseActivity.this, "请输入标题");
			}
			break;

		default:
			break;

		}
	}

	/**
	 * 上传数据
	 */
	private void postAddposts(String user_id, int channel_id, int posts_classification_id, String posts_title,
			String posts_content) {
		// 用 JSONObject 拼装，保证标题和内容中的引号等字符被正确转义
		JSONObject dataJson = new JSONObject();
		try {
			// user_id and the classification id are sent as strings, the channel id as a number.
			dataJson.put("user_id", String.valueOf(user_id));
			dataJson.put("channel_id", channel_id);
			dataJson.put("posts_classification_id", String.valueOf(posts_classification_id));
			dataJson.put("posts_title", posts_title);
			dataJson.put("posts_content", posts_content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = dataJson.toString();
		System.out.println("-**********-----" + channeId + "---------" + classificationId + "----------"
				+ writetitle.getText().toString() + "---------" + writebody.getText().toString());
		System.out.println(data + "-postAddposts----------data");
		RequestParams params = new RequestParams(NetworkUtils.suqreAddPosts);
		// Multipart lets the image files go in the body; the JSON itself travels as a query string
		// parameter named data.
		params.setMultipart(true);
		// 若有图片则添加
		if (files!= null && files.size() > 0) {
			// Every compressed file is added under the same field name file, one part each.
			for(int i=0;i<files.size();i++){
				params.addBodyParameter("file", files.get(i));
			}
		}
		params.addQueryStringParameter("data", data);
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network failures close the loading dialog here; a reply whose state is not 1 is
				// handled in onSuccess instead.
				WeiboDialogUtils.closeDialog(mDialog);
				ToastUtils.showToastLong(SquareReleaseActivity.this, "发布失败");
				System.out.println("----------success" + ex);
			}

			@Override
			public void onFinished() {
				// xUtils calls onFinished after onSuccess or onError, so isSuccess is already set
				// by now. The result code equals the channel id, 29 or 30, and the intent carries
				// both ids.
				if (isSuccess) {
					WeiboDialogUtils.closeDialog(mDialog);
					ToastUtils.showToastLong(SquareReleaseActivity.this, "发布成功");
					if(channeId==29){
						MobclickAgent.onEvent(SquareReleaseActivity.this,"doubt_release");  //发布疑似
						isSuccess = false;
						System.out.println("*-----channeId ==29 ---" + channeId + "------" + classificationId);
						Intent intent = new Intent();
						intent.putExtra("channeId", channeId);
						intent.putExtra("classificationId", classificationId);
						setResult(29, intent);
						finish();
					}else if(channeId==30){
						MobclickAgent.onEvent(SquareReleaseActivity.this,"share_release");  //发布晒了
						isSuccess = false;
						System.out.println("*-----channeId ==30 ---" + channeId + "------" + classificationId);
						Intent intent = new Intent();
						intent.putExtra("channeId", channeId);
						intent.putExtra("classificationId", classificationId);
						setResult(30, intent);
						finish();
					}
				}
				System.out.println("*----------onFinished");
			}

			@Override
			public void onSuccess(String result) {
				try {
					// A reply that is not JSON or lacks state only prints the stack trace, and
					// isSuccess stays false.
					JSONObject json = new JSONObject(result);
					int state = json.getInt("state");
					if (state == 1) {
						isSuccess = true;
					} else {
						System.out.println("------gggffff");
						WeiboDialogUtils.closeDialog(mDialog);
						ToastUtils.showToastLong(SquareReleaseActivity.this, "发布失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("*----------onFinished---onSuccess-");
			}

		});
	}

	/**
	 * 请求数据 接口名：获取频道分类列表
	 */
	private void getAppChannelData(int channel_type, int ishot) {
		// Built by concatenation, and only ints go in, so no escaping is needed. For (2, 0) it
		// gives {"channel_type": 2,"ishot": 0}.
		String data = "{" + "\"channel_type\": " + channel_type + "," + "\"ishot\": " + ishot + "" + "}";
		System.out.println("pop--------" + data);
		RequestParams params = new RequestParams(NetworkUtils.squareAppChannel);
		params.setMultipart(true);
		params.addQueryStringParameter("data", data);
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				System.out.println(result + "--------popu");
				try {
					JSONObject json = new JSONObject(result);
					int state = json.getInt("state");
					if (state == 1) {
						String data = json.getString("data");
						System.out.println("data-------" + data);
						Type listType = new TypeToken<LinkedList<ChannelModel>>() {
						}.getType();
						Gson gson = new Gson();
						models = gson.fromJson(data, listType);
						System.out.println(models + "---------models");
						list_channelid = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < models.size(); i++) {
							System.out.println("----------i---------");
							HashMap<String, Object> channel = new HashMap<String, Object>();
							channel.put("channelname", models.get(i).getChannel_name());
							channel.put("channelid", models.get(i).getChannel_id());
							channel.put("channelimg", models.get(i).getChannel_img());
							System.out.println(models.get(i).getChannel_name() + "-------99999****");
							list_channelid.add(channel);
						}
						// 设置频道名
						HashMap<String, Object> firstChannel = list_channelid.get(0);
						String channelname = firstChannel.get("channelname").toString();
						int channelid = Integer.parseInt(firstChannel.get("channelid").toString());
						channeName.setText(channelname);
						getClassificationData(channelid, 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 请求数据频道下的分类
	 */
	private void getClassificationData(int channel_id, int type) {
		// For channel 29 this yields {"channel_id": 29,"type": 2}. Unlike the channel request,
		// this one also carries the sign parameter.
		String data = "{" + "\"channel_id\": " + channel_id + "," + "\"type\": " + type + ""
				+ "}";
		System.out.println("pop--------" + data);
		RequestParams params = new RequestParams(NetworkUtils.squareData);
		params.setMultipart(true);
		params.addQueryStringParameter("sign", Constant.SIGN);
		params.addQueryStringParameter("data", data);
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				System.out.println(result + "--------popu");
				try {
					JSONObject json = new JSONObject(result);
					int state = json.getInt("state");
					if (state == 1) {
						String data = json.getString("data");
						System.out.println("data-------" + data);
						Type listType = new TypeToken<LinkedList<ClassificationDataModel>>() {
						}.getType();
						Gson gson = new Gson();
						// This local list shadows the models field, so the channel list stays
						// intact.
						LinkedList<ClassificationDataModel> models = gson.fromJson(data, listType);
						System.out.println(models + "---------models");
						list_classificationid = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < models.size(); i++) {
							HashMap<String, Object> classification = new HashMap<String, Object>();
							classification.put("name", models.get(i).getPosts_classification_name());
							classification.put("id", models.get(i).getPosts_classification_id());
							System.out.println(models.get(i).getPosts_classification_name() + "-------99999****");
							list_classificationid.add(classification);
						}
						// 设置分类名（频道下没有分类时不设）
						if (list_classificationid.size() > 0) {
							HashMap<String, Object> firstClassification = list_classificationid.get(0);
							String classificationname = firstClassification.get("name").toString();
							classificationName.setText(classificationname);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 照片库
	 */
	private void initImagePicker() {
		// These settings are applied to the instance returned by getInstance, the same instance
		// onItemClick later gives a smaller select limit.
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setMultiMode(true);
		imagePicker.setImageLoader(new GlideImageLoader()); // 设置图片加载器
		imagePicker.setShowCamera(true); // 显示拍照按钮
		imagePicker.setCrop(false); // 允许裁剪（单选才有效）
		imagePicker.setSaveRectangle(true); // 是否按矩形区域保存
		imagePicker.setSelectLimit(maxImgCount); // 选中数量限制
		imagePicker.setStyle(CropImageView.Style.RECTANGLE); // 裁剪框的形状
		imagePicker.setFocusWidth(800); // 裁剪框的宽度。单位像素（圆形自动取宽高最小值）
		imagePicker.setFocusHeight(800); // 裁剪框的高度。单位像素（圆形自动取宽高最小值）
		imagePicker.setOutPutX(1000);// 保存文件的宽度。单位像素
		imagePicker.setOutPutY(1000);// 保存文件的高度。单位像素
	}
	private void initWidget() {
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		selImageList = new ArrayList<>();
		// Three columns. The adapter reads selImageList, which onActivityResult changes and then
		// passes back through setImages.
		adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
		adapter.setOnItemClickListener(this);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);

	}
	@Override
	public void onItemClick(View view, int position) {
		switch (position) {
		case IMAGE_ITEM_ADD:
			// With 3 images already chosen, the picker allows 9 - 3 = 6 more.
			ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
			Intent intent = new Intent(SquareReleaseActivity.this, ImageGridActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT);
			break;
		default:
			// 打开预览
			Intent intentPreview = new Intent(SquareReleaseActivity.this, ImagePreviewDelActivity.class);
			// The preview gets the adapter's current list and the tapped position.
			// onActivityResult expects the remaining items back under RESULT_CODE_BACK.
			intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
			intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
			startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
			break;
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's own result code, not RESULT_OK, marks a completed selection.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			if (data != null && requestCode == REQUEST_CODE_SELECT) {
				images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
				// New picks are appended, then files is rebuilt for the whole list, so earlier
				// images are copied and compressed again.
				selImageList.addAll(images);
				adapter.setImages(selImageList);
				files = new ArrayList<File>();
				for(int i=0;i<selImageList.size();i++){//多张图片传递
					System.out.println(selImageList.get(i).path+"----------////***///**");
					File file = new File(selImageList.get(i).path);
					if (file!=null&&!file.equals("")) {
						Uri uri = Uri.fromFile(file);
						try {
							// Each image is copied to a temp file through its Uri, then
							// CompressHelper writes a compressed copy. A missing copy shows a
							// toast and adds nothing, and an IOException is only printed.
							oldFile = FileUtil.getTempFile(SquareReleaseActivity.this, uri);
							if (oldFile != null) {
								newFile = CompressHelper.getDefault(getApplicationContext()).compressToFile(oldFile);
								System.out.println(newFile.length()+"------release");
								files.add(newFile);
							} else {
								ToastUtils.showToastLong(SquareReleaseActivity.this, "请选择正确的图片");
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showToastLong(SquareReleaseActivity.this, "请选择正确的图片");
					}
				}
			}
		} else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
			if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
				// 预览界面删除操作
				images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);

				// Walks from the last index down, so removing one entry does not shift the indices
				// still to be checked. It drops the file at each index whose image the preview no
				// longer returns, and the bound check keeps i inside files. For images a, b, c
				// with b deleted, only files[1] is removed.
				for (int i = selImageList.size() - 1; i >= 0; i--) if (i < files.size() && !images.contains(selImageList.get(i))) files.remove(i);
				// The adapter list is then replaced with the preview's list.
				selImageList.clear();
				selImageList.addAll(images);
				adapter.setImages(selImageList);
			}
		}
	}
	// 点击手机返回键,退出
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Same check and confirmation as the back button in onClick.
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			if (writetitle.getText().toString().equals("") && writebody.getText().toString().equals("")
					&& images == null) {
				finish();
			} else {
				final MainPageDialog maindia = new MainPageDialog(SquareReleaseActivity.this, "是否放弃本次发布", "确定");
				maindia.show();
				maindia.findViewById(R.id.tv_exit).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						maindia.dismiss();
						finish();
					}
				});
				maindia.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						maindia.dismiss();
					}
				});

			}
			break;
		}
		// Returns false for every key, including back after it has been handled here.
		return false;
	}
}

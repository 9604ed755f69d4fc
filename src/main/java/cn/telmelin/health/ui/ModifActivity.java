/*
 * Lets the user change their password by entering a phone number, the old password and the new
 * password twice. The four fields are checked in order, and only the first empty one is reported.
 * Once the two new entries match, a loading dialog is shown and the phone number plus MD5 digests
 * of both passwords are posted to the modif endpoint. A reply with state 1 closes the screen; any
 * other reply keeps it open with a failure toast.
 */
package cn.telmelin.health.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.tools.MD5;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.WeiboDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ModifActivity extends BaseActivity implements View.OnClickListener{

	private ImageView back;
	private Button comment;
	/**
	 * newpwd and anewpwd are bound to the views R.id.newphone and R.id.anewphone.
	 */
	private EditText oldphone,oldpwd,newpwd,anewpwd;
	public Dialog mDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modif);
		Utility.gettitleColor(this, R.color.dot);
		initView();
	}

	private void initView() {
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		comment=(Button) findViewById(R.id.comment);
		comment.setOnClickListener(this);
		oldphone=(EditText) findViewById(R.id.oldphone);
		oldpwd=(EditText) findViewById(R.id.oldpwd);
		newpwd=(EditText) findViewById(R.id.newphone);
		anewpwd=(EditText) findViewById(R.id.anewphone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.comment:
			// Only an exactly empty string counts as missing; whitespace-only input passes these
			// checks.
			if (oldphone.getText().toString().equals("")) {
				ToastUtils.showToastLong(ModifActivity.this, "请输入手机号");
				
			}else if(oldpwd.getText().toString().equals("")){
				ToastUtils.showToastLong(ModifActivity.this, "请输入旧密码");
						
			}else if(newpwd.getText().toString().equals("")){
				ToastUtils.showToastLong(ModifActivity.this, "请输入新密码");
		
			}else if(anewpwd.getText().toString().equals("")){
				ToastUtils.showToastLong(ModifActivity.this, "请确认新密码");
						
			}else {
				// On a mismatch, both new-password fields are cleared while the phone and old
				// password are kept.
				if (newpwd.getText().toString().equals(anewpwd.getText().toString())) {
					mDialog=WeiboDialogUtils.createLoadingDialog(this,"修改中...");
					System.out.println(oldphone.getText().toString()+"-----oldphone");
					// The confirmation field is hashed; at this point it equals the new-password
					// field.
					ModifPhone( oldphone.getText().toString(),MD5.md5(oldpwd.getText().toString()), MD5.md5(anewpwd.getText() .toString()));

				}else {
					ToastUtils.showToastLong(ModifActivity.this, "两次输入的密码不一致");
					newpwd.setText("");
					anewpwd.setText("");
				}
			}
			
			break;

		default:
			break;
		}
		
	}

	private void ModifPhone( String login_oldphone,String old_password, String new_password) {

	
		// Only the phone number is escaped, through JSONObject.quote. The two digests are inserted
		// between literal quotes, giving
		// {"user_login_phone":"138...","user_old_password":"<digest>"
		// ,"user_new_password":"<digest>"}.
		String data = "{\"user_login_phone\":" + JSONObject.quote(login_oldphone) + ",\"user_old_password\":\"" + old_password
				+ "\" ,\"user_new_password\":\"" + new_password + "\"}";

		RequestParams params = new RequestParams(NetworkUtils.modif);
		params.setMultipart(true);
		params.addQueryStringParameter("data", data);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {

				try {
					JSONObject object = new JSONObject(result);
					int state = object.getInt("state");
					// State 1 finishes the activity before showing the success toast; the dialog
					// is closed after either branch.
					if (state == 1) {// 修改成功

						ModifActivity.this.finish();
						ToastUtils.showToastLong(ModifActivity.this, "修改密码成功");

					} else {

						ToastUtils.showToastLong(ModifActivity.this, "修改密码失败");

					}
					WeiboDialogUtils.closeDialog(mDialog);
				} catch (JSONException e) {
					e.printStackTrace();
				}

					}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Request failures close the dialog, and a toast is shown only when the device has
				// no network.
				WeiboDialogUtils.closeDialog(mDialog);
				if (!Utility.isNetworkAvailable(ModifActivity.this)) {
					ToastUtils.showToastLong(ModifActivity.this, "当前网络不可用，请检查是否有网络");
				}
				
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
		finish();
		super.onBackPressed();
	}
}

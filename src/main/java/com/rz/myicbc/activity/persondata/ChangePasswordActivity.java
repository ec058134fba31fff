/*
 * Changes the account password on the server. Each of the three eye icons toggles one field
 * between masked and plain text, and each has its own flag tracking that state. The confirm button
 * runs SetData, which validates the entries in a fixed order. It then either shows the failure
 * dialog or posts the token and the MD5 hashes of the old and new passwords to the change-password
 * URL. The server reply goes to ParseJson2 with the ChangePWd tag, and a failed request shows the
 * same dialog, whose retry button runs SetData again.
 */
package com.rz.myicbc.activity.persondata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.rz.myicbc.R;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.utils.MD5Util;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.ParseJson2;
import com.rz.myicbc.utils.request_util.tag_http.Tag;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.ProgressDialogHelper;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;

/**
 * @Description: 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener, HttpCycleContext {
	private Context mContext;
	/**
	 * Each flag is true while its field shows plain text. It starts false to match a masked field
	 * and flips after every tap.
	 */
	private boolean isShowPw1 = false;
	private boolean isShowPw2 = false;
	private boolean isShowPw3 = false;
	private ImageView img_shoupwd1, img_shoupwd2, img_shoupwd3;
	private EditText ed_oldpass, ed_newPasss, ed_comfirm_pwd;
	private Button bt_confirm_change;
	private TextView tv_left;
	private String token;
	private String myoldpass, mynewPasss, mycomfirm_pwd;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		init();
		registerListener();
	}

	private void init() {
		mContext = this;
		activity = this;
		setCenterName("修改密码");
		// 返回
		tv_left = (TextView) findViewById(R.id.tv_back);
		tv_left.setVisibility(View.VISIBLE);

		ed_oldpass = (EditText) findViewById(R.id.ed_old_pwd);
		ed_newPasss = (EditText) findViewById(R.id.ed_new_pwd);
		ed_comfirm_pwd = (EditText) findViewById(R.id.ed_confirm_pwd);
		bt_confirm_change = (Button) findViewById(R.id.bt_confirm_change);
		img_shoupwd1 = (ImageView) findViewById(R.id.image_cshowpass1);
		img_shoupwd2 = (ImageView) findViewById(R.id.image_cshowpass2);
		img_shoupwd3 = (ImageView) findViewById(R.id.image_cshowpass3);
	}

	private void registerListener() {
		// 返回
		tv_left.setOnClickListener(this);
		// 确定修改
		bt_confirm_change.setOnClickListener(this);
		img_shoupwd1.setOnClickListener(this);
		img_shoupwd2.setOnClickListener(this);
		img_shoupwd3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_cshowpass1:
				if (isShowPw1) {
					img_shoupwd1
							.setImageResource(R.mipmap.icon_eye_close_50);
					// 隐藏密码
					ed_oldpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					// Puts the cursor back at the end of the text after the transformation change.
					ed_oldpass.setSelection(ed_oldpass.getText().length());
				} else {
					img_shoupwd1.setImageResource(R.mipmap.icon_eye_red);
					//显示密码
					ed_oldpass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ed_oldpass.setSelection(ed_oldpass.getText().length());
				}
				isShowPw1 = !isShowPw1;
				break;
			case R.id.image_cshowpass2:
				if (isShowPw2) {
					img_shoupwd2
							.setImageResource(R.mipmap.icon_eye_close_50);
					// 隐藏密码
					ed_newPasss.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ed_newPasss.setSelection(ed_newPasss.getText().length());
				} else {
					img_shoupwd2.setImageResource(R.mipmap.icon_eye_red);
					//显示密码
					ed_newPasss.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ed_newPasss.setSelection(ed_newPasss.getText().length());
				}
				isShowPw2 = !isShowPw2;
				break;
			case R.id.image_cshowpass3:
				if (isShowPw3) {
					img_shoupwd3
							.setImageResource(R.mipmap.icon_eye_close_50);
					// 隐藏密码
					ed_comfirm_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ed_comfirm_pwd.setSelection(ed_comfirm_pwd.getText().length());
				} else {
					img_shoupwd3.setImageResource(R.mipmap.icon_eye_red);
					//显示密码
					ed_comfirm_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ed_comfirm_pwd.setSelection(ed_comfirm_pwd.getText().length());
				}
				isShowPw3 = !isShowPw3;
				break;
			case R.id.bt_confirm_change:
				//确定修改
				SetData();
				break;
			case R.id.tv_back:
				super.onBackPressed();
				break;
			default:
				break;
		}
	}

	// 提交数据，传回来的是请求数据，token,md5后的新密码，md5后的旧密码
	private void SetData() {
		// Each entry is trimmed, so leading or trailing spaces are not part of the password, and
		// an entry of only spaces counts as empty.
		myoldpass = ed_oldpass.getText().toString().trim();
		mynewPasss = ed_newPasss.getText().toString().trim();
		mycomfirm_pwd = ed_comfirm_pwd.getText().toString().trim();
		if (myoldpass.length() == 0) {
			ToastUtil.showToast(mContext, "旧密码不能为空");
			return;
		}  else if (mynewPasss.length() == 0) { // 新密码不能为空
			ToastUtil.showToast(mContext, "新密码不能为空");
			return;
		} else if (mycomfirm_pwd.length() == 0) { // 再次输入新密码不能为空
			ToastUtil.showToast(mContext, "请再一次输入密码");
			return;
		} else if (mynewPasss.length() < 6) {
			ToastUtil.showToast(mContext, "密码长度小于6位数");
			ed_newPasss.setText("");
			ed_comfirm_pwd.setText("");
			return;
		} else if (!mynewPasss.equals(mycomfirm_pwd)) {
			ToastUtil.showToast(mContext, "新密码两次输入不一致，请重新输入");
			ed_comfirm_pwd.setText("");
			ed_newPasss.setText("");
			return;
		}
		else if (!IsNetwork.isConnected(this)) {
			GetSaveDialog();
		} else {
			// 将数据提交给服务器
			VolleyPostPWD();
		}

	}


	private void VolleyPostPWD() {
		// The token is read from the Tokeninfo preferences, and a missing value is sent as an
		// empty string.
		SharedPreferences tokenref = getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
		token = tokenref.getString("token", "");

		// Both passwords are sent as MD5Util output, never as the typed text.
		String new_md5pwd = MD5Util.encrypt(this.mynewPasss);
		String old_md5pwd = MD5Util.encrypt(this.myoldpass);
		final RequestParams params = new RequestParams(this);
		params.addFormDataPart("token", token);
		params.addFormDataPart("oldpwd", old_md5pwd);
		params.addFormDataPart("newpwd", new_md5pwd);
		String url = HttpPath.ChangePWd_URL;
		HttpRequest.post(url, params, new BaseHttpRequestCallback<String>() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogHelper.showProgressDialogf(ChangePasswordActivity.this
						, "正在提交中");
			}

			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				Log.d("修改密码的result", result + "<<<<");
				ProgressDialogHelper.dismissProgressDialog();
				// What happens with the reply is decided by ParseJson2, keyed by the ChangePWd
				// tag. This callback only logs the reply and closes the progress dialog first.
				ParseJson2.parseMessage(mContext, activity, result, Tag.ChangePWd);
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Log.d("修改密码error", errorCode + ",," + msg);
				ProgressDialogHelper.dismissProgressDialog();
				GetSaveDialog();
			}
		});
	}



	// 修改密码不成功时弹出对话框
	private void GetSaveDialog() {
		Log.d("弹窗", "修改密码");
		MyAlterDialog dialog = null;
		// The dialog is skipped when the activity is finishing, because the failure callback is
		// asynchronous and can arrive after the user has left the screen.
		if (activity != null && !activity.isFinishing()) {
			try {
				dialog = new MyAlterDialog(mContext);
				dialog.builder().setCanceledOnTouchOutside(false)
						.setMsg("修改失败，请检查您的网络是否正常")
						.setLeftButton("重新提交", new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SetData();
							}
						}).setRightButton("取消", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				}).show();
			} catch (Exception e) {
				e.printStackTrace();
				if (dialog != null)
					dialog.dismiss();
			}
		}
	}

	@Override
	public String getHttpTaskKey() {
		return null;
	}

}

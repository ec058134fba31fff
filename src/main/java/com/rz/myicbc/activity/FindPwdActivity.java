/*
 * Password-recovery screen: the user enters a phone number, requests an SMS code, then submits
 * that code with a new password. Clicks go through onClick to SetCodeData or SetData, which
 * validate input and, when online, call FCodeRequestPost or Pwd_RequestPost. When the device is
 * offline, or after a request fails, a retry dialog re-runs the same validation step. The phone,
 * code and hashed password are held in fields that SetData fills and Pwd_RequestPost reads, so
 * submission must go through SetData first.
 */
package com.rz.myicbc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.rz.myicbc.R;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.model.DataValid;
import com.rz.myicbc.utils.FormatUtil;
import com.rz.myicbc.utils.MD5Util;
import com.rz.myicbc.utils.TimeCount;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.ParseJson;
import com.rz.myicbc.utils.request_util.tag_http.Tag;
import com.rz.myicbc.utils.request_util.ParseJson2;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.ProgressDialogHelper;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText edit_phone, edit_newpass, edit_cord;
	private Activity activity;
	private Context mContext;
	private Button submit;
	private boolean flag = true;
	private boolean isShowPw = false;
	private TextView tv_left, tv_sendcode;
	private ImageView image_showpass;
	/**
	 * SetCodeData and SetData fill these from the inputs; md5pwd is the MD5Util hash of mynewPass,
	 * and it is the value actually sent.
	 */
	private String myphone, mycheck, mynewPass, md5pwd;
	private TimeCount time;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		init();
		registerListener();
	}

	private void init() {
		mContext = this;
		activity = this;
		submit = (Button) findViewById(R.id.btn_submit);
		setCenterName("找回密码");
		tv_left = (TextView) findViewById(R.id.tv_back);
		tv_left.setVisibility(View.VISIBLE);
		tv_sendcode = (TextView) findViewById(R.id.tv_fsendcode);
		edit_newpass = (EditText) findViewById(R.id.ed_pwd);
		edit_phone = (EditText) findViewById(R.id.edit_findpass_phone);
		edit_cord = (EditText) findViewById(R.id.edit_check);
		image_showpass = (ImageView) findViewById(R.id.image_fshowpass2);
		// Counts 60000 ms in 1000 ms steps on the send-code label, and is started only by a
		// successful code request.
		time = new TimeCount(60000L, 1000L, tv_sendcode);
	}

	private void registerListener() {
		tv_left.setOnClickListener(this);
		submit.setOnClickListener(this);
		tv_sendcode.setOnClickListener(this);
		image_showpass.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fsendcode:
			SetCodeData();
			break;
		case R.id.image_fshowpass2:
			// Each click flips between masked and plain text: while the password is shown
			// (isShowPw true), the closed-eye icon and the mask are restored, then the flag flips
			// to false.
			if (isShowPw) {
				image_showpass.setImageResource(R.mipmap.icon_eye_close_50);
				edit_newpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				// Changing the transformation method can move the cursor, so it is put back at the
				// end of the text.
				edit_newpass.setSelection(edit_newpass.getText().length());
			} else {
				image_showpass.setImageResource(R.mipmap.icon_eye_red);
				edit_newpass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				edit_newpass.setSelection(edit_newpass.getText().length());
			}
			isShowPw = !isShowPw;
			break;
		case R.id.btn_submit:
			SetData();
			break;
		case R.id.tv_back:
			super.onBackPressed();
			break;
		}
	}

	private void SetCodeData() {
		myphone = edit_phone.getText().toString().trim();
		// Checks run in order: empty number, format via FormatUtil.isMobileNO, then connectivity.
		// Only the first failing check is reported, and when offline the retry dialog opens
		// without any request being sent.
		if (TextUtils.isEmpty(myphone)) {
			ToastUtil.showToast(mContext, "请输入手机号码");
		} else if (!FormatUtil.isMobileNO(myphone)) {
			ToastUtil.showToast(mContext, "手机号码错误");
		} else if (!IsNetwork.isConnected(mContext)) {
			GetCodeDialog();
		} else {
			FCodeRequestPost();
		}
	}

	private void SetData() {
		myphone = edit_phone.getText().toString().trim();
		mycheck = edit_cord.getText().toString().trim();
		mynewPass = edit_newpass.getText().toString().trim();
		// The password is hashed before validation, so an empty or short password is hashed too;
		// the hash is sent only if every check below passes.
		md5pwd = MD5Util.encrypt(mynewPass);
		if (myphone.isEmpty()) {
			ToastUtil.showToast(mContext, "请输入手机号码");
		} else if (mycheck.isEmpty()) {
			ToastUtil.showToast(mContext, "请输入短信验证码");
		} else if ((!mynewPass.isEmpty()) && mynewPass.length() >= 6) {
			if (!IsNetwork.isConnected(mContext)) {
				GetSaveDialog();
			} else {
				Pwd_RequestPost();
			}
		} else {
			ToastUtil.showToast(mContext, "密码不能为空或者您的密码小于6位数");
		}
	}

	private void FCodeRequestPost() {
		// Reads the field again instead of relying on SetCodeData, so the number sent is the
		// current input.
		myphone = edit_phone.getText().toString().trim();
		RequestParams params = new RequestParams(this);
		params.addFormDataPart("type", "2");// 2:找回密码获取验证码
		params.addFormDataPart("phone", myphone);
		HttpRequest.post(HttpPath.SMS_URL, params,
				new BaseHttpRequestCallback<String>() {
					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogHelper.showProgressDialogt(FindPwdActivity.this, "正在发送中");
					}

					@Override
					protected void onSuccess(String result) {
						super.onSuccess(result);
						ProgressDialogHelper.dismissProgressDialog();
						Log.d("找回密码验证码的result", ">>>>>");
						// A non-null parse result counts as success and starts the countdown; a
						// null result cancels any running countdown.
						DataValid data_valid = (DataValid) ParseJson.parseMessage(mContext, activity,
								result, DataValid.class, Tag.SENDCODE);
						if (data_valid != null) {
							time.start();
						} else {
							time.cancel();
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						super.onFailure(errorCode, msg);
						Log.d("找回密码的error", "errorCode" + errorCode + "msg" + msg);
						ProgressDialogHelper.dismissProgressDialog();
						// onFinish is called directly after cancel so the timer's finish handling
						// runs immediately, not when the countdown would have ended.
						time.cancel();
						time.onFinish();
						GetCodeDialog();
					}
				});
	}

	private void Pwd_RequestPost() {
		RequestParams params = new RequestParams(this);
		// Uses the fields set by the last SetData call, not a fresh read of the inputs.
		params.addFormDataPart("phone", myphone);
		params.addFormDataPart("code", mycheck);
		params.addFormDataPart("newpwd", md5pwd);
		HttpRequest.post(HttpPath.FINDPWD_URL, params,
				new BaseHttpRequestCallback<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					protected void onSuccess(String result) {
						super.onSuccess(result);
						Log.d("找回密码的result", result + ">>>>>");
						ProgressDialogHelper.dismissProgressDialog();
						// ParseJson2 handles the response for Tag.FINDPWD, and the phone is saved
						// below whatever that call does.
						ParseJson2.parseMessage(mContext, activity, result, Tag.FINDPWD);
						// Stores the phone under "returnphone" in the private "Tokeninfo"
						// preferences; commit writes synchronously, and its boolean result is
						// ignored.
						SharedPreferences Tsharedpref = getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = Tsharedpref.edit();
						editor.putString("returnphone", myphone);
						editor.commit();
						Tsharedpref.getString("returnphone", "");
						Log.d("找回密码returnphone", Tsharedpref.getString("returnphone", ""));


					}

					@Override
					public void onFailure(int errorCode, String msg) {
						super.onFailure(errorCode, msg);
						Log.d("找回密码error", errorCode + ",," + msg);
						ProgressDialogHelper.dismissProgressDialog();
						// Any request failure offers the retry dialog, whose retry button re-runs
						// SetData with fresh input.
						GetSaveDialog();
					}
				});
	}

	private void GetSaveDialog() {
		Log.d("弹窗", "找回密码提交失败" + mContext);
		MyAlterDialog dialog = null;
		// Skips the dialog if the activity is gone or finishing, since showing a window for a
		// finishing activity can throw.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Any exception while building or showing the dialog is logged, and a partly created
		// dialog is dismissed, so a dialog error does not crash the screen.
		try {
			dialog = new MyAlterDialog(mContext);
			dialog.builder().setCanceledOnTouchOutside(false)
					.setMsg("修改失败，请检查您的网络是否正常").setLeftButton("重新提交",
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							SetData();
						}
					}).setRightButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			}).show();
		}catch (Exception e){
			e.printStackTrace();
			if(dialog != null){
				dialog.dismiss();
			}
		}

	}

	private void GetCodeDialog() {
		Log.d("弹窗", "找回密码发送验证码失败" + mContext);
		MyAlterDialog dialog = null;
		if (activity == null || activity.isFinishing()) {
			return;
		}
		try {
			dialog = new MyAlterDialog(mContext);
			dialog.builder().setCanceledOnTouchOutside(false)
					.setMsg("发送失败，请检查您的网络是否正常").setLeftButton("重新发送",
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Retry repeats validation and the connectivity check rather than
							// posting directly.
							SetCodeData();
						}
					}).setRightButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			}).show();
		}catch (Exception e){
			e.printStackTrace();
			if(dialog != null){
				dialog.dismiss();
			}
		}

	}
}

/*
 * Runs the sign-up screen. It loads the bank list once, lets the user pick a province bank, a city
 * bank, a branch bank and a street through picker screens started for a result, and requests an
 * SMS code. It then checks the form and posts it. The bank lists are held in static fields so the
 * pickers can read them through the static getters. Each picker result sets the chosen id and
 * label and hands back the next level's list, which unlocks the next picker. A successful sign-up
 * writes the token and login flags to the Tokeninfo preferences and opens the main screen. Network
 * failures offer a retry dialog that runs the checks again.
 */
package com.rz.myicbc.activity.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.model.BankData;
import com.rz.myicbc.model.DataValid;
import com.rz.myicbc.model.Login;
import com.rz.myicbc.utils.ActivityCollector;
import com.rz.myicbc.utils.FormatUtil;
import com.rz.myicbc.utils.MD5Util;
import com.rz.myicbc.utils.TimeCount;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.ParseJson;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;
import com.rz.myicbc.utils.request_util.tag_http.Tag;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.ProgressDialogHelper;

import java.util.List;

/**
 * 注册：手机号、短信验证码、两次密码、姓名、开户行（省行、市行、支行）和街道，注册成功后保存
 * token 并进入主页。开户行数据在这里获取，选择页面通过 getProvdata()、getCitydata()、
 * getBranchdata() 读取。
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell which
	 * picker answered.
	 */
	private static final int PROVBANK = 1;
	private static final int CITYBANK = 2;
	private static final int BRANCHBANK = 3;
	private static final int STREET = 4;
	/**
	 * Placeholder labels shown until a level is chosen; before any choice they are also the
	 * current label passed to a picker.
	 */
	private static final String NONE_PROV = "请选择省行";
	private static final String NONE_CITY = "请选择市行";
	private static final String NONE_BRANCH = "请选择支行";
	/**
	 * Static so the picker screens can read them through the getters below; provdata carries over
	 * into later sign-up screens, while init clears the two lower levels.
	 */
	private static List<BankData.Data.data1> provdata;
	private static List<BankData.Data.data1.Citylist> citydata;
	private static List<BankData.Data.data1.Citylist.Branchlist> branchdata;
	private EditText edit_phone, edit_cord, edit_pass, edit_name;
	private Activity activity;
	private Context mContext;
	private Button submit;
	private TextView tv_left, tv_sendcode, tv_provbank, tv_citybank, tv_branchbank, tv_street;
	private String myphone, mycheck, mypass, myname, md5pwd;
	/**
	 * The chosen ids start empty; SetData only refuses an empty mybranchid, so province, city and
	 * street can still be sent as empty strings.
	 */
	private String myprovid = "", mycityid = "", mybranchid = "", mystreet = "";
	private TimeCount time;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		init();
		registerListener();
		// The fetch starts before any tap, so provdata is usually ready when the province picker
		// is opened; if it is not, the click handler fetches again.
		GetBankPost();
	}

	private void init() {
		mContext = this;
		activity = this;
		submit = (Button) findViewById(R.id.btn_regist);
		setCenterName("注册");
		tv_left = (TextView) findViewById(R.id.tv_back);
		tv_left.setVisibility(View.VISIBLE);
		tv_sendcode = (TextView) findViewById(R.id.tv_rsendcode);
		edit_phone = (EditText) findViewById(R.id.edit_regist_phone);
		edit_cord = (EditText) findViewById(R.id.edit_regist_check);
		edit_pass = (EditText) findViewById(R.id.ed_regist_pwd);
		edit_name = (EditText) findViewById(R.id.ed_regist_name);
		tv_provbank = (TextView) findViewById(R.id.tv_rprovbank);
		tv_citybank = (TextView) findViewById(R.id.tv_rcitybank);
		tv_branchbank = (TextView) findViewById(R.id.tv_rbranchbank);
		tv_street = (TextView) findViewById(R.id.tv_rstreet);
		tv_provbank.setText(NONE_PROV);
		tv_citybank.setText(NONE_CITY);
		tv_branchbank.setText(NONE_BRANCH);
		// 新的注册，市行和支行要重新选择
		citydata = null;
		branchdata = null;
		// Built with a 60000 ms span and a 1000 ms step on the send-code label; it is only started
		// after a code request's reply parses.
		time = new TimeCount(60000L, 1000L, tv_sendcode);
	}

	private void registerListener() {
		tv_left.setOnClickListener(this);
		submit.setOnClickListener(this);
		tv_sendcode.setOnClickListener(this);
		tv_provbank.setOnClickListener(this);
		tv_citybank.setOnClickListener(this);
		tv_branchbank.setOnClickListener(this);
		tv_street.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_rsendcode:
			SetCodeData();
			break;
		case R.id.tv_rprovbank:
			// provdata stays null until a GetBankPost reply parses with a data block, so a tap
			// here retries the fetch instead of opening an empty picker.
			if (provdata == null) {
				ToastUtil.showToast(mContext, "正在获取开户行，请稍后再试");
				GetBankPost();
			} else {
				Intent prov_intent = new Intent(mContext, ProviBankActivity_ZC.class);
				prov_intent.putExtra("provbank", tv_provbank.getText().toString());
				startActivityForResult(prov_intent, PROVBANK);
			}
			break;
		case R.id.tv_rcitybank:
			// citydata is only set by a province result and branchdata only by a city result, so
			// these checks force the province, city, branch order.
			if (citydata == null) {
				ToastUtil.showToast(mContext, "请先选择所属省行");
			} else {
				Intent city_intent = new Intent(mContext, CityBankActivity_ZC.class);
				city_intent.putExtra("citybank", tv_citybank.getText().toString());
				startActivityForResult(city_intent, CITYBANK);
			}
			break;
		case R.id.tv_rbranchbank:
			if (branchdata == null) {
				ToastUtil.showToast(mContext, "请先选择所属市行");
			} else {
				Intent branch_intent = new Intent(mContext, BranchBankActivity_ZC.class);
				branch_intent.putExtra("branchbank", tv_branchbank.getText().toString());
				startActivityForResult(branch_intent, BRANCHBANK);
			}
			break;
		case R.id.tv_rstreet:
			startActivityForResult(new Intent(mContext, StreetActivity_ZC.class), STREET);
			break;
		case R.id.btn_regist:
			SetData();
			break;
		case R.id.tv_back:
			super.onBackPressed();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returns no data, leaves the current choice untouched.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case PROVBANK:
			String provid = data.getStringExtra("myprovid");
			// 换了省行，市行和支行要重新选择
			if (!TextUtils.equals(provid, myprovid)) {
				tv_citybank.setText(NONE_CITY);
				mycityid = "";
				tv_branchbank.setText(NONE_BRANCH);
				mybranchid = "";
				// branchdata is dropped so the branch picker stays locked until a city under the
				// new province is chosen.
				branchdata = null;
			}
			myprovid = provid;
			tv_provbank.setText(data.getStringExtra("provbank"));
			// citydata is replaced even when the same province is picked again.
			citydata = (List<BankData.Data.data1.Citylist>) data.getSerializableExtra("citylist");
			break;
		case CITYBANK:
			String cityid = data.getStringExtra("mycityid");
			// The same cascade one level down: a different city id clears the branch, while
			// picking the same city again, for example "12" to "12", keeps branch "305".
			if (!TextUtils.equals(cityid, mycityid)) {
				tv_branchbank.setText(NONE_BRANCH);
				mybranchid = "";
			}
			mycityid = cityid;
			tv_citybank.setText(data.getStringExtra("citybank"));
			branchdata = (List<BankData.Data.data1.Citylist.Branchlist>) data.getSerializableExtra("branchlist");
			break;
		case BRANCHBANK:
			mybranchid = data.getStringExtra("mybranchid");
			tv_branchbank.setText(data.getStringExtra("branchbank"));
			break;
		case STREET:
			mystreet = data.getStringExtra("street");
			tv_street.setText(mystreet);
			break;
		}
	}

	/**
	 * Each getter returns the live static list, or null before that level is loaded or chosen.
	 */
	public static List<BankData.Data.data1> getProvdata() {
		return provdata;
	}

	public static List<BankData.Data.data1.Citylist> getCitydata() {
		return citydata;
	}

	public static List<BankData.Data.data1.Citylist.Branchlist> getBranchdata() {
		return branchdata;
	}

	/**
	 * The checks run in order and stop at the first failure: empty phone, bad format, then
	 * offline, which shows the resend dialog instead of sending.
	 */
	private void SetCodeData() {
		myphone = edit_phone.getText().toString().trim();
		if (TextUtils.isEmpty(myphone)) {
			ToastUtil.showToast(mContext, "请输入手机号码");
		} else if (!FormatUtil.isMobileNO(myphone)) {
			ToastUtil.showToast(mContext, "手机号码错误");
		} else if (!IsNetwork.isConnected(mContext)) {
			GetCodeDialog();
		} else {
			RCodeRequestPost();
		}
	}

	private void SetData() {
		myphone = edit_phone.getText().toString().trim();
		mycheck = edit_cord.getText().toString().trim();
		mypass = edit_pass.getText().toString().trim();
		myname = edit_name.getText().toString().trim();
		// md5pwd is computed from the trimmed password before any check runs, and it is what
		// Regist_RequestPost sends in place of the typed text.
		md5pwd = MD5Util.encrypt(mypass);
		if (myphone.isEmpty()) {
			ToastUtil.showToast(mContext, "请输入手机号码");
		} else if (!FormatUtil.isMobileNO(myphone)) {
			ToastUtil.showToast(mContext, "手机号码错误");
		} else if (mycheck.isEmpty()) {
			ToastUtil.showToast(mContext, "请输入短信验证码");
		} else if (mypass.isEmpty() || mypass.length() < 6) {
			ToastUtil.showToast(mContext, "密码不能为空或者您的密码小于6位数");
		} else if (myname.isEmpty()) {
			ToastUtil.showToast(mContext, "请输入姓名");
		} else if (mybranchid.isEmpty()) {
			ToastUtil.showToast(mContext, "请选择开户行");
		} else if (!IsNetwork.isConnected(mContext)) {
			GetSaveDialog();
		} else {
			Regist_RequestPost();
		}
	}

	private void GetBankPost() {
		HttpRequest.post(HttpPath.BANK_URL, new BaseHttpRequestCallback<String>() {
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				Log.d("注册获取行部", result + ">>>>>");
				// Only a reply with a non-null data block replaces provdata; otherwise provdata
				// keeps its old value, which is null on a first load.
				BankData bankData = new Gson().fromJson(result, BankData.class);
				if (bankData.getData() != null) {
					provdata = bankData.getData().getData1();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				// A failure is only logged; the next province tap starts another fetch.
				Log.d("注册获取行部error", errorCode + ",," + msg);
			}
		});
	}

	private void RCodeRequestPost() {
		myphone = edit_phone.getText().toString().trim();
		RequestParams params = new RequestParams(this);
		params.addFormDataPart("type", "1");// 1:注册获取验证码
		params.addFormDataPart("phone", myphone);
		HttpRequest.post(HttpPath.SMS_URL, params,
				new BaseHttpRequestCallback<String>() {
					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogHelper.showProgressDialogt(RegistActivity.this, "正在发送中");
					}

					@Override
					protected void onSuccess(String result) {
						super.onSuccess(result);
						ProgressDialogHelper.dismissProgressDialog();
						Log.d("注册验证码的result", ">>>>>");
						DataValid data_valid = (DataValid) ParseJson.parseMessage(mContext, activity,
								result, DataValid.class, Tag.SENDCODE);
						// Only a non-null parse result starts the countdown; a null result cancels
						// it instead.
						if (data_valid != null) {
							time.start();
						} else {
							time.cancel();
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						super.onFailure(errorCode, msg);
						Log.d("注册验证码的error", "errorCode" + errorCode + "msg" + msg);
						ProgressDialogHelper.dismissProgressDialog();
						// Cancels the countdown and calls its finish step directly, then offers
						// the resend dialog.
						time.cancel();
						time.onFinish();
						GetCodeDialog();
					}
				});
	}

	private void Regist_RequestPost() {
		RequestParams params = new RequestParams(this);
		params.addFormDataPart("phone", myphone);
		params.addFormDataPart("code", mycheck);
		params.addFormDataPart("password", md5pwd);
		params.addFormDataPart("name", myname);
		// Province, city and street may still be empty strings here; only the branch is required.
		params.addFormDataPart("provbank", myprovid);
		params.addFormDataPart("citybank", mycityid);
		params.addFormDataPart("branchbank", mybranchid);
		params.addFormDataPart("street", mystreet);
		HttpRequest.post(HttpPath.REGIST_URL, params,
				new BaseHttpRequestCallback<String>() {
					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogHelper.showProgressDialogt(RegistActivity.this, "正在注册中");
					}

					@Override
					protected void onSuccess(String result) {
						super.onSuccess(result);
						Log.d("注册的result", result + ">>>>>");
						ProgressDialogHelper.dismissProgressDialog();
						Login login_Data = (Login) ParseJson.parseMessage(mContext, activity, result,
								Login.class, Tag.REGIST);
						// Only a non-null parse result signs the user in; otherwise nothing more
						// happens in this callback.
						if (login_Data != null) {
							SharedPreferences tokenpref = getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = tokenpref.edit();
							editor.putString("token", login_Data.getToken());
							editor.putBoolean("islogin", true);
							editor.putBoolean("againlogin", true);
							editor.putString("phone", myphone);
							editor.putString("remphone", myphone);
							// Boolean.valueOf(String) is true only for "true" in any letter case,
							// so an isopen of "1" or null stores false. The key is this phone plus
							// "push", the same key the settings screen reads.
							editor.putBoolean(myphone + "push", Boolean.valueOf(login_Data.getIsopen()));
							editor.commit();
							ToastUtil.showToast(mContext, "注册成功");
							// 登录页还在下面，一起关掉后进入主页
							ActivityCollector.finishAll();
							Intent intent = new Intent(mContext, MainActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP reuses a main screen already in the task and
							// removes the screens above it.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						super.onFailure(errorCode, msg);
						Log.d("注册error", errorCode + ",," + msg);
						ProgressDialogHelper.dismissProgressDialog();
						// A network failure offers the resubmit dialog, whose button runs SetData
						// again from the start.
						GetSaveDialog();
					}
				});
	}

	private void GetSaveDialog() {
		GetRetryDialog("注册失败，请检查您的网络是否正常", "重新提交", new Runnable() {
			@Override
			public void run() {
				SetData();
			}
		});
	}

	private void GetCodeDialog() {
		GetRetryDialog("发送失败，请检查您的网络是否正常", "重新发送", new Runnable() {
			@Override
			public void run() {
				SetCodeData();
			}
		});
	}

	/**
	 * Shared by both retry dialogs. It returns without showing anything once the activity is
	 * finishing. Any exception while building or showing the dialog is logged, and the partly
	 * built dialog is dismissed.
	 */
	private void GetRetryDialog(String msg, String retryText, final Runnable retry) {
		Log.d("弹窗", "注册" + msg + mContext);
		MyAlterDialog dialog = null;
		if (activity == null || activity.isFinishing()) {
			return;
		}
		try {
			dialog = new MyAlterDialog(mContext);
			dialog.builder().setCanceledOnTouchOutside(false)
					.setMsg(msg).setLeftButton(retryText,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Retry runs the whole check path again, so edited fields and
							// connectivity are read anew.
							retry.run();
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

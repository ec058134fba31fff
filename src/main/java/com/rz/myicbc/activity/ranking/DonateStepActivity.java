/*
 * Loads the user's donation figures, lets the user donate their current step count, and offers a
 * retry when either request fails. onCreate closes the screen when there is no network. Otherwise
 * it binds the views, shows the error panel and sends the info request; a successful reply swaps
 * in the data panel and fills the fields that the donate button later reads. The donate button
 * sends MainActivity.mStepValue in the confirm request only while the loaded remaining amount is
 * above zero. Each failure sets its flag and calls ChooseDialog, whose retry button sends the
 * requests those flags point to.
 */
package com.rz.myicbc.activity.ranking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.UserCache;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.model.Message;
import com.rz.myicbc.model.stepmodel.DonateData1;
import com.rz.myicbc.model.stepmodel.OkDonateData;
import com.rz.myicbc.utils.ActivityCollDonate;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.ParseJson;
import com.rz.myicbc.utils.request_util.tag_http.Tag;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.ProgressDialogHelper;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 公益捐步，以及确定捐步请求，和兑换成功弹窗
 */
public class DonateStepActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout lin_reload;
	private LinearLayout lin_return;
	private LinearLayout lin_history_step;
	private Context mContext;
	private TextView tv_stepable;
	private TextView tv_xmname;
	private TextView tv_moneyable;
	private Button btn_donateStep;
	private ProgressBar progressBar;
	private SharedPreferences settings;
	private String token;
	/**
	 * Starts at 0, so if a load fails before any load has succeeded, the step figure shows the
	 * whole of MainActivity.mStepValue.
	 */
	private int mystepable = 0;
	private int mybasicstep;
	private String myxmname;
	private double mybasicprice;
	/**
	 * The remaining amount from the info request. It stays 0.0 until a load succeeds, and while it
	 * is 0.0 the donate button does not send the confirm request.
	 */
	private double mytotalmoney;
	private DonateData1 donate1;
	private Activity activity;
	private ImageView img_step_photo;
	private LinearLayout lin_error;
	private LinearLayout lin_data;
	/**
	 * isLoadFailed is true after the info request fails, and isDonateFailed after the confirm request fails
	 * or is refused for lack of network. Each failure then calls ChooseDialog, which reads both
	 * flags, as does the retry button.
	 */
	private boolean isLoadFailed = false;
	private boolean isDonateFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donate_step);

		ActivityCollDonate.addActivity(this);// 注册公益捐步活动
		mContext = this;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Without a network the screen closes itself after 300 ms, and init never runs, so no
		// views or listeners are set up. The timer's thread ends with its one task.
		if (!IsNetwork.isConnected(mContext)) {
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					finish();
					timer.cancel();
				}
			};
			timer.schedule(task, 300);
		} else {
			this.init();
			this.registerListener();
			this.RequestPost();
		}
	}

	private void init() {
		activity = DonateStepActivity.this;

		settings = this.getSharedPreferences("Tokeninfo", MODE_PRIVATE);
		this.lin_reload = (LinearLayout) this.findViewById(R.id.lin_reload);
		this.lin_return = (LinearLayout) this.findViewById(R.id.lin_return);
		this.tv_stepable = (TextView) this.findViewById(R.id.tv_user_step);
		this.tv_xmname = (TextView) this.findViewById(R.id.tv_xmname);
		this.tv_moneyable = (TextView) this.findViewById(R.id.tv_moneyable);
		this.img_step_photo = (ImageView) this.findViewById(R.id.img_step_photo);
		this.lin_history_step = (LinearLayout) this.findViewById(R.id.lin_history_step1);
		this.lin_error = (LinearLayout) this.findViewById(R.id.l3);
		this.lin_data = (LinearLayout) this.findViewById(R.id.l2);
		// The error panel stays up until the info request succeeds. It also gives way when the
		// request fails while UserCache.isDonate() is true.
		this.lin_error.setVisibility(View.VISIBLE);
		this.lin_data.setVisibility(View.GONE);
		this.btn_donateStep = (Button) this.findViewById(R.id.btn_donateStep);

		this.img_step_photo.setImageResource(R.mipmap.photo_hui);

		this.progressBar = (ProgressBar) this.findViewById(R.id.pro_donate);
	}

	private void registerListener() {
		this.lin_return.setOnClickListener(this);
		this.lin_history_step.setOnClickListener(this);
		this.lin_reload.setOnClickListener(this);
		this.btn_donateStep.setOnClickListener(this);
	}

	// 请求捐步接口
	private void RequestPost() {
		// If no token is stored, an empty string is sent.
		token = settings.getString("token", "");
		Log.d("公益捐步token", (token.isEmpty() ? "empty" : "present") + "<<<<<");
		final RequestParams params = new RequestParams(this);
		params.addFormDataPart("token", token);
		HttpRequest.post(HttpPath.DONATESTEP_URL, params, new BaseHttpRequestCallback<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog appears only when UserCache.isDonate() is true. A parsed
				// success dismisses it either way.
				if (UserCache.isDonate()) {
					ProgressDialogHelper.showProgressDialogt(DonateStepActivity.this, "正在加载中");
				}
			}

			protected void onSuccess(String result) {
				super.onSuccess(result);
				Log.d("公益捐步result", result + "<<<<<");
				donate1 = (DonateData1) ParseJson.parseMessage(mContext, activity, result, DonateData1.class,
						Tag.DonateStep);
				// On null the screen stays on the error panel and isLoadFailed keeps its previous
				// value.
				if (donate1 != null) {
					isLoadFailed = false;
					ProgressDialogHelper.dismissProgressDialog();
					lin_error.setVisibility(View.GONE);
					lin_data.setVisibility(View.VISIBLE);

					myxmname = donate1.getDonatetext();
					// The stepable, leftmoney, basicstep and basicprice values must be numeric
					// strings. Integer.valueOf and Double.valueOf throw NumberFormatException
					// otherwise.
					mystepable = Integer.valueOf(donate1.getStepable());
					mytotalmoney = Double.valueOf(donate1.getLeftmoney());
					mybasicstep = Integer.valueOf(donate1.getBasicstep());
					mybasicprice = Double.valueOf(donate1.getBasicprice());
					Log.d("公益捐步", "基本步数  " + mybasicstep + "基本钱数  " + mybasicprice);
					String myphoto = donate1.getPhoto();

					String phone = settings.getString("phone", "");
					SharedPreferences.Editor editor = settings.edit();
					// Caches the photo URL per user under the stored phone plus "photo". For
					// example, phone P gives the key "Pphoto". commit writes the value before
					// returning.
					editor.putString(phone + "photo", myphoto);
					editor.commit();

					// A null or empty URL keeps the grey placeholder set in init. A failed image
					// load falls back to the same placeholder.
					if (myphoto != null) {
						if (myphoto.length() > 0) {
							Picasso.with(mContext).load(myphoto).error(R.mipmap.photo_hui).into(img_step_photo);
						}
					}
					// Shows the difference between the two counts. For example, mStepValue 8000
					// and stepable 3000 display 5000.
					tv_stepable.setText("" + (MainActivity.mStepValue - mystepable));
					tv_moneyable.setText("今日可兑换金额还有" + mytotalmoney + "元");
					tv_xmname.setText(myxmname);
				}
			};

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Log.d("公益捐步error", errorCode + ",," + msg);
				
				tv_stepable.setText("" + (MainActivity.mStepValue - mystepable));
				// With UserCache.isDonate() true, the data panel is shown even though the load
				// failed. The flag and dialog below apply in every case.
				if (UserCache.isDonate()) {
					ProgressDialogHelper.dismissProgressDialog();
					lin_error.setVisibility(View.GONE);
					lin_data.setVisibility(View.VISIBLE);
				}
				isLoadFailed = true;
				ChooseDialog();
			};

		});
	}

	// 错误提示弹窗
	private void GetReDialog(String string) {
		MyAlterDialog dialog = null;
		// The dialog is shown only while the activity exists and is not finishing. If building it
		// throws, any dialog already created is dismissed.
		if (activity != null && !activity.isFinishing()) {
			try {
				dialog = new MyAlterDialog(mContext);
				dialog.builder().setCancelable(false).setMsg(string).setOkButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
			} catch (Exception e) {
				e.printStackTrace();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	}

	// 请求确认捐步接口
	private void RequestOkPost() {
		token = settings.getString("token", "");
		Log.d("确认捐步token", (token.isEmpty() ? "empty" : "present") + ">>>>>");
		final RequestParams params = new RequestParams(this);
		params.addFormDataPart("token", token);
		// Sends the whole current step count from MainActivity, not an amount the user picks.
		params.addFormDataPart("step", "" + MainActivity.mStepValue);
		HttpRequest.post(HttpPath.OKDP_STEP_URL, params, new BaseHttpRequestCallback<String>() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogHelper.showProgressDialogt(DonateStepActivity.this, "正在加载中");
			}

			protected void onSuccess(String result) {
				super.onSuccess(result);
				Log.d("确认捐步的result", result + "<<<<<");
				// The flag is cleared for any reply that reaches onSuccess, before the result code
				// is checked.
				isDonateFailed = false; // 确认捐步成功之后将其置为false
				ProgressDialogHelper.dismissProgressDialog();
				OkDonateData okDonateData = (OkDonateData) ParseJson.parseMessage(mContext, activity, result,
						OkDonateData.class, Tag.OKDP_STEP);
				Gson gson = new Gson();
				// The same body is parsed a second time as a Message to get its result code, which
				// must not be null. Code "0" with parsed data refreshes both figures and shows the
				// server's message. 40310 and 40311 only show the message, and any other code gets
				// no dialog here.
				Message message = gson.fromJson(result, Message.class);
				Log.d("确认捐步Resultcode", message.getResultcode() + "<<<<<");
				if (message.getResultcode().equals("0")) {
					if (okDonateData != null) {
						tv_stepable.setText("" + (MainActivity.mStepValue - Integer.valueOf(okDonateData.getStepable())));
						tv_moneyable.setText("今日可兑换金额还有" + okDonateData.getLeftmoney() + "元");
						GetReDialog(message.getResultmsg());
					}
				} else if (message.getResultcode().equals("40310")) {
					GetReDialog(message.getResultmsg());
				} else if (message.getResultcode().equals("40311")) {
					GetReDialog(message.getResultmsg());
				}
			};

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Log.d("确认捐步error", errorCode + ",," + msg);
				ProgressDialogHelper.dismissProgressDialog();
				isDonateFailed = true;
				ChooseDialog();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_return:
			finish();
			break;
		case R.id.lin_reload:
			this.RequestPost();
			break;
		case R.id.btn_donateStep: // 需要调用确认公益捐步的接口
			// The checks run in this order. No network comes first. Next, a positive remaining
			// amount sends the confirm request. With nothing left, for example 0.0 after a failed
			// load, a load failure offers a retry and anything else reports that today's donations
			// are over.
			if (!IsNetwork.isConnected(this)) {
				// Marking the donation as failed makes the retry button in the dialog send the
				// confirm request again.
				isDonateFailed = true;
				this.GetDialog("捐赠失败，请检查您的网络是否正常");
			} else if (mytotalmoney > 0) {
				RequestOkPost();
			} else if (isLoadFailed) { // 信息未加载成功，提示重新加载
				this.ChooseDialog();
			} else {
				GetReDialog("今日捐赠已结束");
			}
			break;
		case R.id.lin_history_step1: // 历史步数点击进入捐步历史界面
			Intent history_step_intent = new Intent(DonateStepActivity.this, MyHistoryActivity.class);
			this.startActivity(history_step_intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 错误提示
	 */
	private void GetDialog(String string) {
		Log.d("弹窗", "公益捐步" + mContext);
		// The retry button chooses requests from the flags. If only the load failed, it sends the
		// info request again. If both failed, it sends both requests at the same time. Otherwise
		// only the confirm request runs. The cancel button does nothing further.
		Log.d("公益捐步", "isLoadFailed: " + isLoadFailed + "isDonateFailed" + isDonateFailed);
		MyAlterDialog dialog = null;
		if (activity != null && !activity.isFinishing()) {
			try {
				dialog = new MyAlterDialog(mContext);
				dialog.builder().setCanceledOnTouchOutside(false).setMsg(string)
						.setLeftButton("重新加载", new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								if (isLoadFailed) {
									if (isDonateFailed) {
										RequestPost();
										RequestOkPost();
									} else {
										RequestPost();
									}
								} else {
									RequestOkPost();
								}
							}
						}).setRightButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View view) {
							}
						}).show();

			} catch (Exception e) {
				e.printStackTrace();
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		}
	}

	private void ChooseDialog() {
		Log.d("公益捐步加载", "isLoadFailed: " + isLoadFailed + "------isDonateFailed" + isDonateFailed);
		// The message comes from the two flags. When both are false, no dialog is shown. When both
		// are set, the load-failure text is used.
		if (isLoadFailed & !isDonateFailed) {
			GetDialog("加载信息失败，请检查您的网络是否正常");
		} else if (!isLoadFailed & isDonateFailed) {
			GetDialog("捐赠失败，请检查您的网络是否正常");
		} else if (isLoadFailed & isDonateFailed) {
			GetDialog("加载信息失败，请检查您的网络是否正常");
		}
	}

}

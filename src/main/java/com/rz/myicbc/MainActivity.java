/*
 * Main screen that swaps four tab fragments into one container and keeps a per-day step count from
 * a bound StepService. The service's callback posts each count to mHandler, which stores it in
 * SharedPreferences under "phone-savetime" after more than 30 new steps and calls IsPostStep after
 * more than 50. IsPostStep compares todaytime with a fresh savetime: on the same day it saves and
 * uploads the count, and on a new day it zeroes it first. The upload reply can raise the local
 * count or show the mismatch dialog. A daily Timer from midnight and a "poststep" local broadcast
 * also call IsPostStep.
 */
package com.rz.myicbc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.rz.myicbc.activity.LoginActivity;
import com.rz.myicbc.activity.vipservice.WalkingActivity;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.fragment.AnnouncementFragment;
import com.rz.myicbc.fragment.HomePageFragment;
import com.rz.myicbc.fragment.MySportFragment;
import com.rz.myicbc.fragment.MyUnionFragment;
import com.rz.myicbc.fragment.PersonDataFragment;
import com.rz.myicbc.fragment.VipServiceFragment;
import com.rz.myicbc.model.stepmodel.Step;
import com.rz.myicbc.utils.GetCureentTime;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.ParseJson;
import com.rz.myicbc.utils.request_util.tag_http.Tag;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.walk.PedometerSettings;
import com.rz.myicbc.walk.StepService;
import com.rz.myicbc.walk.Utils;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, the repeat period of the midnight upload timer.
	 */
	private static final long PERIOD_DAY = 24 * 60 * 60 * 1000;// 一天的时间
	public static Activity activity;
	/**
	 * Step count the server returned in the last successful upload reply.
	 */
	public static int mystep = 0;
	public static int saveStep = 0;// 本地保存的步数
	/**
	 * Day key the running count belongs to; IsPostStep treats any difference from savetime as a
	 * new day.
	 */
	public static String todaytime;// 记录今天的时间
	/**
	 * Latest count from the service; it is the value saved locally and uploaded.
	 */
	public static int mStepValue = 0;
	public static Context mContext;
	public static RadioButton rb_person_04;// 个人资料
	public static RadioButton rb_sports_02;// 运动
	public static RadioButton rb_union_03;// vip
	public static RadioButton rb_home_01;// 首页（公告联盟）
	private static final int STEPS_MSG = 1;
	private long mExitTime;
	private FragmentTransaction transaction;
	Date date;
	/**
	 * Chooses the back-key handling in onKeyDown: 1 consumes every key, 2 forwards to
	 * HomePageFragment, any other value uses the double-press exit.
	 */
	private int currentIndext = 2;// 启动时显示首页
	private String time;
	private String savetime;
	private String token = "";
	private String mytext = "";
	private String myranking = "";
	private String phone;
	private boolean islogin;
	private boolean isCheck = false;
	private SharedPreferences settings;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private MyAlterDialog errorDialog = null;
	private RadioGroup rg_01;
	private FragmentManager manager;
	Timer timer = null;
	/**
	 * mStepValue when the last upload was sent; it is moved only when a request actually goes out.
	 */
	int step = 0;
	/**
	 * mStepValue at the last local save by mHandler.
	 */
	int mstep = 0;
	public static Handler handler = new Handler();
	private static final String TAG = "主页面Main";
	private LocalBroadcastManager broadcastManager;
	private AnnouncementFragment af;
	private VipServiceFragment vsf;
	private HomePageFragment hpf;
	private MyUnionFragment muf;
	private MySportFragment msf;
	private PersonDataFragment pdf;
	/**
	 * 1 after the user picks the "don't remind" button; it is persisted under phone + "isdialog"
	 * and suppresses the mismatch dialog.
	 */
	public static int isdialog = 0;
	public static boolean mIsRunning;
	private Utils mUtils;
	/**
	 * When true, mHandler also writes each count into WalkingActivity's static views, so those
	 * views must exist while it is set.
	 */
	public static Boolean isWalking = false;
	/********************** 计步器 ************************/
	private PedometerSettings mPedometerSettings;
	private StepService mService;
	/**
	 * Sends the count as arg1 of a STEPS_MSG so the update runs on mHandler's thread, not the
	 * caller's.
	 */
	private StepService.ICallback mCallback = new StepService.ICallback() {
		@Override
		public void stepsChanged(int value) {
			mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
		}

	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STEPS_MSG:
				mStepValue = msg.arg1;
				/**
				 * 每隔30步保存数据
				 */
				if (mStepValue - mstep > 30) {
					Log.d("步数", "大于30步" + String.valueOf(mStepValue - mstep) + ">>>>>" + mStepValue + ">>>>" + mstep);
					editor = settings.edit();
					editor.putInt(phone + "-" + savetime, mStepValue);
					editor.commit();
					mstep = mStepValue;
				}
				// 超过50步上传一次数据
				if (mStepValue - step > 50) {
					IsPostStep();
				}
				if (isWalking) {
					WalkingActivity.tv_step.setText("" + mStepValue);
					WalkingActivity.getCircle_progress().setProgress(mStepValue);
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// The Timer's own thread only posts: the upload runs on the main thread, like the step
			// callbacks that read and write the same count.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// Any exception cancels the timer, and a cancelled Timer accepts no further
						// tasks.
						IsPostStep();
					} catch (Exception e) {
						e.printStackTrace();
						timer.cancel();
						Log.d("定时器异常Main", e.toString() + ">>>>>");
					}
				}
			});
		}
	};
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = ((StepService.StepBinder) service).getService();
			mService.registerCallback(mCallback);
			if (mService != null) {
				phone = settings.getString("phone", "");
				isdialog = settings.getInt(phone + "isdialog", 0);
				Log.d("lz-----", isdialog + ">>>>>");
				// Runs only for a stored phone and a token. It fixes todaytime, restores the saved
				// count into the service, uploads once and schedules the timer.
				if (!phone.equals("") && token != null) {
					GetTime();
					todaytime = savetime;
					saveStep = settings.getInt(phone + "-" + savetime, 0);
					Log.d("Main初始化" + phone + "-" + savetime, saveStep + ">>>>>");
					resetValues(true, saveStep);
					IsPostStep();
					// The null check keeps one timer per activity even if the service connects
					// again.
					if (timer == null) {
						Calendar calendar = Calendar.getInstance();
						/*** 定制每日0点执行方法 **/
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						Date date = calendar.getTime();
						// 第一次执行定时任务的时间
						// 如果第一次执行定时任务的时间 小于当前的时间
						// 此时要在 第一次执行定时任务的时间加一天，以便此任务在下个时间点执行。如果不加一天，任务会立即执行。
						if (date.before(new Date())) {
							date = addDay(date, 1);
						}
						timer = new Timer();
						/**** 安排指定的任务在指定的时间开始进行重复的固定延迟执行。这里是每天执行一次 ***/
						timer.schedule(task, date, PERIOD_DAY);
					}
					if (!IsNetwork.isConnected(mContext)) {
						ToastUtil.showToast(mContext, "您的网络好像不给力");
					}
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	// 增加日期
	public Date addDay(Date date, int num) {
		Calendar startDT = Calendar.getInstance();
		startDT.setTime(date);
		startDT.add(Calendar.DAY_OF_MONTH, num);
		return startDT.getTime();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		settings = getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
		Log.d(TAG, "[ACTIVITY] onCreate");
		mUtils = Utils.getInstance();
		mContext = this;
		activity = this;
		phone = settings.getString("phone", "");
		token = settings.getString("token", null);
		islogin=settings.getBoolean("islogin",false);
        Log.d("Main初始化", "phone--"+phone);
		Log.d("Main初始化", "token--"+(token == null ? "null" : "***"));
		initfindid();
		initsyview();
		if(!phone.equals("")){
		/************** 计步器 ***********/
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		mPedometerSettings = new PedometerSettings(preferences);
		// 读取计步服务是否在运行
		mIsRunning = mPedometerSettings.isServiceRunning();
		// 新启动时开启计步服务
		if (!mIsRunning && mPedometerSettings.isNewStart()) {
			startStepService();
			bindStepService();
		} else if (mIsRunning) {
			bindStepService();
		}
		// The running flag is cleared after the start-or-bind decision has read it.
		mPedometerSettings.clearServiceRunning();
		broadcastManager = LocalBroadcastManager.getInstance(this);
		// Registered only in this branch; onDestroy unregisters only when broadcastManager is
		// non-null, which matches it.
		broadcastManager.registerReceiver(receiver_step, new IntentFilter("poststep"));
		}
	}

	/**
	 * Any local broadcast with action "poststep" triggers the same save-and-upload check as the
	 * step handler.
	 */
	private BroadcastReceiver receiver_step = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("主页面", "收到广播");
			IsPostStep();
		}
	};
	/**
	 * The radio buttons are static fields, so they hold the views of the most recently created
	 * MainActivity.
	 */
	public void initfindid() {
		rb_person_04 = (RadioButton) findViewById(R.id.rb_person_04);
		rb_sports_02 = (RadioButton) findViewById(R.id.rb_sports_02);
		rb_union_03 = (RadioButton) findViewById(R.id.rb_union_03);
		rb_home_01 = (RadioButton) findViewById(R.id.rb_home_01);
		rg_01 = (RadioGroup) findViewById(R.id.rg_1);
		rg_01.setOnCheckedChangeListener(this);
		manager = getSupportFragmentManager();
	}
	/**
	 * 初始化默认页面
	 */
	public void initsyview() {
		hpf = new HomePageFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_linearlayout1, hpf).commit();
	}

	/*** 上传步数 */
	private void GetStepPost() {
		token = settings.getString("token", null);
		Log.d("Main-time上传数据", time + ">>>>>");
		Log.d("token-Main上传数据", (token == null ? "null" : "***") + ">>>>>");
		Log.d("Main-mStepValue上传数据", mStepValue + ">>>>>");
		RequestParams params = new RequestParams(this);
		params.addFormDataPart("token", token);
		params.addFormDataPart("time", time);
		params.addFormDataPart("step", "" + mStepValue);
		Log.d("Main上传数据时候的时间", "todaytime:" + todaytime + "   savetime" + savetime);
		// A day mismatch is only logged here; the upload still proceeds.
		if (!todaytime.equals(savetime)) {
			Log.d("Main上传数据时间不匹配mStepValue", mStepValue + ">>>>>");
		}
		HttpRequest.post(HttpPath.STEP_URL, params, new BaseHttpRequestCallback<String>() {
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				Log.d("Main-result", result + ">>>>>");
				Step step = (Step) ParseJson.parseMessage(mContext, activity, result, Step.class, Tag.STEP);
				if (step != null) {
					SharedPreferences.Editor editor = settings.edit();// 获取编辑器 
					mystep = Integer.valueOf(step.getStep());
					mytext = step.getText();
					myranking = step.getRanking();
					editor.putString("text", mytext);
					editor.putInt(phone + "-" + savetime, mystep);
					editor.putString(phone + "-ranking", myranking);
					editor.commit();// 提交修改
					// isCheck is set by choosing the sports tab and cleared by the login dialog.
					// Only while it is set are the values published to UserCache and the global
					// "com.rz.myicbc.test" broadcast sent.
					if (isCheck) {
						UserCache.setMyranking(myranking);
						UserCache.setMytext(mytext);
						UserCache.setStep(mystep + "");
						sendBroadcast(new Intent("com.rz.myicbc.test"));
					}
					Log.d("Main" + phone, settings.getInt(phone + "-" + savetime, 0) + ">>>>>");
					Gson gson = new Gson();
					// The same body is parsed again as Message to read its result code.
					com.rz.myicbc.model.Message message = gson.fromJson(result, com.rz.myicbc.model.Message.class);
					Log.d("Main-Resultcode", message.getResultcode() + ">>>>>");
					// A result code of "40308" takes the branch that resets the service to the
					// server count and shows the mismatch dialog, unless isdialog is 1.
					if (message.getResultcode().equals("40308")) {
						Log.d("Main-初始isdialog请求数据", isdialog + ">>>>>");
						editor.putInt(phone + "-" + savetime, mystep);
						editor.commit();
						mPedometerSettings.clearServiceRunning();
						resetValues(true, mystep);
						Log.d("Main-时间不匹配isdialog----", isdialog + ">>>>>");
						if (isdialog == 0) {
							if (errorDialog != null) {
								errorDialog.dismiss();
							}
							GetErrorDialog();
						}
					} else if (mystep > mStepValue) {
						editor.putInt(phone + "-" + savetime, mystep);
						editor.commit();
						mPedometerSettings.clearServiceRunning();
						resetValues(true, mystep);
						Log.d("Main--mystep", mystep + ">>>>>");
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				Log.d("Main-error", "errorCode" + errorCode + "msg:" + msg);
				// ERROR_RESPONSE_NULL comes from BaseHttpRequestCallback and gets the
				// network-specific toast; every other code gets the retry toast.
				if (errorCode == ERROR_RESPONSE_NULL) { // 错误没有网络连接
					ToastUtil.showToast(mContext, "您的网络不给力。");
				} else {
					ToastUtil.showToast(mContext, "再刷新试试");
				}
				super.onFailure(errorCode, msg);
			}
		});
	}

	/**
	 * 4个按钮的点击监听事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each selection builds a new fragment. Access is gated on token being null, while islogin
		// is only read and logged.
		FragmentTransaction ft = manager.beginTransaction();
		islogin=settings.getBoolean("islogin",false);
		Log.d(" Main----islogin", islogin + ">>>>>");
		switch (checkedId) {
		case R.id.rb_home_01:// 公告联盟
				hpf = new HomePageFragment();
				ft.replace(R.id.main_linearlayout1, hpf).commit();
				currentIndext = 2;
			break;
		case R.id.rb_sports_02:// 我的运动
			Log.d(" Main我的运动islogin", islogin + ">>>>>");
			isCheck=true;
			currentIndext = 0;
			// Without a token the login dialog opens and currentIndext stays 0; the sports and
			// profile tabs also leave it 0, and the union tab sets it to 1.
			if (token==null) {// 跳转到登录
				GetLoginDialog(0);
			} else {
				af = new AnnouncementFragment();
				ft.replace(R.id.main_linearlayout1, af).commit();
				currentIndext = 0;
			}
			break;
		case R.id.rb_union_03:// 我的公会
			Log.d(" Main我的公会islogin", islogin + ">>>>>");
			currentIndext = 0;
			if (token==null) {
				GetLoginDialog(0);
			} else {
				vsf = new VipServiceFragment();
				ft.replace(R.id.main_linearlayout1, vsf).commit();
				currentIndext = 1;
			}
			break;
		case R.id.rb_person_04:// 个人资料
			currentIndext = 0;
			if (token==null) {
				GetLoginDialog(0);
			} else {
				pdf = new PersonDataFragment();
				ft.replace(R.id.main_linearlayout1, pdf).commit();
				currentIndext = 0;
			}
			break;
		}
	}

	/**
	 * 手机的返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Index 1 swallows every key, and index 2 hands the key to HomePageFragment and still
		// reports it consumed.
		boolean isConsume = true;
		if (currentIndext == 1) {
			// 会员服务页面直接消费按键
		} else if (currentIndext == 2) {
			HomePageFragment.clickBack(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK ) {
				// Example: a second back press 1500 ms after the first sends the user to the home
				// screen, while one at 2500 ms only restarts the 2000 ms window. The activity is
				// not finished either way.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					mExitTime = System.currentTimeMillis();
				} else {
					Intent intent = new Intent(
							Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					intent.addCategory(Intent.CATEGORY_HOME);

					startActivity(intent);
				}
				return true;
			} else
				isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}
   /*** 
    * 获取时间 
    */
	private void GetTime() {
		// Both values are taken from one GetCureentTime instance: time is the upload's time field,
		// and savetime names the per-day preference key.
		GetCureentTime getTime = new GetCureentTime();
		time = getTime.getTime();
		savetime = getTime.getSavetime();
		Log.d("Main我的运动time2", time + "， " + savetime + ">>>>>");
	}
	@Override
	protected void onStart() {
		Log.d(TAG, "[ACTIVITY] onStart");
		super.onStart();

	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("DonateScreen");
		Log.d(TAG, "[ACTIVITY] onPause");
		// Saves the latest count even when fewer than 31 steps have arrived since mHandler's last
		// save.
		editor = settings.edit();
		editor.putInt(phone + "-" + savetime, mStepValue);
		editor.commit();
		Log.d("Main onPause保存数据", settings.getInt(phone + "-" + savetime, 0) + ">>>>>");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Log.d(TAG, "[ACTIVITY] onRestart");
		super.onRestart();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "[ACTIVITY] onResume");
		super.onResume();
		MobclickAgent.onPageStart("DonateScreen");
	}

	@Override
	public void onStop() {
		Log.d(TAG, "[ACTIVITY] onStop");
		super.onStop();

	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "[ACTIVITY] onDestroy");
		Log.d("mIsRunning-onDestroy", mIsRunning + "<<");
		// The service is unbound and stopped only when mIsRunning is set. The receiver and the
		// timer are released independently of it.
		if (mIsRunning) {
			unbindStepService();
		    stopStepService();
		}
		if (broadcastManager != null) {
			broadcastManager.unregisterReceiver(receiver_step);
		}
		if (timer!=null) {
			Log.d("定时器Main", "移除了");
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	private void startStepService() {
		// Setting the flag before startService keeps repeated calls from starting the service
		// twice.
		if (!mIsRunning) {
			Log.d("服务", "[SERVICE] Start");
			mIsRunning = true;
			startService(new Intent(mContext, StepService.class));
		}
	}

	private void bindStepService() {
		Log.d("服务", "[SERVICE] Bind");
		// The two flags are distinct bits, so adding them equals OR-ing them; BIND_AUTO_CREATE
		// creates the service if it is not running.
		bindService(new Intent(mContext, StepService.class), mConnection, Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	public void unbindStepService() {
		Log.d("服务", "[SERVICE] Unbind");
		unbindService(mConnection);
	}

	public void stopStepService() {
		Log.d("服务", "[SERVICE] Stop");
		// stopService is called only while a bound service reference exists, but the running flag
		// is cleared in every case.
		if (mService != null) {
			Log.d("服务", "[SERVICE] stopService");
			stopService(new Intent(mContext, StepService.class));
		}
		mIsRunning = false;
	}

	/**
	 * The service gets the step argument, but mStepValue comes from the stored count for
	 * phone-savetime. A caller that wants both to match must store the value first, as GetStepPost
	 * does before calling it.
	 */
	public void resetValues(boolean updateDisplay, int step) {
		saveStep = settings.getInt(phone + "-" + savetime, 0);
		if (mService != null) {
			mService.resetValues(step);
			mStepValue = saveStep;
		} else {
			mStepValue = saveStep;
		}
	}

	/**
	 * 是否上传步数的判断
	 */
	public void IsPostStep() {
		// Without a token onServiceConnected neither sets todaytime nor uploads, so neither does this.
		if (token == null) {
			return;
		}
		// Refreshes savetime, so a day change since todaytime was set sends control to the reset
		// branch.
		GetTime();
		myranking = settings.getString(phone + "-ranking", "");
		Log.d("Main上传步数ranking", myranking + "ranking<<<");
		Log.d("Main上传步数todaytime", "todaytime:" + todaytime + "  savetime:" + savetime);
		// Same day: today's count, text and ranking are stored, then uploaded if connected, and
		// step records the count sent.
		if (todaytime.equals(savetime)) {
			editor = settings.edit();
			editor.putInt(phone + "-" + savetime, mStepValue);
			editor.putString("text", mytext);
			editor.putString(phone + "-ranking", myranking);
			editor.commit();
			if (!IsNetwork.isConnected(mContext)) {
				Log.d("Main上传步数", "没有网络");
			} else {
				GetStepPost();
				step = mStepValue;
				Log.d("Main上传步数", "正在上传数据");
			}
		} else {
			// New day: todaytime moves to the new key, the service is reset to 0, and today's
			// stored count and ranking are zeroed before the upload.
			todaytime = savetime;//时间重置
			Log.d("Main上传步数时间不同重置todaytime", "todaytime:" + todaytime + "savetime:" + savetime);
			mPedometerSettings.clearServiceRunning();
			resetValues(true, 0);
			editor = settings.edit();
			editor.putInt(phone + "-" + savetime, 0);
			editor.putString("text", mytext);
			editor.putString(phone + "-ranking", "");
			editor.commit();
			Log.d("Main上传步数时间不一致重置mStepVal", "mStepValue:" + mStepValue);
			if (!IsNetwork.isConnected(mContext)) {
				Log.d("Main上传步数时间不一致时", "没有网络");
			} else {
				GetStepPost();
				step = mStepValue;
				Log.d("Main上传步数时间不一致时", "正在上传数据");
			}
		}
	}

	/** 
     * 未登录弹窗
     */
	private void GetLoginDialog(final int indext) {
		Log.d("弹窗", "Main未登录提醒" + mContext);
		isCheck=false;
		MyAlterDialog dialog = null;// 弹窗
		// No dialog is built once the activity is finishing; a failure while building dismisses
		// whatever was created.
		if (activity != null && !activity.isFinishing()) {
			try {
			dialog = new MyAlterDialog(mContext);
			dialog.builder()
					.setCancelable(false)
					.setTitle("登录提醒")
					.setMsg("您尚未登录，点击确定前往登录")
					.setLeftButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							currentIndext = indext;
							rb_home_01.setChecked(true);
						}
					}).setRightButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							editor = settings.edit();
							editor.putBoolean("islogin", false);//登录判断失败
							editor.commit();
							Intent intent = new Intent(MainActivity.this,LoginActivity.class);
							startActivity(intent);
							finish();
						}

					}).show();
			} catch (Exception e) {
				e.printStackTrace();
				if (dialog != null){
					dialog.dismiss();
				}
			}
		}
	}

	/**
	 *时间不匹配弹窗
	 */
	private void GetErrorDialog() {
		// The two buttons persist the choice under phone + "isdialog": "don't remind" stores 1 and
		// confirm stores 0. Both use the editor obtained before the dialog is shown.
		Log.d("弹窗", "Main 步数上传失败时间不匹配" + mContext);
		Log.d("isdialog弹窗", isdialog + "");

		if (activity != null && !activity.isFinishing()) {
			try {
				if (errorDialog == null) {
					errorDialog = getDialog(activity);
				}
				// The single errorDialog is dismissed and rebuilt on each call, so repeated mismatch
				// replies do not stack dialogs.
				errorDialog.dismiss();
				editor = settings.edit();// 获取编辑器
				errorDialog.builder().setCancelable(false)
						.setMsg("上传失败，当前时间与系统时间不匹配")
						.setLeftButton("不再提示", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								isdialog = 1;
								editor.putInt(phone + "isdialog", 1);
								editor.commit();// 提交修改
							}
						}).setRightButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								editor.putInt(phone + "isdialog", 0);
								editor.commit();
								isdialog = 0;
							}

						}).show();
			} catch (Exception e) {
				e.printStackTrace();
				dismissDialog();
			}

		}
	}

	/**
	 * 关闭并释放时间不匹配弹窗
	 */
	public void dismissDialog() {
		try {
			if (errorDialog != null) {
				errorDialog.dismiss();
				errorDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Creates the shared errorDialog on first use and returns that same instance afterwards.
	 */
	private MyAlterDialog getDialog(Activity activity) {
		if (errorDialog == null) {
			errorDialog = new MyAlterDialog(activity);
		}
		return errorDialog;
	}

}

/*
 * Ranking screen that hosts three fragments (today, history steps, history donations) in one
 * container, switched by a radio group. onCreate runs init, then initsyview, then
 * registerListener. init reads the stored phone and that phone's dialog flag from the "Tokeninfo"
 * preferences, may show the time-mismatch dialog and finds the views. initsyview makes sure the
 * today fragment exists. Each radio change hides every known fragment and shows or lazily adds the
 * chosen one. The static activity field points at the live instance from init until onDestroy.
 */
package com.rz.myicbc.activity.ranking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.UserCache;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.fragment.HistoryDonateFragment;
import com.rz.myicbc.fragment.HistoryStepFragment;
import com.rz.myicbc.fragment.TodayPhbFragment;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.view.MyAlterDialog;

import java.util.Timer;
import java.util.TimerTask;

public class PhbActivity extends BaseActivity implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private TextView tv_left;
	private FragmentManager manager;
	private TodayPhbFragment tpf;
	private HistoryStepFragment hsf;
	private HistoryDonateFragment hdf;
	private RadioGroup rg_phb;
	private FragmentTransaction transaction;
	private SharedPreferences settings;
	private String phone;
	/**
	 * Per-phone dialog flag: 0 lets the mismatch dialog show, 1 is stored by "不再提示".
	 */
	private int isdialog;
	public Context mContext;
	/**
	 * Set in init before GetErrorDialog runs, so that method's null check passes on first
	 * creation; cleared in onDestroy.
	 */
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phb);
		mContext=this;
		init();
		initsyview();
		registerListener();
		// With no network the screen closes itself 300 ms after creation. finish() runs on the
		// Timer's background thread, not the UI thread; the thread then ends.
		if(!IsNetwork.isConnected(mContext)){
			final Timer timer = new Timer();
			TimerTask task = new TimerTask(){

				@Override
				public void run() {
					finish();
					timer.cancel();

				}

			};
			timer.schedule(task, 300);
		}
	}

	private void init() {
		setCenterName("排行榜");
		activity=this;
		settings = getSharedPreferences("Tokeninfo", MODE_PRIVATE);
		phone = settings.getString("phone", "");
		// The key is the phone joined with "isdialog", so each account keeps its own flag; with no
		// stored phone the key is just "isdialog".
		isdialog=settings.getInt(phone+"isdialog",0);
		Log.d("isdialog排行榜",UserCache.isError()+"");
		Log.d("isdialog排行榜",isdialog+"");
		// The dialog appears only when UserCache reports an error and this phone has not opted
		// out.
		if(UserCache.isError()&&isdialog==0){
			GetErrorDialog();
		}
		tv_left = (TextView) findViewById(R.id.tv_back);
		tv_left.setVisibility(View.VISIBLE);
		rg_phb=(RadioGroup) findViewById(R.id.rg_group);
		manager=getSupportFragmentManager();



	}

	private void registerListener() {
		tv_left.setOnClickListener(this);
		rg_phb.setOnCheckedChangeListener(this);
	}


	public void initsyview(){
		// 重建时系统已恢复各碎片：按标签取回，不再重复添加
		tpf=(TodayPhbFragment) manager.findFragmentByTag("tpf");
		hsf=(HistoryStepFragment) manager.findFragmentByTag("hsf");
		hdf=(HistoryDonateFragment) manager.findFragmentByTag("hdf");
		if (tpf == null) {
			tpf=new TodayPhbFragment();
			transaction = manager.beginTransaction();
			transaction.add(R.id.main_phb_lin, tpf, "tpf").commit();
		}
	}
	/**
	 * hsf and hdf stay null until their tab is first chosen, hence the null checks.
	 */
	public void hideFragments(FragmentTransaction ft) {
		if (tpf != null) {
			ft.hide(tpf);
		}
		if (hsf != null) {
			ft.hide(hsf);
		}
		if (hdf!= null) {
			ft.hide(hdf);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Hiding and showing share one transaction, committed inside the switch; for an unmatched
		// id it is never committed, so nothing is hidden.
		FragmentTransaction ft = manager.beginTransaction();
		hideFragments(ft);
		switch (checkedId) {
			case R.id.rb_today_01:
				if (tpf != null) {
					ft.show(tpf).commit();
				} else {
					tpf=new TodayPhbFragment();
					ft.add(R.id.main_phb_lin, tpf, "tpf").commit();
				}
				break;
			case R.id.rb_hisstep_02:
				if (hsf != null) {
					ft.show(hsf).commit();
				} else {
					hsf=new HistoryStepFragment();
					ft.add(R.id.main_phb_lin, hsf, "hsf").commit();
				}
				break;
			case R.id.rb_donate_03:
				if (hdf!= null) {
					ft.show(hdf).commit();
				} else {
					hdf=new HistoryDonateFragment();
					ft.add(R.id.main_phb_lin, hdf, "hdf").commit();
				}
				break;
			default:
				break;
		}

	}
	/**
	 * Clears the UserCache error before the finishing check, so the error is consumed even when no
	 * dialog is shown. Both buttons share one editor: the left writes 1 and the right writes 0
	 * under the phone's key, and each mirrors the value into MainActivity.isdialog. A failure
	 * while building the dialog is printed and any partly built dialog is dismissed.
	 */
	private void GetErrorDialog() {
		Log.d("弹窗", "我的运动上传数据失败时间不匹配");
		UserCache.setIsError(false);
		MyAlterDialog dialog=null;
		if(activity==null||activity.isFinishing()){
			return;
		}
		try{
			dialog=new MyAlterDialog(mContext);
			final SharedPreferences.Editor editor = settings.edit();
			dialog.builder().setCancelable(false).setMsg("上传失败，当前时间与系统时间不匹配")
					.setLeftButton("不再提示", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MainActivity.isdialog=1;
							editor.putInt(phone+"isdialog", 1);
							editor.commit();
						}
					}).setRightButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editor.putInt(phone+"isdialog", 0);
					editor.commit();
					MainActivity.isdialog=0;
				}
			}).show();

		}catch(Exception e){
			e.printStackTrace();
			if(dialog!=null){
				dialog.dismiss();
			}

		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 碎片只在本页面存活时读取activity，关闭后不再留住本页面
		if (activity == this) {
			activity = null;
		}
	}

}

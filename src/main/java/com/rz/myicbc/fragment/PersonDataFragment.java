/*
 * Shows the signed-in user's profile screen: a header with name and photo, and rows that open the
 * profile editor, express, install and survey screens. On creation it reads the saved phone from
 * the "Tokeninfo" preferences. When offline, it shows the name and photo cached under that phone
 * plus a failure dialog; when online, it posts the profile request and the bank request in
 * parallel. Each reply sets a failure flag and calls ChooseDialog, which lowers the shared loading
 * counter and shows one dialog naming what failed once the last pending reply arrives. Profile
 * values live in fields and go to the editor as extras, while the raw bank JSON sits in a static
 * field.
 */
package com.rz.myicbc.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.activity.OpinionSurveyActivity;
import com.rz.myicbc.activity.persondata.PersonalDataActivity;
import com.rz.myicbc.activity.unionintroduce.ExpressActivity;
import com.rz.myicbc.activity.unionintroduce.InstallActivity;
import com.rz.myicbc.model.BankData;
import com.rz.myicbc.model.PersonData;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.ParseJson;
import com.rz.myicbc.utils.request_util.tag_http.Tag;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.viewrefresh.ScrollSwipeRefreshLayout;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PersonDataFragment extends Fragment implements HttpCycleContext,View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private SharedPreferences.Editor editor;
	private SharedPreferences settings;
	/**
	 * Shown until a profile loads, and also the fallback when no cached name exists for the phone.
	 */
	private String name = "***";
	private String myphoto = "";
	private String mysex = "";

	private String myIDcard = "";
	private String mybirthday = "";
	private String myprovince = "";
	private String mycity = "";
	private String mydistrict = "";
	private String mystreet = "";
	private String myprobank = "";
	private String mycitybank = "";
	private String mybranbank = "";
	/**
	 * Stored as a string, not a boolean, and replaced by whatever the profile returns before it is
	 * passed on as the "iswork" extra.
	 */
	private String myIswork = "False";
	private String mytvcreditID = "";

	private String provbankid = "";
	private String myid_prov = "";
	private String citybankid = "";
	private String myid_city = "";
	private String myid_branch = "";

	private String token;
	private RelativeLayout personal;
	private RelativeLayout express;
	private RelativeLayout install;
	private RelativeLayout opinion;
	private ImageView image_head;
	private View view;
	private Map<String,String> map;
	private PersonData persondata;
	private TextView tv_name2;
	private ScrollSwipeRefreshLayout refreshLayout = null;
	private String phone;
	private Context mContext;
	private Activity activity;
	/**
	 * True means the matching request failed, or that the device was offline at creation;
	 * ChooseDialog and the retry button both read these flags.
	 */
	private Boolean isPerson = false, isBank = false;
	/**
	 * Incremented before each post and decremented once per reply; for a refresh it goes 0 to 2,
	 * the first reply drops it to 1 and returns early, and the second drops it to 0 and lets the
	 * dialog logic run.
	 */
	private int loading = 0;//未返回的请求数
	/**
	 * Static, so it is shared by every instance; it holds the raw body of the last bank reply
	 * whose data was non-null and keeps that value when later requests fail.
	 */
	public static String bankresult = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		// 获取布局文件的View
		view = inflater.inflate(R.layout.fragment_persondata, container, false);
		// init has to run first because it assigns the views, settings and phone that the code
		// below reads.
		init();
		registerListener();
		if(!IsNetwork.isConnected(getActivity())){
			// Both flags are set so that a retry from the dialog requests both profile and bank
			// data again.
			isPerson = true;
			isBank = true;
			// Keys are the phone followed by "photo" or "name", the same keys written after a
			// successful profile load; with no saved phone they are just "photo" and "name".
			myphoto=settings.getString(phone + "photo","");
			name=settings.getString(phone + "name","***");
			tv_name2.setText(name);
			Log.d("初始化name",phone+name+">>>>>");
			if (!myphoto.equals("")) {
				Picasso.with(mContext).load(myphoto).error(R.mipmap.photo_hui).into(image_head);
			}
			GetDataDialog("数据加载失败，请检查您的网络");
		}else{
			GetPersonDataPost();
			GetBankPost();

			// The receiver is registered only on the online path, so onDestroy checks
			// broadcastManager for null before unregistering.
			broadcastManager = LocalBroadcastManager.getInstance(getActivity());
			broadcastManager.registerReceiver(receiver_photo, new IntentFilter("person"));
		}
		return view;
	}

	private void init() {

		// The context and activity come from static fields on MainActivity rather than from the
		// fragment; activity is used by ParseJson and by the finishing check before a dialog is
		// shown.
		mContext= MainActivity.mContext;
		activity = MainActivity.activity;

		personal = (RelativeLayout) view.findViewById(R.id.personal_layout);
		express = (RelativeLayout) view.findViewById(R.id.express_layout);
		install = (RelativeLayout) view.findViewById(R.id.install_layout);
		opinion=(RelativeLayout)view.findViewById(R.id.rl_opinion);
		image_head=(ImageView)view.findViewById(R.id.img_take_picture);
		map = new HashMap<String, String>();
		tv_name2=(TextView) view.findViewById(R.id.tv_name2);
		refreshLayout = (ScrollSwipeRefreshLayout) view.findViewById(R.id.refresh_layout4);
		refreshLayout.setOnRefreshListener(this);
		settings=getActivity().getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
		phone=settings.getString("phone", "");

	}

	private void registerListener() {
		personal.setOnClickListener(this);
		express.setOnClickListener(this);
		install.setOnClickListener(this);
		opinion.setOnClickListener(this);
		image_head.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The profile row and the head image both open the editor with the same extras.
		switch (v.getId()) {
			case R.id.personal_layout:
				Intent person_intent = new Intent(getActivity(), PersonalDataActivity.class);
				PutExtra(person_intent);
				break;
			case R.id.img_take_picture:
				Intent person_intent2 = new Intent(getActivity(), PersonalDataActivity.class);
				PutExtra(person_intent2);
				break;
			case R.id.express_layout:
				Intent express_intent = new Intent(getActivity(), ExpressActivity.class);
				getActivity().startActivity(express_intent);
				break;
			case R.id.rl_opinion:
				startActivity(new Intent(getContext(), OpinionSurveyActivity.class));
				break;
			case R.id.install_layout:
				Intent install_intent = new Intent(getActivity(), InstallActivity.class);
				getActivity().startActivity(install_intent);
				break;
			default:
				break;
		}
	}


	/**
	 * Sends whatever the fields hold at that moment, so before a profile loads the editor receives
	 * the defaults "***", "" and "False".
	 */
	private void PutExtra(Intent intent) {
		intent.putExtra("bank",bankresult);
		intent.putExtra("photo", myphoto);
		intent.putExtra("name", name);
		intent.putExtra("sex", mysex);
		Log.d("sex111122222",mysex+">>>>>");
		intent.putExtra("birthday", mybirthday);
		intent.putExtra("idcard", myIDcard);
		intent.putExtra("province", myprovince);
		intent.putExtra("city", mycity);
		intent.putExtra("district", mydistrict);
		intent.putExtra("street", mystreet);
		intent.putExtra("probank", myprobank);
		intent.putExtra("id_prov",myid_prov);
		intent.putExtra("citybank", mycitybank);
		intent.putExtra("id_city", myid_city);
		intent.putExtra("branbank", mybranbank);
		intent.putExtra("id_branch", myid_branch);
		intent.putExtra("tvcreditID", mytvcreditID);
		intent.putExtra("iswork", myIswork);
		getActivity().startActivity(intent);
	}

	public void GetPersonDataPost() {
		// The token is null if none was saved, and it is sent as a form field as-is.
		token=settings.getString("token",null);
		System.out.println("token个人获取资料"+token);
		RequestParams params = new RequestParams(PersonDataFragment.this);
		params.addFormDataPart("token", token);
		// Counted before posting so that ChooseDialog waits for this reply.
		loading++;
		HttpRequest.post(HttpPath.PERSON_Data_URL, params, new BaseHttpRequestCallback<String>(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				Log.d("个人资料fregment--result", result+">>>>>");
				refreshLayout.setRefreshing(false);
				// Only a non-null parse clears isPerson and refreshes the fields, cache and
				// header; otherwise the fields and flag keep their earlier values.
				persondata = (PersonData) ParseJson.parseMessage(getActivity(), activity, result, PersonData.class, Tag.GetPerson_Data);
				if (persondata!=null) {
					Log.d("个人资料fregment--name", persondata.getUsername()+">>>>>");
					isPerson = false;
					GetData();
					// The token from the reply is kept in the field only and is not written back
					// to preferences here.
					token = persondata.getToken();
					Log.d("个人资料fregment--token", persondata.getToken()+">>>>>");
					// Caches name and photo under the phone so an offline start can still show
					// them.
					editor = settings.edit();
					editor.putString(phone+"name", name);
					editor.putString(phone+"photo", myphoto);
					editor.commit();
					if(myphoto !=null && myphoto.length()>0){
						Picasso.with(mContext).load(myphoto).error(R.mipmap.photo_hui).into(image_head);
					}
					tv_name2.setText(name);
				}
				// Runs on every success, parsed or not, so that the loading counter always drops
				// once per reply.
				ChooseDialog();
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Log.d("个人信息Frag_error", errorCode + ",," + msg);
				refreshLayout.setRefreshing(false);
				isPerson = true;
				ChooseDialog();
			}
		});
	}

	/**
	 * Copies each profile value into its field; the province and city bank ids are also mirrored
	 * into provbankid and citybankid.
	 */
	private void GetData() {
		myphoto = persondata.getPhoto();
		name = persondata.getUsername();
		mysex = persondata.getSex();
		Log.d("sex1111", mysex+">>>>>");
		mybirthday = persondata.getBirthday();
		myIDcard = persondata.getIdcard();
		myprovince = persondata.getProvince();
		mycity = persondata.getCity();
		mydistrict = persondata.getDistrict();
		mystreet = persondata.getStreet();
		myprobank = persondata.getProvbankname();
		myid_prov = persondata.getProvbank();
		provbankid = myid_prov;
		mycitybank = persondata.getCitybankname();
		myid_city = persondata.getCitybank();
		citybankid = myid_city;
		mybranbank = persondata.getBranchbankname();
		myid_branch = persondata.getBranchbank();
		mytvcreditID = persondata.getCreditid();
		myIswork = persondata.getIswork();
		Log.d("获取资料","myIswork:"+myIswork+"mytvcreditID:"+mytvcreditID);

	}

	public void GetBankPost() {
		// The bank request carries no parameters.
		loading++;
		HttpRequest.post(HttpPath.BANK_URL, new BaseHttpRequestCallback<String>(){
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					protected void onSuccess(String result) {
						super.onSuccess(result);
						Log.d("获取行部=====", result+">>>>>");
						isBank = false;

						Gson gson = new Gson();
						BankData bankData = null;
						// Malformed JSON leaves bankData null, which takes the failure branch
						// below just like a reply without data.
						try {
							bankData = gson.fromJson(result, BankData.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (bankData != null && bankData.getData()!=null){
							bankresult = result;
						} else {
							isBank = true;
						}
						ChooseDialog();
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						super.onFailure(errorCode, msg);
						Log.d("获取行部", errorCode + ",," + msg);
						isBank = true;
						ChooseDialog();
					}
				});
	}

	public static String getBankresult(){
		return bankresult;
	}

	/**
	 * A local "person" broadcast reloads only the profile, and that reply still goes through
	 * ChooseDialog and the counter.
	 */
	private BroadcastReceiver receiver_photo = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("修改资料", "更新资料");
			GetPersonDataPost();
		}
	};

	private LocalBroadcastManager broadcastManager;
	@Override
	public void onDestroy() {
		// Cancels any pending profile request by its URL before the receiver is removed.
		HttpRequest.cancel(HttpPath.PERSON_Data_URL);
		if (broadcastManager != null) {
			broadcastManager.unregisterReceiver(receiver_photo);
		}
		super.onDestroy();
	}


	/**
	 *
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh re-requests both sources, adding two to the loading counter.
		GetPersonDataPost();
		GetBankPost();
	}

	private void ChooseDialog(){
		//每个请求返回时调用，两个请求都返回后才按标志弹窗
		if(--loading>0){
			return;
		}
		// Both failed gives the general network message, only profile gives the profile message,
		// only bank gives the branch-data message, and neither shows nothing.
		if(isPerson&&isBank){
			GetDataDialog("数据加载失败，请检查您的网络");
		}else if(isPerson&&!isBank){
			GetDataDialog("个人资料加载失败，请检查您的网络");
		}else if(!isPerson&&isBank){
			GetDataDialog("支行数据加载失败，请检查您的网络");
		}
	}

	private void GetDataDialog(String text) {
		Log.d("弹窗","获取资料"+getActivity());
		MyAlterDialog dialog = null;
		// The dialog is shown only while the host activity exists and is not finishing; if
		// building it throws, any partly created dialog is dismissed.
		if (activity != null && !activity.isFinishing()) {
			try {
				dialog = new MyAlterDialog(getActivity());
				dialog.dismiss();
				dialog.builder().setCanceledOnTouchOutside(false).setMsg(text).setLeftButton("重新加载", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("弹窗重新加载","isPerson:"+String.valueOf(isPerson)+"isBank:"+String.valueOf(isBank));
						// Retry re-sends only the requests whose flags mark them as failed; if
						// neither flag is set, it sends nothing.
						if (isPerson && !isBank) {
							GetPersonDataPost();
						} else if (!isPerson && isBank) {
							GetBankPost();
						} else if (isPerson && isBank) {
							GetPersonDataPost();
							GetBankPost();
						}
					}
				}).setRightButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
			}catch(Exception e){
				e.printStackTrace();
				if(dialog != null){
					dialog.dismiss();
				}
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Page tracking starts here and is paired with onPageEnd in onPause under the same page
		// name.
		MobclickAgent.onPageStart("DonateScreen");
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("DonateScreen");
	}

	@Override
	public String getHttpTaskKey() {
		return null;
	}
}

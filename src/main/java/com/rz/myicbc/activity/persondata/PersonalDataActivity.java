/*
 * Edits the user's profile, starting from values passed in the Intent extras. Each row opens a
 * picker: child activities started for a result (sex, address, the three bank levels), a date
 * dialog, or the system image chooser. onActivityResult copies the chosen values into the my*
 * fields, and ShowData redraws the rows. The bank levels form a chain from province bank to city
 * bank to branch. Their lists sit in static fields that the bank screens read through the getters,
 * and choosing a different higher level clears the lower ones. Save posts all fields with the
 * stored token, and a successful save or photo change sends a local "person" broadcast.
 */
package com.rz.myicbc.activity.persondata;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.evdetra.mylibrary.SlideDateTimeListener;
import com.google.gson.Gson;
import com.rz.myicbc.R;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.model.BankData;
import com.rz.myicbc.model.PersonData;
import com.rz.myicbc.thread.PhotoAsynTast;
import com.rz.myicbc.utils.ReadImage;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.ParseJson;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;
import com.rz.myicbc.utils.request_util.tag_http.Tag;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.ProgressDialogHelper;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okio.BufferedSource;
import okio.Okio;

/**
 * 个人资料：显示个人中心传来的资料，各行打开对应的选择界面，保存后发送person广播让个人中心刷新。
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener, ReadImage {

	/**
	 * These request codes let onActivityResult tell which child screen returned.
	 */
	private static final int SEX = 1;
	private static final int ADDRESS = 2;
	private static final int PROVBANK = 3;
	private static final int CITYBANK = 4;
	private static final int BRANCHBANK = 5;
	private static final int PHOTO = 6;
	private static final String NONE = "请选择";

	// 省行、市行、支行的数据源，由选择界面通过静态方法读取
	private static List<BankData.Data.data1> provdata = new ArrayList<BankData.Data.data1>();
	/**
	 * Being static, these lists are shared by every instance, and initBank replaces all three on
	 * each onCreate.
	 */
	private static List<BankData.Data.data1.Citylist> citydata = new ArrayList<BankData.Data.data1.Citylist>();
	private static List<BankData.Data.data1.Citylist.Branchlist> branchdata = new ArrayList<BankData.Data.data1.Citylist.Branchlist>();

	private Context mContext;
	private Activity activity;
	private TextView tv_left, tv_right;
	private ImageView img_photo;
	private EditText ed_name, ed_idcard, ed_creditid;
	private TextView tv_sex, tv_birthday, tv_address, tv_probank, tv_citybank, tv_branchbank;
	private RelativeLayout sex_layout, birthday_layout, address_layout, probank_layout, citybank_layout, branchbank_layout;
	private CheckBox cb_iswork;

	/**
	 * Each value is a string, and "" means not set; getExtra ensures none is null, so the equals
	 * checks below never see null.
	 */
	private String myphoto, mysex, mybirthday, myprovince, mycity, mydistrict, mystreet;
	private String myprobank, mycitybank, mybranbank, myid_prov, myid_city, myid_branch;
	private String token;
	private SharedPreferences settings;
	/**
	 * The same pattern formats the picked birthday for display and sending, and parses the
	 * existing one to set the dialog's start date.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);
		init();
		registerListener();
	}

	private void init() {
		mContext = this;
		activity = this;
		setCenterName("个人资料");
		tv_left = (TextView) findViewById(R.id.tv_back);
		tv_left.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		img_photo = (ImageView) findViewById(R.id.img_person_photo);
		ed_name = (EditText) findViewById(R.id.ed_person_name);
		ed_idcard = (EditText) findViewById(R.id.ed_person_idcard);
		ed_creditid = (EditText) findViewById(R.id.ed_person_creditid);
		tv_sex = (TextView) findViewById(R.id.tv_person_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_person_birthday);
		tv_address = (TextView) findViewById(R.id.tv_person_address);
		tv_probank = (TextView) findViewById(R.id.tv_person_probank);
		tv_citybank = (TextView) findViewById(R.id.tv_person_citybank);
		tv_branchbank = (TextView) findViewById(R.id.tv_person_branchbank);
		sex_layout = (RelativeLayout) findViewById(R.id.rl_person_sex);
		birthday_layout = (RelativeLayout) findViewById(R.id.rl_person_birthday);
		address_layout = (RelativeLayout) findViewById(R.id.rl_person_address);
		probank_layout = (RelativeLayout) findViewById(R.id.rl_person_probank);
		citybank_layout = (RelativeLayout) findViewById(R.id.rl_person_citybank);
		branchbank_layout = (RelativeLayout) findViewById(R.id.rl_person_branchbank);
		cb_iswork = (CheckBox) findViewById(R.id.cb_person_iswork);

		settings = getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
		// The token is "" when none is stored, and it is sent as-is with the save and photo
		// requests.
		token = settings.getString("token", "");

		Intent intent = getIntent();
		myphoto = getExtra(intent, "photo");
		mysex = getExtra(intent, "sex");
		mybirthday = getExtra(intent, "birthday");
		myprovince = getExtra(intent, "province");
		mycity = getExtra(intent, "city");
		mydistrict = getExtra(intent, "district");
		mystreet = getExtra(intent, "street");
		myprobank = getExtra(intent, "probank");
		myid_prov = getExtra(intent, "id_prov");
		mycitybank = getExtra(intent, "citybank");
		myid_city = getExtra(intent, "id_city");
		mybranbank = getExtra(intent, "branbank");
		myid_branch = getExtra(intent, "id_branch");
		ed_name.setText(getExtra(intent, "name"));
		ed_idcard.setText(getExtra(intent, "idcard"));
		ed_creditid.setText(getExtra(intent, "tvcreditID"));
		// The flag is checked only when the extra equals "true" in any letter case.
		cb_iswork.setChecked("true".equalsIgnoreCase(getExtra(intent, "iswork")));
		// Picasso is called only for a non-empty URL, and it shows photo_hui if the load fails.
		if (!myphoto.equals("")) {
			Picasso.with(mContext).load(myphoto).error(R.mipmap.photo_hui).into(img_photo);
		}
		// initBank matches on myid_prov and myid_city, so it must run after those extras are read.
		initBank(getExtra(intent, "bank"));
		ShowData();
	}

	private String getExtra(Intent intent, String key) {
		String value = intent.getStringExtra(key);
		// A missing extra becomes "", so callers only need to test for empty strings.
		return value == null ? "" : value;
	}

	// 解析个人中心取到的行部数据，并按已选的省行、市行找出市行和支行列表
	private void initBank(String bank) {
		// The lists are reset first, so with no bank JSON or an incomplete one, all three end up
		// empty.
		provdata = new ArrayList<BankData.Data.data1>();
		citydata = new ArrayList<BankData.Data.data1.Citylist>();
		branchdata = new ArrayList<BankData.Data.data1.Citylist.Branchlist>();
		if (bank.equals("")) {
			return;
		}
		BankData bankData = new Gson().fromJson(bank, BankData.class);
		if (bankData == null || bankData.getData() == null || bankData.getData().getData1() == null) {
			return;
		}
		provdata = bankData.getData().getData1();
		for (BankData.Data.data1 prov : provdata) {
			// Matching is by id. If no province bank or city bank matches, the lower list stays
			// empty, and if several match, the last one wins.
			if (myid_prov.equals(prov.getId()) && prov.getCitylist() != null) {
				citydata = prov.getCitylist();
				for (BankData.Data.data1.Citylist city : citydata) {
					if (myid_city.equals(city.getId()) && city.getBranchlist() != null) {
						branchdata = city.getBranchlist();
					}
				}
			}
		}
	}

	private void ShowData() {
		tv_sex.setText(mysex.equals("") ? NONE : mysex);
		tv_birthday.setText(mybirthday.equals("") ? NONE : mybirthday);
		// The address parts are joined without separators, and the row shows the placeholder
		// unless a province is set.
		tv_address.setText(myprovince.equals("") ? NONE : myprovince + mycity + mydistrict + mystreet);
		tv_probank.setText(myprobank.equals("") ? NONE : myprobank);
		tv_citybank.setText(mycitybank.equals("") ? NONE : mycitybank);
		tv_branchbank.setText(mybranbank.equals("") ? NONE : mybranbank);
	}

	private void registerListener() {
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		img_photo.setOnClickListener(this);
		sex_layout.setOnClickListener(this);
		birthday_layout.setOnClickListener(this);
		address_layout.setOnClickListener(this);
		probank_layout.setOnClickListener(this);
		citybank_layout.setOnClickListener(this);
		branchbank_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				super.onBackPressed();
				break;
			case R.id.tv_right:
				SaveData();
				break;
			case R.id.img_person_photo:
				Intent photo_intent = new Intent(Intent.ACTION_GET_CONTENT);
				photo_intent.setType("image/*");
				startActivityForResult(photo_intent, PHOTO);
				break;
			case R.id.rl_person_sex:
				Intent sex_intent = new Intent(this, SexActivity.class);
				sex_intent.putExtra("sex", tv_sex.getText().toString());
				startActivityForResult(sex_intent, SEX);
				break;
			case R.id.rl_person_birthday:
				ShowDatePicker();
				break;
			case R.id.rl_person_address:
				Intent address_intent = new Intent(this, AdreesActivity.class);
				address_intent.putExtra("province", myprovince);
				address_intent.putExtra("city", mycity);
				address_intent.putExtra("district", mydistrict);
				address_intent.putExtra("street", mystreet);
				startActivityForResult(address_intent, ADDRESS);
				break;
			case R.id.rl_person_probank:
				// An empty provdata means initBank found no bank data, so the province bank screen
				// is not opened.
				if (provdata.size() == 0) {
					ToastUtil.showToast(mContext, "支行数据加载失败，请检查您的网络");
					break;
				}
				Intent prov_intent = new Intent(this, ProviBankActivity.class);
				// The current row text is passed on, and it can be the "请选择" placeholder.
				prov_intent.putExtra("provbank", tv_probank.getText().toString());
				startActivityForResult(prov_intent, PROVBANK);
				break;
			case R.id.rl_person_citybank:
				// A city bank needs a province bank first, and a branch needs a city bank.
				if (myprobank.equals("")) {
					ToastUtil.showToast(mContext, "请先选择所属省行");
					break;
				}
				Intent city_intent = new Intent(this, CityBankActivity.class);
				city_intent.putExtra("citybank", tv_citybank.getText().toString());
				startActivityForResult(city_intent, CITYBANK);
				break;
			case R.id.rl_person_branchbank:
				if (mycitybank.equals("")) {
					ToastUtil.showToast(mContext, "请先选择所属市行");
					break;
				}
				Intent branch_intent = new Intent(this, BranchBankActivity.class);
				branch_intent.putExtra("branchbank", tv_branchbank.getText().toString());
				startActivityForResult(branch_intent, BRANCHBANK);
				break;
			default:
				break;
		}
	}

	/**
	 * The DatePickerDialog callbacks below forward both confirm and cancel to this listener.
	 */
	private SlideDateTimeListener listener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {
			mybirthday = dateFormat.format(date);
			tv_birthday.setText(mybirthday);
		}

		@Override
		public void onDateTimeCancel() {
			Log.d("个人资料", "取消选择生日");
		}
	};

	private void ShowDatePicker() {
		Calendar calendar = Calendar.getInstance();
		try {
			// If parsing fails, including for an empty birthday, the dialog opens at today's date.
			calendar.setTime(dateFormat.parse(mybirthday));
		} catch (Exception e) {
			Log.d("个人资料", "生日格式不对，从今天开始选");
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				// clear() zeroes the time fields, so the Date is midnight of the picked day. The
				// month is 0-based, as DatePicker supplies it.
				picked.clear();
				picked.set(year, month, dayOfMonth);
				listener.onDateTimeSet(picked.getTime());
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				listener.onDateTimeCancel();
			}
		});
		dialog.show();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen, or one with no data, changes nothing, and ShowData is not run.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
			case SEX:
				mysex = getExtra(data, "sex");
				break;
			case ADDRESS:
				myprovince = getExtra(data, "province");
				mycity = getExtra(data, "city");
				mydistrict = getExtra(data, "district");
				mystreet = getExtra(data, "street");
				break;
			case PROVBANK:
				String provid = getExtra(data, "myprovid");
				// 换了省行，市行和支行要重新选择
				if (!provid.equals(myid_prov)) {
					mycitybank = "";
					myid_city = "";
					mybranbank = "";
					myid_branch = "";
					branchdata = new ArrayList<BankData.Data.data1.Citylist.Branchlist>();
				}
				myprobank = getExtra(data, "provbank");
				myid_prov = provid;
				// The city bank list now comes from the province bank screen's result instead of
				// initBank's lookup.
				citydata = (List<BankData.Data.data1.Citylist>) data.getSerializableExtra("citylist");
				break;
			case CITYBANK:
				String cityid = getExtra(data, "mycityid");
				// This is the same cascade one level down: a different city bank clears the
				// branch, and branchdata is replaced by the returned list.
				if (!cityid.equals(myid_city)) {
					mybranbank = "";
					myid_branch = "";
				}
				mycitybank = getExtra(data, "citybank");
				myid_city = cityid;
				branchdata = (List<BankData.Data.data1.Citylist.Branchlist>) data.getSerializableExtra("branchlist");
				break;
			case BRANCHBANK:
				mybranbank = getExtra(data, "branchbank");
				myid_branch = getExtra(data, "mybranchid");
				break;
			case PHOTO:
				// The photo row is not part of ShowData; the image is updated later in readPhoto
				// if the upload succeeds.
				UpPhoto(data.getData());
				break;
			default:
				break;
		}
		// Every handled result redraws all rows from the my* fields.
		ShowData();
	}

	// 读出所选图片的字节，交给PhotoAsynTast上传
	private void UpPhoto(Uri uri) {
		// If the chooser returns no URI, nothing happens.
		if (uri == null) {
			return;
		}
		byte[] photoByte;
		try {
			BufferedSource in = Okio.buffer(Okio.source(getContentResolver().openInputStream(uri)));
			// The whole image is read into memory before the network check and the upload.
			photoByte = in.readByteArray();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(mContext, "读取图片失败");
			return;
		}
		if (!IsNetwork.isConnected(this)) {
			ToastUtil.showToast(mContext, "图像上传失败，请检查您的网络");
			return;
		}
		// The progress dialog opened here is closed in readPhoto when PhotoAsynTast reports back.
		ProgressDialogHelper.showProgressDialogf(this, "正在上传图像");
		new PhotoAsynTast(this, photoByte, this, token).execute(HttpPath.UPPHOTO_URL);
	}

	@Override
	public void readPhoto(String data) {
		ProgressDialogHelper.dismissProgressDialog();
		Log.d("修改图像result", data + "<<<<");
		if (data == null) {
			ToastUtil.showToast(mContext, "图像上传失败，请检查您的网络");
			return;
		}
		PersonData persondata = (PersonData) ParseJson.parseMessage(mContext, activity, data, PersonData.class, Tag.UP_Photo);
		// The photo and broadcast are updated only when parsing yields a non-empty photo URL;
		// otherwise only the progress dialog is closed.
		if (persondata != null && persondata.getPhoto() != null && !persondata.getPhoto().equals("")) {
			myphoto = persondata.getPhoto();
			Picasso.with(mContext).load(myphoto).error(R.mipmap.photo_hui).into(img_photo);
			ToastUtil.showToast(mContext, "图像修改成功");
			SendPersonBroadcast();
		}
	}

	private void SaveData() {
		if (!IsNetwork.isConnected(this)) {
			// When offline, no request is made and the retry dialog opens at once.
			GetSaveDialog();
			return;
		}
		RequestParams params = new RequestParams(this);
		params.addFormDataPart("token", token);
		params.addFormDataPart("username", ed_name.getText().toString().trim());
		params.addFormDataPart("sex", mysex);
		params.addFormDataPart("birthday", mybirthday);
		params.addFormDataPart("idcard", ed_idcard.getText().toString().trim());
		params.addFormDataPart("province", myprovince);
		params.addFormDataPart("city", mycity);
		params.addFormDataPart("district", mydistrict);
		params.addFormDataPart("street", mystreet);
		// The bank fields are sent as ids, not as the displayed names.
		params.addFormDataPart("provbank", myid_prov);
		params.addFormDataPart("citybank", myid_city);
		params.addFormDataPart("branchbank", myid_branch);
		params.addFormDataPart("creditid", ed_creditid.getText().toString().trim());
		// The flag is sent as capitalised "True" or "False".
		params.addFormDataPart("iswork", cb_iswork.isChecked() ? "True" : "False");
		HttpRequest.post(HttpPath.UPERSON_Data_URL, params, new BaseHttpRequestCallback<String>() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogHelper.showProgressDialogf(PersonalDataActivity.this, "正在保存中");
			}

			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				Log.d("修改个人资料result", result + "<<<<");
				ProgressDialogHelper.dismissProgressDialog();
				PersonData persondata = (PersonData) ParseJson.parseMessage(mContext, activity, result, PersonData.class, Tag.UpPerson_Data);
				// The screen closes only when the result parses to a PersonData; otherwise it
				// stays open with the edits intact.
				if (persondata != null) {
					ToastUtil.showToast(mContext, "保存成功");
					SendPersonBroadcast();
					finish();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Log.d("修改个人资料error", errorCode + ",," + msg);
				ProgressDialogHelper.dismissProgressDialog();
				// On failure, the retry dialog's left button calls SaveData again with the current
				// values.
				GetSaveDialog();
			}
		});
	}

	// 通知个人中心重新加载资料
	private void SendPersonBroadcast() {
		// The broadcast uses action "person" on LocalBroadcastManager, so only receivers inside
		// this app get it.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("person"));
	}

	private void GetSaveDialog() {
		MyAlterDialog dialog = null;
		// The dialog is built only while the activity is not finishing, since this can run from a
		// late network callback.
		if (activity != null && !activity.isFinishing()) {
			try {
				dialog = new MyAlterDialog(mContext);
				dialog.builder().setCanceledOnTouchOutside(false)
						.setMsg("保存失败，请检查您的网络是否正常")
						.setLeftButton("重新提交", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SaveData();
							}
						}).setRightButton("取消", new View.OnClickListener() {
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

	/**
	 * These getters give the bank screens the current static lists themselves, not copies.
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
}

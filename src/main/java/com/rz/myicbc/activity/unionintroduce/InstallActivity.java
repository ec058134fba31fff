/*
 * Runs the settings screen. It opens the password and about screens, keeps the push switch in step
 * with the server, and checks for, downloads and installs a newer package. The push state is read
 * from the Tokeninfo preferences under the signed-in phone plus "push" and kept in ispush. Every
 * success and failure path writes ispush back to the switch. An update check posts the current
 * version code; a positive answer stores the package URL in apkurl and starts a download tagged
 * with this activity. The download's progress fills a dialog, and the finished file is handed to
 * the system installer.
 */
package com.rz.myicbc.activity.unionintroduce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallBack;
import com.rz.myicbc.BuildConfig;
import com.rz.myicbc.R;
import com.rz.myicbc.activity.persondata.ChangePasswordActivity;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.model.PushData;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.ParseJson;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;
import com.rz.myicbc.utils.request_util.tag_http.Tag;
import com.rz.myicbc.view.AlertDialogHelper;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.MyDownloadDialog;
import com.rz.myicbc.view.ProgressDialogHelper;

import java.io.File;

/**
 * 设置：修改密码、消息推送开关、检查更新和关于。
 */
public class InstallActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private Context mContext;
	private Activity activity;
	private TextView tv_left;
	private RelativeLayout rl_changepwd, rl_updata, rl_about;
	private Switch sw_push;
	private SharedPreferences settings;
	private String phone;
	private boolean ispush;
	/**
	 * Flipped by the pause button; Download resets it so a retried download starts in the running
	 * state.
	 */
	private boolean isPause = false;
	private String apkurl;
	/**
	 * Kept as a field because the pause listener changes its button label; Download replaces it on
	 * each call.
	 */
	private MyDownloadDialog downloadDialog;

	/**
	 * updata.ashx 返回的 data：update 为 "true" 时服务器上有比当前版本新的安装包，url 是它的地址。
	 */
	public static class UpdataData {
		/**
		 * Both values are strings from the reply, and update is read with Boolean.valueOf, so only
		 * "true" in any letter case counts.
		 */
		private String update;
		private String url;

		public String getUpdate() {
			return update;
		}

		public String getUrl() {
			return url;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_install);
		init();
		registerListener();
	}

	private void init() {
		mContext = this;
		activity = this;
		setCenterName("设置");
		tv_left = (TextView) findViewById(R.id.tv_back);
		tv_left.setVisibility(View.VISIBLE);
		rl_changepwd = (RelativeLayout) findViewById(R.id.rl_changepwd);
		rl_updata = (RelativeLayout) findViewById(R.id.rl_updata);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		sw_push = (Switch) findViewById(R.id.sw_push);
		settings = getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
		// Empty when nobody has signed in, which makes the push key just "push".
		phone = settings.getString("phone", "");
		// Push defaults to off when nothing was saved for this phone.
		ispush = settings.getBoolean(phone + "push", false);
		sw_push.setChecked(ispush);
	}

	private void registerListener() {
		tv_left.setOnClickListener(this);
		rl_changepwd.setOnClickListener(this);
		rl_updata.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		sw_push.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_changepwd:
				startActivity(new Intent(mContext, ChangePasswordActivity.class));
				break;
			case R.id.rl_updata:
				if (!IsNetwork.isConnected(mContext)) {
					ToastUtil.showToast(mContext, "请连接网络");
				} else {
					UpdataPost();
				}
				break;
			case R.id.rl_about:
				startActivity(new Intent(mContext, UnionIntroduceActivity.class));
				break;
			case R.id.tv_back:
				super.onBackPressed();
				break;
			default:
				break;
		}
	}

	// 开关的状态无论点击还是拖动改变，都告诉服务器；恢复成已保存的状态时不再发送
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reverting the switch to ispush calls this listener again with matching values, which
		// returns here. For example, with ispush false the user turns the switch on, the request
		// fails, and setChecked(false) comes back through this method without sending.
		if (isChecked == ispush) {
			return;
		}
		if (!IsNetwork.isConnected(mContext)) {
			sw_push.setChecked(ispush);
			ToastUtil.showToast(mContext, "请连接网络");
		} else {
			PushPost(isChecked);
		}
	}

	// 推送开关，服务器返回的 isopen 存入 phone + "push"
	private void PushPost(boolean isopen) {
		RequestParams params = new RequestParams(this);
		params.addFormDataPart("token", settings.getString("token", ""));
		params.addFormDataPart("isopen", String.valueOf(isopen));
		HttpRequest.post(HttpPath.PUSH_URL, params, new BaseHttpRequestCallback<String>() {
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				Log.d("设置推送result", result + ">>>>>");
				PushData pushData = (PushData) ParseJson.parseMessage(mContext, activity, result, PushData.class, Tag.PUSH);
				if (pushData != null) {
					// The switch follows what the server reports, not what was asked: a request
					// for true that is answered with isopen "false" leaves push off.
					ispush = Boolean.valueOf(pushData.getIsopen());
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean(phone + "push", ispush);
					editor.commit();
					ToastUtil.showToast(mContext, ispush ? "消息推送已开启" : "消息推送已关闭");
				}
				// Runs even when parsing gives null, which puts the switch back to the last saved
				// state.
				sw_push.setChecked(ispush);
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Log.d("设置推送error", errorCode + ",," + msg);
				sw_push.setChecked(ispush);
				ToastUtil.showToast(mContext, "设置失败，请检查您的网络是否正常");
			}
		});
	}

	// 检查更新：把当前版本号交给服务器，有新版本时下载安装包
	private void UpdataPost() {
		RequestParams params = new RequestParams(this);
		// Sent as the decimal text of this build's version code.
		params.addFormDataPart("versioncode", "" + BuildConfig.VERSION_CODE);
		HttpRequest.post(HttpPath.UPDATA_URL, params, new BaseHttpRequestCallback<String>() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogHelper.showProgressDialogf(InstallActivity.this, "正在检测中");
			}

			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				Log.d("检查更新result", result + ">>>>>");
				ProgressDialogHelper.dismissProgressDialog();
				UpdataData updata = (UpdataData) ParseJson.parseMessage(mContext, activity, result, UpdataData.class, Tag.UPDATA);
				if (updata != null) {
					// Boolean.valueOf gives false for null, so a reply with no update field is
					// treated as already current.
					if (Boolean.valueOf(updata.getUpdate())) {
						apkurl = updata.getUrl();
						Download();
					} else {
						AlertDialogHelper.showUpdataDialog(activity);
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Log.d("检查更新error", errorCode + ",," + msg);
				ProgressDialogHelper.dismissProgressDialog();
				ToastUtil.showToast(mContext, "检测失败，请检查您的网络是否正常");
			}
		});
	}

	private void Download() {
		isPause = false;
		// A new dialog is built for every attempt, including retries from GetDownloadDialog.
		downloadDialog = new MyDownloadDialog(mContext);
		downloadDialog.builder().setCancelable(false).setMsg("")
				.setPauseBtn("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 暂停时停下下载，继续时重新下载
						if (isPause) {
							isPause = false;
							downloadDialog.btn_pause.setText("暂停下载");
							StartDownload();
						} else {
							isPause = true;
							// Uses the same tag that StartDownload puts on its request; resuming
							// sends a fresh request from the beginning.
							OkHttpUtils.getInstance().cancelTag(InstallActivity.this);
							downloadDialog.btn_pause.setText("继续下载");
						}
					}
				})
				.setCancelBtn("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OkHttpUtils.getInstance().cancelTag(InstallActivity.this);
					}
				});
		downloadDialog.show();
		StartDownload();
	}

	private void StartDownload() {
		// The file goes in the app's external Downloads folder, which the FileProvider paths used
		// in Install must cover.
		String dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		// The file name is the text after the last slash, so "a/b/app.apk" gives "app.apk"; with
		// no slash, lastIndexOf returns -1 and the whole URL is used.
		String name = apkurl.substring(apkurl.lastIndexOf("/") + 1);
		OkHttpUtils.get(apkurl).tag(this).execute(new FileCallBack(dir, name) {
			@Override
			public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
				String downloadLength = Formatter.formatFileSize(mContext, currentSize);
				// A totalSize of zero or less means the length is unknown, so the total label is
				// null and the bar's maximum is 0; the sizes are cast to int.
				String totalLength = totalSize > 0 ? Formatter.formatFileSize(mContext, totalSize) : null;
				String speed = Formatter.formatFileSize(mContext, networkSpeed);
				downloadDialog.setDownLoadPro(downloadLength, totalLength, speed,
						totalSize > 0 ? (int) totalSize : 0, (int) currentSize);
			}

			@Override
			public void onSuccess(File file) {
				Log.d("下载完成", file.getAbsolutePath());
				downloadDialog.dismiss();
				Install(file);
			}

			@Override
			public void onError(Exception e) {
				Log.d("下载error", e.toString());
				// An error closes the progress dialog and offers a retry that runs Download again
				// with a new dialog.
				downloadDialog.dismiss();
				GetDownloadDialog();
			}
		});
	}

	// 交给系统安装
	private void Install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(file);
		// 7.0 起不能把 file:// 交给别的应用，改由 FileProvider 给出 content:// 并授予读权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The authority must match the FileProvider the app declares, or getUriForFile throws.
			uri = FileProvider.getUriForFile(mContext, "com.rz.myicbc.fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		// The package-archive MIME type is what routes the intent to the system installer.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void GetDownloadDialog() {
		Log.d("弹窗", "下载安装包失败" + mContext);
		MyAlterDialog dialog = null;
		// Returns without showing anything while the activity is finishing, so no dialog is
		// attached to a closing window.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		try {
			dialog = new MyAlterDialog(mContext);
			dialog.builder().setCanceledOnTouchOutside(false)
					.setMsg("下载失败，请检查您的网络是否正常")
					.setLeftButton("重新下载", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Download();
						}
					}).setRightButton("取消", new View.OnClickListener() {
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

	@Override
	protected void onDestroy() {
		// Cancels any request still tagged with this activity before teardown.
		OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();
	}
}

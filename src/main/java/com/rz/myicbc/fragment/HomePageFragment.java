/*
 * Hosts the home page in a WebView, with a top bar whose title, back link and login link follow
 * the loaded page and the saved token. init stores the host activity and context in static fields,
 * reads token and phone from the Tokeninfo preferences, passes the WebView and start URL to
 * WebViewUtil, and then installs the WebChromeClient that drives the progress bar and title.
 * Because the WebView and activity are static, the static clickBack can step back through page
 * history. At the start of that history, two back presses within two seconds are needed to reach
 * the home screen.
 */
package com.rz.myicbc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rz.myicbc.R;
import com.rz.myicbc.activity.LoginActivity;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.WebViewUtil;
import com.umeng.analytics.MobclickAgent;

public class HomePageFragment extends Fragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
	private View view;
	public static WebView webView=  null;
	private ProgressBar pb;
	private ImageView img_load;
	private TextView tv_title;
	private TextView tv_back,tv_right;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private String url = "https://gh.example/app/index.aspx";//首页
	public static Activity activity;
	public static Context context;
	/**
	 * Time of the last back press made at the start of history. It starts at 0, so the first press
	 * only records the time.
	 */
	public static long mExitTime;
	private String token;
	/**
	 * Title applied once loading reaches 100; updated by onReceivedTitle.
	 */
	private String mytitle="加载中...";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_home,container,false);
		init();
		return view;
	}

	/**
	 * 友盟页面统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DonateScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DonateScreen");
	}

	private String phone;
	private void init() {
		context=getActivity();
		activity=getActivity();
		pb=(ProgressBar) view.findViewById(R.id.pb);
		pb.setMax(100);
		img_load = (ImageView) view.findViewById(R.id.img_load);
		img_load.setVisibility(View.VISIBLE);
		settings=getActivity().getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);

		tv_title= (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_back= (TextView) view.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_back.setVisibility(View.GONE);
		img_load= (ImageView) view.findViewById(R.id.img_load);
		img_load.setVisibility(View.VISIBLE);
		tv_right= (TextView) view.findViewById(R.id.tv_right);
		token=settings.getString("token",null);
		phone=settings.getString("phone","");
		webView = (WebView) view.findViewById(R.id.web_home);
        Log.d("首页url", "<<<<<<<++++<"  );
		// This client is replaced in initwebview, after WebViewUtil has already been given the
		// view.
		webView.setWebChromeClient(new WebChromeClient());
		IsLogin();
		Log.d("首页url", url + "<<<<<<<++++<"  );
		new WebViewUtil(getActivity(), webView,url,img_load,phone);
		initwebview();

	}

	private void initwebview() {
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pb.setProgress(newProgress);
				Log.d("sssss首页prgress", newProgress + "<<<<<<" + mytitle);
				// At 100 the bar hides and the stored title is shown. The back link appears for
				// every title except one fixed welcome string.
				if (newProgress >= 100) {
					pb.setVisibility(View.GONE);
					tv_title.setText(mytitle);
					if (!mytitle.equals("欢迎来到工商银行数字工会")){
						tv_back.setVisibility(View.VISIBLE);
					}else {
						tv_back.setVisibility(View.GONE);
					}

				}else {
					pb.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("ssss首页", title + "<<<<<");
				// A null title falls back to the loading text, so the bar never shows an empty
				// title.
				if (title!=null){
					mytitle=title;
				}else {
					mytitle="加载中...";
				}
			}
		};
		webView.setWebChromeClient(wvcc);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        	case R.id.tv_back:

				Log.d("首页cangoback", webView.canGoBack() + "<<");
				// Goes back one page when history allows; otherwise it closes the host activity.
				if (webView.canGoBack()) {
					webView.goBack();
				}else {
					getActivity().finish();
				}
				break;
				case R.id.tv_right:
					// tv_right gets this listener only when IsLogin found no token. It still
					// clears islogin and token before opening LoginActivity.
					editor = settings.edit();
					editor.putBoolean("islogin", false);
					editor.putString("token", null);
					editor.commit();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
					break;
		}
	}



	public static boolean clickBack(int keycode,  KeyEvent event)  {
		Log.d("ssss",webView.canGoBack()+"<<<<<<");
		// Example: with mExitTime at 0, a press at 10000 ms gives a difference above 2000 and only
		// records 10000; a press at 11500 ms gives 1500, so the home screen opens. The method
		// always returns true, so every key passed to it is consumed.
		if(keycode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			webView.goBack();
		}else if(!webView.canGoBack() && keycode == KeyEvent.KEYCODE_BACK){
			// 两秒内连按两次返回键才回到桌面
			if (System.currentTimeMillis() - mExitTime > 2000) {
				mExitTime = System.currentTimeMillis();

			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				// Uses the activity stored by the most recent init.
				activity.startActivity(intent);
			}
		}
		return true;
	}
	/**
	 * 是否登录，根据token进行判断
	 */
	private void IsLogin() {
		token=settings.getString("token",null);
		Log.d("首页token", (token != null) + "<<<<<");
		// When a token exists, tv_right is left untouched and gets no click listener.
		if (token==null){
			tv_right.setOnClickListener(this);
			tv_right.setText("登录");
			tv_right.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		// Reloads the current page only when online; when offline the call does nothing.
		if (IsNetwork.isConnected(getActivity())){
			webView.reload();
		}
	}
}

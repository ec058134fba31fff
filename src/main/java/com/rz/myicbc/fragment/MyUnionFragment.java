/*
 * Shows a union page in a WebView whose URL is the base address with the saved phone appended.
 * init reads the phone from the "Tokeninfo" preferences, binds the views and passes loading to
 * WebViewUtil, and initwebview then attaches a WebChromeClient that tracks the page title and load
 * progress. At full progress the bar hides, the top bar shows the last received title, and a back
 * control appears unless that title is "我的工会". Refresh reloads the current page only when a
 * network is available.
 */
package com.rz.myicbc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.WebViewUtil;
import com.umeng.analytics.MobclickAgent;

public class MyUnionFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private static WebView web_union = null;
    private ProgressBar pb;
    public static long mExitTime = 0;
    private ImageView img_load;
    private String url = "https://union.example/app/myindex.aspx?phone=";
    private SharedPreferences settings;
    private String phone;
    public static Context mContext;
    public static Activity activity;
    private TextView tv_title;
    private String mytitle = "加载中...";
    private TextView tv_back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_union, container, false);
        init();
        return view;
    }

    private void init() {
        mContext = MainActivity.mContext;
        settings = getActivity().getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
        settings.getString("token", null);
        phone = settings.getString("phone", "");
        tv_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        pb.setMax(100);
        img_load = (ImageView) view.findViewById(R.id.img_load);
        img_load.setVisibility(View.VISIBLE);
        web_union = (WebView) view.findViewById(R.id.web_union);
        // The phone goes in twice, appended to the URL and as its own argument.
        new WebViewUtil(getActivity(), web_union, url + phone, img_load, phone);
        initwebview();

    }

    private void initwebview() {
        WebChromeClient wcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    Log.d("title", title + "<<<<<<");
                    mytitle = title;
                } else {
                    mytitle = "加载中...";
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb.setProgress(newProgress);
                Log.d("我的公会prgress", newProgress + ">>>>>" + mytitle);
                // Progress runs 0 to 100 to match pb.setMax(100); at 100 the bar is hidden and the
                // title and back control are updated.
                if (newProgress >= 100) {
                    pb.setVisibility(View.GONE);
                    tv_title.setText(mytitle);
                    if (!mytitle.equals("我的工会")) {
                        tv_back.setVisibility(View.VISIBLE);
                    } else {
                        tv_back.setVisibility(View.GONE);
                    }
                }

            }
        };
        web_union.setWebChromeClient(wcc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // With no history to return to, the tap does nothing.
                if (web_union.canGoBack()) {
                    web_union.goBack();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (!IsNetwork.isConnected(getActivity())) {
            ToastUtil.showToast(getActivity(), "您的网络好像不给力");
        } else {
            // reload repeats the current page, which may differ from the starting URL after
            // in-page navigation.
            web_union.reload();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the same page name as MySportFragment to Umeng analytics, so both screens are
        // counted together.
        MobclickAgent.onPageStart("DonateScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DonateScreen");
    }
}

/*
 * Loads a portal activity page for the stored phone number in a WebView, showing a progress bar
 * until it finishes and then the page title in the header. initView reads the phone from the
 * "Tokeninfo" preferences, builds the address and passes the WebView to WebViewUtil before
 * initwebview installs a chrome client. That client's two callbacks share mytitle, written when a
 * title arrives and shown once progress reaches 100. Back finishes the activity; onRefresh reloads
 * only with a network connection.
 */
package com.rz.myicbc.activity.vipservice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.base.BaseActivity;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.WebViewUtil;

public class CulturalActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static Activity activity;
    @BindView(R.id.tv_topbar_title)
    TextView tv_title;
    @BindView(R.id.tv_back)
    TextView tv_back;
    private WebView web_union = null;
    public static Context mContext;
    public static long mExitTime = 0;
    /**
     * The phone query value is appended in initView; with no saved phone the address ends in
     * "phone=" and an empty value.
     */
    private String url = "https://portal.example/app/activity.aspx?phone=";
    private String phone;
    private View view;
    private SharedPreferences settings;
    private ImageView img_load;
    private ProgressBar pb;
    /**
     * Holds the latest page title for the header, or the loading placeholder until one arrives.
     */
    private String mytitle = "加载中...";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Static context taken from MainActivity, reassigned on every initialisation.
        mContext = MainActivity.mContext;
        settings = getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
        settings.getString("token", null);
        // An empty default keeps the concatenated address free of the text "null" when nothing has
        // been saved.
        phone = settings.getString("phone", "");

        // Needs the content view from setLayout in place, because findViewById looks only in it;
        // the maximum of 100 lines up with WebView's 0 to 100 progress values.
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);
        img_load = (ImageView) findViewById(R.id.img_load);
        img_load.setVisibility(View.VISIBLE);
        web_union = (WebView) findViewById(R.id.web_union);
        // The helper instance is discarded after construction; it gets the activity, WebView, full
        // address, loading image and phone.
        new WebViewUtil(this, web_union, url + phone, img_load, phone);
        // Must follow the WebViewUtil call, because setWebChromeClient replaces any previous
        // client and this one should remain.
        initwebview();

    }

    @OnClick(R.id.tv_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                this.finish();

                break;
            default:
                break;

        }
    }

    @Override
    protected void initTitle() {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_cultural);
    }

    /**
     * 初始化webview
     */
    private void initwebview() {
        WebChromeClient wcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Null titles reset mytitle to the placeholder rather than being passed to the
                // header.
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
                pb.setProgress(newProgress);//网页加载进度条
                Log.d("我的公会prgress", newProgress + ">>>>>" + mytitle);

                // Example: at 70 only the bar advances; at 100 it disappears and the header shows
                // mytitle, which may still be the placeholder if no title came first.
                if (newProgress >= 100) {

                    pb.setVisibility(View.GONE);
                    tv_title.setText(mytitle);
                }

            }
        };
        web_union.setWebChromeClient(wcc);
    }

    @Override
    public void onRefresh() {
        // Without a connection a toast is shown and nothing reloads; with one, the current page is
        // fetched again.
        if (!IsNetwork.isConnected(this)) {
            ToastUtil.showToast(this, "您的网络好像不给力");
        } else {
            web_union.reload();
        }
    }
}

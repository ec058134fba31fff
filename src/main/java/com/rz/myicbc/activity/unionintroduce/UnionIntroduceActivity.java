/*
 * Shows the union introduction page in a WebView. The page URL is the base address with the phone
 * number stored in "Tokeninfo" appended. A WebChromeClient caches the page title and moves the
 * progress bar, and both the top-bar title and the bar's removal wait until loading reaches 100.
 * The back label and the hardware back key step back through the web history before closing the
 * screen, and onRefresh reloads the page only when a connection is available.
 */
package com.rz.myicbc.activity.unionintroduce;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rz.myicbc.R;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.WebViewUtil;

public class UnionIntroduceActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private TextView tv_back;
    private WebView web_introduce;
    private TextView tv_title;
    private ProgressBar pb;
    /**
     * Base address ending in "phone=", so appending the stored phone number completes the query
     * string.
     */
    private String url="https://union.example/app/about.aspx?phone=";
    private SharedPreferences setting;
    private Context mContext;
    /**
     * Placeholder title that stays in the top bar until a load finishes with a page-reported
     * title.
     */
    private String mytitle="加载中...";
    private String phone;
    private ImageView img_load;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_introduce);
        init();
    }

    private void init(){
        mContext=this;
        setCenterName("工会简介");
        pb=(ProgressBar)findViewById(R.id.pb);
        pb.setMax(100);
        img_load = (ImageView) findViewById(R.id.img_load);
        img_load.setVisibility(View.VISIBLE);
        setting = getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
        setting.getString("token", "");
        // A missing phone entry gives an empty string, so the request then ends with a bare
        // "phone=".
        phone=setting.getString("phone", "");
        tv_back=(TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_back.setVisibility(View.VISIBLE);
        tv_title=(TextView)findViewById(R.id.tv_topbar_title);
        web_introduce=(WebView)findViewById(R.id.web_introduce);
        // Hands the WebView, the full URL, the loading image and the phone number to WebViewUtil;
        // its instance is not stored.
        new WebViewUtil(mContext, web_introduce,url+phone,img_load,phone);
        initwebview();
    }

    private void initwebview() {


        WebChromeClient wcc = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null title restores the placeholder, so an untitled page finishes showing
                // "加载中...".
                if (title != null) {
                    Log.d("工会简介title", title+"<<<<<");
                    mytitle=title;
                } else {
                    mytitle="加载中...";
                }
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb.setProgress(newProgress);

                    Log.d("工会简介prgress", newProgress+"<<<<<"+mytitle);
                // The title is applied only on completion, so intermediate loads never flash a
                // partial title.
                if (newProgress >= 100) {
                    pb.setVisibility(View.GONE);
                    tv_title.setText(mytitle);
                }
            }

        };

        web_introduce.setWebChromeClient(wcc); /** 设置允许JS弹窗 */

    }


    /**
     * The back label steps back through the page history first and closes the screen only when no
     * earlier page remains.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                if (web_introduce.canGoBack()) {
                    web_introduce.goBack();// 返回前一个页面
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_introduce.canGoBack()) {
            web_introduce.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to
        // the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When offline, a toast is shown and the current page is kept; otherwise the page currently in
     * the WebView is reloaded.
     */
    @Override
    public void onRefresh() {
        if (!IsNetwork.isConnected(mContext)) {
            ToastUtil.showToast(mContext,"您的网络好像不给力");
        } else {
            web_introduce.reload();
        }
    }

}

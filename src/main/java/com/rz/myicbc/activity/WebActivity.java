/*
 * Opens a web page, typically from a push notification, in a WebView with a progress bar and the
 * page title in the top bar. The address comes from the "url" intent extra set by runActivity, or
 * else from the "URL" preferences. When the shared "Tokeninfo" preferences hold no token, a login
 * button is shown that clears the login state and opens LoginActivity. Back steps through the
 * WebView history before closing.
 */
package com.rz.myicbc.activity;

import android.content.Context;
import android.content.Intent;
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
import com.rz.myicbc.utils.request_util.WebViewUtil;

/**
 * Desc: 推送界面
 */
public  class WebActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
    private TextView tv_left;
    private TextView tv_title;
    private TextView tv_right;
    private WebView webView;
    private SharedPreferences settings;
    private String token;
    private String phone;
    private WebViewUtil webViewUtil;
    private String url;
    private ProgressBar pb;
    private SharedPreferences sp_url;
    /**
     * Stays null until the page reports a title.
     */
    private String mytitle;
    private ImageView img_load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_webview);
        sp_url = getSharedPreferences("URL", Context.MODE_PRIVATE);
        // The extra is used whenever it is present; without it the "url" preference is used, then
        // a fixed default address.
        url = getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : sp_url.getString("url", "www.baidu.com");
        Log.e("推送打开时的url", url);
        init();
    }

    private void init() {
        pb = (ProgressBar)findViewById(R.id.pb);
        pb.setMax(100);
        img_load = (ImageView) findViewById(R.id.img_load);
        img_load.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_topbar_title);

        tv_left = (TextView)findViewById(R.id.tv_back);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setOnClickListener(this);
        tv_right = (TextView)findViewById(R.id.tv_right);
        webView = (WebView)findViewById(R.id.webView);
        settings = getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
        token = settings.getString("token", null);
        phone = settings.getString("phone", "");
        // Runs after token is read, since the token decides whether the login button appears.
        IsLogin();
        webViewUtil = new WebViewUtil(this, webView, url, img_load,phone);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                 pb.setProgress(newProgress);
                // At 100 the bar is hidden and the latest title is copied into the top bar.
                if(newProgress>=100){
                    pb.setVisibility(View.GONE);
                    tv_title.setText(mytitle);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (title != null) {
                    mytitle = title;//设置网页显示的标题
                    Log.d("ssss通知111",title+"<<<<<");
                }else{
                    mytitle = "加载中...";
                }
            }

        });

    }

    @Override
    public void onRefresh() {

    }



    /**
     * Puts the address under the "url" extra that onCreate reads first.
     */
    public static void runActivity(Context context, String url) {
        Intent intent = new Intent(context,WebActivity.class);
        intent.putExtra("url", url);
        // Started from the push receiver, whose context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void IsLogin(){
        Log.d("通知token",(token != null)+"<<<<<");
        // With a token present, the right view keeps its layout state and gets no listener.
        if(token==null){
            tv_right.setOnClickListener(this);
            tv_right.setText("登录");
            tv_right.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                }else {
                    finish();
                }
                break;
            case R.id.tv_right:
                SharedPreferences.Editor edit = settings.edit();
                edit = settings.edit();
                // Putting null for token removes the key. No token plus islogin false is the state
                // in which LoginActivity's initView keeps the user on the login screen instead of
                // forwarding to MainActivity.
                edit.putBoolean("islogin", false);
                edit.putString("token",null);
                edit.commit();
                Intent intent  = new Intent(WebActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; only when there is no history does it finish this
        // screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // 返回上一页面
            return true;
        } else {
            // 退出程序
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            return super.onKeyDown(keyCode, event);

        }
    }

}

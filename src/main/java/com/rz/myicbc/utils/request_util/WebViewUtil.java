package com.rz.myicbc.utils.request_util;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

/**
 * Sets a page's WebView up and loads its url: JavaScript on, the JsAndJavaInteractive bridge
 * for the page's scripts, links opened in the same WebView (a WebViewClient is set), and the
 * loading image hidden once the page has finished. The url already carries the phone where the
 * page needs it. Callers set their own WebChromeClient afterwards.
 */
public class WebViewUtil {

    private Context mContext;
    private WebView webView;
    private ImageView img_load;

    public WebViewUtil(Context context, WebView webView, String url, ImageView img_load, String phone) {
        this.mContext = context;
        this.webView = webView;
        this.img_load = img_load;
        initWebView();
        webView.loadUrl(url);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsAndJavaInteractive(mContext), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                img_load.setVisibility(View.GONE);
            }
        });
    }

}

/*
 * Exposes methods to a WebView's JavaScript. Only public methods marked @JavascriptInterface can
 * be called from script. ShareToWx does nothing. ReturnToMenu reads the stored phone string from
 * the private Tokeninfo preferences.
 */
package com.rz.myicbc.utils.request_util;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

public class JsAndJavaInteractive {

    Context mContxt;
    SharedPreferences sharedPreferences;

    public JsAndJavaInteractive(Context mContxt) {
        super();
        this.mContxt = mContxt;
    }


    @JavascriptInterface
    public void ShareToWx(String data){

    }

    @JavascriptInterface
    public String ReturnToMenu(){

        // Read on every call, so script always gets the current value; when no phone has been
        // saved, the result is an empty string.
        sharedPreferences = mContxt.getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
        String phone = sharedPreferences.getString("phone", "");

        return phone;
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}

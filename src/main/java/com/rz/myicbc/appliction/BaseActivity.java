/*
 * Base screen for the app. In onCreate each subclass gets a title-less window, is added to
 * ActivityCollector and has its status bar mode set. Umeng is told of every resume and pause, and
 * onStop may send a local "poststep" broadcast. The per-instance HTTP_TASK_KEY ties OkHttpFinal
 * requests to this screen so that onDestroy can drop them.
 */
package com.rz.myicbc.appliction;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpTaskHandler;

import com.rz.myicbc.R;
import com.rz.myicbc.utils.ActivityCollector;
import com.rz.myicbc.utils.IsActRunning;
import com.rz.myicbc.utils.theme.StatusBarFontHelper;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements
        HttpCycleContext {

    Context mContext;
    /**
     * hashCode() makes the key differ per instance, so onDestroy removes only this screen's
     * requests.
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();

    /**
     * The cast is unchecked: a wrong target type fails with ClassCastException where the result is
     * assigned.
     */
    public <E> E findView(int id) {
        return (E) findViewById(id);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view exists, so this call comes
        // before super.onCreate and the subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        Log.d("主页面-Base", "onCreate");
        mContext = this;
        Log.d("主页面-Base", "onCreate<<<<<" + IsActRunning.isBackground(mContext));
        initTheme();
        getIntent();

    }

    private void initTheme() {
        //设置状态栏模式，并按返回的类型设置浅色模式
        int type = StatusBarFontHelper.setStatusBarMode(this, true);
        // Only return values 1, 2 and 3 are passed on to setLightMode; any other value leaves the
        // status bar unchanged.
        if (type == 1) {
            StatusBarFontHelper.setLightMode(this, 1);
        } else if (type == 2) {
            StatusBarFontHelper.setLightMode(this, 2);
        } else if (type == 3) {
            StatusBarFontHelper.setLightMode(this, 3);
        }
    }

    public void darkMode(View view) {
        StatusBarFontHelper.setDarkMode(this, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    public void setCenterName(String msg) {
        // The current layout must contain tv_topbar_title; otherwise findViewById returns null and
        // setText throws.
        TextView v = (TextView) findViewById(R.id.tv_topbar_title);
        v.setText(msg);
    }

    //已登录且应用进入后台时，发送poststep广播
    @Override
    protected void onStop() {
        SharedPreferences pref = this.getSharedPreferences("Tokeninfo", MODE_PRIVATE);
        String name = pref.getString("phone", "");
        Log.d("主页面-Base", "onStop" + name);
        // The broadcast is sent only when a phone is stored in Tokeninfo (an empty value means
        // logged out) and the app is in the background. This runs before super.onStop.
        if (!name.equals("") && IsActRunning.isBackground(mContext)) {

            LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

            Intent intent = new Intent("poststep");
            //发送广播
            mLocalBroadcastManager.sendBroadcast(intent);
            Log.d("主页面", "发送广播");
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onDestroy() {
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

    }

    @Override
    public String getHttpTaskKey() {
        Log.d("HTTP_TASK_KEY", HTTP_TASK_KEY);
        return HTTP_TASK_KEY;
    }
}

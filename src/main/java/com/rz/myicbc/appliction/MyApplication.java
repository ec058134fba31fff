/*
 * Runs once at process start to set up shared services: a static application context, a Volley
 * queue, Aliyun push registration, OkHttpUtils, a global OkHttpFinal configuration and Umeng
 * settings. The static getters return null if they are read before onCreate has run. The push
 * device id arrives asynchronously, so it stays null until registration succeeds.
 */
package com.rz.myicbc.appliction;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;
import cn.finalteam.okhttpfinal.Part;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lzy.okhttputils.OkHttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;

public class MyApplication extends Application {
    public static String deviceId;
    public static RequestQueue volleyQueue;// volley请求队列
    /**
     * Holds the application context rather than an activity, so it lives as long as the process.
     */
    private static Context mContext;//上下文
    private CloudPushService pushService;
    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();

        //Volley初始化
        volleyQueue = Volley.newRequestQueue(getApplicationContext());
        /*阿里云推送*/
        initCloudChannel(this);

        //Okhttps初始化
        OkHttpUtils.init(this);
        initOkHttpFinal();
//友盟
        MobclickAgent.openActivityDurationTrack(false);
        // Automatic per-activity duration tracking is turned off above, while BaseActivity still
        // reports each onResume and onPause to Umeng.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(true);


    }



    /*----------Volley请求队列----------*/
    public static RequestQueue getRequestQueue() {
        return volleyQueue;
    }


    /**
     * 获取全局的上下文
     */
    public static Context getContext() {
        return mContext;
    }

    /*----------阿里云推送----------*/
    //获取推送通道注册成功后返回的设备id
    public static String getDeviceId_2() {
        return deviceId;
    }

    /**
     * 初始化云推送通道
     */
    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("后台推送", "init cloudchannel success");
                // deviceId is set only here, in the push SDK callback, after register succeeds.
                deviceId = pushService.getDeviceId();
                Log.d("后台推送设备id",deviceId);

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // On failure deviceId keeps its previous value, which is null on a fresh start,
                // and getDeviceId_2 returns that value.
                Log.d("后台推送", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }



    /*----------okhttpfinal----------*/
    private void initOkHttpFinal() {
        //okhttpfinal设置参数
        //设置全局公共业务参数
        List<Part> commomParams = new ArrayList<>();
        // The parameter list, the header set and the interceptor list are all empty, so no extra
        // data is added to any request.
        Headers commonHeaders = new Headers.Builder().build();

        //设置全局拦截器
        List<Interceptor> interceptorList = new ArrayList<>();

        //初始化配置
        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder()
                .setCommenParams(commomParams)
                .setCommenHeaders(commonHeaders)
                .setTimeout(1000 * 35)
                .setInterceptors(interceptorList)
                .setDebug(true);//设置OKHTTPFINAL调试信息，发布应用时请设置为false

        // 1000 * 35 gives a timeout of 35000 ms. The built configuration is installed into the
        // OkHttpFinal singleton that later calls use.
        OkHttpFinal.getInstance().init(builder.build());

    }


}

/*
 * Shows the user's step count, activity text and ranking for the day, and syncs the step count
 * with a server. When the layout is set up, cached text and ranking are read from the "Tokeninfo"
 * preferences, and MainActivity.mStepValue is drawn into the counter and progress circle. A
 * pull-to-refresh, or a tap on the ranking or donation button, posts the current step count with
 * the token and time. A successful response updates the cache, UserCache and the labels, then
 * broadcasts an update. MainActivity.isWalking is true from onCreate until onDestroy.
 */
package com.rz.myicbc.activity.vipservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.UserCache;
import com.rz.myicbc.activity.ranking.DonateStepActivity;
import com.rz.myicbc.activity.ranking.PhbActivity;
import com.rz.myicbc.base.BaseActivity;
import com.rz.myicbc.model.Message;
import com.rz.myicbc.model.stepmodel.Step;
import com.rz.myicbc.utils.GetCureentTime;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.ParseJson;
import com.rz.myicbc.utils.request_util.tag_http.Tag;
import com.rz.myicbc.view.Canves_Cirle;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.viewrefresh.ScrollSwipeRefreshLayout;
import com.rz.myicbc.walk.PedometerSettings;
import com.rz.myicbc.walk.StepDisplayer;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;

import static com.rz.myicbc.MainActivity.mStepValue;

public class WalkingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "我的运动ACITIVITY";
    @BindView(R.id.tv_topbar_title)
    TextView tv_title;

    /**
     * Public static so the step views can be reached without an instance; initView assigns them
     * from the current layout.
     */
    public static TextView tv_step;
    public static Canves_Cirle circle_progress;
    public static TextView tv_activity;
    public static TextView tv_ranking;
    @BindView(R.id.refresh_layout2)
    ScrollSwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_back)
    TextView tv_back;

    private String token = "";

    private String mytext="";
    private String myranking = "";
    private String phone = "";

    private Context mContext;
    private String time;

    /**
     * Step count from the last parsed server response; written to the per-day cache key.
     */
    public int mystep = 0;
    public int saveStep = 0;
    private Activity activity;
    private SharedPreferences mPedometerSettings;

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    /**
     * 1 means the user chose not to see the time-mismatch dialog again; stored per phone under the
     * key phone + "isdialog".
     */
    private int isdialog;

    /**
     * True only for a request started by pull-to-refresh, so the mismatch dialog never appears for
     * button-triggered uploads; reset after every response or failure.
     */
    private boolean isRefresh = false;


    //savetime时间
    private String savetime;
    //时间
    private String todaytime;

    public static Canves_Cirle getCircle_progress() {
        return circle_progress;
    }

    public static void setCircle_progress(Canves_Cirle circle_progress) {
        WalkingActivity.circle_progress = circle_progress;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MainActivity.isWalking = true;
    }

    /**
     * Each navigation button starts an upload first, but the request is asynchronous, so the new
     * screen opens before the response arrives.
     */
    @OnClick({R.id.re_phb, R.id.re_gyjb,R.id.tv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_phb:
                GetStepPost();
                // 排行榜
                startActivity(new Intent(mContext, PhbActivity.class));
                break;
            case R.id.re_gyjb:
                GetStepPost();
                // 公益捐步
                startActivity(new Intent(mContext, DonateStepActivity.class));
                break;
            case R.id.tv_back:
                WalkingActivity.this.finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainActivity.isWalking = false;

    }

    @Override
    protected void initView() {
        // Must be assigned before GetSaveData, which reads every cached value from it.
        settings = getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
        activity = this;
        circle_progress = (Canves_Cirle) findViewById(R.id.circle_progress);
        tv_step = (TextView) findViewById(R.id.tv_teststep);
        tv_ranking = (TextView) findViewById(R.id.tv_ranking);
        tv_activity = (TextView) findViewById(R.id.tv_activity);
        refreshLayout.setOnRefreshListener(this);

        GetSaveData();

    }

    /**
     * Cache keys are prefixed with the phone, so phone p reads its ranking from "p-ranking"; the
     * activity text uses the unprefixed "text" key.
     */
    private void GetSaveData() {
        editor = settings.edit();
        mytext = settings.getString("text", "");
        token = settings.getString("token", null);
        phone = settings.getString("phone", "");
        myranking = settings.getString(phone + "-ranking", "");
        saveStep = settings.getInt(phone + "-" + savetime, 0);
        tv_step.setText(MainActivity.mStepValue + "");
        circle_progress.setProgress(MainActivity.mStepValue);
        Log.d("我的运动初始化排名", myranking + ">>>>>");
        Log.d("我的运动初始化步数", saveStep + ">>>>>");
        Log.d("我的运动phone", phone + ">>>>>");
        Log.d("我的运动2初始化token", (token != null ? "***" : "null") + ">>>>>");
        //判断运动文字变化显示
        if (mytext.equals("")){
            tv_activity.setText("");
        }else if (!mytext.equals(tv_activity.getText().toString())){
            tv_activity.setText(mytext);
        }
        Log.d("我的运动myranking", tv_ranking.getText().toString() );
        //判断排名变化显示
        if (myranking.equals("")){
            tv_ranking.setText("暂无排名");
        }else{
            tv_ranking.setText("第 " + myranking + " 名");
        }
    }

    @Override
    protected void initTitle() {
        tv_title.setText("健步走八闽");
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_walking);
    }

    private void GetStepPost() {
        // Runs first so time and savetime are fresh, and today's stored step is written or reset,
        // before the current count is posted.
        IsTodayTime();
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("token", token);
        params.addFormDataPart("time", time);
        params.addFormDataPart("step", MainActivity.mStepValue);
        Log.d("我的运动result", mStepValue + "???");
        HttpRequest.post(HttpPath.STEP_URL, params, new BaseHttpRequestCallback<String>() {

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);


                Log.d("我的运动result", result + ">>>>>");
                refreshLayout.setRefreshing(false);

                // A null result means the response could not be used; then only isRefresh is
                // reset.
                Step step = (Step) ParseJson.parseMessage(mContext, activity, result, Step.class, Tag.STEP);
                if (step != null) {

                    // The step arrives as a string and must parse as an int.
                    mystep = Integer.valueOf(step.getStep());

                    mytext = step.getText();

                    myranking = step.getRanking();

                    // Using mytext as the default makes a missing key count as unchanged, so the
                    // label is only touched when a stored value differs.
                    if (!mytext.equals(settings.getString("text", mytext))) {
                        tv_activity.setText(mytext);
                        editor.putString("text", mytext);
                        editor.commit();
                    }
                    // Compared against the per-phone ranking key, with the same self-default as
                    // the text check above.
                    if (!myranking.equals(settings.getString(phone + "-ranking", myranking))) {
                        tv_ranking.setText("第 " + myranking + " 名");
                        editor.putString("ranking", myranking);
                        editor.commit();
                    }

                    // A fresh local editor shadows the field. The three values are written
                    // regardless of the checks above, so the cache always matches the response;
                    // phone p and day d give the step key "p-d".
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text", mytext);
                    editor.putInt(phone + "-" + savetime, mystep);
                    editor.putString(phone + "-ranking", myranking);
                    editor.commit();
                    //发送广播更新公益捐步和排行榜
                    UserCache.setMyranking(myranking);
                    UserCache.setMytext(mytext);
                    Intent updateIntent = new Intent("com.rz.myicbc.test");
                    mContext.sendBroadcast(updateIntent);


                    //取出resultcode
                    Gson gson = new Gson();
                    // The response is parsed a second time, as a Message, only to read its result
                    // code.
                    Message message = gson.fromJson(result, Message.class);
                    String messagecode = message.getResultcode();
                    //40308时间不匹配存入mystep提现不显示到界面
                    if (messagecode.equals("40308")) {
                        //提现用
                        UserCache.setIsError(true);
                        editor.putInt(phone + "-" + savetime, mystep);
                        editor.commit();
                        StepDisplayer stepDisplayer = new StepDisplayer();
                        stepDisplayer.setSteps(mystep);
                        mStepValue = mystep;
                        tv_ranking.setText("第 " + myranking + " 名");
                        tv_step.setText(mystep + "");
                        isdialog = settings.getInt(phone + "isdialog", 0);
                        Log.d("我的运动请求isdialog",isdialog+"<<<<<<");
                        //未设置不再提示且为下拉刷新时显示弹窗
                        if (isdialog == 0 && isRefresh) {
                            GetErrorDialog();
                        }

                    } else {
                        //后台步数大本地步数
                        if (mystep > mStepValue) {
                            StepDisplayer stepDisplayer = new StepDisplayer();
                            stepDisplayer.setSteps(mystep);
                            mStepValue = mystep;
                            //显示后台步数和排名
                            tv_ranking.setText("第 " + myranking + " 名");
                            tv_step.setText(mystep + "");
                        }
                    }
                }
                isRefresh = false;
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                Log.d("我的运动的error", errorCode + ":" + msg);
                refreshLayout.setRefreshing(false);
                isRefresh = false;
                // ERROR_RESPONSE_NULL comes from the callback base class and gets the network
                // message; any other code asks the user to retry.
                if (errorCode == ERROR_RESPONSE_NULL) {
                    ToastUtil.showToast(mContext, "您的网络不给力...");
                } else {
                    ToastUtil.showToast(mContext, "再刷新试试");
                }
                super.onFailure(errorCode, msg);
            }
        });
    }

    //判断时间
    private void IsTodayTime() {
        GetTime();
        todaytime = MainActivity.todaytime;
        editor = settings.edit();
        if (todaytime.equals(savetime)) {
            editor.putInt(phone + "-" + savetime, mStepValue);
            editor.commit();
            //不等于则清零
        } else {
            todaytime = savetime;
            Log.d("我的运动时间不一致时重置todaytime", "todaytime:" + todaytime + "savetime:" + savetime);
            mPedometerSettings = PreferenceManager.getDefaultSharedPreferences(mContext);
            PedometerSettings settings = new PedometerSettings(mPedometerSettings);
            settings.clearServiceRunning();
            StepDisplayer stepDisplayer = new StepDisplayer();
            stepDisplayer.setSteps(0);
            editor.putInt(phone + "-" + savetime, 0);
            editor.commit();
            Log.d("我的运动时间不一致时重置mStepValue", "mStepValue:" + mStepValue);
        }
    }

    //获取当前的系统时间
    private void GetTime() {
        GetCureentTime getTime = new GetCureentTime();
        time = getTime.getTime();
        savetime = getTime.getSavetime();
        Log.d("我的运动time2", time + "， " + savetime);
    }


    //刷新
    @Override
    public void onRefresh() {
        boolean isConnected = IsNetwork.isConnected(mContext);
        if (!isConnected) {
            ToastUtil.showToast(mContext, "您的网络好像不给力");
            refreshLayout.setRefreshing(false);
        } else {
            isRefresh = true;
            GetStepPost();
        }
    }

    /**
     * Builds the dialog only while the activity is not finishing, and it cannot be cancelled by
     * tapping outside. "不再提示" stores 1 to suppress later dialogs and "确定" stores 0. If building
     * throws, any dialog already created is dismissed.
     */
    private void GetErrorDialog() {
        Log.d("弹窗", "我的运动上传数据失败");
        isRefresh = false;
        MyAlterDialog mydialog = null;
        if (activity != null && !activity.isFinishing()) {
            try {
                mydialog = new MyAlterDialog(mContext);
                final SharedPreferences.Editor editor = settings.edit();
                mydialog.builder().setCancelable(false).setMsg("上传失败，当前时间与系统时间不匹配")
                        .setLeftButton("不再提示", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isdialog = 1;
                                editor.putInt(phone + "isdialog", 1);
                                editor.commit();
                            }
                        }).setRightButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.putInt(phone + "isdialog", 0);
                        editor.commit();
                        isdialog = 0;
                    }
                }).show();
            } catch (Exception e) {
                e.printStackTrace();
                if (mydialog != null) {
                    mydialog.dismiss();
                }
            }
        }
    }
}

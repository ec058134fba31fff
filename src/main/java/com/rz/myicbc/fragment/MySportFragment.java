/*
 * Shows today's step count, ranking and activity text on a pull-to-refresh screen, filling them
 * first from the "Tokeninfo" preferences and then from the server's reply to a step upload.
 * onCreateView inflates the layout, init binds the views and calls GetSaveData to fill them from
 * the cache, and registerListener wires the two navigation rows. A pull-to-refresh or a row tap
 * runs GetStepPost, which calls IsTodayTime (and through it GetTime) so that time and savetime are
 * set before the request is built. The success callback writes the server's step, text and ranking
 * to preferences, UserCache, MainActivity and the static views, then sends a broadcast. The static
 * views are handed to other classes through the getters and are set to null in onDestroy.
 */
package com.rz.myicbc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.UserCache;
import com.rz.myicbc.activity.ranking.DonateStepActivity;
import com.rz.myicbc.activity.ranking.PhbActivity;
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
import com.umeng.analytics.MobclickAgent;

public class MySportFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,HttpCycleContext {
    private View view;
    private TextView tv_topbar_title;
    private ScrollSwipeRefreshLayout refreshLayout = null;
    private SharedPreferences settings;
    private String token = "";
    private RelativeLayout donate_step_layout;
    private RelativeLayout phb_layout;
    public static TextView tv_ranking;
    public static TextView tv_activity;
    private boolean isError;
    private SharedPreferences.Editor editor;
    private SharedPreferences mPedometerSettings;
    private String mytext = "";
    private String myranking = "";
    private String phone = "";
    /**
     * Step count from the last successful server reply; it can overwrite MainActivity.mStepValue.
     */
    public int mystep = 0;
    public int saveStep = 0;
    public int mStepValue = 0;
    private String todaytime;
    private String time;
    /**
     * Day value from GetCureentTime, joined as phone + "-" + savetime to form the per-day step key
     * in preferences.
     */
    private String savetime;
    private Context mContext;
    private Activity activity;
    private static final String TAG = "我的运动ACITIVITY";
    /**
     * True only while a pull-to-refresh request is running, so the time-mismatch dialog can appear
     * for refreshes and not for row taps.
     */
    private boolean isRefresh = false;
    public static TextView tv_step;
    /**
     * Mirrors the preference phone + "isdialog": 1 after the left "不再提示" button suppresses the
     * dialog, 0 allows it.
     */
    private int isdialog;
    public static Canves_Cirle circleProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "[ACTIVITY] onCreate");
        view = inflater.inflate(R.layout.fragment_sport, container, false);
        init();
        registerListener();
        return view;
    }



    /**
     * Every findViewById runs on view, so this must run after onCreateView inflates it; context
     * and activity come from MainActivity's static fields, not from this fragment.
     */
    private void init() {
        mContext = MainActivity.mContext;
        activity = MainActivity.activity;
        settings = getActivity().getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
        circleProgress = (Canves_Cirle) view.findViewById(R.id.circle_progress);
        circleProgress.setProgress(MainActivity.mStepValue);
        phb_layout = (RelativeLayout) view.findViewById(R.id.re_phb);
        donate_step_layout = (RelativeLayout) view.findViewById(R.id.re_gyjb);
        tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText("我的运动");
        refreshLayout = (ScrollSwipeRefreshLayout) view.findViewById(R.id.refresh_layout2);
        refreshLayout.setOnRefreshListener(this);
        tv_step=(TextView) view.findViewById(R.id.tv_teststep);
        tv_ranking=(TextView) view.findViewById(R.id.tv_ranking);
        tv_activity=(TextView) view.findViewById(R.id.tv_activity);
        // Runs last because it needs settings and the text views already bound.
        GetSaveData();

    }

    /**
     * Fills the views from the cache without any network call; token stays null when no token is
     * stored, and that value is what GetStepPost sends.
     */
    private void GetSaveData() {
        editor = settings.edit();
        mytext = settings.getString("text", "");
        token = settings.getString("token", null);
        phone = settings.getString("phone", "");
        myranking = settings.getString(phone+"-ranking", "");
        saveStep = settings.getInt(phone+"-"+savetime,0);
        tv_step.setText(""+MainActivity.mStepValue);
        Log.d("我的运动初始化排名",myranking+">>>>>");
        Log.d("我的运动初始化步数",saveStep+">>>>>");
        Log.d("我的运动phone",phone+">>>>>");
        Log.d("我的运动2初始化token",(token == null ? "null" : "***")+">>>>>");

        // An empty cached text clears the view; any other text is set only when it differs from
        // what the view already shows.
        if (mytext.equals("")) {
            tv_activity.setText("");
        } else {
            if (!mytext.equals(tv_activity.getText().toString())) {
                tv_activity.setText(mytext);
            }
        }
        Log.d("我的运动myranking",tv_ranking.getText().toString());
        // An empty ranking shows the placeholder "暂无排名"; a cached "12" renders as "第 12 名".
        if (myranking.equals("")) {
            tv_ranking.setText("暂无排名");
        } else {
            tv_ranking.setText("第 " + myranking + " 名");
        }

    }



    /**
     * When MainActivity.todaytime equals the fresh savetime, the live count
     * MainActivity.mStepValue is stored under today's key. When the day differs, the pedometer's
     * service-running flag is cleared, a StepDisplayer is set to 0 and today's key starts at 0.
     */
    private void IsTodayTime(){
        GetTime();
        todaytime=MainActivity.todaytime;
        editor=settings.edit();
        if (todaytime.equals(savetime)){
            editor.putInt(phone+"-"+savetime,MainActivity.mStepValue);
            editor.commit();
        }else{
            todaytime=savetime;
            Log.d("我的运动时间不一致时重置todaytime","todaytime:"+todaytime+"savetime:"+savetime);
            mPedometerSettings = PreferenceManager.getDefaultSharedPreferences(mContext);
            // This local named settings hides the field inside this branch; editor was already
            // taken from the "Tokeninfo" preferences above.
            PedometerSettings settings = new PedometerSettings(mPedometerSettings);
            settings.clearServiceRunning();
            StepDisplayer stepDisplayer=new StepDisplayer();
            stepDisplayer.setSteps(0);
            editor.putInt(phone+"-"+savetime,0);
            editor.commit();
            Log.d("我的运动时间不一致时重置mStepValue","mStepValue:"+mStepValue);
        }

    }
    public static TextView getTv_ranking() {
        return tv_ranking;
    }

    public static TextView getTv_activity() {
        return tv_activity;
    }
    public static TextView getTv_step(){return tv_step;}
    public static Canves_Cirle getCircleProgress(){return circleProgress;}
    /**
     * IsTodayTime must come first: it calls GetTime, which assigns time (sent as a form field) and
     * savetime (used in the preference keys). Passing this as the HttpCycleContext ties the
     * request to the fragment.
     */
    private void GetStepPost() {
        IsTodayTime();
        RequestParams params=new RequestParams(this);
        params.addFormDataPart("token",token);
        params.addFormDataPart("time",time);
        params.addFormDataPart("step",MainActivity.mStepValue);
        HttpRequest.post(HttpPath.STEP_URL, params, new BaseHttpRequestCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                Log.d("我的运动result", result + ">>>>>");
                refreshLayout.setRefreshing(false);
                Step step = (Step) ParseJson.parseMessage(getActivity(),activity,result, Step.class, Tag.STEP);
                if (step != null) {
                    // Integer.valueOf throws NumberFormatException if the server's step value is
                    // not a whole number.
                    mystep = Integer.valueOf(step.getStep());
                    mytext = step.getText();
                    myranking = step.getRanking();
                    // Using mytext as the default makes a missing key compare equal, so the view
                    // changes only when a different text was cached; the block below stores the
                    // text in either case.
                    if (!mytext.equals(settings.getString("text", mytext))) {
                        tv_activity.setText(mytext);
                        editor.putString("text",mytext);
                        editor.commit();
                    }

                    // Same check for ranking against phone + "-ranking", the key GetSaveData
                    // reads; that key is written unconditionally below.
                    if (!myranking.equals(settings.getString(phone+"-ranking", myranking))) {
                        tv_ranking.setText("第 " + myranking + " 名");
                        editor.putString("ranking", myranking);
                        editor.commit();
                    }

                    // A separate editor stores all three values on every parsed reply, so the next
                    // GetSaveData shows the last server state.
                    SharedPreferences.Editor editor1 = settings.edit();
                    editor1.putString("text", mytext);
                    editor1.putInt(phone+"-"+savetime,mystep);
                    editor1.putString(phone+"-ranking", myranking);
                    editor1.commit();

                    UserCache.setMyranking(myranking);
                    UserCache.setMytext(mytext);

                    // Receivers registered for this action are told that new values have been
                    // cached.
                    Intent intent = new Intent("com.rz.myicbc.test");
                    mContext.sendBroadcast(intent);

                    // The same body is parsed again as Message only to read its resultcode.
                    Gson gson = new Gson();
                    Message message = gson.fromJson(result, Message.class);
                    // 40308: upload rejected because the device time does not match the server time
                    if (message.getResultcode().equals("40308")) {
                        // In this case the server's count replaces the local one even when it is
                        // smaller.
                        UserCache.setIsError(true);
                        editor1.putInt(phone+"-"+savetime,mystep);
                        editor1.commit();
                        StepDisplayer stepDisplayer=new StepDisplayer();
                        stepDisplayer.setSteps(mystep);
                        MainActivity.mStepValue=mystep;
                        tv_ranking.setText("第 " + myranking + " 名");
                        tv_step.setText(""+mystep);
                        isdialog=settings.getInt(phone+"isdialog", 0);
                        Log.d("我的运动请求isdialog",isdialog+"<<<<<<");
                        // The dialog shows only if the user has not chosen "don't show again" and
                        // the request came from pull-to-refresh.
                        if (isdialog==0){
                            if (isRefresh){
                                GetErrorDialog();
                            }

                        }

                    }else{
                        // Otherwise the server count is taken only if it is larger: server 5000
                        // over local 4200 shows 5000, while server 3000 leaves 4200 in place.
                        if(mystep>MainActivity.mStepValue){
                            StepDisplayer stepDisplayer=new StepDisplayer();
                            stepDisplayer.setSteps(mystep);
                            MainActivity.mStepValue=mystep;
                            tv_ranking.setText("第 " + myranking + " 名");
                            tv_step.setText(""+mystep);
                        }
                    }

                }
                // Reset after every success so that a later row tap cannot show the dialog.
                isRefresh = false;
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                Log.d("我的运动的error",errorCode+":"+msg);
                refreshLayout.setRefreshing(false);
                isRefresh = false;
                // ERROR_RESPONSE_NULL gets the weak-network message; any other error code asks the
                // user to refresh again.
                if (errorCode == ERROR_RESPONSE_NULL) {
                    ToastUtil.showToast(mContext, "您的网络不给力...");
                } else {
                    ToastUtil.showToast(mContext, "再刷新试试");
                }
                super.onFailure(errorCode, msg);
            }
        });

    }

    /**
     * time is the value sent to the server; savetime is the day part of the step key.
     */
    private void GetTime() {
        GetCureentTime getTime = new GetCureentTime();
        time = getTime.getTime();
        savetime = getTime.getSavetime();
        Log.d("我的运动time2", time + "， " + savetime);
    }

    private void registerListener() {
        phb_layout.setOnClickListener(this);
        donate_step_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both rows upload the current steps and then open their screen at once, without waiting
        // for the reply.
        switch (v.getId()) {
            case R.id.re_phb:
                GetStepPost();
                Intent Phb_intent = new Intent(getActivity(), PhbActivity.class);
                startActivity(Phb_intent);
                break;
            case R.id.re_gyjb:
                GetStepPost();
                Intent Doate_Step_intent = new Intent(getActivity(), DonateStepActivity.class);
                startActivity(Doate_Step_intent);
                break;
        }
    }


    @Override
    public void onResume() {
        Log.d(TAG, "[ACTIVITY] onResume");
        super.onResume();
        MobclickAgent.onPageStart("DonateScreen");
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("DonateScreen");
        super.onPause();
    }
    @Override
    public void onRefresh() {
        // With no connection no callback will follow, so the spinner is stopped here.
        if (!IsNetwork.isConnected(getActivity())) {
            ToastUtil.showToast(getActivity(), "您的网络好像不给力");
            refreshLayout.setRefreshing(false);
        } else {
            isRefresh = true;

            GetStepPost();
        }
    }

    /**
     * Runs only while the activity taken from MainActivity exists and is not finishing; isRefresh
     * is cleared first. If building or showing the dialog throws, a partly built dialog is
     * dismissed.
     */
    private void GetErrorDialog(){
        Log.d("弹窗","我的运动上传数据失败");
        isRefresh=false;
        MyAlterDialog dialog = null;
        if (activity!=null&&!activity.isFinishing()) {
            try {

                dialog = new MyAlterDialog(mContext);
                final SharedPreferences.Editor editor=settings.edit();
                dialog.builder()
                        .setCancelable(false)
                        .setMsg("上传失败，当前时间与系统时间不匹配")
                        .setLeftButton("不再提示", new
                                View.OnClickListener() {
                                    @Override
                                    public void onClick(View
                                                                v) {
                                        isdialog=1;
                                        editor.putInt(phone+"isdialog",1);
                                        editor.commit();

                                    }
                                }).setRightButton("确定", new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editor.putInt(phone+"isdialog",0);
                                editor.commit();
                                isdialog=0;
                            }
                        }).show();
            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public String getHttpTaskKey() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancels the pending step request, then clears the static views so the getters return
        // null once the fragment is gone.
        HttpRequest.cancel(HttpPath.STEP_URL);
        tv_ranking = null;
        tv_activity = null;
        tv_step = null;
        circleProgress = null;
        super.onDestroy();

    }
}

/*
 * Loads and shows the user's history step ranking in a swipe-refresh list, fetched by a form POST
 * that carries the saved token. onCreateView wires the views in init, then either shows the
 * failure panel and a retry dialog when offline or starts GetHisStepPost. Pull-to-refresh, the
 * reload button and the dialog's left button all re-run that same request. A reply is parsed
 * twice, first as a generic Message for its result code and then as HistoryStep, and GetSetData
 * fills the three summary texts and the adapter from it. The isSucess flag keeps an already filled
 * list on screen when a later request fails.
 */
package com.rz.myicbc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.rz.myicbc.R;
import com.rz.myicbc.activity.LoginActivity;
import com.rz.myicbc.activity.ranking.PhbActivity;
import com.rz.myicbc.adapter.stepadapter.HistoryStepAdapter;
import com.rz.myicbc.model.Message;
import com.rz.myicbc.model.stepmodel.HistoryStep;
import com.rz.myicbc.utils.ActivityCollector;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.ProgressDialogHelper;
import com.rz.myicbc.view.viewrefresh.ScrollSwipeRefreshLayout;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 用户历史步数排行榜
 */
public class HistoryStepFragment extends Fragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener,HttpCycleContext {
    private View view;
    private HistoryStepAdapter adapter;
    /**
     * Rows of the last non-empty reply, handed directly to a new adapter.
     */
    private List<HistoryStep.Data.HistoryStepList> hisSteplsit;
    private ScrollSwipeRefreshLayout refreshLayout=null;//刷新
    /**
     * Static, so the last shown win count, best rank and best step outlive this instance; they are
     * set only when the returned list is non-empty.
     */
    public static String  mywinum,mybestpm,mybeststep;
    private TextView tv_winnum,tv_bestpm,tv_beststep;
    private ListView list_his_step;
    /**
     * Set to true by the first reply that carries data and never reset, so a later failure leaves
     * the list visible instead of hiding it.
     */
    private boolean isSucess=false;//是否加载成功
    private LinearLayout lin_hiserror;//加载失败
    private LinearLayout lin_noinfo;//暂时没有用户信息
    /**
     * Taken from PhbActivity.activity rather than getActivity(); both dialog methods show nothing
     * while it is null or finishing.
     */
    private Activity activity;
    private HistoryStep historyStep;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_history_step,container,false);
        // init must run before either branch, because both branches use views that init looks up.
        init();
        if (!IsNetwork.isConnected(getActivity())){
            GetDialog();
            lin_hiserror.setVisibility(View.VISIBLE);
            list_his_step.setVisibility(View.GONE);
        }else {
            GetHisStepPost();
        }

        return view;
    }
    /**
     *
     *查询历史步数排行榜
     */
    private void GetHisStepPost() {
        // Re-read on every request, so the dialog guards see the current value of
        // PhbActivity.activity.
        activity= PhbActivity.activity;//对话框依附的Activity

        // With no saved token, an empty string is posted.
        String token=getActivity().getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE).getString("token","");
        // Logs only whether a token exists, never its value.
        Log.d("用户历史步数的token",(token.length() > 0)+"<<<<<<");
        RequestParams params=new RequestParams(this);
        params.addFormDataPart("token",token);
        HttpRequest.post(HttpPath.HIS_STEP_URL,params, new BaseHttpRequestCallback<String>() {
            @Override
            public void onStart() {
                // Shown before each request and dismissed in both onSuccess and onFailure.
                ProgressDialogHelper.showProgressDialogt(getActivity(),"正在加载中");
                super.onStart();
            }

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                ProgressDialogHelper.dismissProgressDialog();
                // Stops the pull indicator whichever path started the request: a swipe, the reload
                // button or the dialog.
                refreshLayout.setRefreshing(false);
                lin_hiserror.setVisibility(View.GONE);
                list_his_step.setVisibility(View.VISIBLE);
                Log.d("用户历史步数排行榜result=====",result+"<<<<<<");
                Gson gson=new Gson();
                Message message=gson.fromJson(result,Message.class);
                // Result code 40107 opens the account dialog, and any other code except 0 shows
                // its message as a toast, so neither 0 nor 40107 produces a toast.
                if (message.getResultcode().equals("40107")){
                    GetDialogFail();
                }
                if (!message.getResultcode().equals("0") && !message.getResultcode().equals("40107")){
                    ToastUtil.showToast(getActivity(),message.getResultmsg());
                }
                // Parsed again whatever the result code was. The list is refilled only when data
                // is present, so a reply without data keeps the earlier contents.
                historyStep=gson.fromJson(result,HistoryStep.class);
                if (historyStep.getData()!=null){
                    isSucess=true;
                    GetSetData();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Log.d("用户历史步数排行榜的error","errorCode   "+errorCode+"msg"+msg);
                ProgressDialogHelper.dismissProgressDialog();
                refreshLayout.setRefreshing(false);
                // The failure panel is always shown, but the list is hidden only when no earlier
                // reply succeeded.
                lin_hiserror.setVisibility(View.VISIBLE);
                if (!isSucess){
                    list_his_step.setVisibility(View.GONE);
                }
                GetDialog();
            }
        });
    }

    /**
     *
     * 界面初始化
     */
    private void init() {
        activity= PhbActivity.activity;//对话框依附的Activity
        refreshLayout= (ScrollSwipeRefreshLayout) view.findViewById(R.id.refresh_layout6);
        refreshLayout.setOnRefreshListener(this);
        tv_bestpm= (TextView) view.findViewById(R.id.tv_pming);
        tv_winnum= (TextView) view.findViewById(R.id.tv_win_num);
        tv_beststep= (TextView) view.findViewById(R.id.tv_best_step);
        list_his_step= (ListView) view.findViewById(R.id.list_history_step);
        lin_hiserror= (LinearLayout) view.findViewById(R.id.lin_hiserror);//加载失败排行啊榜
        lin_noinfo= (LinearLayout) view.findViewById(R.id.lin_noinfo);//排行榜还没有信息
        // The reload button re-issues the same POST as a swipe or the dialog's left button.
        Button btn_history= (Button) view.findViewById(R.id.btn_history);//重新加载
        btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetHisStepPost();
            }
        });
        list_his_step.setOnScrollListener(this);

    }
    /**
     *
     *设置listview的数据
     */
    private void GetSetData(){
        // An empty list shows the no-info panel instead of the list, overriding the VISIBLE set in
        // onSuccess, and writes "0" to the three texts; the static fields keep their earlier
        // values in this case.
        if(historyStep.getData().getList().size() == 0)
        {
            lin_noinfo.setVisibility(View.VISIBLE);
            list_his_step.setVisibility(View.GONE);
            tv_bestpm.setText("0");
            tv_winnum.setText("0");
            tv_beststep.setText("0");
        }else {
            lin_noinfo.setVisibility(View.GONE);
            mywinum=historyStep.getData().getWinnum();
            mybeststep=historyStep.getData().getBeststep();
            mybestpm=historyStep.getData().getBestpm();
            hisSteplsit=historyStep.getData().getList();
            tv_bestpm.setText(mybestpm);
            tv_winnum.setText(mywinum);
            tv_beststep.setText(mybeststep);
            // Each non-empty reply gets a new adapter that replaces the previous one.
            adapter=new HistoryStepAdapter(getActivity(),hisSteplsit);
            list_his_step.setAdapter(adapter);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 手势刷新
     */
    @Override
    public void onRefresh() {
        // When offline the indicator is stopped here, because no request will run to call
        // setRefreshing(false).
        if (!IsNetwork.isConnected(getActivity())){
            refreshLayout.setRefreshing(false);
            GetDialog();
        }else {
            GetHisStepPost();
        }
    }

    /**
     * 历史步数排行榜对话框
     */
    private void GetDialog() {
        Log.d("弹窗","历史步数排行榜失败"+getActivity());
        MyAlterDialog dialog = null;
        // The guard checks the activity field, but the dialog is built on getActivity().
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog = new MyAlterDialog(getActivity());
                dialog
                        .builder()
                        .setCanceledOnTouchOutside(false)
                        .setMsg("加载失败，请检查您的网络是否正常")
                        .setLeftButton("重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GetHisStepPost();
                            }
                        })
                        .setRightButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }
    /**
     * 账号异常对话框
     */
    public void GetDialogFail() {
        MyAlterDialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog = new MyAlterDialog(getActivity());
                dialog
                        .builder()
                        .setTitle("账号异常")
                        .setCancelable(false)
                        .setMsg("您的账号存在危险，若不是本人登录，请重新登录")
                        .setOkButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the saved login: islogin becomes false, token becomes
                                // null and userPsw becomes empty. commit writes these
                                // synchronously before any activity is closed.
                                SharedPreferences sp = getActivity().getSharedPreferences("Tokeninfo",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("islogin", false);
                                editor.putString("token",null);
                                editor.putString("userPsw", "");

                                editor.commit();
                                // Finishes every activity tracked by ActivityCollector, then opens
                                // LoginActivity with CLEAR_TOP.
                                ActivityCollector.finishAll();
                                Intent intent = new Intent(getActivity(),
                                        LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getActivity().startActivity(intent);
                                getActivity().finish();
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

    /**
     *
     * 友盟页面统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, under the same "DonateScreen" label that
        // HomePageFragment uses.
        MobclickAgent.onPageStart("DonateScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DonateScreen");
    }
    @Override
    public void onDestroy() {
        // Cancels in-flight requests to the ranking URL before the fragment is destroyed.
        HttpRequest.cancel(HttpPath.HIS_STEP_URL);
        super.onDestroy();
    }

    @Override
    public String getHttpTaskKey() {
        return null;
    }

}

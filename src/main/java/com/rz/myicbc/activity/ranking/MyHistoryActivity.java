/*
 * Shows the signed-in user's donation history as a paged list, with total steps and total money
 * above it. onCreate builds the views and then either closes the screen after 300 ms when offline
 * or calls Request for the first page. Request posts the stored token, plus, for later pages, the
 * did of the last loaded record. The reply is parsed twice: as Message for result-code handling
 * and as MyDonateData for the list. Page 0 replaces the list and totals through GetSetData, which
 * also turns on load-more; later pages are appended to the same list. Pull-to-refresh resets page
 * to 0, load-more increments it, and failures show a retry dialog.
 */
package com.rz.myicbc.activity.ranking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.rz.myicbc.R;
import com.rz.myicbc.activity.LoginActivity;
import com.rz.myicbc.adapter.stepadapter.MyHisDonateAdapter;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.model.Message;
import com.rz.myicbc.model.stepmodel.MyDonateData;
import com.rz.myicbc.utils.ActivityCollector;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.ProgressDialogHelper;
import com.rz.myicbc.view.viewrefresh.RefreshLayout;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 本人历史捐步记录
 */
public class MyHistoryActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AbsListView.OnScrollListener {
    /**
     * mContext and activity both point at this activity; activity is checked with isFinishing
     * before either dialog is built.
     */
    private Context mContext;
    private Activity activity;
    private RefreshLayout refreshLayout = null;
    private TextView tv_left;
    private ListView list_mydonate;
    private LinearLayout lin_myhiserror, lin_myhisnoinfo;
    private TextView tv_totalstep, tv_totalmoney;
    private String mytotalstep;
    private String mytotalmoney;
    /**
     * The adapter is built on this list object, and later pages are added into it before
     * notifyDataSetChanged, so it must stay the list the adapter was given.
     */
    private List<MyDonateData.Data.MyDonateList> myDonatelist;
    private MyDonateData myDonatedata;
    /**
     * Holds only the most recently loaded page, not the whole history.
     */
    private List<MyDonateData.Data.MyDonateList> addlist;
    private MyHisDonateAdapter adapter;

    /**
     * Cursor sent to the server for later pages: the did of the last record currently shown.
     */
    private String did = "";
    /**
     * Set when a pull-to-refresh finds no network, so the dialog's cancel button knows to stop the
     * refresh spinner.
     */
    private boolean isfresh = false;
    /**
     * Becomes true once a first page has loaded, so a later page-0 failure keeps the list visible
     * under the error panel.
     */
    private boolean isSucess = false;
    /**
     * Here page only decides whether did is sent and whether the reply replaces or extends the
     * list; the position in the history comes from did.
     */
    private int page = 0;//第一页为0，后面的为累加值
    private int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        init();

        // With no network no request is made and the screen closes itself 300 ms later; cancelling
        // the timer inside its own task ends the timer thread after that single run.
        if (!IsNetwork.isConnected(MyHistoryActivity.this)) {
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    finish();
                    timer.cancel();
                }
            };
            timer.schedule(task, 300);
        } else {
            Request();
        }
        registerListener();
    }

    private void init() {
        mContext = MyHistoryActivity.this;
        activity = this;
        setCenterName("历史捐赠记录");
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout8);
        refreshLayout.setOnRefreshListener(this);
        tv_left = (TextView) findViewById(R.id.tv_back);
        tv_left.setVisibility(View.VISIBLE);
        list_mydonate = (ListView) findViewById(R.id.list_his_gyjb_step);
        list_mydonate.setOnScrollListener(MyHistoryActivity.this);
        tv_totalstep = (TextView) findViewById(R.id.tv_totalstep);
        tv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
        lin_myhiserror = (LinearLayout) findViewById(R.id.lin_myhiserror);
        lin_myhisnoinfo = (LinearLayout) findViewById(R.id.lin_myhisnoinfo);
        Button btn = (Button) findViewById(R.id.btn_myhis);
        // The retry button in the error panel repeats the request for the current page value.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Request();
            }
        });
    }

    /**
     * Called from GetSetData, so load-more can only fire after a first page has set up
     * myDonatelist and adapter, which Request needs when page is above 0.
     */
    private void initOnload() {
        Log.d("本人历史捐步", "initOnload");
        refreshLayout.setOnLoadListener(this);
    }

    private void Request() {
        SharedPreferences sp = getSharedPreferences("Tokeninfo", MODE_PRIVATE);
        String token = sp.getString("token", "");
        Log.d("本人历史捐步排行榜token", (token.length() > 0 ? "***" : "") + ">>>>>");
        Log.d("本人历史捐步排行榜page", page + ">>>>>");
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("token", token);
        // For later pages the cursor is the record at adapter index count-1; with 10 records
        // loaded, the did of index 9 is sent.
        if (page > 0) {
            did = myDonatelist.get(adapter.getCount() - 1).getDid();
            Log.d("本人历史捐步getCount()", adapter.getCount() + "<<<");
            Log.d("本人历史捐步did", did + "<<<");
            params.addFormDataPart("did", did);
        }
        HttpRequest.post(HttpPath.HISD_STEP_URL, params, new BaseHttpRequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogHelper.showProgressDialogt(MyHistoryActivity.this, "正在加载中");
            }

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                Log.d("本人历史捐步排行榜result=====", result);
                ProgressDialogHelper.dismissProgressDialog();
                lin_myhiserror.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // The refresh spinner is stopped on every success, but the load-more footer only
                // for later pages, since only those start it.
                refreshLayout.setRefreshing(false);
                if (page > 0) {
                    refreshLayout.setLoading(false);
                }
                Gson gson = new Gson();
                Message message = gson.fromJson(result, Message.class);
                // Code 40107 opens the account dialog, any other code except "0" shows resultmsg
                // as a toast, and "0" is silent; the list is still parsed afterwards in every
                // case.
                if (message.getResultcode().equals("40107")) {
                    GetDialogFail();
                }
                if (!message.getResultcode().equals("0") && !message.getResultcode().equals("40107")) {
                    ToastUtil.showToast(mContext, message.getResultmsg());
                }
                // If data is null, nothing on screen changes apart from the panels and spinners
                // already reset above.
                myDonatedata = gson.fromJson(result, MyDonateData.class);
                if (myDonatedata.getData() != null) {
                    // Page 0 replaces the list and totals; any other page is appended to the
                    // existing list.
                    if (page == 0) {
                        num = myDonatedata.getData().getList().size();
                        isSucess = true;
                        Log.d("本人历史捐步list长度", num + "<<<");
                        GetSetData();
                    } else {
                        addlist = myDonatedata.getData().getList();
                        // An empty later page means the history has ended, so only a toast is
                        // shown.
                        if (addlist.size() == 0) {//没有数据了判断一下
                            refreshLayout.setLoading(false);
                            ToastUtil.showToast(mContext, "没有数据了");
                        } else {
                            myDonatelist.addAll(addlist);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

            }

            // The error panel is always shown; on page 0 the list is hidden only if no page has
            // ever loaded, and on later pages the load-more footer is stopped.
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Log.d("本人历史捐步排行榜error", errorCode + ",," + msg);
                refreshLayout.setRefreshing(false);
                ProgressDialogHelper.dismissProgressDialog();
                lin_myhiserror.setVisibility(View.VISIBLE);
                if (page == 0) {
                    if (!isSucess) {
                        refreshLayout.setVisibility(View.GONE);
                    }
                } else {
                    refreshLayout.setLoading(false);
                }
                GetDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new adapter on the first page's list and shows the totals; an empty first page
     * instead hides the list, shows the no-info panel and sets both totals to "0".
     */
    private void GetSetData() {
        initOnload();
        if (myDonatedata != null && myDonatedata.getData().getList().size() != 0) {
            mytotalstep = myDonatedata.getData().getTotalstep();
            mytotalmoney = myDonatedata.getData().getTotalmoney();
            myDonatelist = myDonatedata.getData().getList();
            adapter = new MyHisDonateAdapter(MyHistoryActivity.this, myDonatelist);
            list_mydonate.setAdapter(adapter);
            tv_totalstep.setText(mytotalstep);
            tv_totalmoney.setText(mytotalmoney);
        } else {
            refreshLayout.setVisibility(View.GONE);
            lin_myhisnoinfo.setVisibility(View.VISIBLE);
            tv_totalstep.setText("0");
            tv_totalmoney.setText("0");
        }
    }

    private void registerListener() {
        tv_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Pull-to-refresh restarts from page 0 so the reply replaces the list; offline, it only marks
     * isfresh and shows the retry dialog.
     */
    @Override
    public void onRefresh() {
        if (!IsNetwork.isConnected(this)) {
            isfresh = true;
            GetDialog();
        } else {
            page = 0;
            Request();
        }
    }

    /**
     * The retry button repeats Request with the current page. Cancel stops the refresh spinner
     * when isfresh is set and steps page back by one, so a failed page 2 leaves page at 1 and the
     * next load-more asks for page 2 again.
     */
    private void GetDialog() {
        Log.d("弹窗", "本人捐赠历史" + mContext);
        MyAlterDialog dialog = null;
        // No dialog is built for a finishing activity; any exception while building or showing it
        // is printed and the dialog is dismissed.
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog = new MyAlterDialog(mContext);
                dialog.builder()
                        .setCanceledOnTouchOutside(false)
                        .setMsg("加载失败，请检查您的网络是否正常")
                        .setLeftButton("重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Request();
                            }
                        })
                        .setRightButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isfresh) {
                                    refreshLayout.setRefreshing(false);
                                }
                                if (page > 0) {
                                    page--;
                                }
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
     * Non-cancelable dialog for code 40107: OK clears islogin, token and userPsw with a
     * synchronous commit, finishes all activities through ActivityCollector, opens LoginActivity
     * and finishes this screen.
     */
    private void GetDialogFail() {
        MyAlterDialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog = new MyAlterDialog(mContext);
                dialog.builder()
                        .setTitle("账号异常")
                        .setCancelable(false)
                        .setMsg("您的账号存在危险，若不是本人登录，请重新登录")
                        .setOkButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharedPreferences sp = getSharedPreferences("Tokeninfo", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("islogin", false);
                                editor.putString("token", null);
                                editor.putString("userPsw", "");
                                editor.commit();
                                ActivityCollector.finishAll();
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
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

    @Override
    public void onLoad() {
        // page is raised before the request, so Request sees a value above 0, sends the did cursor
        // and appends the reply.
        page++;
        if (!IsNetwork.isConnected(mContext)) {
            ToastUtil.showToast(mContext, "请检查您的网络");
            refreshLayout.setLoading(false);
        } else {
            Request();
        }
    }

}

/*
 * Shows today's step ranking: the user's own row above a paged list of other entries, fetched from
 * the server by a POST request. GetTodayStepPost sends the current page. For page 0 the response
 * goes through GetData, which picks one of three layouts, caches rankdate and sid in UserCache and
 * builds the adapter; later pages are appended to that same list. Later pages also send back the
 * rankdate cached by the last page-0 response that had a ranking. Pull-to-refresh and a local
 * broadcast restart from page 0, and the retry buttons repeat the current page. Network failures
 * raise a retry dialog, and result code 40107 forces a logout to the login screen.
 */
package com.rz.myicbc.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.rz.myicbc.R;
import com.rz.myicbc.UserCache;
import com.rz.myicbc.activity.LoginActivity;
import com.rz.myicbc.activity.ranking.PhbActivity;
import com.rz.myicbc.adapter.stepadapter.TodayStepAdapter;
import com.rz.myicbc.model.Message;
import com.rz.myicbc.model.stepmodel.TodayStep;
import com.rz.myicbc.utils.ActivityCollector;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.ProgressDialogHelper;
import com.rz.myicbc.view.viewrefresh.RefreshLayout;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TodayPhbFragment extends Fragment implements HttpCycleContext, RefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private ListView list_today_step;
    private TextView tv_name, tv_step, tv_bank, tv_dianzan, tv_myranking;
    private ImageView img_photo, img_heart;
    private ImageView img_medal;
    private LinearLayout lin_mynoinfo, lin_noinfo, lin_mystep_layout, lin_error;
    private TodayStepAdapter adapter;
    private Button btn_error;
    /**
     * Set when a pull-to-refresh is tried while offline, so the dialog's cancel button knows it
     * has to stop the refresh spinner.
     */
    private boolean isfresh = false;
    private LocalBroadcastManager broadcastManager;
    private Activity activity;
    private RefreshLayout refreshLayout = null;
    /**
     * Zero-based page index sent to the server. Page 0 rebuilds the whole view and higher pages
     * append to it. onLoad raises it before requesting, and the failure dialog's cancel button
     * steps it back.
     */
    private int page = 0;
    private int num = 0;
    /**
     * Becomes true after the first page-0 success and stays true, so a later page-0 failure keeps
     * the list already shown instead of hiding it.
     */
    private boolean isSucess = false;

    private TodayStep todaystep;
    /**
     * tStepdata is the list the adapter shows and comes from the page-0 response; addData holds
     * one later page until it is appended to tStepdata.
     */
    private List<TodayStep.Data.TodayStepList> addData, tStepdata;
    private String myname, mybank, myranking, rankdate, mystep, mydianzan, mysid;
    private View view;
    private SharedPreferences settings;
    private String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_today_step, container, false);
        init();
        // When offline at creation, only the error panel is shown. No request is made and the
        // receiver is never registered, so broadcastManager stays null, which onDestroy checks
        // before unregistering.
        if (!IsNetwork.isConnected(getActivity())) {
            lin_error.setVisibility(View.VISIBLE);
            lin_mystep_layout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            GetTodayStepPost();
            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            // The receiver stays registered until onDestroy.
            broadcastManager.registerReceiver(receiver_zan, new IntentFilter("zanerror"));
        }
        return view;
    }

    private void init() {
        // Taken from the static PhbActivity.activity; both dialogs check it for null and
        // isFinishing before showing anything.
        activity = PhbActivity.activity;
        settings = getActivity().getSharedPreferences("Tokeninfo",
                Activity.MODE_PRIVATE);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout5);
        refreshLayout.setOnRefreshListener(this);
        tv_step = (TextView) view.findViewById(R.id.tv_mytoday_step);
        tv_myranking = (TextView) view.findViewById(R.id.tv_mytoday_ph);
        tv_bank = (TextView) view.findViewById(R.id.tv_mybank);
        tv_name = (TextView) view.findViewById(R.id.tv_mytoday_name);
        tv_dianzan = (TextView) view.findViewById(R.id.tv_mydianzan);
        img_photo = (ImageView) view.findViewById(R.id.img_myphoto);
        img_heart = (ImageView) view.findViewById(R.id.img_myheart);
        img_medal = (ImageView) view.findViewById(R.id.img_myPaiMing1);
        list_today_step = (ListView) view.findViewById(R.id.list_today_step);
        lin_mynoinfo = (LinearLayout) view.findViewById(R.id.lin_mynoinfo);
        lin_mystep_layout = (LinearLayout) view.findViewById(R.id.lin_mystep_layout);
        lin_noinfo = (LinearLayout) view.findViewById(R.id.lin_noinfo);
        lin_error = (LinearLayout) view.findViewById(R.id.lin_error);
        btn_error = (Button) view.findViewById(R.id.btn_today);
        btn_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the current page value rather than resetting it to 0.
                GetTodayStepPost();
            }
        });
        list_today_step.setOnScrollListener(this);

        // The own-ranking row stays hidden until a page-0 response with data arrives.
        lin_mystep_layout.setVisibility(View.GONE);
    }

    private void initOnload() {
        // Called only from GetData, so scroll-to-load becomes active only after a first page has
        // been received.
        refreshLayout.setOnLoadListener(this);
    }

    //广播接收
    private BroadcastReceiver receiver_zan = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("今日步数", "排行榜过期，点赞失败，刷新");
            // An intent with action zanerror restarts from page 0, so the ranking and its rankdate
            // are fetched again.
            page = 0;
            GetTodayStepPost();

        }
    };

    //我的排行
    public void GetTodayStepPost() {
        // The token is read on every call, so a token changed elsewhere is picked up; if none is
        // stored, an empty string is sent.
        token = settings.getString("token", "");
        Log.d("今日步数的page", page + "<<<");
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("token", token);
        params.addFormDataPart("page", page);
        // Pages after the first also send the rankdate that GetData cached. For example, page 2
        // posts token, page=2 and that rankdate, while page 0 posts only token and page.
        if (page > 0) {
            rankdate = UserCache.getRankdate();
            Log.d("今日步数的rankdate", rankdate + "<<<");
            params.addFormDataPart("rankdate", rankdate);
        }
        HttpRequest.post(HttpPath.TODAY_STEP_URL, params, new BaseHttpRequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogHelper.showProgressDialogt(getActivity(), "正在加载中");
            }

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                Log.d("今日步数排行榜result=====", result + ">>>>>");
                ProgressDialogHelper.dismissProgressDialog();
                lin_error.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                // Only a page load needs its loading footer cleared; the refresh spinner was
                // already stopped above.
                if (page > 0) {
                    refreshLayout.setLoading(false);
                }
                Gson gson = new Gson();
                Message message = gson.fromJson(result, Message.class);
                // Result code 40107 opens the account warning dialog, and any code other than 0 or
                // 40107 shows the server message as a toast. Neither case returns early, so the
                // body is still parsed as TodayStep below.
                if (message.getResultcode().equals("40107")) {
                    GetDialogFail();
                }
                if (!message.getResultcode().equals("0") && !message.getResultcode().equals("40107")) {
                    ToastUtil.showToast(getActivity(), message.getResultmsg());
                }
                todaystep = gson.fromJson(result, TodayStep.class);

                // If the data block is null, the view stays as it was, apart from the panels reset
                // above.
                if (todaystep.getData() != null) {
                    // Page 0 rebuilds the view and adapter through GetData; num records the first
                    // page's size and isSucess marks that a first page has loaded.
                    if (page == 0) {
                        num = todaystep.getData().getList().size();
                        isSucess = true;
                        Log.d("今日步数排行榜list长度", num + "<<<");
                        lin_mystep_layout.setVisibility(View.VISIBLE);
                        GetData();
                    } else {
                        //滚动更新数据
                        addData = todaystep.getData().getList();
                        // An empty later page means there is nothing more: a toast is shown and
                        // tStepdata is left unchanged.
                        if (addData.size() == 0) {
                            refreshLayout.setLoading(false);
                            ToastUtil.showToast(getActivity(), "没有数据了");
                        } else {
                            // Appending depends on tStepdata and adapter having been created by an
                            // earlier page-0 call to GetData.
                            tStepdata.addAll(addData);
                            adapter.updateListView(tStepdata);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Log.d("今日步数排行榜的error", errorCode + ",," + msg);
                ProgressDialogHelper.dismissProgressDialog();
                refreshLayout.setRefreshing(false);
                GetDialog();
                lin_error.setVisibility(View.VISIBLE);
                // On page 0 the list is hidden only if no page 0 has ever succeeded, so old
                // results stay on screen after a failed refresh. On a later page only the loading
                // footer is stopped; page is stepped back by the dialog's cancel button, not here.
                if (page == 0) {
                    if (!isSucess) {
                        refreshLayout.setVisibility(View.GONE);
                    }
                } else {
                    refreshLayout.setLoading(false);
                }
            }
        });
    }

    /**
     * Chooses one of three layouts from the page-0 data: nothing to show at all, a list without
     * the user's own entry, or the list together with the user's own ranked row.
     */
    private void GetData() {
        initOnload();
        // 请求成功的把数据显示在数据进行stepdata的判断
        if (todaystep.getData() == null || (todaystep.getData().getRanking() == null && todaystep.getData().getList().size() == 0)) {
            // 列表与列表排名信息不显示
            list_today_step.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            lin_mystep_layout.setVisibility(View.GONE);
            lin_noinfo.setVisibility(View.VISIBLE);
            lin_mynoinfo.setVisibility(View.VISIBLE);
        } else {
            // When the ranking is null but entries exist, the placeholder takes the place of the
            // own row while the list is still shown.
            if (todaystep.getData().getRanking() == null && todaystep.getData().getList().size() != 0) {
                lin_mystep_layout.setVisibility(View.GONE);
                lin_mynoinfo.setVisibility(View.VISIBLE);
                list_today_step.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                lin_noinfo.setVisibility(View.GONE);

                tStepdata = todaystep.getData().getList();
                //adapter
                adapter = new TodayStepAdapter(getActivity(), activity, tStepdata);
                list_today_step.setAdapter(adapter);
            } else {
                list_today_step.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                lin_mystep_layout.setVisibility(View.VISIBLE);
                lin_noinfo.setVisibility(View.GONE);
                lin_mynoinfo.setVisibility(View.GONE);
                // Reaching this branch means the ranking is non-null. rankdate and sid are cached
                // in UserCache, and that rankdate is what later page requests send back.
                rankdate = todaystep.getData().getRankdate();
                mysid = todaystep.getData().getSid();
                UserCache.setTsid(mysid);
                UserCache.setRankdate(rankdate);
                Log.d("今日步数排行榜rankdate", rankdate + "<<<");
                Log.d("今日步数排行榜mysid", mysid + "<<<");
                myranking = todaystep.getData().getRanking();
                Log.d("今日步数排行榜myranking", myranking + "<<<");
                myname = todaystep.getData().getUsername();
                mybank = todaystep.getData().getBankname();
                mystep = todaystep.getData().getStep();
                mydianzan = todaystep.getData().getDianzan();
                todaystep.getData().getHeart();
                String myphoto = todaystep.getData().getPhoto();
                // Photo and name are saved under keys prefixed with the stored phone. For example,
                // phone 123 gives keys 123photo and 123name; with no phone stored, the keys are
                // just photo and name.
                String phone = settings.getString("phone", "");
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(phone + "photo", myphoto);
                editor.putString(phone + "name", myname);
                editor.commit();
                Log.d("今日本人的头像", myphoto + "<<<<<<<");
                // Only a non-empty photo URL is loaded; otherwise img_photo keeps its current
                // image. A failed load shows the grey placeholder.
                if (myphoto != null && myphoto.length() > 0) {

                    Picasso.with(getActivity()).load(myphoto)
                            .error(R.mipmap.photo_hui).into(img_photo);
                }
                tStepdata = todaystep.getData().getList();
                //adapter
                adapter = new TodayStepAdapter(getActivity(), activity, tStepdata);
                list_today_step.setAdapter(adapter);
                //我的排行情况
                SetData();
            }


        }
    }


    /**
     * Fills the own-ranking row from the fields GetData just set, so it must run after them. The
     * ranks "1", "2" and "3" are matched as strings and shown as medal images with the rank text
     * hidden; any other value, such as "12", is shown as text.
     */
    private void SetData() {
        tv_name.setText(myname);
        tv_bank.setText(mybank);
        tv_step.setText(mystep);
        tv_dianzan.setText(mydianzan);

        if (myranking.equals("1")) {
            img_medal.setVisibility(View.VISIBLE);
            img_medal.setImageResource(R.mipmap.medal_1);
            tv_myranking.setVisibility(View.GONE);
        } else if (myranking.equals("2")) {
            img_medal.setVisibility(View.VISIBLE);
            img_medal.setImageResource(R.mipmap.medal_2);
            tv_myranking.setVisibility(View.GONE);
        } else if (myranking.equals("3")) {
            img_medal.setVisibility(View.VISIBLE);
            img_medal.setImageResource(R.mipmap.medal_3);
            tv_myranking.setVisibility(View.GONE);
        } else {
            img_medal.setVisibility(View.GONE);
            tv_myranking.setVisibility(View.VISIBLE);
            tv_myranking.setText(myranking);
        }

        // mydianzan must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException otherwise. A count above 0 shows the red heart, and 0 or less
        // shows the dark one.
        if (Integer.valueOf(mydianzan) > 0) {
            img_heart.setImageResource(R.mipmap.icon_heart_red);
        } else {
            img_heart.setImageResource(R.mipmap.icon_heart_dark);
        }
    }

    @Override
    public String getHttpTaskKey() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests to the ranking URL before the receiver is removed.
        HttpRequest.cancel(HttpPath.TODAY_STEP_URL);
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver_zan);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // An offline refresh shows the retry dialog and sets isfresh, so cancelling the dialog
        // stops the spinner; an online refresh restarts from page 0.
        if (!IsNetwork.isConnected(getActivity())) {
            isfresh = true;
            GetDialog();
        } else {
            page = 0;
            GetTodayStepPost();
        }
    }

    @Override
    public void onLoad() {
        // page is raised before the connectivity check, so an offline attempt also advances it.
        // For example, page 1 becomes 2: cancelling the dialog returns it to 1, while retrying
        // requests page 2.
        page += 1;
        if (!IsNetwork.isConnected(getActivity())) {
            refreshLayout.setLoading(false);
            GetDialog();
        } else {
            Log.d("今日步数排行榜刷新page", page + "");
            GetTodayStepPost();
        }
    }

    /**
     * Shows a retry dialog that can't be cancelled, but only while the PhbActivity reference is
     * set and not finishing. Any exception while building or showing it is logged, and the dialog
     * is dismissed if it was already created.
     */
    private void GetDialog() {
        MyAlterDialog dialog = null;

        Log.d("弹窗", "今日步数排行榜失败" + getActivity());
        if (activity != null) {
            if (!activity.isFinishing()) {
                try {
                    dialog = new MyAlterDialog(getActivity());
                    dialog.builder().setCancelable(false)
                            .setMsg("加载失败，请检查您的网络是否正常")
                            .setLeftButton("重新加载", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry repeats the request with the current page value.
                                    GetTodayStepPost();
                                }
                            }).setRightButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isfresh) {
                                refreshLayout.setRefreshing(false);
                            }
                            // Undoes the increment made by onLoad, so the same page is requested
                            // again next time.
                            if (page > 0) {
                                page -= 1;
                            }
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /*
    账号安全警告框
     */
    private void GetDialogFail() {
        // Shown for result code 40107. It can't be cancelled and offers only the confirm button.
        MyAlterDialog failDialog = null;
        if (activity != null) {
            if (!activity.isFinishing()) {
                try {
                    failDialog = new MyAlterDialog(getActivity());
                    failDialog.builder().setTitle("账号异常").setCancelable(false)
                            .setMsg("您的账号存在危险，若不是本人登录，请重新登录")
                            .setOkButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Confirming clears the login flag, token and password in the
                                    // same Tokeninfo preferences this fragment reads. It then
                                    // finishes every activity tracked by ActivityCollector and
                                    // opens LoginActivity.
                                    SharedPreferences sp = getActivity().getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("islogin", false);
                                    editor.putString("token", null);
                                    editor.putString("userPsw", "");
                                    editor.commit();
                                    ActivityCollector.finishAll();
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != failDialog) {
                        failDialog.dismiss();
                    }
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("DonateScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DonateScreen");
    }
}

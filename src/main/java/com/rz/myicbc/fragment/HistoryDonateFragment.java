/*
 * Shows a paged ranking of historical donated steps, with the current user's own row above the
 * list. Each request posts the stored token and the `page` counter; the JSON reply is parsed with
 * Gson twice, once as `Message` for the result code and once as `HistoryDS` for the payload. Page
 * 0 rebuilds the list and the user's row in `GetData`/`SetData`, while later pages are appended to
 * the same list. Later pages send the ranking date that page 0 cached in `UserCache`, so every
 * page refers to the same ranking. Failures open a retry dialog, and result code 40107 opens a
 * dialog that clears the login and returns to `LoginActivity`.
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
import com.rz.myicbc.adapter.stepadapter.HistoryDonateStepAdapter;
import com.rz.myicbc.model.Message;
import com.rz.myicbc.model.stepmodel.HistoryDS;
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

/**
 * 历史捐赠排行榜
 */

public class HistoryDonateFragment extends Fragment implements HttpCycleContext,SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener,AbsListView.OnScrollListener {
    private ListView list_his_donate_step;
    private ImageView img_photo,img_heart,img_medal;
    private TextView tv_step, tv_myranking, tv_bank, tv_name, tv_dianzan;
    /**
     * `lin_mynoinfo1` is shown when the user has no ranking of their own, `lin_noinfo1` when the
     * whole ranking is empty, and `lin_donaerror` is the error panel that holds the retry button
     * `btn_dona`.
     */
    private LinearLayout lin_mynoinfo1,lin_mystep_layout22,lin_noinfo1,
            lin_donaerror;    //lin_mystep_layout排行榜中自己的信息区域，排行榜为空显示的线性布局lin_noinfo
    private RefreshLayout refreshLayout = null;
    private Activity activity;
    /**
     * `hisdate` is the ranking date from the page-0 reply and is mirrored in `UserCache`; `token`
     * is re-read from preferences before each request.
     */
    private String mysid,myname,mybank,mydianzan,myranking,mystep,hisdate,
            token;
    private Button btn_dona;
    /**
     * `page` 0 means first page or refresh; `onLoad` raises it by one and the dialog's cancel
     * button lowers it by one. `num` holds the first page's size and is only logged.
     */
    private int  page=0,num = 0;
    /**
     * `hisdonatelist` is the list handed to the adapter; each later page arrives in `addlist` and
     * is appended to it.
     */
    private List<HistoryDS.Data.HisDonateList> hisdonatelist,addlist;
    private HistoryDonateStepAdapter adapter;
    private HistoryDS historydonate;
    private View view;
    private SharedPreferences settings;
    private LocalBroadcastManager broadcastManager;
    /**
     * `isSucess` records that a page-0 request has succeeded, so a later failed refresh keeps the
     * old rows visible. `isfresh` marks a pull-to-refresh tried while offline, so that cancelling
     * the dialog stops the spinner.
     */
    private boolean isSucess=false,isfresh;

    /**
     * Fired by a local broadcast with action "zanerrorhis"; it restarts from page 0 so the ranking
     * is reloaded from its first page.
     */
    private BroadcastReceiver receiver_hzan = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("历史捐赠步数","排行榜过期，点赞失败，刷新");
            page=0;
            GetHisDoStepPost();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // `init` must run first, because both branches below use views that it looks up.
        view = inflater.inflate(R.layout.fragment_donatestep, container, false);
        init();
        // When offline at creation, only the error panel is shown: no request is sent and the
        // receiver is not registered, though the retry button still works.
        if((!IsNetwork.isConnected(getActivity())) ) {
            lin_donaerror.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            lin_mystep_layout22.setVisibility(View.GONE);
        }else{
            GetHisDoStepPost();
            // This registration is undone in `onDestroy`. The null check there is needed because
            // the offline branch never sets `broadcastManager`.
            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter("zanerrorhis");
            broadcastManager.registerReceiver(receiver_hzan, intentFilter);

        }
        return view;
    }

    private void init(){
        // The host activity comes from the static `PhbActivity.activity`, not from
        // `getActivity()`. Both dialogs only appear while it is non-null and not finishing, and it
        // is also passed to the adapter.
        activity= PhbActivity.activity;
        settings = getActivity().getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
        refreshLayout=(RefreshLayout) view.findViewById(R.id.refresh_layout7);
        refreshLayout.setOnRefreshListener(this);
        list_his_donate_step=(ListView)view.findViewById(R.id.list_history_donantestep);
        tv_step=(TextView) view.findViewById(R.id.tv_mytoday_step1);
        tv_myranking=(TextView) view.findViewById(R.id.tv_mytoday_ph1);
        tv_bank=(TextView) view.findViewById(R.id.tv_mybank1);
        tv_name=(TextView) view.findViewById(R.id.tv_mytoday_name1);
        tv_dianzan=(TextView) view.findViewById(R.id.tv_mydianzan1);
        img_photo=(ImageView)view.findViewById(R.id.img_myphoto1);
        img_heart=(ImageView)view.findViewById(R.id.img_myheart1);
        img_medal =(ImageView)view.findViewById(R.id.img_myPaiMing11);
        lin_mynoinfo1=(LinearLayout)view.findViewById(R.id.lin_mynoinfo1);
        lin_mystep_layout22=(LinearLayout)view.findViewById(R.id.lin_mystep_layout22);
        lin_noinfo1=(LinearLayout)view.findViewById(R.id.lin_noinfo1);  //数据为空显示
        lin_donaerror=(LinearLayout)view.findViewById(R.id.lin_donaerror);//加载失败显示
        btn_dona=(Button)view.findViewById(R.id.btn_dona);
        btn_dona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetHisDoStepPost();
            }
        });
        list_his_donate_step.setOnScrollListener(this);
        // The user's own row stays hidden until a reply with data arrives.
        lin_mystep_layout22.setVisibility(View.GONE);
    }
    //注册加载更多监听
    public void initOnload(){
        // Called at the start of `GetData`, so load-more only becomes active after a page-0 reply
        // with data has been handled.
        Log.e("用户历史捐赠","initOnload");
        refreshLayout.setOnLoadListener(this);
    }
    // 历史捐赠步数排行榜
    private void GetHisDoStepPost(){
        // Sends one page request; the callbacks below update the views, the list and the page
        // counter according to the outcome.
        Log.d("用户历史捐赠的page",page+"");
        token=settings.getString("token", "");
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("token", token);
        params.addFormDataPart("page", page);
        // Only later pages carry `rankdate`, taken from `UserCache` where `GetData` stored it. For
        // example, if page 0 returned date D, `onLoad` then sends page=1 with rankdate=D.
        if(page>0){
          hisdate= UserCache.getHisdate();
            params.addFormDataPart("rankdate", hisdate);
            Log.d("用户历史捐赠的hisdate",hisdate+"<<<<<<");
        }
        HttpRequest.post(HttpPath.HIS_DONATE_URL, params, new BaseHttpRequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogHelper.showProgressDialogt(getActivity(),"正在加载中");
            }

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                Log.d("用户历史捐赠排行榜result=====", result+"<<<<<<");
                // Any HTTP success ends the refresh spinner and hides the error panel, whatever
                // result code the body holds.
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.VISIBLE);
                lin_donaerror.setVisibility(View.GONE);
                // The loading footer is only cleared for load-more requests; page 0 does not use
                // it.
                if(page>0){
                    refreshLayout.setLoading(false);
                }
                ProgressDialogHelper.dismissProgressDialog();
                Gson gson=new Gson();
                Message message=gson.fromJson(result,Message.class);
                // Code 40107 shows the account dialog; any other code except "0" shows the server
                // message as a toast. In both cases processing continues and the payload is still
                // parsed.
                if(message.getResultcode().equals("40107")){
                    GetDialogFail();
                }
                if(!message.getResultcode().equals("0") && !message.getResultcode().equals("40107") ){
                    ToastUtil.showToast(getActivity(),message.getResultmsg());
                }
                historydonate=gson.fromJson(result, HistoryDS.class);
                // Nothing is rendered when `data` is null. Otherwise page 0 rebuilds everything
                // through `GetData`, and any other page appends to the list.
                if(historydonate.getData()!=null) {
                    lin_mystep_layout22.setVisibility(View.VISIBLE);
                    if (page == 0) {
                        isSucess=true;
                        num = historydonate.getData().getList().size();
                        Log.d("用户历史捐赠list长度", num + "<<<");
                        GetData();
                    } else {
                        addlist = historydonate.getData().getList();
                        Log.d("用户历史捐赠排行榜addlist=====", addlist.size() + "");
                        // An empty later page only produces a "no more data" toast, and `page`
                        // keeps its raised value.
                        if (addlist.size() == 0) {
                            refreshLayout.setLoading(false);
                            ToastUtil.showToast(getActivity(), "没有数据了");
                        } else {
                            // Appends into the same list object the adapter already holds, then
                            // passes it back through `updateListView`.
                            hisdonatelist.addAll(addlist);
                            // 重新设置adapter数据
                            adapter.updateListView(hisdonatelist);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Log.d("用户历史捐赠排行榜的error", errorCode + ",," + msg);
                // If page 0 fails and no earlier page 0 succeeded, the list is hidden; after an
                // earlier success the old rows stay. A failed later page only ends the footer, and
                // `page` stays raised until cancel in `GetDialog` lowers it.
                if(page==0){
                    if(!isSucess) {
                    refreshLayout.setVisibility(View.GONE);}
                }else{
                    refreshLayout.setLoading(false);
                }
                refreshLayout.setRefreshing(false);
                lin_donaerror.setVisibility(View.VISIBLE);
                ProgressDialogHelper.dismissProgressDialog();
                GetDialog();
            }
        });
    }
    /**
     * Chooses among three layouts. With no data, or with no own ranking and an empty list, the
     * empty panels are shown. With no own ranking but a non-empty list, the list is shown with
     * `lin_mynoinfo1`. In every other case the ranking is non-null, and the list plus the user's
     * own row are filled.
     */
    private void GetData(){
        initOnload();
        if((historydonate.getData() == null) || ((historydonate.getData().getRanking() == null) && (historydonate.getData().getList().size() == 0))){
            list_his_donate_step.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            lin_mystep_layout22.setVisibility(View.GONE);
            lin_noinfo1.setVisibility(View.VISIBLE);
            lin_mynoinfo1.setVisibility(View.VISIBLE);  //自己的线性布局
        }else{
            if((historydonate.getData().getRanking() == null) && (historydonate.getData().getList().size() != 0)){
                lin_mystep_layout22.setVisibility(View.GONE);
                lin_mynoinfo1.setVisibility(View.VISIBLE);  //自己的线性布局
                list_his_donate_step.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                lin_noinfo1.setVisibility(View.GONE);
                System.out.println("用户历史捐赠排行榜的list" + historydonate.getData().getList().size());
                hisdonatelist = historydonate.getData().getList();
                adapter = new HistoryDonateStepAdapter(getActivity(), activity,hisdonatelist);
                list_his_donate_step.setAdapter(adapter);
            }else{
                lin_mystep_layout22.setVisibility(View.VISIBLE);
                lin_mynoinfo1.setVisibility(View.GONE);  //自己的线性布局
                list_his_donate_step.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                lin_noinfo1.setVisibility(View.GONE);
                // The sid and ranking date are stored in `UserCache`, which is where
                // `GetHisDoStepPost` reads `rankdate` for later pages.
                mysid= historydonate.getData().getSid();
                hisdate= historydonate.getData().getRankdate();
                UserCache.setHsid(mysid);
                UserCache.setHisdate(hisdate);

                myranking= historydonate.getData().getRanking();
                myname= historydonate.getData().getUsername();
                mybank= historydonate.getData().getBankname();
                mystep= historydonate.getData().getStep();
                mydianzan= historydonate.getData().getDianzan();

                String myphoto = historydonate.getData().getPhoto();
                // Photo and name are saved under keys prefixed by the stored phone; a phone value
                // "p" gives the keys "pphoto" and "pname".
                String phone = settings.getString("phone", "");
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(phone + "photo", myphoto);
                editor.putString(phone + "name", myname);
                editor.commit();

                // A null or empty photo URL leaves `img_photo` unchanged; a URL that fails to load
                // shows `photo_hui`.
                if (myphoto != null && myphoto.length() > 0 ) {
                    Picasso.with(getActivity()).load(myphoto).error(R.mipmap.photo_hui).into(img_photo);
                }
                hisdonatelist = historydonate.getData().getList();
                adapter = new HistoryDonateStepAdapter(getActivity(), activity,hisdonatelist);
                list_his_donate_step.setAdapter(adapter);
                SetData();
            }

        }
    }
    /**
     * Only reached from the branch of `GetData` where the ranking is non-null. Ranks are compared
     * as strings: "1", "2" and "3" show a medal image and hide the number, while any other value
     * such as "12" is shown as text in `tv_myranking`.
     */
    private  void SetData(){
        tv_name.setText(myname);
        tv_bank.setText(mybank);
        tv_step.setText(mystep);
        tv_dianzan.setText(mydianzan);
        if(myranking.equals("1")){
            img_medal.setVisibility(View.VISIBLE);
            img_medal.setImageResource( R.mipmap.medal_1);
            tv_myranking.setVisibility(View.GONE);
        }
        else if(myranking.equals("2")){
            img_medal.setVisibility(View.VISIBLE);
            img_medal.setImageResource( R.mipmap.medal_2);
            tv_myranking.setVisibility(View.GONE);
        }
        else if(myranking.equals("3")){
            img_medal.setVisibility(View.VISIBLE);
            img_medal.setImageResource( R.mipmap.medal_3);
            tv_myranking.setVisibility(View.GONE);
        }
        else{
          img_medal.setVisibility(View.GONE);
          tv_myranking.setVisibility(View.VISIBLE);
          tv_myranking.setText(myranking);
        }
  // The like count is parsed as an integer: a value of 1 or more shows the red heart, and 0 or
  // less shows the dark one.
  if(Integer.valueOf(mydianzan)>0){
    img_heart.setImageResource( R.mipmap.icon_heart_red);
}else{
    img_heart.setImageResource( R.mipmap.icon_heart_dark);
}
    }
    //下拉刷新
    @Override
    public void onRefresh() {
        // When offline, the spinner keeps running until the dialog's cancel button (through
        // `isfresh`) or a successful retry stops it; when online, the list restarts at page 0.
        if ((!IsNetwork.isConnected(getActivity()))) {
            isfresh=true;
            GetDialog();
        }else{
            page=0;
            GetHisDoStepPost();
        }
    }

    /**
     * Used for every request failure and for offline refresh or load. Retry resends with the
     * current `page`; cancel stops a pending refresh spinner and rolls back a load-more increment.
     * For example, if page 2 fails and cancel is pressed, `page` returns to 1 and the next
     * `onLoad` asks for 2 again.
     */
    private void GetDialog(){
        Log.d("弹窗","历史捐赠排行榜失败"+getActivity());
        MyAlterDialog dialog=null;
        // A failure while building or showing the dialog is caught, and any half-built dialog is
        // dismissed so it is not left on screen.
        if( activity != null && !activity.isFinishing()) {
            try {
                 dialog = new MyAlterDialog(getActivity());
                dialog.builder().setCancelable(false).setMsg("加载失败，请检查您的网络是否正常")
                        .setLeftButton("重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GetHisDoStepPost();
                            }
                        }).setRightButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isfresh){
                        refreshLayout.setRefreshing(false);}
                        if(page>0){
                            page=page-1;
                        }
                    }
                }).show();
            }catch (Exception e){
                e.printStackTrace();
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        }
    }
    //登陆信息失效
    public void GetDialogFail() {
        // Shown for result code 40107. Its only button clears `islogin`, `token` and `userPsw` in
        // "Tokeninfo", closes every activity through `ActivityCollector`, and opens
        // `LoginActivity` with `FLAG_ACTIVITY_CLEAR_TOP`.
        MyAlterDialog dialog=null;
        if( activity != null && !activity.isFinishing()) {
            try {
                 dialog =  new MyAlterDialog(getActivity());
                dialog.builder().setTitle("账号异常").setCancelable(false).setMsg("您的账号存在危险，若不是本人登录，请重新登录")
                        .setOkButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
            }catch (Exception e){
                e.printStackTrace();
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        }
    }
    //加载更多
    @Override
    public void onLoad() {
                // `page` is raised before the connectivity check, so an offline attempt also shows
                // the dialog, whose cancel button lowers it again.
                page=page+1;
        if(!IsNetwork.isConnected(getActivity())){
            refreshLayout.setLoading(false);// 数据加载完毕
            GetDialog();
        }else{
        Log.d("用户捐赠排行榜刷新page",page+"<<<<<<");
        GetHisDoStepPost();
        }
    }

    @Override
    public String getHttpTaskKey() {
        // Requests are not grouped under a task key here; instead `onDestroy` passes the request
        // URL to `HttpRequest.cancel`.
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancels the pending ranking request and drops the broadcast receiver before the fragment
        // goes away, so neither callback runs on a destroyed fragment.
        HttpRequest.cancel(HttpPath.HIS_DONATE_URL);
        if(broadcastManager!=null){
            broadcastManager.unregisterReceiver(receiver_hzan);
        }
        super.onDestroy();
    }

    /**
     * Registered as the list's scroll listener in `init`, but it does nothing; paging is triggered
     * through `onLoad` instead.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //实现AbsListView.OnScrollListener接口，监听listview滚动事件
    }

    /**
     * Left empty; scroll positions are not used for paging here.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
//firstVisibleItem：表示在当前屏幕显示的第一个listItem的index
//visibleItemCount：屏幕显示的数目
//totalItemCount：表示ListView的ListItem总数目
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with `onPageEnd` in `onPause` under the same page name, "DonateScreen", so the
        // analytics page visit is both opened and closed.
        MobclickAgent.onPageStart("DonateScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DonateScreen");
    }
}

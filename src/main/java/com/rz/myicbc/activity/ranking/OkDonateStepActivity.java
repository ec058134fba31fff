/*
 * Confirms a step donation that an earlier screen has prepared. onCreate registers the activity
 * with ActivityCollDonate, makes the status and navigation bars translucent on KitKat and later,
 * and fills the views from the intent extras step, money and photo. The confirm button posts the
 * stored token together with the step count and money unchanged to OKDP_STEP_URL. A successful
 * reply is handed to ParseJson2.parseMessage with Tag.OKDP_STEP, which decides what happens next.
 * No network or a failed request shows a dialog whose retry button sends the same post again.
 */
package com.rz.myicbc.activity.ranking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.rz.myicbc.R;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.utils.ActivityCollDonate;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.ParseJson2;
import com.rz.myicbc.utils.request_util.tag_http.Tag;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.ProgressDialogHelper;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;
import com.squareup.picasso.Picasso;

/**
 * 确认捐步
 */
public class OkDonateStepActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private Activity activity;
    private LinearLayout lin_return1;
    private Button btn_OKdonate;
    private ImageView img_step_photo1;
    private TextView tv_user_step1;
    private TextView tv_money;
    /**
     * Filled from the intent extras in GetSetData and sent unchanged as donatestep and money when
     * the user confirms.
     */
    private String myphoto;
    private String mystep;
    private String mydonatemoney;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donateok_step);
        ActivityCollDonate.addActivity(this);

        // Both translucent window flags exist only from API 19 (KitKat), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // init must run first, because GetSetData writes into the views that init looks up.
        init();
        GetSetData();
        registerListener();
    }

    private void GetSetData() {
        Bundle bundle = getIntent().getExtras();
        mystep = bundle.getString("step");
        mydonatemoney = bundle.getString("money");
        myphoto = bundle.getString("photo");
        Log.d("确认捐步的mystep", mystep);
        Log.d("确认捐步的mydonatemoney", mydonatemoney);
        tv_user_step1.setText(mystep);
        // The money string is shown exactly as it arrived in the extras, inside the fixed
        // sentence.
        tv_money.setText("您的当前步数可兑换" + mydonatemoney + "元");
        // The avatar is loaded only for a non-empty photo URL; if Picasso fails to load it,
        // photo_hui is shown instead.
        if (myphoto!=null&&myphoto.length() > 0) {
            Picasso.with(mContext).load(myphoto).error(R.mipmap.photo_hui).into(img_step_photo1);
        }
    }

    private void init() {
        activity = this;
        mContext = OkDonateStepActivity.this;

        lin_return1 = (LinearLayout) findViewById(R.id.lin_return1);
        img_step_photo1 = (ImageView) findViewById(R.id.img_step_photo1);
        tv_user_step1 = (TextView) findViewById(R.id.tv_user_step1);
        tv_money = (TextView) findViewById(R.id.tv_money);
        btn_OKdonate = (Button) findViewById(R.id.btn_OKdonate);
    }

    private void registerListener() {
        lin_return1.setOnClickListener(this);
        btn_OKdonate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_return1:
                finish();
                break;
            case R.id.btn_OKdonate:
                RequestOkPost();
                break;
        }
    }

    /**
     * Reads the token again on each call, so a retry from the dialog uses whatever token is stored
     * at that moment.
     */
    private void RequestOkPost() {
        SharedPreferences sp = getSharedPreferences("Tokeninfo", MODE_PRIVATE);
        token = sp.getString("token", "");
        Log.d("确认捐步token", token.length() > 0 ? "***" : "");
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("token", token);
        params.addFormDataPart("donatestep", mystep);
        params.addFormDataPart("money", mydonatemoney);
        // The form is built first, but with no network nothing is sent and only the retry dialog
        // appears.
        if (!IsNetwork.isConnected(OkDonateStepActivity.this)) {
            GetDialog();
        } else {
            HttpRequest.post(HttpPath.OKDP_STEP_URL, params, new BaseHttpRequestCallback<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    ProgressDialogHelper.showProgressDialogf(OkDonateStepActivity.this, "正在加载中");
                }

                @Override
                protected void onSuccess(String result) {
                    super.onSuccess(result);
                    Log.d("确认捐步的result", result);
                    ProgressDialogHelper.dismissProgressDialog();
                    // This screen does nothing further with the reply; all result handling for
                    // this request lives in ParseJson2 under Tag.OKDP_STEP.
                    ParseJson2.parseMessage(mContext, activity, result, Tag.OKDP_STEP);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    Log.d("确认捐步error", "errorCode" + errorCode + "msg" + msg);
                    ProgressDialogHelper.dismissProgressDialog();
                    GetDialog();
                }
            });
        }

    }

    /**
     * Retry calls RequestOkPost again, which repeats the network check before posting; the cancel
     * handler adds no action of its own.
     */
    private void GetDialog() {//加载失败的的弹窗
        Log.d("弹窗", "确认捐步");
        MyAlterDialog dialog = new MyAlterDialog(OkDonateStepActivity.this);
        dialog.builder()
                .setCanceledOnTouchOutside(false)
                .setMsg("加载失败，请检查您的网络是否正常")
                .setLeftButton("重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestOkPost();
                    }
                })
                .setRightButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }
}

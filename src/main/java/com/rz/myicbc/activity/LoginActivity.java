/*
 * Runs the sign-in screen. initView reads the private "Tokeninfo" preferences to decide whether to
 * skip straight to MainActivity, then pre-fills the phone and password fields. A login tap hashes
 * the password, or reuses a remembered hash, and may save it. requestLogin then posts the phone,
 * the hash and the device id. On success the token and the login flags go back into the same
 * preferences, and a dialog with the server message leads on to MainActivity. The "islogin" and
 * "againlogin" flags are also written by the back button, by onPause and by other screens, and
 * with the token they decide the routing the next time this screen opens.
 */
package com.rz.myicbc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.activity.regist.RegistActivity;
import com.rz.myicbc.appliction.MyApplication;
import com.rz.myicbc.base.BaseActivity;
import com.rz.myicbc.model.Login;
import com.rz.myicbc.model.Message;
import com.rz.myicbc.utils.MD5Util;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.ParseJson;
import com.rz.myicbc.utils.request_util.tag_http.Tag;
import com.rz.myicbc.utils.theme.StatusBarFontHelper;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.ProgressDialogHelper;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity {
    private Context mContext;

    private Activity activity;

    private SharedPreferences tokenpref;
    private SharedPreferences.Editor editor;

    /**
     * myphone and md5pwd are captured on each login tap and reused by requestLogin, including the
     * retry from the failure dialog; mypassWord holds the raw trimmed field text.
     */
    private String myphone, mypassWord, md5pwd;
    private String token;
    /**
     * Time of the back press that opened the two-second exit window; it is zero until the first
     * press.
     */
    private long mExitTime;
    /**
     * Mirrors the remember-password icon; initView sets it true when it restores a remembered
     * password, and the ll_rememberPwd click toggles it.
     */
    private boolean isrememberPwd = false;

    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.tv_topbar_title)
    TextView tv_title;

    @BindView(R.id.et_phone)
    EditText et_phone;

    @BindView(R.id.et_password)
    EditText et_password;

    @BindView(R.id.iv_rememberpwd)
    ImageView iv_rememberPwd;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
        initTitleBar();
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void setLayout() {
          setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {

        mContext = this;
        activity = this;
        // All login state lives in this one private file: the token, both routing flags, the phone
        // fields and the remembered password hash.
        tokenpref = getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
        token = tokenpref.getString("token", null);
        // The defaults matter: with nothing stored, islogin reads true and againlogin reads false,
        // so a fresh install with no token is forwarded to MainActivity.
        boolean islogin = tokenpref.getBoolean("islogin", true);
        boolean againlogin = tokenpref.getBoolean("againlogin", false);
        Log.d("登录日志", islogin + "<<<<<");
        Log.d("登录日志", againlogin + "<<<<<");
        Log.d("登录日志", (token != null) + "<<<<<");
        // Routing: a token with againlogin true, which a successful login sets, skips to
        // MainActivity, and so does no token with islogin true. Example: the back button stores
        // islogin=false while there is no token, so the next visit stays here. Code after finish()
        // still runs, so the fields below are filled in either case.
        if ((token != null && againlogin) || token == null && islogin) {
            Log.d("aaa", "main");
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if ((token != null && !againlogin) || token == null && !islogin) {
            Log.d("aaa", "login");
        }
        //作用：当点击返回登录界面时候,显示手机号和密码和记住密码
        String returnphone = tokenpref.getString("returnphone", "");
        boolean isRemember = tokenpref.getBoolean("remember_password", false);
        Log.d("登录returnphone", returnphone + ">>>>>");
        // A non-empty returnphone wins over the remembered credentials: only the phone is shown
        // and the password field is cleared.
        if (!TextUtils.isEmpty(returnphone)) {
            et_phone.setText(returnphone);
            et_password.setText("");
        } else {
            if (isRemember) {
                String myphone = tokenpref.getString("remphone", "");
                // userPsw holds the hash saved by an earlier login tap, not the typed password,
                // which is why the login handler compares against it before hashing.
                String userPsw = tokenpref.getString("userPsw", "");
                Log.d("登录myphone", myphone);
                et_phone.setText(myphone);
                et_password.setText(userPsw);
                isrememberPwd = true;
                iv_rememberPwd.setImageResource(R.mipmap.icon_rempress);
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());//密码小圆点显示
                et_password.setSelection(et_password.getText().length());//光标移到最后
            } else {
                String myphone = tokenpref.getString("remphone", "");
                et_phone.setText(myphone);
            }
        }
    }

    /**
     * One handler serves the five bound views and picks the action by view id.
     */
    @OnClick({R.id.ll_rememberPwd, R.id.ll_forgetPwd, R.id.btn_login, R.id.btn_apply, R.id.tv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_rememberPwd:
                isrememberPwd = !isrememberPwd;
                if (isrememberPwd) {
                    iv_rememberPwd.setImageResource(R.mipmap.icon_rempress);
                } else {
                    iv_rememberPwd.setImageResource(R.mipmap.icon_norempress);

                }
                break;
            case R.id.ll_forgetPwd:
                startActivity(new Intent(mContext, FindPwdActivity.class));
                break;
            case R.id.btn_login:
                // Without a connection only a toast is shown, and nothing is read or saved.
                if (!IsNetwork.isConnected(mContext)) {
                    ToastUtil.showToast(mContext, "请连接网络");
                } else {

                    myphone = et_phone.getText().toString().trim();
                    mypassWord = et_password.getText().toString().trim();
                    //记住的密码只存MD5，原样填回密码框，登录时不再加密
                    md5pwd = isrememberPwd && mypassWord.equals(tokenpref.getString("userPsw", "")) ? mypassWord : MD5Util.encrypt(mypassWord);
                    editor = tokenpref.edit();
                    // This is saved before the empty-field checks below, so the stored phone and
                    // hash reflect this tap even when no request is sent.
                    if (isrememberPwd) {
                        editor.putBoolean("remember_password", true);
                        editor.putString("remphone", myphone);
                        editor.putString("userPsw", md5pwd);
                        editor.commit();
                    }

                    if (myphone.isEmpty()) {
                        ToastUtil.showToast(mContext, "用户名不能为空");
                    } else if (mypassWord.isEmpty()) {
                        ToastUtil.showToast(mContext, "密码不能为空");
                    } else {
                        requestLogin();
                    }
                }
                break;
            case R.id.btn_apply:
                startActivity(new Intent(mContext, RegistActivity.class));
                break;
            case R.id.tv_back:
                // Setting either flag false makes initView keep the user on this screen next time;
                // finish() below stops onPause from resetting islogin.
                editor = tokenpref.edit();
                if (token != null) {//重新登录时使用,要存入两个值，确定是从哪里进入的登录界面
                    editor.putBoolean("againlogin", false);
                    editor.commit();
                } else {//第一次登录时使用
                    editor.putBoolean("islogin", false);
                    editor.commit();
                }
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    private void requestLogin() {
        // The form carries the values captured on the last login tap, a fixed devtype of "0" and
        // the application-wide device id.
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("phone", myphone);
        params.addFormDataPart("devtype", "0");
        params.addFormDataPart("password", md5pwd);
        params.addFormDataPart("deviceid", MyApplication.deviceId);
        Log.d("登录myphone", myphone);
        HttpRequest.post(HttpPath.LOGIN_URL, params, new BaseHttpRequestCallback<String>() {
            @Override
            public void onStart() {
                ProgressDialogHelper.showProgressDialogf(LoginActivity.this, "正在登录中");
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());//密码小圆点显示
                et_password.setSelection(et_password.getText().length());//光标移到最后
            }

            @Override
            protected void onSuccess(String result) {
                Log.d("登录result",result);
                ProgressDialogHelper.dismissProgressDialog();
                // When parseMessage yields null, nothing is stored and no dialog opens.
                Login login_Data = (Login) ParseJson.parseMessage(mContext, activity, result, Login.class, Tag.LOGIN);
                if (login_Data != null) {
                    token = login_Data.getToken();
                    String is_pushgo = login_Data.getIsopen();
                    Log.d("登录界面token", String.valueOf(token != null));
                    Log.d("登录界面is_pushgo", is_pushgo);
                    MobclickAgent.onProfileSignIn(myphone);
                    editor = tokenpref.edit();
                    editor.putString("token", token);
                    // With both flags true, initView forwards straight to MainActivity on any
                    // later visit while the token is kept.
                    editor.putBoolean("islogin", true);
                    editor.putBoolean("againlogin", true);
                    editor.putString("phone", myphone);
                    editor.putString("remphone", myphone);
                    editor.putString("realphone", "");
                    // This is a per-phone push switch. Boolean.valueOf returns true only for the
                    // text "true", ignoring case, so "1", null or any other value stores false.
                    editor.putBoolean(myphone + "push", Boolean.valueOf(is_pushgo));
                    editor.commit();

                    Gson gson = new Gson();
                    // The same raw JSON is parsed a second time as Message, only to get the text
                    // shown in the success dialog.
                    Message message = gson.fromJson(result, Message.class);
                    GetLoginSucess(message.getResultmsg());

                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

                Log.d("登录界面的error", errorCode + ":" + msg);
                ProgressDialogHelper.dismissProgressDialog();
                // An empty response opens the retry dialog; any other failure only shows a toast.
                if(errorCode == ERROR_RESPONSE_NULL){
                    GetLoginFail();
                }else {
                    ToastUtil.showToast(mContext, "登录失败");
                }
            }

            @Override
            public void onFinish() {
                // The dialog is dismissed here as well, so the progress dialog closes however the
                // request ends.
                ProgressDialogHelper.dismissProgressDialog();
            }
        });

    }

    // 两秒内连按两次返回键回到桌面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed, so it never closes this screen. A press more than 2000 ms after
        // the recorded one restarts the window, and a second press inside it sends the home
        // intent. Example: presses at 0 and 1500 ms go home, while presses at 0 and 2500 ms only
        // restart the window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                mExitTime = System.currentTimeMillis();
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (!isFinishing()) {//关闭时不覆盖返回键存下的islogin
            // Leaving the screen without finishing, for example to open find-password or register,
            // resets islogin to true.
            editor = tokenpref.edit();
            editor.putBoolean("islogin", true);
            editor.commit();
        }
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending request registered under the login URL.
        HttpRequest.cancel(HttpPath.LOGIN_URL);
        super.onDestroy();
    }


    private void initTheme() {
        // setStatusBarMode reports a mode type; only types 1 to 3 are passed on to setLightMode,
        // and any other value leaves the status bar as it is.
        int type = StatusBarFontHelper.setStatusBarMode(this, true);
        if (type == 1) {
            StatusBarFontHelper.setLightMode(this, 1);
        } else if (type == 2) {
            StatusBarFontHelper.setLightMode(this, 2);
        } else if (type == 3) {
            StatusBarFontHelper.setLightMode(this, 3);
        }
    }

    private void initTitleBar() {
        tv_title.setText("登录");
        tv_back.setText("返回");
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public String getHttpTaskKey()
    {
        return null;
    }


    private void GetLoginFail() {
        Log.d("弹窗", "登录失败" + mContext);
        MyAlterDialog dialog = null;
        // The dialog is only built while the activity is alive; an exception while building it is
        // printed, and any partly built dialog is dismissed.
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog = new MyAlterDialog(this);
                dialog.builder().setCanceledOnTouchOutside(false).setMsg("登录失败，请检查您的网络是否正常").setLeftButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries with the phone and hash from the last login tap, not the current
                        // field text.
                        requestLogin();
                    }
                }).setRightButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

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

    private void GetLoginSucess(String text) {
        MyAlterDialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog = new MyAlterDialog(this);
                dialog.builder().setCanceledOnTouchOutside(false).setMsg(text).setLeftButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MainActivity .class);
                        // CLEAR_TOP reuses a MainActivity already in the back stack and drops the
                        // screens above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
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

}

/*
 * Lets the user write a free-text appeal of at most 100 characters and send it as a form POST
 * together with the stored login token. The submit button runs submitExpress, which rejects empty
 * text, shows the retry dialog when offline, and otherwise calls ContentPost. ContentPost's
 * callbacks lead to GetSucessDialog, which clears the input on OK, or to GetSaveDialog, whose
 * retry button calls submitExpress again. The on-screen back button and the hardware back key use
 * the same rule: empty text closes the screen, and non-empty text asks before discarding.
 */
package com.rz.myicbc.activity.unionintroduce;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.rz.myicbc.R;
import com.rz.myicbc.base.BaseActivity;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.ProgressDialogHelper;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;

public class ExpressActivity extends BaseActivity {

    /**
     * Login token read from the "Tokeninfo" preferences in onCreate, defaulting to an empty
     * string; ContentPost reads it again before each post.
     */
    private String token;
    private SharedPreferences setting;
    private Context mContext;
    /**
     * Trimmed copy of the input text, refreshed by submitExpress, both back handlers and the
     * back-button click; ContentPost sends whatever it last held.
     */
    private String myexpress;
    /**
     * Holds the same object as mContext; it is used only to check isFinishing before each dialog
     * is built.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setting = getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
        token = setting.getString("token","");
        mContext=this;
        activity=this;
    }

    @BindView(R.id.et_express)
    EditText et_express;
    @BindView(R.id.tv_inputNum)
    TextView tv_inputNum;
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_topbar_title)
    TextView tv_topbar_title;
    @BindView(R.id.view_line)
    View view_line;



    /**
     * Enforces the 100-character limit and keeps the counter label in step with the text on every
     * edit.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the live text so that afterTextChanged can read its current length.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_express.getSelectionStart();
            editEnd = et_express.getSelectionEnd();
            // The counter shows the current length against the fixed limit, e.g. "37/100"; it can
            // briefly show a value over 100 before the trim below runs.
            tv_inputNum.setText(temp.length() + "/" + 100);
            if (temp.length() > 100) {
                ToastUtil.showToast(mContext,"你输入的字数已经超过了限制！");
                // Removes the character just before the cursor, together with any selected range;
                // typing a 101st character at the end gives editStart 101, so delete(100, 101)
                // leaves 100 characters.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                // setText runs this watcher again; the text is now within the limit, so the
                // counter is refreshed and nothing more is trimmed.
                et_express.setText(s);
                et_express.setSelection(tempSelection);
            }
        }
    };

    @Override
    protected void initView() {
        // The watcher is attached here rather than in onCreate because et_express is only set once
        // the view binding has run.
        et_express.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void initTitle() {
        tv_topbar_title.setText("述求表达");
        view_line.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public String getHttpTaskKey() {
        return null;
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_express);
    }

    /**
     * Handles both bound views; the generated binding routes each click through a debouncing
     * listener before calling this method.
     */
    @OnClick({R.id.btn_submitExpress, R.id.tv_back})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_submitExpress:
                submitExpress();
                break;
            case R.id.tv_back:
                myexpress = et_express.getText().toString().trim();
                // Empty text closes at once; otherwise the user must pick "放弃" in the dialog to
                // finish, and "继续编辑" simply closes the dialog.
                if (myexpress.length() != 0) {
                    MyAlterDialog dialog = null;
                    // A dialog is never shown on a finishing activity, because attaching a window
                    // to one can throw.
                    if (activity != null && !activity.isFinishing()) {
                        try {
                            dialog = new MyAlterDialog(mContext);
                            dialog.builder()
                                    .setCancelable(false)
                                    .setMsg("是否放弃编辑您的宝贵建议？")
                                    .setLeftButton("继续编辑",  new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setRightButton("放弃", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    })
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If building or showing fails partway, any dialog already created is
                            // dismissed so that no half-built window stays attached.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                } else {
                    finish();
                }

                break;
        }

    }

    /**
     * Validates and routes a submission; it is also the retry target of GetSaveDialog, so it reads
     * the text again on each call.
     */
    private void submitExpress() {

        myexpress = et_express.getText().toString().trim();

        if (myexpress.length() == 0) {
            ToastUtil.showToast(mContext,"您还没有编辑，请重新编辑哦");
        } else {
            // When offline, no request is made and the user gets the same failure dialog that a
            // failed post shows.
            if (!IsNetwork.isConnected(mContext)) {
                GetSaveDialog();
            } else {
                ContentPost();
            }
        }
    }

    private void ContentPost() {


        // Reads the token again instead of using the field, so a token saved after onCreate is
        // still sent.
        token = getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE)
                .getString("token", "");
        RequestParams params = new RequestParams(this);


        params.addFormDataPart("token",token);
        params.addFormDataPart("content", myexpress);

        // Posts form fields "token" and "content"; the progress dialog opened in onStart is
        // dismissed in both onSuccess and onFailure.
        HttpRequest.post(HttpPath.EXPRESS_URL, params, new BaseHttpRequestCallback<String>() {

            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogHelper.showProgressDialogf(ExpressActivity.this, "正在提交您的建议,请稍后");
            }

            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                ProgressDialogHelper.dismissProgressDialog();
                // Any response that reaches onSuccess counts as accepted; the body string is not
                // inspected.
                GetSucessDialog();

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                ProgressDialogHelper.dismissProgressDialog();
                GetSaveDialog();
            }
        });
    }




    /**
     * Confirms a successful post; the dialog cannot be cancelled, so only the OK button closes it.
     */
    private void GetSucessDialog() {
        Log.d("弹窗","诉求表达提交成功"+mContext);
        // 弹窗
        MyAlterDialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog = new MyAlterDialog(mContext);
                dialog.builder()
                        .setCancelable(false)
                        .setMsg("提交成功，感谢您的宝贵意见")
                        .setOkButton("确定",  new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing the text means a later back press finds it empty and
                                // closes the screen without the discard prompt.
                                et_express.setText("");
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the on-screen back button, so the hardware key also protects unsent text.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            myexpress = et_express.getText().toString().trim();

            if (myexpress.length() != 0) {
                Log.d("弹窗","提交建议"+mContext);
                // 弹窗
                MyAlterDialog dialog = null;
                if (activity != null && !activity.isFinishing()) {
                    try {
                        dialog = new MyAlterDialog(mContext);
                        dialog.builder()
                                .setCancelable(false)
                                .setMsg("是否放弃编辑您的宝贵建议？")
                                .setLeftButton("继续编辑",  new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setRightButton("放弃", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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

            } else {
                finish();
            }


            // Consuming the key stops the default back handling from closing the activity;
            // finishing happens only through the finish calls above.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Offers a retry after a failed or impossible submission; "取消" only closes the dialog and
     * leaves the text in place.
     */
    private void GetSaveDialog() {
        // 弹窗
        MyAlterDialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog = new MyAlterDialog(this);
                dialog.builder()
                        .setCanceledOnTouchOutside(false)
                        .setMsg("提交失败，请检查您的网络是否正常")
                        .setLeftButton("重新提交",  new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retrying re-checks the text and the connection, so a
                                // still-offline device shows this dialog again.
                                submitExpress();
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
}

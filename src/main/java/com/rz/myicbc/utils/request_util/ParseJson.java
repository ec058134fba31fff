/*
 * Turns a server JSON reply into a model object and reacts to its result code. parseMessage reads
 * the envelope as Message, dismisses the progress dialog, then switches on resultcode. Success
 * codes parse the data part into the caller's class through parseData and then run Control with
 * the caller's tag. Most error codes toast the server message. Three login-related codes show a
 * MyAlterDialog, and two of those clear the saved login in Tokeninfo, finish the activities
 * tracked by ActivityCollector and open LoginActivity. context supplies toasts, dialogs and
 * preferences, while activity only decides whether a dialog may be shown.
 */
package com.rz.myicbc.utils.request_util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rz.myicbc.activity.LoginActivity;
import com.rz.myicbc.model.Message;
import com.rz.myicbc.utils.ActivityCollector;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.tag_http.Tag;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.view.ProgressDialogHelper;

public class ParseJson {

    /**
     * Returns the parsed object only for codes 0, 40308 and 40309. Every other code, an empty
     * response or empty data yields null, and the caller casts the result. tag picks the
     * follow-up action in Control. For 40005 and 40107 the context must be an Activity, because
     * the confirm handlers cast it.
     */
    @SuppressWarnings("unchecked")
    public static <T> Object parseMessage(final Context context, final Activity activity, String response, Class<T> cls, int tag) {
        // Assigned only in the three success branches, so every other path, the early dialog
        // returns included, returns null.
        Object message = null;
        // A null or empty response skips everything, including dismissing the progress dialog.
        if (!TextUtils.isEmpty(response)) {
            // A new Gson with default settings is built for each call, so JSON keys must match the
            // field names exactly.
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            // Only the envelope is read here. A reply that is not valid JSON throws
            // JsonSyntaxException out of parseMessage.
            Message msg = gson.fromJson(response, Message.class);
            // The reply must carry a numeric resultcode: a missing or non-numeric value, such as
            // null or "ok", throws NumberFormatException.
            int resultcode = Integer.valueOf(msg.getResultcode());
            String resultmsg = msg.getResultmsg();
            // Placed before the switch, so a reply whose code has no case, or only toasts, still
            // closes the progress dialog.
            ProgressDialogHelper.dismissProgressDialog();

            // Codes without a case fall to default and do nothing more. For example, 40015, 40108
            // and 40300 return null with no toast.
            switch (resultcode) {
                // -1, 400 and most 400xx codes behave the same way: they toast the server's
                // resultmsg and return null.
                case -1:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 0:

                    // Success: the string form of data is parsed into cls, and Control runs only
                    // after that. A reply without data gives null.
                    message = parseData(context, msg.getData() == null ? null : msg.getData().toString(), cls);
                    Control(context, tag);
                    break;
                case 400:
                    ToastUtil.showToast(context, resultmsg);
                    break;

                case 40000:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40001:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                // 40002 ignores resultmsg and shows a fixed reload message that includes the code.
                case 40002:

                    ToastUtil.showToast(context,"请重新加载，错误代码40002");
                    break;
                case 40003:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40004:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40005:

                    // Logged before the activity check, so the log appears even when no dialog
                    // follows.
                    Log.d("弹窗", "获取token失败,尚未登录错误40005" + context);

                    // Without a live activity no dialog is shown; returning here gives the same
                    // null as break would.
                    if (activity == null || activity.isFinishing()) {
                        return message;
                    }
                    MyAlterDialog myAlterDialog = null;
                    try {
                        // The dialog is built on context, not on activity, and the confirm handler
                        // below also works through context.
                        myAlterDialog = new MyAlterDialog(context);
                        myAlterDialog.builder().setCancelable(false).setMsg("您尚未登录，点击确定前往登录界面")
                                .setLeftButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // Logout state is written with commit, which is
                                        // synchronous, so it is on disk before the login screen
                                        // starts.
                                        SharedPreferences sp = context.getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putBoolean("islogin", false);
                                        // A null value removes the token key, so a later getString
                                        // returns its default.
                                        editor.putString("token", null);

                                        editor.commit();

                                        // The activities tracked by ActivityCollector finish
                                        // before LoginActivity starts. FLAG_ACTIVITY_CLEAR_TOP
                                        // also closes activities above an existing LoginActivity
                                        // in the task.
                                        ActivityCollector.finishAll();
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                        ((Activity)context).finish();

                                    }
                                })
                                .setRightButton("取消", new View.OnClickListener() {

                                    // Cancel leaves the saved login state and all open activities
                                    // as they are.
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();

                    } catch (Exception e) {
                        // A failure while building or showing the dialog is printed, and a dialog
                        // that was already created is dismissed.
                        e.printStackTrace();
                        if (myAlterDialog != null) {
                            myAlterDialog.dismiss();
                        }

                    }


                    break;
                case 40006:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40007:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40008:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40009:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40010:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40011:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40012:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40013:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40014:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40016:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40017:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40018:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40019:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40020:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40021:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40022:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40023:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40024:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40025:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40026:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40100:
                    // Unlike 40005, this dialog has only an OK button with an empty handler, so
                    // credentials and saved state stay unchanged and the user can try again.
                    Log.d("弹窗", "账号或密码错误失败错误40100" + context);

                    if (activity == null || activity.isFinishing()) {
                        return message;
                    }
                    MyAlterDialog myAlterDialog2 = null;
                    try {
                        myAlterDialog2 = new MyAlterDialog(context);
                        myAlterDialog2.builder().setCancelable(false).setMsg("账号或密码错误，请重新填写")
                                .setOkButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (myAlterDialog2 != null) {
                            myAlterDialog2.dismiss();
                        }

                    }

                    break;
                case 40101:
                    Log.d("弹窗", "手机号已经被注册错误40101");

                    if (activity == null || activity.isFinishing()) {
                        return message;
                    }

                    // Same shape as 40100: an informational dialog whose OK handler does nothing.
                    MyAlterDialog myAlterDialog3 = null;
                    try {
                        myAlterDialog3 = new MyAlterDialog(context);
                        myAlterDialog3.builder().setCancelable(false).setMsg("手机号已经被注册")
                                .setOkButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (myAlterDialog3 != null) {
                            myAlterDialog3.dismiss();
                        }

                    }

                    break;
                // 40102 to 40106 are plain toasts, even though they share the 401xx range with the
                // dialog codes 40100, 40101 and 40107.
                case 40102:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40103:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40104:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40105:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40106:
                    ToastUtil.showToast(context, resultmsg);

                    break;

                case 40107:
                    Log.d("弹窗", "该账号已在异地登录错误40107" + context);

                    if (activity == null || activity.isFinishing()) {
                        return message;
                    }
                    MyAlterDialog myAlterDialog6 = null;
                    try {
                        myAlterDialog6 = new MyAlterDialog(context);
                        // The dialog has a title and a single OK button. Confirming does
                        // everything the 40005 confirm does, and also writes an empty userPsw.
                        myAlterDialog6.builder().setTitle("账号异常").setCancelable(false).setMsg("您的账号存在危险，若不是本人登录，请重新登录")
                                .setOkButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        SharedPreferences sp = context.getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putBoolean("islogin", false);
                                        editor.putString("token", null);
                                        // userPsw is set to an empty string rather than null, so
                                        // the key stays present but empty, while token is removed.
                                        editor.putString("userPsw", "");
                                        editor.commit();

                                        ActivityCollector.finishAll();
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                        ((Activity)context).finish();
                                    }
                                }).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (myAlterDialog6 != null) {
                            myAlterDialog6.dismiss();
                        }

                    }

                    break;
                // 40200 to 40205 and 40301 to 40307 only toast resultmsg, and none of them yields
                // a parsed object.
                case 40200:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40201:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40202:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40203:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40204:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40205:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40301:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40302:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40303:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40304:

                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40305:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40306:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40307:

                    ToastUtil.showToast(context, resultmsg);

                    break;
                // 40308 is handled like success without any toast: data is parsed and Control
                // runs.
                case 40308:
                    message = parseData(context, msg.getData() == null ? null : msg.getData().toString(), cls);
                    Control(context, tag);
                    break;
                case 40309:
                    // 40309 both toasts resultmsg and parses data, so the caller gets an object
                    // while the user sees the message.
                    ToastUtil.showToast(context, resultmsg);
                    message = parseData(context, msg.getData() == null ? null : msg.getData().toString(), cls);
                    Control(context, tag);
                    break;
                // 40401 and 40402 are the last handled codes, and both only toast.
                case 40401:
                    ToastUtil.showToast(context, resultmsg);

                    break;
                case 40402:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                default:
                    break;
            }
        }
        return message;
    }

    /**
     * Parses the data text into cls with a fresh default Gson. Null or empty text, or a null cls,
     * gives null. Malformed JSON throws JsonSyntaxException through parseMessage to its caller.
     */
    private static <T> Object parseData(Context context, String response, Class<T> cls) {
        Object model = null;
        Gson gson;
        if (!TextUtils.isEmpty(response)) {
            GsonBuilder builder = new GsonBuilder();
            gson = builder.create();
            if (cls != null) {
                model = gson.fromJson(response, cls);
            }

        }
        return model;
    }

    /**
     * Only Tag.SENDCODE acts, by showing an SMS-sent toast. 0 and any other value do nothing.
     */
    private static void Control(Context context, int type) {
        switch (type) {
            case 0:
                break;
            // Tag.SENDCODE must be a constant other than 0, or the two case labels would not
            // compile.
            case Tag.SENDCODE:

                ToastUtil.showToast(context, "短信发送成功");

                break;
        }
    }


}

/*
 * Turns a server reply string into user feedback and navigation. The JSON is parsed into a
 * Message, and its resultcode chooses the action: 0 hands the request tag to Control for that
 * request's success step, 40005 and 40107 show a blocking dialog that logs the user out and opens
 * LoginActivity, and the other listed codes toast resultmsg. Login state is shared with the rest
 * of the app through the "Tokeninfo" preferences file. Every path that changes screens casts the
 * given context to Activity and finishes it.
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
import com.rz.myicbc.MainActivity;
import com.rz.myicbc.activity.LoginActivity;
import com.rz.myicbc.activity.ranking.DonateStepActivity;
import com.rz.myicbc.model.Message;
import com.rz.myicbc.utils.ActivityCollDonate;
import com.rz.myicbc.utils.ActivityCollector;
import com.rz.myicbc.utils.GetCureentTime;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.tag_http.Tag;
import com.rz.myicbc.view.MyAlterDialog;

/**
 * Only static methods and no fields, so calls share no state here; everything that persists goes
 * through the Tokeninfo preferences.
 */
public class ParseJson2 {


    /**
     * context must be an Activity, because the dialog buttons and Control cast it. mActivity is
     * used only to check that a dialog can still be shown. tag matters only when resultcode is 0.
     */
    public static <T>Object parseMessage(final Context context,Activity mActivity,String result, int tag) {


        T fromJson = null;
        // TextUtils.isEmpty is true for both null and "", so neither reaches Gson and the call
        // shows nothing.
        if (!TextUtils.isEmpty(result)) {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();

            // Only resultcode and resultmsg are read from the reply; any other fields in the body
            // are not used here.
            Message mMessage = gson.fromJson(result, Message.class);


            int resultcode = Integer.valueOf(mMessage.getResultcode());
            String resultmsg = mMessage.getResultmsg();

            // Codes without a case, for example 40015, 40308 or 500, leave the switch without any
            // toast or dialog.
            switch (resultcode) {
                case -1:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 0:
                     //业务无错
                    Control(context,tag);

                    break;
                case 400:

                    // Only this case adds a suffix, so a resultmsg of "bad" is shown as
                    // "bad错误400".
                    ToastUtil.showToast(context, resultmsg+"错误400");
                    break;
                case 40000:

                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40001:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40002:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40003:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40004:

                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40005:
                    //无返回值请求，获取token失败，请求token无返回值    尚未登录40005


                    Log.d("弹窗","无返回值请求，获取token失败,尚未登录错误40005");
                    // Declared before the try so the catch can dismiss a dialog that was built but
                    // failed while being set up or shown.
                    MyAlterDialog mMyAlterDialog = null;
                    // A dialog needs the window of a running activity. When mActivity is null or
                    // finishing, the dialog is skipped and the user gets no notice for this code
                    // at all.
                    if (!(mActivity == null || mActivity.isFinishing())) {

                        try {
                            mMyAlterDialog = new MyAlterDialog(context);
                            // Not cancelable, so the OK button, and the logout it runs, is the
                            // only way to close it.
                            mMyAlterDialog.builder()
                                    .setCancelable(false)
                                    .setMsg("您尚未登录，点击确定前往登录界面")
                                    .setOkButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The same Tokeninfo keys are written by the 40107 handler and
                                    // by Control, so they must stay in step if renamed.
                                    SharedPreferences sp = context.getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edi = sp.edit();
                                    edi.putBoolean("islogin", false);
                                    edi.putString("token", null);
                                    // commit writes synchronously, so islogin=false and the null
                                    // token are stored before the login screen starts. The saved
                                    // userPsw is left untouched here.
                                    edi.commit();

                                    ActivityCollector.finishAll();
                                    Intent mIntent = new Intent(context, LoginActivity.class);
                                    // With CLEAR_TOP, if a LoginActivity is already in the task,
                                    // the activities above it are removed and that instance is
                                    // brought forward.
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The next line casts context to Activity; a non-Activity
                                    // context would throw ClassCastException when the button is
                                    // tapped.
                                    context.startActivity(mIntent);
                                    ((Activity) context).finish();
                                }
                            }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mMyAlterDialog != null) {
                                mMyAlterDialog.dismiss();
                            }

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
                    ToastUtil.showToast(context, resultmsg);
                    break;

                case 40101:
                    ToastUtil.showToast(context, resultmsg);
                    break;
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
                    //该账号在异地登录



                    Log.d("弹窗","无返回值，该账号已在异地登录错误40107");
                    // Same guard, dialog and catch pattern as case 40005, with an added title.
                    MyAlterDialog mMyAlterDialog2 = null;
                    if (!(mActivity == null || mActivity.isFinishing())) {

                        try {
                            mMyAlterDialog2 = new MyAlterDialog(context);

                            mMyAlterDialog2 .builder()
                                    .setTitle("账号异常")
                                    .setCancelable(false)
                                    .setMsg("该账号在异地登录，点击确定，重新登录")
                                    .setOkButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            SharedPreferences sp = context.getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor edi = sp.edit();
                                            edi.putBoolean("islogin", false);
                                            edi.putString("token", null);
                                            // Unlike 40005, the stored password is also blanked,
                                            // so the login screen has no saved password to reuse.
                                            edi.putString("userPsw","");
                                            edi.commit();
                                            ActivityCollector.finishAll();
                                            Intent mIntent = new Intent(context, LoginActivity.class);
                                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(mIntent);
                                            ((Activity) context).finish();

                                        }
                                    }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mMyAlterDialog2 != null) {
                                mMyAlterDialog2.dismiss();
                            }

                        }
                    }
                    break;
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
                case 40309:

                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40401:
                    ToastUtil.showToast(context, resultmsg);
                    break;
                case 40402:
                    ToastUtil.showToast(context,resultmsg );
                    break;
            }

        }

        // Nothing above assigns fromJson, so the method returns null on every path; its effect
        // lies in the toasts, dialogs and navigation.
        return fromJson;
    }

    /**
     * Runs the success action for a resultcode of 0. Tags other than FINDPWD, ChangePWd and
     * OKDP_STEP do nothing here. Each handled case starts its next screen, then casts context to
     * Activity and finishes it.
     */
    private static void Control(Context context, int tag) {

        switch (tag){
            case Tag.FINDPWD:
                GetCureentTime getTime = new GetCureentTime();
                // savetime comes from GetCureentTime and becomes part of the preference key below.
                String savetime = getTime.getSavetime();
                ToastUtil.showToast(context, "找回密码成功");
                SharedPreferences sp3 = context.getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
                String phone3 = sp3.getString("phone", "");

                SharedPreferences.Editor edi3 = sp3.edit();
                // Before logout, MainActivity.mStepValue is saved under phone + "-" + savetime.
                // With phone "555" and savetime "S" the key is "555-S". With no phone stored the
                // key begins with "-".
                edi3.putInt(phone3 + "-" + savetime, MainActivity.mStepValue);
                edi3.putBoolean("islogin",false);
                edi3.putString("token", null);
                edi3.putString("userPsw","");
                edi3.commit();
                // Read back with a default of true, so this logs false only when the commit above
                // stored it.
                Log.d("aaislogin", "" + sp3.getBoolean("islogin", true));

                ActivityCollector.finishAll();

                Intent mIntent3 = new Intent(context, LoginActivity.class);
                // Started without the CLEAR_TOP flag that the dialog handlers set.
                context.startActivity(mIntent3);
                ((Activity) context).finish();
                break;
            case Tag.ChangePWd:
                //修改密码后，应该返回登录界面
                GetCureentTime getTime2 = new GetCureentTime();
                String savetime2 = getTime2.getSavetime();
                ToastUtil.showToast(context, "密码修改成功");
                SharedPreferences sp2 = context.getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
                String phone2 = sp2.getString("phone", "");

                SharedPreferences.Editor edi2 = sp2.edit();
                // Same step saving and logout as FINDPWD; only the toast text and the missing log
                // line differ.
                edi2.putInt(phone2 + "-" + savetime2, MainActivity.mStepValue);
                edi2.putBoolean("islogin",false);
                edi2.putString("token", null);
                edi2.putString("userPsw","");
                edi2.commit();

                ActivityCollector.finishAll();
                Intent mIntent2 = new Intent(context, LoginActivity.class);
                context.startActivity(mIntent2);
                ((Activity) context).finish();
                break;
            case Tag.OKDP_STEP:
                ToastUtil.showToast(context, "恭喜您捐赠成功");
                // Calls ActivityCollDonate.finishAll, not ActivityCollector.finishAll, before
                // DonateStepActivity is opened.
                ActivityCollDonate.finishAll();
                Intent mIntent5 = new Intent(context, DonateStepActivity.class);
                context.startActivity(mIntent5);
                ((Activity) context).finish();
                break;
        }
    }
}

/*
 * Shows two fixed prompt dialogs from static methods: a login prompt whose confirm button clears
 * the stored login flag and opens the login screen, and an update notice whose button listeners
 * are empty. Both methods return early for a null or finishing activity, and they dismiss the
 * dialog if building or showing it throws. An instance only holds two dialog fields, which the two
 * dismiss methods close and clear.
 */
package com.rz.myicbc.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.rz.myicbc.activity.LoginActivity;

/**
 * AlertDialog帮助类
 */
public class AlertDialogHelper extends Dialog {
    private MyAlterDialog dialog2;
    private MyAlterDialog dialog3;

    public AlertDialogHelper(Context context) {
        super(context);
    }

    //登录提醒
    public static void showLoginDialog(final Activity activity) {
        // Returns before building anything, because a dialog needs the window of a live activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MyAlterDialog dialog = new MyAlterDialog(activity);
        try {
            dialog.builder()
                    .setCancelable(false)
                    .setTitle("登录提醒")
                    .setMsg("您尚未登录，点击确定前往登录")
                    .setLeftButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setRightButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Writes islogin=false into the "Tokeninfo" preferences before
                            // navigating, so the login screen starts from a logged-out state;
                            // commit() writes synchronously.
                            SharedPreferences sp = activity.getSharedPreferences("Tokeninfo", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("islogin", false);
                            editor.commit();
                            Intent intent = new Intent(activity, LoginActivity.class);//进入登录页面
                            activity.startActivity(intent);
                            // Finishing the calling activity removes it from the back stack, so
                            // pressing back on the login screen does not return here.
                            activity.finish();

                        }
                    }).show();
        }catch (Exception e){
            e.printStackTrace();
            if(dialog!=null){
                dialog.dismiss();
            }
        }
    }

    //提示更新
    public static void showUpdataDialog(final Activity activity) {
        // Declared before the try so that the catch can dismiss a dialog that was created but
        // failed while being built or shown.
        MyAlterDialog dialog =null;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            dialog = new MyAlterDialog(activity);
            dialog.builder()
                    .setTitle("检测更新")
                    .setCancelable(false)
                    .setMsg("您当前已是最新版本，无需更新")
                    .setLeftButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setRightButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
            if(dialog!=null){
                dialog.dismiss();
            }
        }
    }

    //关闭对话框
    public void dismissDialog2() {
        try {
            // The null check and the reset to null make repeated calls do nothing after the first.
            if (dialog2 != null) {
                dialog2.dismiss();
                dialog2 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭对话框
    public void dismissDialog3() {
        try {
            if (dialog3 != null) {
                dialog3.dismiss();
                dialog3 = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

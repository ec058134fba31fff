/*
 * Shows a single "upload failed, time mismatch" dialog through a static MyAlterDialog. showDialog
 * dismisses any earlier dialog, builds a new one for the given activity and shows it. Each of the
 * two buttons stores the user's choice under the stored phone value followed by "isdialog" in the
 * "Tokeninfo" preferences: 1 for "不再提示" and 0 for confirm. The static isdialog field gets the same
 * value.
 */
package com.rz.myicbc.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

/**
 * AlertDialog帮助类
 */
public class DialogHelper { //对话框工具类


    /**
     * All state is static, so one dialog is shared by every caller. Each showDialog() builds it
     * with the activity passed in, and dismissDialog() or a failure clears it.
     */
    private static int isdialog = 0;
    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;
    private static String phone;
    private static MyAlterDialog dialog;

    /**
     * showDialog clears the stored dialog first, so this creates a new one unless that dismissal
     * threw.
     */
    private static MyAlterDialog getDialog(Activity activity) {
        if (dialog == null) {
            dialog = new MyAlterDialog(activity);
        }
        return dialog;
    }


    //显示上传失败的对话框，时间不匹配
    public static void showDialog(final Activity activity) {
        // Logs the finishing state before the guard below; for a null activity the logged value is
        // false.
        Log.d("弹窗", "Main showDialog 步数上传失败时间不匹配" + (activity != null && activity.isFinishing()));
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // Built anew for this activity: a dialog of an earlier activity would show on its window.
            dismissDialog();
            dialog = getDialog(activity);
            dialog.dismiss();
            dialog.builder().setCancelable(false)
                    .setMsg("上传失败，当前时间与系统时间不匹配")
                    .setLeftButton("不再提示", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settings = activity.getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
                            phone = settings.getString("phone", "");

                            editor = settings.edit();
                            isdialog = 1;
                            // Because the stored phone value is part of the key, each stored phone
                            // keeps its own choice.
                            editor.putInt(phone + "isdialog", 1);
                            editor.commit();
                        }
                    })
                    .setRightButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settings = activity.getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
                            editor = settings.edit();
                            phone = settings.getString("phone", "");
                            editor.putInt(phone + "isdialog", 0);
                            editor.commit();
                            isdialog = 0;
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog != null) {
                dialog.dismiss();
            }
            // Clearing the reference lets the next showDialog build a new dialog instead of
            // reusing one that failed.
            dialog = null;
        }
    }
    //关闭对话框
    public static void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

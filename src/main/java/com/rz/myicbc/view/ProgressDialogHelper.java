package com.rz.myicbc.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog of the app: showProgressDialogt can be cancelled with the back key,
 * showProgressDialogf cannot. A new one replaces the one showing.
 */
public class ProgressDialogHelper {
    private static ProgressDialog progressDialog;

    public static void showProgressDialogt(Context context, String message) {
        showProgressDialog(context, message, true);
    }

    public static void showProgressDialogf(Context context, String message) {
        showProgressDialog(context, message, false);
    }

    private static void showProgressDialog(Context context, String message, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Closes the dialog. Does nothing when none is showing.
     */
    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Shows the given text as a short toast on the given context.
 */
package com.rz.myicbc.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the app.
 */
public class ToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

}

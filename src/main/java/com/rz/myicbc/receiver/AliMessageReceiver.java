/*
 * Handles callbacks from the Alibaba Cloud push SDK, and every override first passes the callback
 * to the base MessageReceiver. A pass-through message shows its content as a toast. When the user
 * opens a notification, its title, summary and extra payload are logged. If that payload is JSON
 * with a non-empty url, the url is saved under the key url in the private URL preferences and
 * WebActivity is started with it. Arrival and removal of notifications add nothing to the base
 * behaviour.
 */
package com.rz.myicbc.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rz.myicbc.activity.WebActivity;
import com.rz.myicbc.utils.ToastUtil;

import java.util.Map;

public class AliMessageReceiver extends MessageReceiver {

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        super.onMessage(context, cPushMessage);
        // The message body is shown exactly as received through ToastUtil, without being parsed.
        ToastUtil.showToast(context, cPushMessage.getContent());
    }

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        super.onNotification(context, title, summary, extraMap);
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        super.onNotificationOpened(context, title, summary, extraMap);
        // These logs run for every opened notification, before any check on the payload.
        Log.d("推送title", title);
        Log.d("推送content", summary);
        Log.d("推送excontent", extraMap);
        // Only a non-empty extra payload is parsed. A page opens only for a JSON object with a url
        // field; any other payload opens nothing.
        if (!TextUtils.isEmpty(extraMap)) {
            Gson gson = new Gson();
            NoticeUrlData urldata = null;
            try {
                // Malformed JSON throws JsonSyntaxException. It is caught and printed, which
                // leaves urldata null so the check below returns.
                urldata = gson.fromJson(extraMap, NoticeUrlData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (urldata == null || TextUtils.isEmpty(urldata.getUrl())) {
                return;
            }
            String url_notice = urldata.getUrl();
            Log.d("推送解析的url", url_notice);

            // The url entry in the URL file replaces any earlier one, and
            // commit writes before returning.
            SharedPreferences sp = context.getSharedPreferences("URL", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("url", url_notice);
            editor.commit();
            // Runs only after commit has returned, so the stored url and the opened page are the
            // same value.
            WebActivity.runActivity(context, url_notice);

        }
    }

    @Override
    protected void onNotificationRemoved(Context context, String s) {
        super.onNotificationRemoved(context, s);
    }
}

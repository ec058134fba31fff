/*
 * A broadcast receiver whose onReceive is empty, so any intent delivered to it is ignored.
 */
package com.rz.myicbc.utils.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadCaat extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

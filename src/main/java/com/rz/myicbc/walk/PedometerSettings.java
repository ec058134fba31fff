/*
 * Reads and clears one boolean under the key service_running in the SharedPreferences passed in; a
 * missing key reads as not running, so isNewStart stays true until something stores true.
 */
package com.rz.myicbc.walk;

import android.content.SharedPreferences;

/**
 * 计步服务的运行标记，存在默认的 SharedPreferences 里。
 */
public class PedometerSettings {
    private static final String SERVICE_RUNNING = "service_running";
    private SharedPreferences mSettings;

    public PedometerSettings(SharedPreferences settings) {
        mSettings = settings;
    }

    public boolean isServiceRunning() {
        return mSettings.getBoolean(SERVICE_RUNNING, false);
    }

    /** 新启动：没有记下正在运行的服务（从未记过，或已被清除） */
    public boolean isNewStart() {
        return !isServiceRunning();
    }

    public void clearServiceRunning() {
        // commit writes before it returns, unlike apply.
        mSettings.edit().putBoolean(SERVICE_RUNNING, false).commit();
    }
}

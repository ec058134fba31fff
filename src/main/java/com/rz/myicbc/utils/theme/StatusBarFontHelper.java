package com.rz.myicbc.utils.theme;

import android.app.Activity;

/**
 * Sets the colour of the status bar's text and icons. setStatusBarMode returns the type of the
 * helper that worked (1: the platform's own light status bar), or 0 when none did; setLightMode
 * and setDarkMode take that type.
 */
public class StatusBarFontHelper {

    public static int setStatusBarMode(Activity activity, boolean isLightMode) {
        if (new AndroidMHelper().setStatusBarLightMode(activity, isLightMode)) {
            return 1;
        }
        return 0;
    }

    public static void setLightMode(Activity activity, int type) {
        if (type == 1) {
            new AndroidMHelper().setStatusBarLightMode(activity, true);
        }
    }

    public static void setDarkMode(Activity activity, int type) {
        if (type == 1) {
            new AndroidMHelper().setStatusBarLightMode(activity, false);
        }
    }

}
